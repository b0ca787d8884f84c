package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * A web-service call in the web-service log: when, which message and function, which application
 * and user, how it ended (the return code and message), the record it changed, and its data.
 */
public class WebServiceLog extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Timestamp requestTimestamp;
    private String messageID;
    private String transactionType;
    private String function;
    private String application;
    private String webUser;
    private String returnCode;
    /** The outcome that the caller read from the answer (for a payment gateway: its decision). */
    private String code;
    /** The customer that the call was made for, as the caller names it (its number). */
    private String customer;
    private String message;
    /** The record that the call changed; -1 when none. */
    private long recordID = -1L;
    private StringBuffer data;

    public void fillDefaultValues() {
        recordID = -1L;
    }

    public Timestamp getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(Timestamp requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getWebUser() {
        return webUser;
    }

    public void setWebUser(String webUser) {
        this.webUser = webUser;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getRecordID() {
        return recordID;
    }

    public void setRecordID(long recordID) {
        this.recordID = recordID;
    }

    public StringBuffer getData() {
        return data;
    }

    public void setData(StringBuffer data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }
}
