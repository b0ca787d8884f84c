/*
 * Binds the Card XML type for JAXB, carrying card details as fields that JAXB reads and writes
 * directly, in any element order. Most values are strings passed through untouched, while the four
 * month and year fields are parsed as integers. No check ties fields together, such as start date
 * against expiration date. Any field left null is dropped from the marshalled XML.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Card", propOrder = {

})
public class Card {

    // Every field maps to a child element with the same name, so renaming one changes the XML it
    // matches.
    protected String accountNumber;
    protected String accountType;
    protected String cardType;
    protected String tokenSubtype;
    protected String subtype;
    protected String issuer;
    // Both values stay as raw text; a leading zero in the number is kept because it is never
    // parsed as an integer.
    protected String cvIndicator;
    protected String cvNumber;
    // JAXB parses these from the element text into BigInteger, so an input of 05 arrives as 5 and
    // is written back out as 5. No range check limits the month to 1 through 12.
    protected BigInteger expirationMonth;
    protected BigInteger expirationYear;
    protected String issueNumber;
    protected String nameOnCard;
    // These use the same integer parsing as the expiration pair and stay null when their elements
    // are absent.
    protected BigInteger startMonth;
    protected BigInteger startYear;
    protected String serviceRestrictionCode;
    // These are kept exactly as set and written out as is; this class applies no encoding of its
    // own.
    protected String pinKsn;
    protected String pinBlock;
    protected String voucherNumber;
    protected String plData1;
    protected String plData2;
    protected String pass;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String value) {
        this.accountType = value;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String value) {
        this.cardType = value;
    }

    public String getTokenSubtype() {
        return tokenSubtype;
    }

    public void setTokenSubtype(String value) {
        this.tokenSubtype = value;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String value) {
        this.subtype = value;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String value) {
        this.issuer = value;
    }

    public String getCvIndicator() {
        return cvIndicator;
    }

    public void setCvIndicator(String value) {
        this.cvIndicator = value;
    }

    public String getCvNumber() {
        return cvNumber;
    }

    public void setCvNumber(String value) {
        this.cvNumber = value;
    }

    public BigInteger getExpirationMonth() {
        return expirationMonth;
    }

    // Takes a BigInteger, so a caller holding an int converts it first, for example with
    // BigInteger.valueOf(12); passing null drops the element.
    public void setExpirationMonth(BigInteger value) {
        this.expirationMonth = value;
    }

    public BigInteger getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(BigInteger value) {
        this.expirationYear = value;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(String value) {
        this.issueNumber = value;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String value) {
        this.nameOnCard = value;
    }

    public BigInteger getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(BigInteger value) {
        this.startMonth = value;
    }

    public BigInteger getStartYear() {
        return startYear;
    }

    public void setStartYear(BigInteger value) {
        this.startYear = value;
    }

    public String getServiceRestrictionCode() {
        return serviceRestrictionCode;
    }

    public void setServiceRestrictionCode(String value) {
        this.serviceRestrictionCode = value;
    }

    public String getPinKsn() {
        return pinKsn;
    }

    public void setPinKsn(String value) {
        this.pinKsn = value;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(String value) {
        this.pinBlock = value;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String value) {
        this.voucherNumber = value;
    }

    public String getPlData1() {
        return plData1;
    }

    public void setPlData1(String value) {
        this.plData1 = value;
    }

    public String getPlData2() {
        return plData2;
    }

    public void setPlData2(String value) {
        this.plData2 = value;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String value) {
        this.pass = value;
    }

}
