/*
 * Holds one named setting of a customer as a name/value pair of strings, together with the display
 * name and description that screens show. The customer is referenced only by its ID.
 * fillDefaultValues clears the four text fields to null.
 */
package obvatia.bl.garment.mua;

import obvatia.bl.PersistentObject;

/**
 * One My Uniform Assistant setting of a customer (WELCOMEMETHOD, PASSWORDCOMPLEXITY), with the name
 * and the explanation the screens show for it.
 */
public class MUASettings extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * A plain ID rather than a Customer object. fillDefaultValues leaves it untouched, so it is 0
     * on a new object until set.
     */
    private long customerID;
    private String name;
    /**
     * Kept as a string whatever kind of setting it is. Any parsing into numbers or other types is
     * left to the caller.
     */
    private String value;
    private String displayName;
    private String description;

    public MUASettings() {
        super();
    }

    public MUASettings(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        name = null;
        value = null;
        displayName = null;
        description = null;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
