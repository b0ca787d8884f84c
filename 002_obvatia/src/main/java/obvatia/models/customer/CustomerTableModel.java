/*
 * Lists customers in two read-only columns, the customer number and the name, each read from the
 * row's Customer object.
 */
package obvatia.models.customer;

import obvatia.bl.customer.Customer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of customers: number and name.
 */
public class CustomerTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("Customer_Res");

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                // The headers come from the keys "colCustomerNumber" and "colName". Any other
                // index gets a null name.
                return res.getString("colCustomerNumber");
            case 1:
                return res.getString("colName");
            default:
                return null;
        }
    }

    public Class getColumnClass(int col) {
        // Typing column 0 as Long means that, when a row sorter is used, customer numbers are
        // compared as numbers rather than as text.
        return col == 0 ? Long.class : String.class;
    }

    public Object getValueAt(int row, int col) {
        Customer customer = (Customer) getObjectAt(row);
        switch (col) {
            case 0:
                return customer.getCustomerNumber();
            case 1:
                return customer.getName();
            default:
                return null;
        }
    }
}
