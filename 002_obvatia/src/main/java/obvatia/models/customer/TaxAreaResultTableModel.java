/*
 * Shows the tax-area matches found for one address in seven read-only columns, with headers keyed
 * by COLUMNS. Each row is a DTOTaxAreaResult whose getters are read one per column.
 */
package obvatia.models.customer;

import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of the tax areas that the tax-area lookup found for an address: confidence, tax
 * area, and the address as the lookup knows it.
 */
public class TaxAreaResultTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AddressTaxAreaCleaning_Res");

    /**
     * Seven keys give seven columns. Their order matches the cases in getValueAt.
     */
    private static final String[] COLUMNS = {"colConfidence", "colTaxArea", "colStreet", "colCity", "colCounty", "colState", "colZipCode"};

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return res.getString(COLUMNS[col]);
    }

    public Class getColumnClass(int col) {
        // Only the confidence column is numeric, so JTable can right-align it and a row sorter can
        // compare it as a number. All the other columns are text.
        return col == 0 ? Integer.class : String.class;
    }

    public Object getValueAt(int row, int col) {
        DTOTaxAreaResult result = (DTOTaxAreaResult) getObjectAt(row);
        switch (col) {
            case 0:
                // The confidence indicator is boxed to Integer to match the class given for column
                // 0.
                return Integer.valueOf(result.getConfidenceIndicator());
            case 1:
                return result.getTaxAreaID();
            case 2:
                // Only the first street line of the result is shown.
                return result.getStreetAddress1();
            case 3:
                return result.getCity();
            case 4:
                return result.getCounty();
            case 5:
                return result.getState();
            case 6:
                return result.getPostalCode();
            default:
                return null;
        }
    }
}
