/*
 * Maps each ContactPerson row to six columns by index. getColumnName, getColumnClass and
 * getValueAt share one column order, so adding or moving a column means changing all three
 * switches together.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.customer.ContactPerson;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of a customer's contact persons: number, name, function, phone, e-mail and
 * whether they are sent the surveys.
 */
public class ContactPersonTableModel extends ABSPOTableModel {

    /**
     * Column headers come from the ContactManager_Res bundle. Being transient, the bundle is not
     * written when the model is serialized.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");

    public int getColumnCount() {
        return 6;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("colNumber");
            case 1:
                return res.getString("colName");
            case 2:
                return res.getString("colFunction");
            case 3:
                return res.getString("colPhone");
            case 4:
                return res.getString("colEmail");
            case 5:
                return res.getString("colSurvey");
            default:
                // Any index outside 0 to 5 gets no header.
                return null;
        }
    }

    /**
     * Column 0 is typed Integer and column 5 Boolean, so the table can render a number and a check
     * box; every other column is String.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 0:
                return Integer.class;
            case 5:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        // Every row must be a ContactPerson, or this cast throws ClassCastException.
        ContactPerson person = (ContactPerson) getObjectAt(row);
        switch (col) {
            case 0:
                return person.getContactPersonNumber();
            case 1:
                return person.getName();
            case 2:
                return person.getFunction();
            case 3:
                return person.getPhone();
            case 4:
                return person.getEmail();
            case 5:
                return person.isSurvey();
            default:
                return null;
        }
    }
}
