package obvatia.models.scan;

import obvatia.bl.scan.OutOfCirculationHistory;

/**
 * The garments of customers taken out of circulation and charged at their residual value, one per
 * row. The residual value can be changed in the table; the changed rows are kept until they are
 * saved.
 */
public class OutOfCirculationHistoryTableModel extends GarmentChargeTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param mode 1 one customer's garments, 2 those of several customers
     */
    public OutOfCirculationHistoryTableModel(int mode) {
        super(mode, "wearer", "product", "date", "quantity", "residualValue", "amount", "status", "invoice");
    }

    /**
     * For a charge of the garments out of circulation that can't be changed here.
     */
    protected OutOfCirculationHistoryTableModel(int mode, String... columns) {
        super(mode, columns);
    }

    public boolean isCellEditable(int row, int col) {
        return getColumnKey(col).equals("residualValue");
    }

    /**
     * Takes a new residual value (a missing one is 0).
     */
    public void setValueAt(Object value, int row, int col) {
        OutOfCirculationHistory charge = (OutOfCirculationHistory) getObjectAt(row);
        charge.setResidualValue(value == null ? 0 : ((Number) value).doubleValue());
        charge.setAmount(charge.getResidualValue() * charge.getQuantity());
        isAnythingEdited = true;
        fireTableRowsUpdated(row, row);
    }

    protected Class getValueClass(String key) {
        return key.equals("quantity") ? Long.class : super.getValueClass(key);
    }

    protected Object getValue(Object row, String key) {
        OutOfCirculationHistory charge = (OutOfCirculationHistory) row;
        switch (key) {
        case "customer":
            return charge.getCustomer().getNumber() + " " + (charge.getCustomer().getName() == null ? "" : charge.getCustomer().getName());
        case "wearer":
            return charge.getWearer() == null ? null : charge.getWearer().getWearerNumber() + " " + charge.getWearer().getFullName();
        case "product":
            return charge.getProduct().getCode();
        case "date":
            return charge.getOutOfCirculationDate();
        case "quantity":
            return Long.valueOf(charge.getQuantity());
        case "residualValue":
            return Double.valueOf(charge.getResidualValue());
        case "amount":
            return Double.valueOf(charge.getAmount());
        case "status":
            return getStatusText(charge.getStatus());
        default:
            long invoiceNumber = charge.getInvoiceHeader() == null ? 0 : charge.getInvoiceHeader().getInvoiceNumber();
            return invoiceNumber == 0 ? null : Long.valueOf(invoiceNumber);
        }
    }
}
