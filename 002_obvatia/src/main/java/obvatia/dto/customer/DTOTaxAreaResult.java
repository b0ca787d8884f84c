/*
 * A serializable bean that is filled field by field through its setters: every field stays null,
 * or 0 for the confidence, until it is set, and nothing ties one field's value to another's.
 */
package obvatia.dto.customer;

import java.io.Serializable;

/**
 * One answer of the tax-area lookup for an address: the tax area (nine digits), how sure the lookup
 * is of it (0 to 100), and the address as the lookup knows it.
 */
public class DTOTaxAreaResult implements Serializable {

    /**
     * Fixes the serialization version, so copies written and read with this value stay compatible
     * as long as it is not changed.
     */
    public final static long serialVersionUID = 1L;

    /**
     * Kept as text rather than as a number, so any leading zeros among the nine digits survive.
     */
    private String taxAreaID;
    /**
     * Reads 0 until the setter is called.
     */
    private int confidenceIndicator;
    /**
     * These address fields hold the address in the lookup's own form, which need not match the
     * address that was asked about.
     */
    private String streetAddress1;
    private String streetAddress2;
    private String city;
    private String county;
    private String state;
    private String postalCode;

    public String getTaxAreaID() {
        return taxAreaID;
    }

    public void setTaxAreaID(String taxAreaID) {
        this.taxAreaID = taxAreaID;
    }

    public int getConfidenceIndicator() {
        return confidenceIndicator;
    }

    public void setConfidenceIndicator(int confidenceIndicator) {
        this.confidenceIndicator = confidenceIndicator;
    }

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
