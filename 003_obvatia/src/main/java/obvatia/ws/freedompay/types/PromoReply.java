/*
 * Groups a promo reply: a numeric reason code, three text fields and three nested bound objects
 * held in promos, invoice and items. All seven are child elements that JAXB may read in any order,
 * and any of them may be null when absent.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PromoReply", propOrder = {

        })
public class PromoReply {

    // A BigInteger, so any length of integer fits without overflow; compare with equals or
    // compareTo, never ==, and check for null first.
    protected BigInteger reasonCode;
    protected String mixedPromosAllowed;
    protected String requestDateTime;
    protected String validationCode;
    // Nested objects are held by reference; the setters store the passed object itself, so later
    // changes to it show up here.
    protected ArrayOfPromoInfo promos;
    protected InvoicePromos invoice;
    protected ArrayOfItemPromos items;

    public BigInteger getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    public String getMixedPromosAllowed() {
        return mixedPromosAllowed;
    }

    public void setMixedPromosAllowed(String value) {
        this.mixedPromosAllowed = value;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(String value) {
        this.requestDateTime = value;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String value) {
        this.validationCode = value;
    }

    public ArrayOfPromoInfo getPromos() {
        return promos;
    }

    public void setPromos(ArrayOfPromoInfo value) {
        this.promos = value;
    }

    public InvoicePromos getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoicePromos value) {
        this.invoice = value;
    }

    public ArrayOfItemPromos getItems() {
        return items;
    }

    public void setItems(ArrayOfItemPromos value) {
        this.items = value;
    }

}
