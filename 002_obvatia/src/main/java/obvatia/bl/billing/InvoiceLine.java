package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;

/**
 * A line of an invoice: its number on the invoice, its invoice line type (and subtype, e.g. 1 for
 * the loss lines among the replacement lines of type 7), its code and text, its amount without
 * tax and the tax it carries, and the turnover it books.
 */
public class InvoiceLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int lineNumber;
    private InvoiceLineType invoiceLineType;
    private long invoiceLineSubType;
    private String code;
    private String description;
    private double amount;
    private TaxGroup taxGroup;
    private double taxAmount;
    /** Filled when the line's turnover is looked up; not stored with the line. */
    private transient AmountPerCustomerTurnoverGroupAndBU amountPerCustomerTurnoverGroupAndBU;

    /** The invoice of the line */
    private InvoiceHeader invoiceHeader;
    /** The quantity (or weight) invoiced */
    private double billedQty;
    /** The price of one piece (or kilogram); -999 when no price is defined */
    private double price;
    /** The discount on the price, in percent */
    private double discountPercentage;
    /** The quantity of an adjustment of the line */
    private double adjustmentBilledQty;
    /** The price of an adjustment of the line */
    private double adjustmentPrice;
    /** The amount of an adjustment of the line */
    private double adjustmentAmount;
    /** Why the line was adjusted */
    private ReasonCode adjustmentReason;
    /** Whether the line credits a line of the credited invoice */
    private boolean credit;
    /** Whether the line counts for the customer's minimum invoice amount */
    private boolean subjectToMinimum;
    /** The weeks a loss line is still charged */
    private int lossWeeksToGo;
    /** The purchase order the line is charged on; null for none */
    private ContractPurchaseOrder contractPO;
    /** The line of the purchase order the line is charged on; null for none */
    private ContractPurchaseOrderLine contractPOLine;
    /** The customer's cost centre the line is charged to; null for none */
    private CostCenter costCenter;
    /** The turnover group a miscellaneous line books on; null for the line type's */
    private TurnoverGroup turnoverGroup;
    /** The business unit that did the work the line charges */
    private BusinessUnit processingBusinessUnit;
    private String remark;
    /** The description of the line's subtype */
    private String invoicelineSubTypeDescription;
    /** How the line is to be saved: I new, U changed */
    private char dbFlag = ' ';
    /** The line's amounts per cost centre */
    private ArrayList<CostCenterInvoiceLine> allCostCenterInvoiceLines;
    /** The line's quantities per cost centre, as the cost report shows them */
    private ArrayList<CostCenterInvoiceLine> allCostCenterReportLines;
    /** The lines added to the line (its surcharges) */
    private ArrayList<InvoiceLine> allInvoiceLineAdditions;
    /** The residential clients the line is shared by */
    private ArrayList<InvoiceHeaderClient> allInvoiceLineClients;
    /** The residential clients whose rent the line charges */
    private ArrayList<InvoiceHeaderClient> allInvoiceLineClientRents;
    /** The special charges the line carries */
    private ArrayList<SpecialCharge> allSpecialCharges;
    /** The line's amount in the invoice's other currencies */
    private ArrayList<InvoiceLineCurrency> allInvoiceLineCurrency = new ArrayList<InvoiceLineCurrency>();

    /** Whether the line's amount is extended (quantity times price); an unextended line shows no amount */
    private boolean extend = true;

    public InvoiceLine() {
        super();
    }

    public InvoiceLine(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        lineNumber = 0;
        invoiceLineType = null;
        invoiceLineSubType = 0;
        code = null;
        description = null;
        amount = 0;
        taxGroup = null;
        taxAmount = 0;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public InvoiceLineType getInvoiceLineType() {
        return invoiceLineType;
    }

    public void setInvoiceLineType(InvoiceLineType invoiceLineType) {
        this.invoiceLineType = invoiceLineType;
    }

    public long getInvoiceLineSubType() {
        return invoiceLineSubType;
    }

    public void setInvoiceLineSubType(long invoiceLineSubType) {
        this.invoiceLineSubType = invoiceLineSubType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the line's amount without tax, in the invoice's currency
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * @return the turnover that the line books; null when it has no turnover group
     */
    public AmountPerCustomerTurnoverGroupAndBU getAmountPerCustomerTurnoverGroupAndBU() {
        return amountPerCustomerTurnoverGroupAndBU;
    }

    public void setAmountPerCustomerTurnoverGroupAndBU(AmountPerCustomerTurnoverGroupAndBU amountPerCustomerTurnoverGroupAndBU) {
        this.amountPerCustomerTurnoverGroupAndBU = amountPerCustomerTurnoverGroupAndBU;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public double getBilledQty() {
        return billedQty;
    }

    public void setBilledQty(double billedQty) {
        this.billedQty = billedQty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getAdjustmentBilledQty() {
        return adjustmentBilledQty;
    }

    public void setAdjustmentBilledQty(double adjustmentBilledQty) {
        this.adjustmentBilledQty = adjustmentBilledQty;
    }

    public void setAdjustmentPrice(double adjustmentPrice) {
        this.adjustmentPrice = adjustmentPrice;
    }

    public double getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(double adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public ReasonCode getAdjustmentReason() {
        return adjustmentReason;
    }

    public void setAdjustmentReason(ReasonCode adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public boolean isCredit() {
        return credit;
    }

    public void setCredit(boolean credit) {
        this.credit = credit;
    }

    public boolean isSubjectToMinimum() {
        return subjectToMinimum;
    }

    public void setSubjectToMinimum(boolean subjectToMinimum) {
        this.subjectToMinimum = subjectToMinimum;
    }

    public void setLossWeeksToGo(int lossWeeksToGo) {
        this.lossWeeksToGo = lossWeeksToGo;
    }

    public ContractPurchaseOrder getContractPO() {
        return contractPO;
    }

    public void setContractPO(ContractPurchaseOrder contractPO) {
        this.contractPO = contractPO;
    }

    public ContractPurchaseOrderLine getContractPOLine() {
        return contractPOLine;
    }

    public void setContractPOLine(ContractPurchaseOrderLine contractPOLine) {
        this.contractPOLine = contractPOLine;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public TurnoverGroup getTurnoverGroup() {
        return turnoverGroup;
    }

    public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
        this.turnoverGroup = turnoverGroup;
    }

    public BusinessUnit getProcessingBusinessUnit() {
        return processingBusinessUnit;
    }

    public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
        this.processingBusinessUnit = processingBusinessUnit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setInvoicelineSubTypeDescription(String invoicelineSubTypeDescription) {
        this.invoicelineSubTypeDescription = invoicelineSubTypeDescription;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public void setAllCostCenterInvoiceLines(ArrayList<CostCenterInvoiceLine> allCostCenterInvoiceLines) {
        this.allCostCenterInvoiceLines = allCostCenterInvoiceLines;
    }

    public void setAllCostCenterReportLines(ArrayList<CostCenterInvoiceLine> allCostCenterReportLines) {
        this.allCostCenterReportLines = allCostCenterReportLines;
    }

    public void setAllInvoiceLineAdditions(ArrayList<InvoiceLine> allInvoiceLineAdditions) {
        this.allInvoiceLineAdditions = allInvoiceLineAdditions;
    }

    public void setAllInvoiceLineClients(ArrayList<InvoiceHeaderClient> allInvoiceLineClients) {
        this.allInvoiceLineClients = allInvoiceLineClients;
    }

    public void setAllInvoiceLineClientRents(ArrayList<InvoiceHeaderClient> allInvoiceLineClientRents) {
        this.allInvoiceLineClientRents = allInvoiceLineClientRents;
    }

    public void setAllSpecialCharges(ArrayList<SpecialCharge> allSpecialCharges) {
        this.allSpecialCharges = allSpecialCharges;
    }

    public ArrayList<InvoiceLineCurrency> getAllInvoiceLineCurrency() {
        return allInvoiceLineCurrency;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    /** The invoice line types whose lines are not of a product but stand on their own (InvoiceLineVarious). */
    private static final int[] VARIOUS_LINE_TYPES = {15, 16, 17, 18, 19, 20, 21, 23, 24, 25, 27, 28, 31, 32};

    /**
     * @return whether lines of the invoice line type are product lines (InvoiceLineProduct) rather
     *         than lines of their own (InvoiceLineVarious: miscellaneous 15, special charges 16,
     *         minimum amount 17, taxes 18, the rents and charges 19 to 25, 27, 28, 31 and 32)
     */
    public static boolean isInvoiceLineProduct(int invoiceLineType) {
        for (int type : VARIOUS_LINE_TYPES) {
            if (type == invoiceLineType) {
                return false;
            }
        }
        return true;
    }

    /** The service value that the quantities of rent, wash and person lines are given in. */
    private double service;

    public double getService() {
        return service;
    }

    public void setService(double service) {
        this.service = service;
    }

    public ArrayList<CostCenterInvoiceLine> getAllCostCenterInvoiceLines() {
        return allCostCenterInvoiceLines;
    }

    /** the change of the amount that the handheld uploaded; adjustmentAmount holds the amount it gives */
    private double adjustmentPDAAmount;
    /** the sales tax type of the line (the tax authority levels it is taxed at) */
    private int taxType;

    public double getAdjustmentPDAAmount() {
        return adjustmentPDAAmount;
    }

    public void setAdjustmentPDAAmount(double adjustmentPDAAmount) {
        this.adjustmentPDAAmount = adjustmentPDAAmount;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }
}
