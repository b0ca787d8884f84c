package obvatia.forms.billing;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.product.Product;
import obvatia.forms.contract.ContractPurchaseOrderComboBox;
import obvatia.forms.contract.ContractPurchaseOrderLineComboBox;
import obvatia.forms.customer.CostCenterComboBox;
import obvatia.forms.garment.ReasonCodeComboBox;
import obvatia.forms.product.WeighingCategoryComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JInvoiceLine extends JABSPresentationObject {
    
    private transient ABSResourceBundle res;
    
    @SystemSettingValue(settingCode="NETPRICEONINVOICE")
    protected boolean isNETPRICEONINVOICE;
    
    private InvoiceLineTypeComboBox cmbInvoiceLineType;
    private JLabel lblQtyWght;
    private JABSRealTextField txtQtyWght;
    private JABSRealTextField txtPrice;
    private JABSRealTextField txtDiscount;
    private JABSRealRedisplayField txtAmount;
    private JLabel lblPurchaseOrderNumber;
    private ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
    private ContractPurchaseOrderLineComboBox cmbContractPurchaseOrderLine;
    private WeighingCategoryComboBox cmbWeighingCategory;
    private ABSRBBtnGroup btnFilterWCPC;
    private TaxGroupComboBox cmbTaxGroup;
    private JLabel lblTurnoverGroup;
    private TurnoverGroupComboBox cmbTurnoverGroup;
    private CostCenterComboBox cmbCostCenter;
    
    private JPanel cardPanel;
    private CardLayout cardLayout;
    
    private InvoiceLineType ilt;
    private ProductListPerCustomer plpc = null;
    private WeighingCategoryPerCustomer wcatpc = null;
    private CustomerPrepCharge customerPrepCharge = null;
    
    protected boolean isSettlementActive;
    
    @SystemSettingValue(settingCode="USETURNOVERGROUP")
    protected boolean isUseTurnoverGroup;
    
    protected JButton btnDeliveryHistory;
    protected List<TaxGroup> initialTaxGroupCollection;
    protected boolean isExtend;
    protected double amount;
    protected boolean filterWCPC;
    protected InvoiceHeader invoiceHeader = null;
    protected boolean isAddMode;
    protected boolean isDuplicateMode;
    private ReasonCodeComboBox cmbBillingAdjReason;
    protected int lineType;
    protected boolean isCustomerHPL;
    protected boolean isCustomerAMM;
    private boolean isCustomerTaxable;
    protected InquireDeliveryHistoryDialog dlg;
    protected int priceFactor;
    protected boolean forPWBClientInvoice;
    
    @LicenseModuleAvailable(moduleCode="CONTRACTPO")
    private boolean hasContractPo;

    private void showControlsForSoilWeightOrCleanWeight(){
        // Clearing the preferred size lets the layout size the panel from card "2".
        cardLayout.show(cardPanel, "2");
        cardPanel.setPreferredSize(null);

        cmbWeighingCategory.setEnabled(isAddMode || isDuplicateMode);
        cmbWeighingCategory.setNotNull(isAddMode || isDuplicateMode);

        lblQtyWght.setText(res.getString(" lblQtyWght_Text"));
        txtQtyWght.setNoOfChars(10);
        txtQtyWght.setFractionDigits(2);
        // Radio index 0 stands for filterWCPC being true. The filter is applied right after the
        // button is set, so the category list matches the selection.
        btnFilterWCPC.setSelectedValue(filterWCPC ? 0 : 1);
        wcpcFilterSelected();
        cmbWeighingCategory.requestFocus();
    }

    private void setVisibilityOfContractPurchaseOrderInfo(Customer customer){
        // Contract PO controls are hidden for line types 11, 12 and 16.
        boolean showContractPO = lineType != 11 && lineType != 12 && lineType != 16;
        
        lblPurchaseOrderNumber.setVisible(ilt.isIncludePOCheck() && showContractPO);
        cmbContractPurchaseOrder.setVisible(ilt.isIncludePOCheck() && showContractPO);

        if(customer != null) {
            int contractPurchaseOrderType = customer.getContractPurchaseOrderType();
            cmbContractPurchaseOrderLine.setVisible(
                ilt.isIncludePOCheck() && (contractPurchaseOrderType == 1 || contractPurchaseOrderType == 2 || contractPurchaseOrderType == 4) && showContractPO); 

            // The PO becomes mandatory only when the PO line combo is shown and the customer
            // requires a PO. Otherwise the not-null flag is left as it was.
            if(cmbContractPurchaseOrderLine.isVisible()){
                cmbContractPurchaseOrder.setNotNull(customer.getPoRequired() == 1);
            }
        } else {
            // Without a customer, the PO line combo is hidden.
            cmbContractPurchaseOrderLine.setVisible(false);
        }
    }
    private void refreshCostCenterInfo(Customer customer){
        CostCenter selectedCostCenter = null;
        if(customer != null){
            // At split level 4 the current selection is kept before the list is reloaded for the
            // header's cost center group. When there is no group, -1 is passed.
            if(invoiceHeader.getSplitLevel() != 4){
                cmbCostCenter.refresh(customer.getID());
            } else {
                selectedCostCenter = (CostCenter)cmbCostCenter.getSelectedItem();
                cmbCostCenter.refreshForCostCenterGroup(
                    customer.getID(), invoiceHeader.getCostCenterGroup() != null ? invoiceHeader.getCostCenterGroup().getID() : -1L);
                cmbCostCenter.setEnabled(true);
            }
        }
        // Manual invoices (type 2) take their cost center rules from
        // refreshCostCenterInfoForManualInvoice instead.
        if(invoiceHeader.getInvoiceType() != 2){ 
            // the cost center is only mandatory outside PWB client invoices, settlements and invoice type 5
            if(!forPWBClientInvoice && !isSettlementActive && invoiceHeader.getInvoiceType() != 5 ){
                cmbCostCenter.setNotNull(true);
            } else {
                cmbCostCenter.setNotNull(false);
            }
        } else {
            refreshCostCenterInfoForManualInvoice(customer, selectedCostCenter);
        }
       refreshTurnoverGroup();
    }     
    private void refreshCostCenterInfoForManualInvoice(Customer customer, CostCenter selectedCostCenter){
        if(!forPWBClientInvoice){
            cmbCostCenter.setNotNull(true);
        }
        
        if(customer == null){
            return;
        }
        
        int splitCostCenter = customer.getSplitInvoices();
        int noOfCostCenters = cmbCostCenter.getModel().getSize();
        // The combo is locked when the customer splits by mode 2, or when only one cost center is
        // available.
        if((splitCostCenter != 2 && noOfCostCenters == 1) ||
            splitCostCenter == 2){
            cmbCostCenter.setEnabled(false);
        } else {
            cmbCostCenter.setEnabled(true);
        }
        // In modes other than 2 the selection follows the header, or the saved selection at split
        // mode 4. In mode 2 it comes from the first stored cost center line of this invoice line.
        if(getMode() != 2){
            if(splitCostCenter != 4){
                cmbCostCenter.setSelectedItem(invoiceHeader.getCostCenter());
            } else if(splitCostCenter == 4 && selectedCostCenter != null) {
                cmbCostCenter.setSelectedItem(selectedCostCenter);
            }
        }else {
            InvoiceLine  invoiceLine = ((InvoiceLine)getObject());
            ArrayList<CostCenterInvoiceLine>cc = null;
            try {
                cc = ProxyAppServer.getInstance().getBillingMgr().getCostCenterInvoiceLines(invoiceLine.getID());
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
            // If loading fails or returns no lines, the selection is left unchanged.
            if(cc != null && !cc.isEmpty()){
                CostCenter costCenter = cc.get(0).getCostCenter();
                cmbCostCenter.setSelectedItem(costCenter);
            }
        }
        ((IABSTableModel)cmbTaxGroup.getModel()).setDataArray(initialTaxGroupCollection);
        if(cmbTaxGroup.isVisible()){
            cmbTaxGroup.setEnabled((isAddMode || isDuplicateMode) && (cmbTaxGroup.hasTaxDefinitionEU() || 
                (!cmbTaxGroup.hasTaxDefinitionEU() && cmbTaxGroup.getItemCount() > 0)));
        }
    }
    private void refreshTurnoverGroup(){
        if(isUseTurnoverGroup){
            lblTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setNotNull(false);
        }
    }
    private void calculateAmount(){
        if (!isSettlementActive) { // for normal invoices
            if (!isNETPRICEONINVOICE) { //Check if "NETPRICEONINVOICE" is defined or not
                if(txtPrice.getValue() == 0 && (InvoiceLineType)cmbInvoiceLineType.getSelectedItem() != null && 
                    ((InvoiceLineType)cmbInvoiceLineType.getSelectedItem()).getType() == 5 ||
                    ((InvoiceLineType)cmbInvoiceLineType.getSelectedItem()).getType() == 32){
                    //For special pieces invoice lines type with a price of 0 the amount should be left empty
                    return;
                }
                // Worked example: qty 10, price 2.50, discount 20 gives 10 * 2.50 * 0.8 = 20.00
                // before the price factor and rounding below.
                amount = txtQtyWght.getValue() * txtPrice.getValue() * (1 - txtDiscount.getValue() / 100);
            } else {
                // With NETPRICEONINVOICE the discounted unit price is rounded to the currency
                // decimals before multiplying. For example, price 1.235 with 10% discount gives
                // 1.1115, which rounds to 1.11, so qty 3 gives 3.33 instead of 3.3345.
                amount = txtQtyWght.getValue() * ABSUtil.round(txtPrice.getValue() * (1 - txtDiscount.getValue() / 100),
                        invoiceHeader.getCurrency().getDecimals());
            }
        } else {
            if (!isCustomerAMM && txtPrice.getValue() == 0 && (InvoiceLineType) cmbInvoiceLineType.getSelectedItem() != null && ((InvoiceLineType) cmbInvoiceLineType.getSelectedItem()).getType() == 5) 
            { //For special pieces invoice lines type, with a price of 0 the amount should be left empty
                return;
            }
            // Settlement amounts ignore the discount field, matching validateObject and
            // fillDefaultPrice, which leave the discount alone in settlement mode.
            amount = txtQtyWght.getValue() * txtPrice.getValue(); // no discounts when settlement
        }
        // A price factor of 0 is treated as 1 so the division below never divides by zero. A
        // factor of 100 turns an amount of 20.00 into 0.20.
        if (priceFactor == 0) {
            priceFactor = 1;
        }
        amount = ABSUtil.round(amount / priceFactor, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
        // The amount field is cleared when isExtend is false, but the amount field of this object
        // still holds the computed value.
        if (isExtend) {
            txtAmount.setValue(amount);
        } else {
            txtAmount.setText("");
        }
    }

    protected InvoiceHeader getNewInvoiceHeader() {
        InvoiceHeader ih = (InvoiceHeader) getParentObject();
        InvoiceLine newInvoiceLine = (InvoiceLine) getCurrentObject();
        ArrayList<InvoiceLine> changedInvoiceLines = null;
        try {
            /* Add the edited invoice line and it's auto replacement line to
             * be used for the recalculation of the invoice header object */
            if (ih.getInvoiceType() != 2
                    && newInvoiceLine instanceof InvoiceLineProduct
                    && ((InvoiceLineProduct) newInvoiceLine).getAutoReplacementInvoiceLine() != null) {
                changedInvoiceLines = new ArrayList<InvoiceLine>();
                changedInvoiceLines.add(newInvoiceLine);
                changedInvoiceLines.add(((InvoiceLineProduct) newInvoiceLine).getAutoReplacementInvoiceLine());
            }
            InvoiceHeader newInvoiceHeader = null;
            if (changedInvoiceLines != null && changedInvoiceLines.size() > 1) {
                newInvoiceHeader = ProxyAppServer.getInstance().getBillingMgr().getVirtualInvoiceHeaderAddedInvoiceLine(changedInvoiceLines, true);
            } else {
                newInvoiceHeader = ProxyAppServer.getInstance().getBillingMgr().getVirtualInvoiceHeader(newInvoiceLine, true);
            }
            return newInvoiceHeader;
        } catch (Exception e) {
            // After showing the error, the unchanged parent header is returned so the caller still
            // gets a header.
            ExceptionHandler.handleWithDialog(e, "");
            /* When an error occurs we continue with the old invoice header object */
            return ih;
        }
    }

    protected void refreshParentIHPresObj() {
        JABSPresentationObject parentPresObj = getParentPresObj();
        // Only an adjust invoice header parent is refreshed. Any other parent is left unchanged.
        if (!(parentPresObj instanceof JAdjustInvoiceHeader)) {
            return;
        }
        if (((JAdjustInvoiceHeader) parentPresObj).autoRecalculateTaxesAndSpecialCharges()) {
            /**
             * Creates a new virtual invoiceHeader which contains the invoiceLines from this 
             * invoice + this new invoiceline.
             */
            InvoiceHeader newInvoiceHeader = getNewInvoiceHeader();
            if (newInvoiceHeader == null) {
                return;
            }
            ((JAdjustInvoiceHeader) parentPresObj).populateLineTable(newInvoiceHeader.getInvoiceLines());
        } else {
            ((JAdjustInvoiceHeader) parentPresObj).refreshAfterChangingLines(txtAmount.getValue());
        }
    }

    @Override
    protected boolean validateObject() {
        if (txtPrice.getValue() < 0) {
            JOptionPane.showMessageDialog(this, res.getString("msgPrice_should_be"),
                    res.getString("msgError1"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (txtDiscount.getValue() < 0 && !isSettlementActive) {
            JOptionPane.showMessageDialog(this, res.getString("msgDiscount_should_be"),
                    res.getString("msgError1"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The amount is recalculated after the price and discount checks and before the superclass
        // validation, so the validated amount matches the current fields.
        calculateAmount();
        // The tax group becomes optional for type 15 lines of non-taxable customers, before the
        // superclass runs its not-null checks.
        if (ilt.getType() == 15 && !isCustomerTaxable) {
            cmbTaxGroup.setNotNull(false);
        }
        if (!super.validateObject()) {
            return false;
        }
        /* Check quantity */
        if (!(isCustomerHPL && txtQtyWght.getValue() == 0 && invoiceHeader.getCreditedInvoiceHeader() != null
            && !((InvoiceLine) getObject()).isCredit() || !(txtQtyWght.getValue() < -9.99999999e6) && !(txtQtyWght.getValue() > 9.99999999e6) && (txtQtyWght.getValue() != 0 || ilt.getType() == 15))) // lines of type 15 may have a zero qty
        {
            JOptionPane.showMessageDialog(this, res.getString("msgQuantity_should_be"),
                    res.getString("msgError1"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Display warning when contractPurchaseOrder is noT-Null but no contracts have been defined 
        if (hasContractPo && cmbContractPurchaseOrder.getModel().getSize() == 0 && cmbContractPurchaseOrder.isNotNull()) {
            JOptionPane.showMessageDialog(getParentPresObj(), res.getString("msgNoActivePO"),
                res.getString("msgError1"), JOptionPane.WARNING_MESSAGE);
        }

        // The parent invoice is refreshed only after every check has passed.
        refreshParentIHPresObj();
        return true;
    }
    private void refreshReasonCodeCombo(Product product){
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("invoiceAdjustment", 1, Integer.valueOf(2), 9); //Invoice adjustment: On Current invoice
        sc.addCondition("affectsCurrentInvoice", 1, "Y", 9); //Affects current invoice
        sc.addCondition("garmentReason", 1, "N", 9); //No garment reason
        sc.addCondition("linenReason", 1, "N", 9); //No linen reason

        // Merchandise type 2 adds garment reason conditions and type 1 adds linen reason
        // conditions to the base set. Other products, or no product, use only the base set.
        if(product != null){
            if(product.getTypeOfMerchandise() == 2){
                sc.addCondition("invoiceAdjustment", 1, Integer.valueOf(2), 10); //Invoice adjustment: On Current invoice
                sc.addCondition("affectsCurrentInvoice", 1, "Y", 9); //Affects current invoice
                sc.addCondition("garmentReason", 1, "Y", 9); //Select Garment reason
            } else if(product.getTypeOfMerchandise() == 1){
                sc.addCondition("invoiceAdjustment", 1, Integer.valueOf(2), 10); //Invoice adjustment: On Current invoice
                sc.addCondition("affectsCurrentInvoice", 1, "Y", 9); //Affects current invoice
                sc.addCondition("linenReason", 1, "Y", 9); //Select Linen reason
            }
        }
        cmbBillingAdjReason.refresh(sc);
    }
    
    public void openDeliveryHistoryDlg() {
        // Any open dialog is disposed first, so at most one dialog is held in dlg.
        if (dlg != null) {
            dlg.dispose();
        }
        dlg = new InquireDeliveryHistoryDialog(getParentFrame(), this, (InvoiceLine) getObject()) {

            @Override
            public boolean actionClose() {
                if (!super.actionClose()) {
                    return false;
                }
                JInvoiceLine.this.btnDeliveryHistory.setEnabled(true);
                return true;
            }
        };
        // The button stays disabled until the dialog closes successfully. The override above
        // re-enables it only then.
        btnDeliveryHistory.setEnabled(false);
    }

    private void fillDefaultPrice() {
        double crtPrice = 0;
        double crtDiscount = 0;
        // Each line type reads a fixed price list column: type 1 uses 2, types 2 and 26 use 1,
        // type 5 uses 4, types 7, 8, 9 and 10 use 3, and type 11 uses 9.
        if (plpc != null && ilt != null && (ilt.getType() == 1
                || ilt.getType() == 11
                || ilt.getType() == 2
                || ilt.getType() == 5
                || ilt.getType() == 7
                || ilt.getType() == 9
                || ilt.getType() == 26
                || ilt.getType() == 8
                || ilt.getType() == 10)) {
            if (ilt.getType() == 1) {
                crtPrice = plpc.getCurrentPriceValue(2);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(2);
                }
            } else if (ilt.getType() == 2 || 
                       ilt.getType() == 26) {
                crtPrice = plpc.getCurrentPriceValue(1);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(1);
                }                
            } else if (ilt.getType() == 5) {
                crtPrice = plpc.getCurrentPriceValue(4);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(4);
                }
            } else if (ilt.getType() == 7
                    || ilt.getType() == 9
                    || ilt.getType() == 8
                    || ilt.getType() == 10) {
                crtPrice = plpc.getCurrentPriceValue(3);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(3);
                }
            } else if (ilt.getType() == 11) {
                crtPrice = plpc.getCurrentPriceValue(9);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(9);
                }
            }
        }
        // For weighing category lines, the price always comes from column 5, while the discount is
        // read by the line type itself (3 or 4).
        if (wcatpc != null
                && (ilt.getType() == 3
                || ilt.getType() == 4)) {
            crtPrice = wcatpc.getCurrentPriceValue(5);
            if (!isSettlementActive) {
                crtDiscount = wcatpc.getCurrentDiscountValue(ilt.getType());
            }
        }
        if (ilt.getType() == 12 && customerPrepCharge != null) {
            crtPrice = customerPrepCharge.getPrice();
        }
        // -999 means that no price is defined
        if (crtPrice == -999) {
            txtPrice.setText("");
        } else {
            txtPrice.setValue(crtPrice);
        }
        // In settlement mode the existing discount field is left as it was.
        if (!isSettlementActive) {
            txtDiscount.setValue(crtDiscount);
        }
        calculateAmount();
    }
}
