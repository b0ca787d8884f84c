package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class generates files for EDI invoices.
 * in this class exists methods for Volvo and standard EDI invoice
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {

    protected IPDProductListPerCustomer pdProductListPerCustomer;
    /**
     * With prototype scope each requester gets its own instance, so these formats and the segment
     * counter are not shared between instances.
     */
    protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
    protected SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyMMdd");
    protected SimpleDateFormat timeFormat2 = new SimpleDateFormat("HHmm");
    private NumberFormat nf0;
    private NumberFormat nf2;
    private int volvoNumberOfRows = 0;

    private String getVolvoFileHeader(BusinessUnit bu, Customer masterAccount, ContractsPerCustomer cc, String supplierAddress, Date currentDate, long ediGeneralInvNo,String module,NumberFormat numberFormatAmount) {
        String sbuf = "";
        // Any module other than the two known ones gets no UNA line at all.
        if(module.equals("EDIFAKTVOLVO")){
            sbuf += "UNA:+.? '";
        }else if(module.equals("EDIFAKTSTD")){
            DecimalFormat format=(DecimalFormat)numberFormatAmount;
            // This changes the caller's formatter, not a copy. Every amount formatted later with
            // the same object rounds HALF_UP. The cast fails if the format is not a DecimalFormat.
            format.setRoundingMode(RoundingMode.HALF_UP);
            DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
            char decSeparator = symbols.getDecimalSeparator();
            // The declared decimal mark is taken from the amount format, so the receiver reads
            // amounts with the same separator that MOA segments are written with.
            sbuf += "UNA:+"+decSeparator+"? '";
        }
        sbuf += "\r\n";
        // Without a contract the recipient part before the colon is empty. The interchange number
        // here must match the one in UNZ.
        sbuf += "UNB+UNOC:1+" + trimString(supplierAddress) + ":" + trimString(bu.getPlant().getName()) + "+" +
                (cc != null ? trimString(cc.getPurchaseOrder()) : "") + ":" + trimString(masterAccount.getLegacyCustomerNumber()) + "+" +
                trimString(dateFormat4.format(currentDate)) + ":" + trimString(timeFormat2.format(currentDate)) + "+" +
                trimString(nf0.format(ediGeneralInvNo)) + "'";
        sbuf += "\r\n";
        return sbuf;
    }

    /**
     * The trailer carries the number of invoice messages in the file and repeats the interchange
     * reference from UNB.
     */
    private String getVolvoFileTrailer(int noOfInvoicesInTheFile, long ediGeneralInvNo) {
        String sbuf = "UNZ+";
        sbuf += trimString(nf0.format(noOfInvoicesInTheFile)) + "+" + trimString(nf0.format(ediGeneralInvNo)) + "'";
        sbuf += "\r\n";
        return sbuf;
    }

    /**
     * Generates an EDI invoice message based on an <code>InvoiceHeader</code> instance.
     * @param bu  Business Unit.
     * @param ih  Invoice Header.
     * @param ediGeneralInvNo Interchange number of the EDI file.
     * @param invSeqNr  Sequence number of the invoice within the file.
     * @param cc  Contract Per Customer.
     * @param cp  Contact Person.
     * @param defaultLaundryBank  Default Laundry Bank.
     * @param module  EDI Module (EDIFAKTVOLVO or EDIFAKTSTD).
     * @return EDI invoice message as single string.
     */
    private String getVolvoInvoice(BusinessUnit bu, InvoiceHeader ih, ArrayList taxLines, long ediGeneralInvNo, int invSeqNr, ContractsPerCustomer cc, ContactPerson cp, BankInstitution defaultLaundryBank,NumberFormat numberFormatAmount,NumberFormat numberFormatPrice,String module) throws ServerArchipelException {
        InvoiceLine il = null;
        Iterator it = null;
        // The segment counter is an instance field shared by every helper, so it must be reset
        // here before each message. Otherwise UNT would carry the running total from earlier
        // invoices in the same file.
        volvoNumberOfRows = 0;

        StringBuffer sb = new StringBuffer(getVolvoInvocieHeader(bu, ih, ediGeneralInvNo, invSeqNr, cp, cc, defaultLaundryBank, module));

        if ((ih.getInvoiceLines() != null) && !ih.getInvoiceLines().isEmpty()) {
            int seqInvLine = 0;
            il = null;
            it = ih.getInvoiceLines().iterator();
            while (it.hasNext()) {
                il = (InvoiceLine)it.next();
                seqInvLine++;
                // The line builder reads currency, invoice date and customer through
                // il.getInvoiceHeader(), so the back reference must be set before the call.
                il.setInvoiceHeader(ih);
                sb.append(getVolvoInvoiceLine(il, seqInvLine, cc,numberFormatAmount,numberFormatPrice, taxLines));
            }
        }

        // Segment order matters: the UNS summary section follows all LIN groups, and the tax
        // summary lines come after the totals.
        sb.append(getVolvoInvoiceTotal(ih,numberFormatAmount));

        if ((taxLines != null) && !taxLines.isEmpty()) {
            InvoiceLineVarious ilv = null;
            it = taxLines.iterator();
            while (it.hasNext()) {
                ilv = (InvoiceLineVarious)it.next();
                // The tax line builder reads the currency decimals through the header, so it must
                // be set first.
                ilv.setInvoiceHeader(ih);
                sb.append(getVolvoTaxLine(ilv,numberFormatAmount));
            }
        }

        sb.append(getVolvoInvoiceTrailer(ediGeneralInvNo, invSeqNr));
        return sb.toString();
    }

    private String getVolvoInvocieHeader(BusinessUnit bu, InvoiceHeader ih, long ediGeneralInvNo, int seqNr, ContactPerson invoiceContact, ContractsPerCustomer cc, BankInstitution defaultLaundryBank,String module) {
        String sbuf = "";
        volvoNumberOfRows++;
        // The message reference combines interchange and invoice, e.g. interchange 42 and invoice
        // 3 give 42003. UNT at the end must repeat exactly this value, and it stays distinct per
        // invoice only while seqNr is below 1000.
        sbuf += "UNH+" + trimString(nf0.format((ediGeneralInvNo * 1000) + seqNr)) + "+INVOIC:D:03A:UN:GMI012'";
        sbuf += "\r\n";
        volvoNumberOfRows++;
        sbuf += "BGM+380+" + trimString(nf0.format(ih.getInvoiceNumber())) + "'";
        sbuf += "\r\n";
        sbuf += "DTM+137:" + trimString(dateFormat2.format(ih.getInvoiceDate())) + ":102'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        if(module.equals("EDIFAKTVOLVO")){
            sbuf += "GEI+OM+::272'";
            volvoNumberOfRows++;
            sbuf += "\r\n";
        }
        String billToCustomer="";
        String BY_QF="::91++";
        if(module.equals("EDIFAKTSTD")){
            // For the standard module the buyer is identified by the customer's ILN with qualifier
            // 9 when it is positive, otherwise by the debtor number with qualifier 91. The Volvo
            // layout leaves the identifier empty.
            billToCustomer+=(ih.getCustomer().getIlnNumber()>0 ? ih.getCustomer().getIlnNumber() : ih.getDebtor().getNumber());
            BY_QF="::"+(ih.getCustomer().getIlnNumber()>0 ? "9" : "91")+"++";
        }
        sbuf += "NAD+BY+" + billToCustomer + BY_QF + trimString(ih.getDebtor().getName()) + "++" + trimString(ih.getAddress().getCity()) + "++" +
                trimString(ih.getAddress().getZipCode()) + "+" + trimString(ih.getDebtor().getCountry().getCode()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "RFF+VA:" + trimString(ih.getDebtor().getVatNumber()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "CTA+PD+:" + trimString(invoiceContact != null ? invoiceContact.getName() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "COM+" + trimString(invoiceContact != null ? invoiceContact.getPhone() : "") + ":TE'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "NAD+ST+" + trimString(ih.getDebtor().getLegacyCustomerNumber()) + "::92'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        String supplier=trimString(cc != null ? cc.getCode() : "");
        String SE_QF="";
        if(module.equals("EDIFAKTSTD")){
            // The seller is identified by the unit's ILN with qualifier 9 when it is positive,
            // otherwise by the contract code with qualifier 92.
            supplier=""+(bu.getILNNumber()>0 ? bu.getILNNumber() : trimString(cc != null ? cc.getCode() : ""));
            SE_QF="::"+(bu.getILNNumber()>0 ? "9" : "92")+"++";
        }
        sbuf += "NAD+SE+" + supplier + SE_QF + trimString(bu.getPlant().getName()) + "++" + trimString(bu.getPlant().getAddress().getCity()) + "++" +
                trimString(bu.getPlant().getAddress().getZipCode()) + "+" + trimString(bu.getPlant().getCountry().getCode()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "RFF+VA:" + trimString(bu.getVatNumber()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "CTA+AD+:" + trimString(cc != null && cc.getSalesPerson() != null ? cc.getSalesPerson().getName() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "COM+" + trimString(bu.getPlant().getPhoneNo()) + ":TE'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "CTA+SR+:" + trimString(cc != null && cc.getSalesPerson() != null ? cc.getSalesPerson().getName() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "COM+" + trimString(bu.getPlant().getPhoneNo()) + ":TE'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        String parmaNumber=trimString(cc != null ? cc.getCode() : "");
        String PE_QF="";
        if(module.equals("EDIFAKTSTD")){
            // This uses the same ILN or contract code choice as the NAD+SE segment above.
            parmaNumber=""+(bu.getILNNumber()>0 ? bu.getILNNumber() : trimString(cc != null ? cc.getCode() : ""));
            PE_QF="::"+(bu.getILNNumber()>0 ? "9" : "92")+"++";
        }
        sbuf += "NAD+PE+" + parmaNumber + PE_QF + trimString(cc != null ? cc.getCode() : "") + trimString(bu.getPlant().getName()) + "++" +
                trimString(bu.getPlant().getAddress().getCity()) + "++" + trimString(bu.getPlant().getAddress().getZipCode()) + "+" +
                trimString(bu.getPlant().getCountry().getCode()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "FII+BF+" + trimString(defaultLaundryBank != null ? defaultLaundryBank.getLaundryBankAccount() : "") + ":" + trimString(bu.getPlant().getName()) + "+::::::" +
                trimString(defaultLaundryBank != null ? defaultLaundryBank.getDescription() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "CUX+2:" + trimString(ih.getCurrency().getCode()) + ":4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        return sbuf;
    }

    private String getVolvoInvoiceTotal(InvoiceHeader ih,NumberFormat numberFormatAmount) {
        String sbuf = "";

        // Amount decimals are capped at 2, e.g. a currency with 3 invoice decimals is written with
        // 2.
        int decimals = ih.getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : ih.getCurrency().getInvoiceAmountDecimals();
        double payThisAmt = ABSUtil.round(ih.getPayThisAmount(), decimals);
        double totalAmtExclVat = ABSUtil.round(ih.getTotalAmountExclVAT(), decimals);
        // VAT is derived from the already rounded totals, e.g. 121.00 - 100.00 = 21.00, so the MOA
        // amounts below add up exactly.
        double taxAmt = payThisAmt - totalAmtExclVat;
        double roundAmt = ABSUtil.round(ih.getRoundingAmount(), decimals);

        sbuf += "UNS+S'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+77:" + trimString(numberFormatAmount.format(payThisAmt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+125:" + trimString(numberFormatAmount.format(totalAmtExclVat)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+176:" + trimString(numberFormatAmount.format(taxAmt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+79:" + trimString(numberFormatAmount.format(totalAmtExclVat)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        // The rounding amount segment is written only when it is not zero.
        if (roundAmt != 0) {
            sbuf += "MOA+165:" + trimString(numberFormatAmount.format(roundAmt)) + "::4'";
            volvoNumberOfRows++;
            sbuf += "\r\n";
        }

        return sbuf;
    }

    private String getVolvoInvoiceTrailer(long ediGeneralInvNo, int seqNr) {
        String sbuf = "";
        volvoNumberOfRows++;
        // The count is raised before formatting, so UNT counts itself. Together with UNH this
        // gives the full number of segments in the message.
        sbuf += "UNT+" + trimString(nf0.format(volvoNumberOfRows)) + "+" + trimString(nf0.format((ediGeneralInvNo * 1000) + seqNr)) + "'";
        sbuf += "\r\n";
        return sbuf;
    }

    /**
     * Retrieve the tax percentage for an <code>InvoiceLine</code> instance.
     * @param il Invoice Line;
     * @param taxLines List of <code>InvoiceLineVarious</code> instances;
     * @return Tax rate, as double number (e.g. 21.00).
     */
    private double getVolvoTaxRateForInvoiceLine(InvoiceLine il, ArrayList taxLines) {
        // Returns 0 when the line has no tax group code or no tax line matches. When several tax
        // lines share a code, the first one wins.
        double perc = 0.0;
        if ((il == null) || (il.getTaxGroup() == null) || (il.getTaxGroup().getCode() == null)) {
            return perc;
        }
        if ((taxLines != null) && !taxLines.isEmpty()) {
            InvoiceLineVarious ilv = null;
            Iterator it = taxLines.iterator();
            boolean found = false;
            while (!found && it.hasNext()) {
                ilv = (InvoiceLineVarious)it.next();
                if ((ilv != null) && (ilv.getCode() != null) && ilv.getCode().equals(il.getTaxGroup().getCode())) {
                    perc = ilv.getPercentage();
                    found = true;
                }
            }
        }
        return perc;
    }

    /**
     * Formats an invoice line based on EDI file specification.
     * @param il Invoice Line instance
     * @param ilSeqNr Line number for current invoice (il)
     * @param cc Contract per Customer
     * @return Formatted invoice line segments as a single string
     * @throws ServerArchipelException
     */
    private String getVolvoInvoiceLine(InvoiceLine il, int ilSeqNr, ContractsPerCustomer cc,NumberFormat numberFormatAmount,NumberFormat numberFormatPrice, ArrayList taxLines) throws ServerArchipelException {
        String sbuf = "";

        int decimals = il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals();
        int priceDecimals = ((il.getInvoiceHeader().getCurrency().getDecimals() > 2) ? 2 : il.getInvoiceHeader().getCurrency().getDecimals());
        double amt = ABSUtil.round(il.getAmount(), decimals);
        // The quantity is rounded to whole units before formatting.
        double billedQty = ABSUtil.round(il.getBilledQty(), 0);
        double discPerc = ABSUtil.round(il.getDiscountPercentage(), 2);
        double price = ABSUtil.round(il.getPrice(), priceDecimals);
        // The net unit price after discount is, e.g., price 10.00 with 15% discount = 8.50,
        // rounded to the price decimals (at most 2).
        double unitPrice = ABSUtil.round(price * (100 - discPerc) / 100, priceDecimals);
        double taxRate = ABSUtil.round(getVolvoTaxRateForInvoiceLine(il, taxLines), 2);
        // Per-line VAT is computed from the rounded line amount, e.g. 100.00 at 21% = 21.00. Its
        // sum over lines can differ from the total VAT in MOA+176.
        double taxAmt = ABSUtil.round(amt * taxRate / 100, decimals);

        sbuf += "LIN+" + trimString(nf0.format(ilSeqNr)) + "++";
        volvoNumberOfRows++;
        String eanNumber = "00000";
        ProductListPerCustomer plpc = null;
        if (il instanceof InvoiceLineProduct) {
            InvoiceLineProduct invoiceLineProduct = (InvoiceLineProduct)il;
            // The customer product list is looked up only for product lines with an ID of 0 or
            // more. Other lines keep the default EAN and use their own code in PIA.
            if (invoiceLineProduct.getID() > -1) {
                plpc = pdProductListPerCustomer.getProductListPerCustomer(il.getInvoiceHeader().getInvoiceDate(),
                                                                          il.getInvoiceHeader().getCustomer().getID(),
                                                                          invoiceLineProduct.getProduct().getID(),
                                                                          invoiceLineProduct.getSizeDefinition().getID(),
                                                                          invoiceLineProduct.getFinishingMethod().getID());
            }
        }
        if (plpc != null && plpc.getEANNumber() > 0) {
            eanNumber = String.valueOf(plpc.getEANNumber());
            int eanLength = eanNumber.length();
            // The EAN is left-padded to 5 digits, e.g. 42 becomes "00042". Longer values are kept
            // as they are, and a missing or non-positive EAN stays "00000".
            if (eanLength > 0 && eanLength < 5) {
                for (int i = 0; i < (5 - eanLength); i++) {
                    eanNumber = "0" + eanNumber;
                }
            }
        }
        sbuf += eanNumber + ":IN'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        String nanNumber = "";
        if (plpc != null && plpc.getNANNumber() > 0) {
            nanNumber = String.valueOf(plpc.getNANNumber());
            int nanLength = nanNumber.length();
            // The NAN is left-padded to 13 digits, e.g. 12345 becomes "0000000012345".
            if (nanLength > 0 && nanLength < 13) {
                for (int i = 0; i < (13 - nanLength); i++) {
                    nanNumber = "0" + nanNumber;
                }
            }
        }
        // When a product list entry exists but has no positive NAN, PIA is written with an empty
        // value rather than the line code.
        sbuf += "PIA+1+" + (plpc != null ? nanNumber : trimString(il.getCode())) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "IMD+++:::" + trimString(il.getDescription()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";

        boolean isSTK=false;
        try {
            // For database code STK the qualifier goes before the quantity. If the code cannot be
            // read, the error is only logged and the standard layout is used.
            isSTK = "STK".equals(AppServer.getInstance().getDatabaseCode());
        } catch (Exception e) {
            isSTK = false;
            ExceptionHandlerServer.handleWithLogOnly(e,"");
        }
        if(isSTK){
            sbuf += "QTY+4:" + trimString(nf0.format(billedQty)) + "'";
        }else {
            sbuf += "QTY+" + trimString(nf0.format(billedQty)) + ":4'";
        }

        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+38:" + trimString(numberFormatAmount.format(amt)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "PRI+AAB:" + trimString(numberFormatPrice.format(unitPrice)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "RFF+ON:" + trimString(cc != null ? cc.getPurchaseOrder() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "TAX+7+VAT+++:::" + trimString(nf2.format(taxRate)) + "+S'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+124:" + trimString(numberFormatAmount.format(taxAmt)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        return sbuf;
    }

    private String getVolvoTaxLine(InvoiceLineVarious il,NumberFormat numberFormatAmount) {
        String sbuf = "";

        int decimals = il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals();
        double taxRate = ABSUtil.round(il.getPercentage(), 2);
        double amt = ABSUtil.round(il.getAmount(), decimals);
        double overAmt = ABSUtil.round(il.getOverAmount(), decimals);

        sbuf += "TAX+7+VAT+++:::" + trimString(nf2.format(taxRate)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+124:" + trimString(numberFormatAmount.format(amt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+125:" + trimString(numberFormatAmount.format(overAmt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        return sbuf;
    }

}
