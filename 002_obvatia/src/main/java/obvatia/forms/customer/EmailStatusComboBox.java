package obvatia.forms.customer;

import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.swing.JABSComboBox;

import java.util.ArrayList;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The states of the sending of an invoice by e-mail, by their texts, as a table cell chooses them.
 */
public class EmailStatusComboBox {

    private EmailStatusComboBox() {
    }

    /**
     * @return a combo of the texts of all states
     */
    public static JABSComboBox createEmailStatusComboBox() {
        ArrayList<String> all = new ArrayList<String>();
        for (int code = EmailStatus.NOT_TO_SEND; code <= EmailStatus.FAILED; code++) {
            all.add(EmailStatus.getEmailStatusDescriptionFromCode(code));
        }
        return new JABSComboBox(new POCodeMLDescriptionTableModel(all));
    }

    /**
     * @return the renderer of a cell that holds a state's text
     */
    public static TableCellRenderer createEmailStatusTableRenderer() {
        return new DefaultTableCellRenderer();
    }

    /**
     * @param emailStatus the state of the invoice
     * @return the texts of the states an invoice in the state may be set to by hand: one not (yet) sent
     *         may be marked to be sent or not; a failed one may be sent again
     */
    public static ArrayList<String> getEmailStatusListForMaintainInvoiceHeader(int emailStatus) {
        ArrayList<String> choices = new ArrayList<String>();
        if (emailStatus == EmailStatus.FAILED) {
            choices.add(EmailStatus.getEmailStatusDescriptionFromCode(EmailStatus.FAILED));
        } else {
            choices.add(EmailStatus.getEmailStatusDescriptionFromCode(EmailStatus.NOT_TO_SEND));
        }
        choices.add(EmailStatus.getEmailStatusDescriptionFromCode(EmailStatus.TO_SEND));
        return choices;
    }
}
