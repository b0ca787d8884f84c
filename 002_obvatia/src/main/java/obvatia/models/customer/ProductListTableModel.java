/*
 * Shows a customer's product-list lines in four read-only text columns. The first two read from
 * the linked product, and the last two read the customer's own code and description stored on the
 * line.
 */
package obvatia.models.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of a customer's product-list lines: the product's code and description, and the
 * code and description the customer knows it by.
 */
public class ProductListTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("FixedWearers_Res");

    /**
     * Each key's position is the column index that getValueAt answers for it.
     */
    private static final String[] COLUMNS = {"colProduct", "colDescription", "colCustomCode", "colCustomDescription"};

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return res.getString(COLUMNS[col]);
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        ProductListPerCustomer plpc = (ProductListPerCustomer) getObjectAt(row);
        switch (col) {
            case 0:
                return plpc.getProduct().getCode();
            case 1:
                return plpc.getProduct().getDescription();
            case 2:
                // These two columns come from the product-list line itself, not from the product.
                return plpc.getCustomCode();
            case 3:
                return plpc.getCustomDescription();
            default:
                // Any index past 3 gives an empty cell.
                return null;
        }
    }
}
