/*
 * Holds a plant's payment-gateway account as a persistent record: an environment selector plus two
 * parallel sets of credentials, one for production and one for test. fillDefaultValues clears all
 * seven fields, so a fresh record has no credentials and environment 0, which falls in the test
 * case. The getters and setters only read and assign fields, and this class itself never encrypts,
 * decrypts or validates anything.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A plant's account at eBizCharge (USAePay): the environment in use (1 production, else test) and
 * the security ID, user ID and password of each environment, each kept encrypted (ABSCripto).
 */
public class PlantCreditCardEBC extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * Chooses which of the two credential sets applies; only 1 means production, so 0, 2 or any
     * other value means test.
     */
    private int environment;
    private String securityID;
    private String userID;
    private String password;
    /**
     * The test counterparts of the three production fields above; both sets are stored at the same
     * time.
     */
    private String testSecurityID;
    private String testUserID;
    private String testPassword;

    public PlantCreditCardEBC() {
        super();
    }

    /**
     * Nulls every credential and sets environment to 0, so a new record starts out unconfigured
     * and pointed at test.
     */
    public void fillDefaultValues() {
        environment = 0;
        securityID = null;
        userID = null;
        password = null;
        testSecurityID = null;
        testUserID = null;
        testPassword = null;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public String getSecurityID() {
        return securityID;
    }

    /**
     * Assigns the string exactly as given; any encryption must already have happened before it
     * reaches this setter.
     */
    public void setSecurityID(String securityID) {
        this.securityID = securityID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTestSecurityID() {
        return testSecurityID;
    }

    public void setTestSecurityID(String testSecurityID) {
        this.testSecurityID = testSecurityID;
    }

    public String getTestUserID() {
        return testUserID;
    }

    public void setTestUserID(String testUserID) {
        this.testUserID = testUserID;
    }

    public String getTestPassword() {
        return testPassword;
    }

    public void setTestPassword(String testPassword) {
        this.testPassword = testPassword;
    }
}
