/*
 * Shows a customer's delivery notes in six columns, with headers looked up by the keys colNote0 to
 * colNote5. Missing related objects and an invoice number of 0 become empty cells rather than
 * values.
 */
package obvatia.models.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;

/**
 * The delivery notes (packing notes) of a customer, one per row: number, delivery date, distribution
 * point, route, stop and the number of the invoice they were invoiced on (blank for none).
 */
public class PackingNoteTableModel extends ABSPOTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * Marked transient, so the bundle is not part of the model's serialized form.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainDeliveryNotes_Res");

    public int getColumnCount() {
        return 6;
    }

    public String getColumnName(int col) {
        // For example, column 2 reads the header from the key "colNote2".
        return res.getString("colNote" + col);
    }

    public Class getColumnClass(int col) {
        // Columns 0 and 5 are Long, column 1 is a Date, column 4 is an Integer, and the rest are
        // text. These types must match what getValueAt returns.
        switch (col) {
        case 0:
        case 5:
            return Long.class;
        case 1:
            return Date.class;
        case 4:
            return Integer.class;
        default:
            return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        PackingNote note = (PackingNote) getObjectAt(row);
        switch (col) {
        case 0:
            return Long.valueOf(note.getNoteNumber());
        case 1:
            return note.getDeliveryDate();
        case 2:
            // A note without a distribution point shows an empty cell.
            return note.getDistributionPoint() == null ? null : note.getDistributionPoint().getDescription();
        case 3:
            // The route number and description are joined with a single space, so route 7 "East"
            // shows "7 East".
            return note.getRoute() == null ? null : note.getRoute().getRouteNumber() + " " + note.getRoute().getDescription();
        case 4:
            return Integer.valueOf(note.getStopNumber());
        default:
            // Reached for column 5 and any higher index. An invoice number of 0 means the note has
            // not been invoiced and shows blank, while 4711 shows as 4711.
            return note.getInvoiceNumber() == 0 ? null : Long.valueOf(note.getInvoiceNumber());
        }
    }
}
