package obvatia.models.scan;

/**
 * The restocking fees of the garments of customers taken out of circulation, one per row.
 */
public class OutOfCircRestockingTableModel extends OutOfCirculationHistoryTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param mode 1 one customer's garments, 2 those of several customers
     */
    public OutOfCircRestockingTableModel(int mode) {
        super(mode, "wearer", "product", "date", "quantity", "amount", "status", "invoice");
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
