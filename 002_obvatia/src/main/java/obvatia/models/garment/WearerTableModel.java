/*
 * Lists wearers in a six-column Swing table, one Wearer per row, with headers from the Wearer_Res
 * bundle. The customer column joins the customer's number and name, and the active and web-wearer
 * columns render as check boxes.
 */
package obvatia.models.garment;

import obvatia.bl.garment.Wearer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Table of wearers: customer, wearer number, name, whether active, whether the wearer uses the My
 * Uniform Assistant and with which e-mail address.
 */
public class WearerTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("Wearer_Res");

    public int getColumnCount() {
        return 6;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("colCustomer");
            case 1:
                return res.getString("colWearerNumber");
            case 2:
                return res.getString("colFullName");
            case 3:
                return res.getString("colActive");
            case 4:
                return res.getString("colWebWearer");
            case 5:
                return res.getString("colEmailAddress");
            default:
                return null;
        }
    }

    /**
     * The wearer number is declared Long so it is treated as a number, not text; columns 3 and 4
     * are the two Boolean flags.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 1:
                return Long.class;
            case 3:
            case 4:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        Wearer wearer = (Wearer) getObjectAt(row);
        switch (col) {
            case 0:
                // Builds one text from the customer; for example, number 12 and name North give
                // "12 - North". The wearer must have a customer, as getCustomer() is dereferenced
                // without a check.
                return wearer.getCustomer().getNumber() + " - " + wearer.getCustomer().getName();
            case 1:
                return wearer.getWearerNumber();
            case 2:
                return wearer.getFullName();
            case 3:
                return wearer.isActive();
            case 4:
                return wearer.isWebWearer();
            case 5:
                return wearer.getEmailAddress();
            default:
                return null;
        }
    }
}
