package obvatia.forms.customer;

import obvatia.util.ABSResourceBundle;

/**
 * The states of the sending of an invoice by e-mail (INVOICEHEADER.EMAILSTATUS): 0 not to be sent,
 * 1 to be sent (its PDF waits for the e-mail run), 2 sent, 3 failed; and their texts.
 */
public class EmailStatus {

    public static final int NOT_TO_SEND = 0;
    public static final int TO_SEND = 1;
    public static final int SENT = 2;
    public static final int FAILED = 3;

    private static final int[] CODES = {NOT_TO_SEND, TO_SEND, SENT, FAILED};

    private EmailStatus() {
    }

    /**
     * @return the text of the state; an empty text for a code that is none
     */
    public static String getEmailStatusDescriptionFromCode(int code) {
        for (int c : CODES) {
            if (c == code) {
                return ABSResourceBundle.getBundle("MaintainInvoices_Res").getString("emailStatus" + code);
            }
        }
        return "";
    }

    /**
     * @return the code of the state with the text; -1 for a text that is none
     */
    public static int getEmailStatusCodeFromDescription(String description) {
        for (int c : CODES) {
            if (getEmailStatusDescriptionFromCode(c).equals(description)) {
                return c;
            }
        }
        return -1;
    }
}
