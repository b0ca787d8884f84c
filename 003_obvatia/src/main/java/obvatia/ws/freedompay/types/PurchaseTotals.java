/*
 * Holds the amounts of a purchase as JAXB-bound child elements, plus a nested TaxDetail. Every
 * amount and the currency are Strings, so values pass through exactly as given, with no rounding,
 * scale or sign check. No total is computed here: discountTotal, taxTotal, invoiceTotal,
 * chargeAmount and the rest are independent fields, and keeping them consistent is up to the code
 * that fills them.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseTotals", propOrder = {

        })
public class PurchaseTotals {

    // Stored by reference; a null taxDetail leaves the element out, and setting one does not
    // change taxTotal.
    protected TaxDetail taxDetail;
    // currency is free text, so no currency code is checked against the amounts.
    protected String currency;
    protected String discountTotal;
    protected String dutyTotal;
    protected String freightTotal;
    protected String taxTotal;
    // tipAmount, debitSurcharge and cashBackAmount are not added into any total by this class;
    // setting them changes only their own element.
    protected String tipAmount;
    protected String debitSurcharge;
    protected String cashBackAmount;
    protected String overtender;
    protected String invoiceTotal;
    protected String eidAmount;
    // chargeAmount is kept apart from invoiceTotal; a caller cannot read one to get the other.
    protected String chargeAmount;

    public TaxDetail getTaxDetail() {
        return taxDetail;
    }

    public void setTaxDetail(TaxDetail value) {
        this.taxDetail = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(String value) {
        this.discountTotal = value;
    }

    public String getDutyTotal() {
        return dutyTotal;
    }

    public void setDutyTotal(String value) {
        this.dutyTotal = value;
    }

    public String getFreightTotal() {
        return freightTotal;
    }

    public void setFreightTotal(String value) {
        this.freightTotal = value;
    }

    public String getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(String value) {
        this.taxTotal = value;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String value) {
        this.tipAmount = value;
    }

    public String getDebitSurcharge() {
        return debitSurcharge;
    }

    public void setDebitSurcharge(String value) {
        this.debitSurcharge = value;
    }

    public String getCashBackAmount() {
        return cashBackAmount;
    }

    public void setCashBackAmount(String value) {
        this.cashBackAmount = value;
    }

    public String getOvertender() {
        return overtender;
    }

    public void setOvertender(String value) {
        this.overtender = value;
    }

    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    public void setInvoiceTotal(String value) {
        this.invoiceTotal = value;
    }

    public String getEidAmount() {
        return eidAmount;
    }

    public void setEidAmount(String value) {
        this.eidAmount = value;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(String value) {
        this.chargeAmount = value;
    }

}
