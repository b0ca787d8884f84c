package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A wearer of a customer, known by its number within the customer, and the wearer's login to the
 * My Uniform Assistant (web wearer): e-mail address, password (encrypted as ABSCripto keeps it),
 * language and profile.
 */
public class Wearer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Customer customer;
    private long wearerNumber;
    private String fullName;
    private boolean active;
    private boolean webWearer;
    private String emailAddress;
    private String password;
    /** The wearer's language; 0 for the customer's. */
    private long languageID;
    /** The wearer's My Uniform Assistant profile; null while the wearer has none. */
    private MUAWearerProfile muaWearerProfile;

    public Wearer() {
        super();
    }

    public Wearer(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        active = true;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return whether the wearer is shown as inactive
     */
    public boolean isDisplayInactive() {
        return !active;
    }

    public boolean isWebWearer() {
        return webWearer;
    }

    public void setWebWearer(boolean webWearer) {
        this.webWearer = webWearer;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLanguageID() {
        return languageID;
    }

    public void setLanguageID(long languageID) {
        this.languageID = languageID;
    }

    public MUAWearerProfile getMuaWearerProfile() {
        return muaWearerProfile;
    }

    public void setMuaWearerProfile(MUAWearerProfile muaWearerProfile) {
        this.muaWearerProfile = muaWearerProfile;
    }
}
