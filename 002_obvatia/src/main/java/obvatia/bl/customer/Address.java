package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An address of a customer.
 */
public class Address extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String zipCode;

    public Address() {
        super();
    }

    public Address(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        zipCode = null;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    private String street;
    private String city;
    private String state;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** The second street line, the county and the tax area that the tax-area lookup gives. */
    private String street2;
    private String county;
    private AddressTaxArea taxArea;

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * @return the address's tax area; null while it has none
     */
    public AddressTaxArea getTaxArea() {
        return taxArea;
    }

    public void setTaxArea(AddressTaxArea taxArea) {
        this.taxArea = taxArea;
    }

    /**
     * @return the id of the address's tax area; null while it has none
     */
    public String getTaxAreaID() {
        return taxArea == null ? null : taxArea.getTaxAreaID();
    }

    /**
     * @return a copy of the address whose empty texts are "" rather than null, as the address
     *         panels give them, so that the two compare field by field; its tax area too
     */
    public Address formatAdressWithNoNull() {
        Address copy = new Address(getID());
        copy.setStreet(noNull(getStreet()));
        copy.setStreet2(noNull(street2));
        copy.setCity(noNull(getCity()));
        copy.setState(noNull(getState()));
        copy.setCounty(noNull(county));
        copy.setZipCode(noNull(getZipCode()));
        AddressTaxArea taxAreaCopy = new AddressTaxArea();
        if (taxArea != null) {
            taxAreaCopy.setID(taxArea.getID());
            taxAreaCopy.setConfidenceIndicator(taxArea.getConfidenceIndicator());
            taxAreaCopy.setManuallySet(taxArea.isManuallySet());
        }
        taxAreaCopy.setTaxAreaID(taxArea == null ? "" : noNull(taxArea.getTaxAreaID()));
        copy.setTaxArea(taxAreaCopy);
        return copy;
    }

    private static String noNull(String text) {
        return text == null ? "" : text;
    }
}
