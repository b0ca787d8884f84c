package obvatia.models.scan;

import obvatia.bl.scan.GarmentChargeHistory;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;

/**
 * The charges of customers' garments of one kind, one per row, as the garment charges review lists
 * them. Mode 1 lists one customer's charges; mode 2 lists the charges of a business unit's customers,
 * with the customer in the first column. The columns are named by keys: customer, wearer, garment,
 * product, date, amount, status, invoice, and those the subclass adds (getValue).
 */
public abstract class GarmentChargeTableModel extends ABSPOTableModel {

    public final static long serialVersionUID = 1L;

    protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainGarmentCharges_Res");

    private final String[] columns;

    /**
     * @param mode    1 one customer's charges, 2 those of several customers
     * @param columns the keys of the columns after the customer's
     */
    protected GarmentChargeTableModel(int mode, String... columns) {
        if (mode == 2) {
            this.columns = new String[columns.length + 1];
            this.columns[0] = "customer";
            System.arraycopy(columns, 0, this.columns, 1, columns.length);
        } else {
            this.columns = columns;
        }
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int col) {
        return res.getString("col_" + columns[col]);
    }

    public Class getColumnClass(int col) {
        switch (columns[col]) {
        case "date":
            return Date.class;
        case "invoice":
            return Long.class;
        default:
            return getValueClass(columns[col]);
        }
    }

    /**
     * @return the class of the subclass's amount columns (Double) and of its other columns (String)
     */
    protected Class getValueClass(String key) {
        return key.equals("amount") || key.endsWith("Charge") || key.equals("residualValue") ? Double.class : String.class;
    }

    public Object getValueAt(int row, int col) {
        return getValue(getObjectAt(row), columns[col]);
    }

    /**
     * @return the key of the column
     */
    protected String getColumnKey(int col) {
        return columns[col];
    }

    /**
     * @return the value of the row's charge in the column of the key; the subclass gives the values
     *         of its own columns and of the columns it shows otherwise
     */
    protected Object getValue(Object row, String key) {
        GarmentChargeHistory charge = (GarmentChargeHistory) row;
        switch (key) {
        case "customer":
            return charge.getCustomer().getNumber() + " " + (charge.getCustomer().getName() == null ? "" : charge.getCustomer().getName());
        case "wearer":
            return charge.getWearer() == null ? null : charge.getWearer().getWearerNumber() + " " + charge.getWearer().getFullName();
        case "garment":
            return charge.getGarment();
        case "product":
            return charge.getProduct() == null ? null : charge.getProduct().getCode();
        case "date":
            return charge.getDate();
        case "amount":
            return charge.getAmount();
        case "status":
            return getStatusText(charge.getStatus());
        case "invoice":
            return charge.getInvoiceNumber() == 0 ? null : Long.valueOf(charge.getInvoiceNumber());
        default:
            throw new IllegalArgumentException(key);
        }
    }

    /**
     * @return the text of a charge's status: to be charged, free of charge, cancelled, or other
     */
    protected String getStatusText(int status) {
        return res.getString(status >= 0 && status <= 2 ? "status" + status : "statusOther");
    }
}
