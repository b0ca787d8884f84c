package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for TokenInformation complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TokenInformation", propOrder = {
    
})
public class TokenInformation {

    // Every field binds to a child element of the same name, in any order. Any element absent from
    // the reply leaves its field null, so callers check before use.
    protected String token;
    // Holds the number exactly as the reply text gives it; no masking is done on this side.
    protected String accountNumberMasked;
    // Month and year are kept as Strings, so leading zeros stay as received and no range or date
    // check happens here.
    protected String cardExpirationMonth;
    protected String cardExpirationYear;
    protected String cardIssuerName;
    protected String posCardType;
    protected String cardType;
    // Kept as raw text and never parsed, so any format check or comparison is up to the caller.
    protected String tokenExpiration;
    protected String posData;
    // Bound to its own newToken element, separate from token, so reading one never fills the
    // other.
    protected String newToken;

    /**
     * Gets the value of the token property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getToken() {
        return token;
    }

    /**
     * Sets the value of the token property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setToken(String value) {
        this.token = value;
    }

    /**
     * Gets the value of the accountNumberMasked property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAccountNumberMasked() {
        return accountNumberMasked;
    }

    /**
     * Sets the value of the accountNumberMasked property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAccountNumberMasked(String value) {
        this.accountNumberMasked = value;
    }

    /**
     * Gets the value of the cardExpirationMonth property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCardExpirationMonth() {
        return cardExpirationMonth;
    }

    /**
     * Sets the value of the cardExpirationMonth property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCardExpirationMonth(String value) {
        this.cardExpirationMonth = value;
    }

    /**
     * Gets the value of the cardExpirationYear property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCardExpirationYear() {
        return cardExpirationYear;
    }

    /**
     * Sets the value of the cardExpirationYear property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCardExpirationYear(String value) {
        this.cardExpirationYear = value;
    }

    /**
     * Gets the value of the cardIssuerName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCardIssuerName() {
        return cardIssuerName;
    }

    /**
     * Sets the value of the cardIssuerName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCardIssuerName(String value) {
        this.cardIssuerName = value;
    }

    /**
     * Gets the value of the posCardType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPosCardType() {
        return posCardType;
    }

    /**
     * Sets the value of the posCardType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPosCardType(String value) {
        this.posCardType = value;
    }

    /**
     * Gets the value of the cardType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * Sets the value of the cardType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCardType(String value) {
        this.cardType = value;
    }

    /**
     * Gets the value of the tokenExpiration property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTokenExpiration() {
        return tokenExpiration;
    }

    /**
     * Sets the value of the tokenExpiration property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTokenExpiration(String value) {
        this.tokenExpiration = value;
    }

    /**
     * Gets the value of the posData property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPosData() {
        return posData;
    }

    /**
     * Sets the value of the posData property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPosData(String value) {
        this.posData = value;
    }

    /**
     * Gets the value of the newToken property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNewToken() {
        return newToken;
    }

    /**
     * Sets the value of the newToken property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNewToken(String value) {
        this.newToken = value;
    }

}
