/*
 * Holds one invoice as the handheld reports it back: a serializable bean with the invoice and
 * route ids, plus and minus adjustments with their reason code, the amount to pay, cash collected,
 * cheque number, person identification, a signature image and the changed lines as InvoiceLineXML
 * beans. Two setters take the handheld's text formats. setInv_RouteID splits a combined key into
 * ID and routeID. setSignatureStr turns Base64 text into an InternalImage. All other members only
 * store and return values, with no checks.
 */
package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.Base64;
import obvatia.util.InternalImage;

/**
 * An invoice changed on the handheld: its adjustments, payment, signature and lines.
 */
public class InvoiceHeaderXML implements java.io.Serializable {

    /** the invoice number */
    private long ID;
    /**
     * Stays 0 when the key passed to setInv_RouteID has no route part.
     */
    private long routeID;
    private double totalPlusAdjustment;
    private double totalMinusAdjustment;
    private double payThisAmount;
    private double cashCollected;
    private String adjustmentReasonCode;
    private String checkNumber;
    private String personIdentification;
    private InternalImage signature;
    /**
     * Starts empty so callers can add lines straight to the list returned by getAllInvoiceLines.
     * setAllInvoiceLines stores the list reference it is given, so later changes to that list show
     * here.
     */
    private ArrayList<InvoiceLineXML> allInvoiceLines = new ArrayList<InvoiceLineXML>();

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public double getTotalPlusAdjustment() {
        return totalPlusAdjustment;
    }

    public void setTotalPlusAdjustment(double totalPlusAdjustment) {
        this.totalPlusAdjustment = totalPlusAdjustment;
    }

    public double getTotalMinusAdjustment() {
        return totalMinusAdjustment;
    }

    public void setTotalMinusAdjustment(double totalMinusAdjustment) {
        this.totalMinusAdjustment = totalMinusAdjustment;
    }

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public void setPayThisAmount(double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public double getCashCollected() {
        return cashCollected;
    }

    public void setCashCollected(double cashCollected) {
        this.cashCollected = cashCollected;
    }

    public String getAdjustmentReasonCode() {
        return adjustmentReasonCode;
    }

    public void setAdjustmentReasonCode(String adjustmentReasonCode) {
        this.adjustmentReasonCode = adjustmentReasonCode;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public String getPersonIdentification() {
        return personIdentification;
    }

    public void setPersonIdentification(String personIdentification) {
        this.personIdentification = personIdentification;
    }

    public InternalImage getSignature() {
        return signature;
    }

    public void setSignature(InternalImage signature) {
        this.signature = signature;
    }

    public ArrayList<InvoiceLineXML> getAllInvoiceLines() {
        return allInvoiceLines;
    }

    public void setAllInvoiceLines(ArrayList<InvoiceLineXML> allInvoiceLines) {
        this.allInvoiceLines = allInvoiceLines;
    }


    /**
     * Reads the key of a version 20 handheld: "invoice_route", or the invoice alone.
     */
    public void setInv_RouteID(String key) {
        // "1234_56" gives ID 1234 and routeID 56, and "1234" gives routeID 0. Any parts after the
        // second are ignored. A part that is not a number throws NumberFormatException, and a null
        // key throws NullPointerException.
        String[] parts = key.split("_");
        ID = Long.parseLong(parts[0].trim());
        // trim() lets spaces around each number through, so " 12 _ 3" reads as 12 and 3.
        routeID = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
    }

    /**
     * @param bitmap the signature as the handheld sends it, in Base64
     */
    public void setSignatureStr(String bitmap) {
        // Null or blank text clears any earlier signature instead of keeping it.
        if (bitmap == null || bitmap.trim().isEmpty()) {
            signature = null;
            return;
        }
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        // Malformed padding throws IllegalArgumentException before signature is replaced, so the
        // old value stays.
        byte[] data = Base64.getMimeDecoder().decode(bitmap.trim());
        signature = new InternalImage();
        signature.setInternalImageData(data);
        // The size is the decoded byte count, not the length of the Base64 text.
        signature.setInternalImageSize(data.length);
    }
}
