package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A plant's account at its REST payment gateway (CardConnect): the gateway's address, and the
 * merchant ID, user name and password, each kept encrypted (ABSCripto).
 */
public class PlantPaymentCredentials extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String url;
    private String merchantID;
    private String username;
    private String password;

    public PlantPaymentCredentials() {
        super();
    }

    public void fillDefaultValues() {
        url = null;
        merchantID = null;
        username = null;
        password = null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
