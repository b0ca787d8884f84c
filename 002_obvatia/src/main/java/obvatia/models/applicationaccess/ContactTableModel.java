/*
 * Maps each Contact to eight columns by index; the header, class and value switches share one
 * order. Priority and status codes become text through two public static helpers. Because the
 * helpers take the bundle as a parameter, they can be used without a model instance. Call and
 * customer numbers are typed Long, and the date is typed Timestamp.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

/**
 * Read-only table of contacts: call number, date, customer, who called, priority, status, who
 * created it and the notes.
 */
public class ContactTableModel extends ABSPOTableModel {

    /**
     * Headers and the priority and status texts all come from the ContactManager_Res bundle.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");

    public int getColumnCount() {
        return 8;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("colCallNumber");
            case 1:
                return res.getString("colNewDate");
            case 2:
                return res.getString("colCustomerNumber");
            case 3:
                return res.getString("colContactPerson");
            case 4:
                return res.getString("colPriority");
            case 5:
                return res.getString("colStatus");
            case 6:
                return res.getString("colCreatedBy");
            case 7:
                return res.getString("colNotes");
            default:
                return null;
        }
    }

    /**
     * Columns 0 and 2 fall through to Long, so both number columns render as numbers; column 1
     * renders as a timestamp.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 0:
            case 2:
                return Long.class;
            case 1:
                return Timestamp.class;
            default:
                return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        Contact contact = (Contact) getObjectAt(row);
        switch (col) {
            case 0:
                return contact.getCallNumber();
            case 1:
                return contact.getNewDate();
            case 2:
                // A contact without a customer link leaves the customer cell null instead of
                // failing.
                return contact.getCustomerLink() == null ? null : contact.getCustomerLink().getCustomerNumber();
            case 3:
                return contact.getContactPersonName();
            case 4:
                // The int priority is shown as text, for example 2 shows as the priorityMedium
                // string.
                return getPriorityText(res, contact.getPriority());
            case 5:
                return getStatusText(res, contact.getStatus());
            case 6:
                // When no creating user is set, the cell is null.
                return contact.getCreatedByUser() == null ? null : contact.getCreatedByUser().getName();
            case 7:
                return contact.getContactNotes();
            default:
                return null;
        }
    }

    /**
     * @return the text of the priority: 1 low, 2 medium, other high
     */
    public static String getPriorityText(ABSResourceBundle res, int priority) {
        // Every value other than 1 or 2, including 0 or a negative value, falls to the default.
        // For example, 5 shows as priorityHigh.
        switch (priority) {
            case 1:
                return res.getString("priorityLow");
            case 2:
                return res.getString("priorityMedium");
            default:
                return res.getString("priorityHigh");
        }
    }

    /**
     * @return the text of the status: 1 new, 2 follow-up needed, 3 in progress, other closed
     */
    public static String getStatusText(ABSResourceBundle res, int status) {
        // Cases use the Contact constants. Any status matching none of the three shows as closed
        // rather than raising an error.
        switch (status) {
            case Contact.STATUS_NEW:
                return res.getString("statusNew");
            case Contact.STATUS_FOLLOW_UP:
                return res.getString("statusFollowUp");
            case Contact.STATUS_IN_PROGRESS:
                return res.getString("statusInProgress");
            default:
                return res.getString("statusClosed");
        }
    }
}
