/*
 * Lists a contract's products in two read-only text columns, each read from the product behind the
 * row's ContractProduct.
 */
package obvatia.models.contract;

import obvatia.bl.contract.ContractProduct;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of the products of a contract: code and description.
 */
public class ContractProductTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("BudgetProtection_Res");

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int col) {
        // Column 0 is headed "colProduct", and every other index is headed "colDescription".
        return res.getString(col == 0 ? "colProduct" : "colDescription");
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        ContractProduct contractProduct = (ContractProduct) getObjectAt(row);
        // Any index other than 0 returns the description.
        return col == 0 ? contractProduct.getProduct().getCode() : contractProduct.getProduct().getDescription();
    }
}
