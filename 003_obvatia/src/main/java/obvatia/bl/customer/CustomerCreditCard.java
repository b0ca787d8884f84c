package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Date;

/**
 * The credit card of a customer, as its payment gateway keeps it: the gateway's token for the
 * card, the token's creation and expiry dates, the card's type, expiry month and year and masked
 * number. A customer has one card, so the card's id is the customer's id. A new card comes from
 * the card reader (the reader's data, its encrypted form and length, and the key serial number);
 * that data is sent to the gateway once and not stored.
 */
public class CustomerCreditCard extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * The card types: the title names the type towards the gateway, the code is kept with the card
     * and its transactions.
     */
    public enum CardType {
        VISA("VI", "Visa"), MASTERCARD("MC", "MasterCard"), AMERICANEXPRESS("AX", "American Express"),
        DISCOVER("DI", "Discover");

        private final String code;
        private final String title;

        CardType(String code, String title) {
            this.code = code;
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        /**
         * @return the type of the code; null for an unknown code
         */
        public static CardType fromCode(String code) {
            for (CardType cardType : values()) {
                if (cardType.code.equals(code)) {
                    return cardType;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private CardType cardType;
    private String token;
    private Date tokenCreateDate;
    private Date tokenExpiryDate;
    private int cardExpiryMonth;
    private int cardExpiryYear;
    private String maskedCardNumber;
    private String dataString1;
    private String encryptedString1;
    private int lengthString1;
    private String ksn;

    public CustomerCreditCard() {
        super();
    }

    /**
     * @param customerID the id of the customer whose card it is
     */
    public CustomerCreditCard(long customerID) {
        super(customerID);
    }

    public void fillDefaultValues() {
        cardType = CardType.VISA;
        token = null;
        cardExpiryMonth = 0;
        cardExpiryYear = 0;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getTokenCreateDate() {
        return tokenCreateDate;
    }

    public void setTokenCreateDate(Date tokenCreateDate) {
        this.tokenCreateDate = tokenCreateDate;
    }

    public Date getTokenExpiryDate() {
        return tokenExpiryDate;
    }

    public void setTokenExpiryDate(Date tokenExpiryDate) {
        this.tokenExpiryDate = tokenExpiryDate;
    }

    public int getCardExpiryMonth() {
        return cardExpiryMonth;
    }

    public void setCardExpiryMonth(int cardExpiryMonth) {
        this.cardExpiryMonth = cardExpiryMonth;
    }

    /**
     * @return the expiry year; the gateway gives it with two digits (27 for 2027)
     */
    public int getCardExpiryYear() {
        return cardExpiryYear;
    }

    public void setCardExpiryYear(int cardExpiryYear) {
        this.cardExpiryYear = cardExpiryYear;
    }

    /**
     * @return the last day on which the card may be charged: the last day of its expiry month
     */
    public LocalDate getCardExpiryDate() {
        int year = cardExpiryYear < 100 ? 2000 + cardExpiryYear : cardExpiryYear;
        return YearMonth.of(year, cardExpiryMonth).atEndOfMonth();
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getDataString1() {
        return dataString1;
    }

    public void setDataString1(String dataString1) {
        this.dataString1 = dataString1;
    }

    public String getEncryptedString1() {
        return encryptedString1;
    }

    public void setEncryptedString1(String encryptedString1) {
        this.encryptedString1 = encryptedString1;
    }

    public int getLengthString1() {
        return lengthString1;
    }

    public void setLengthString1(int lengthString1) {
        this.lengthString1 = lengthString1;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }
}
