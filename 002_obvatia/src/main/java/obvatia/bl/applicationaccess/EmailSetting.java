/*
 * Holds one e-mail setting row as plain fields with getters and setters; fillDefaultValues clears
 * every field, leaving document type 0, no sender, subject or copy addresses, and no delay.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * How the documents of one type are e-mailed: the sender's account, the subject, the copies and
 * how many minutes the sending waits.
 */
public class EmailSetting extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** One of the codes of EmailSettingTableModel.getDocumentTypes. */
    private int documentType;
    private String fromAccount;
    private String subject;
    /**
     * The copy and blind-copy recipients are each kept as a single string, stored as given without
     * being split or checked.
     */
    private String toCC;
    private String toBCC;
    private int delay;

    public EmailSetting() {
        super();
    }

    public EmailSetting(long id) {
        super(id);
    }

    /**
     * Resets every field of this class, so an object reused for a new row keeps nothing of its
     * former values.
     */
    public void fillDefaultValues() {
        documentType = 0;
        fromAccount = null;
        subject = null;
        toCC = null;
        toBCC = null;
        delay = 0;
    }

    public int getDocumentType() {
        return documentType;
    }

    /**
     * Stored as given; nothing here checks the code against the known document types.
     */
    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getToCC() {
        return toCC;
    }

    public void setToCC(String toCC) {
        this.toCC = toCC;
    }

    public String getToBCC() {
        return toBCC;
    }

    public void setToBCC(String toBCC) {
        this.toBCC = toBCC;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
