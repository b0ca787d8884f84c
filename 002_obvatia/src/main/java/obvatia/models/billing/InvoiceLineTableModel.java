/*
 * Shows the lines of one invoice as a ten-column Swing table, taking each row's InvoiceLine from
 * the base table model through getObjectAt. Headers come from the invoicing bundle under the keys
 * colLine0 to colLine9. The amount and tax columns are wrapped in ABSDouble with the decimals last
 * set through setDecimals, read again on every getValueAt call, so a table painted before
 * setDecimals is called shows them with the default of 2.
 */
package obvatia.models.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSDouble;
import obvatia.util.ABSResourceBundle;

/**
 * The lines of an invoice, one per row: number, type, code, description, quantity, price, discount,
 * amount, tax group and tax.
 */
public class InvoiceLineTableModel extends ABSPOTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * Marked transient, so the bundle is not part of the model's serialized form.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
    /** The decimals of the invoice's amounts. */
    private int decimals = 2;

    /**
     * @param decimals the decimals of the invoice's amounts (its currency's)
     */
    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public int getColumnCount() {
        // Ten columns: the switch in getValueAt handles indexes 0 to 8, and its default case
        // serves column 9.
        return 10;
    }

    public String getColumnName(int col) {
        // The key is built from the index, so column 3 reads "colLine3".
        return res.getString("colLine" + col);
    }

    /**
     * JTable picks a column's default renderer from this class, so it has to match what getValueAt
     * returns for that column.
     */
    public Class getColumnClass(int col) {
        switch (col) {
        case 0:
            return Integer.class;
        case 4:
        case 5:
        case 6:
            return Double.class;
        case 7:
        case 9:
            return ABSDouble.class;
        default:
            return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        InvoiceLine line = (InvoiceLine) getObjectAt(row);
        switch (col) {
        case 0:
            return Integer.valueOf(line.getLineNumber());
        case 1:
            // A line without a line type shows an empty cell. Otherwise the type's description is
            // given in the current language.
            return line.getInvoiceLineType() == null ? null
                    : line.getInvoiceLineType().getDescriptionBestCasePossible(Boolean.FALSE, ABSSettings.getCurrentLanguage());
        case 2:
            return line.getCode();
        case 3:
            return line.getDescription();
        case 4:
            return Double.valueOf(line.getBilledQty());
        case 5:
            // A price of -999 is shown as an empty cell rather than as a number.
            return line.getPrice() == -999 ? null : Double.valueOf(line.getPrice());
        case 6:
            return Double.valueOf(line.getDiscountPercentage());
        case 7:
            // With an amount of 12.5 and decimals 2, this returns new ABSDouble(12.5, 2, false).
            return new ABSDouble(line.getAmount(), decimals, false);
        case 8:
            // A line without a tax group shows an empty cell.
            return line.getTaxGroup() == null ? null : line.getTaxGroup().getCode();
        default:
            // Reached for column 9, the tax amount, and for any index outside 0 to 8.
            return new ABSDouble(line.getTaxAmount(), decimals, false);
        }
    }
}
