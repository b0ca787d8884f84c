package obvatia.models.billing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the state of an invoice's export to the Hungarian tax authority on the colour of the state:
 * green when accepted, red when refused, yellow while sent.
 */
public class HuTaxExportStatusColorCellRenderer extends DefaultTableCellRenderer {

    public final static long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            Color color = table.getBackground();
            if (HUTaxExportStatuses.getStatusForExportType(HUTaxExportStatuses.ACCEPTED).equals(value)) {
                color = Color.GREEN;
            } else if (HUTaxExportStatuses.getStatusForExportType(HUTaxExportStatuses.REFUSED).equals(value)) {
                color = Color.RED;
            } else if (HUTaxExportStatuses.getStatusForExportType(HUTaxExportStatuses.SENT).equals(value)) {
                color = Color.YELLOW;
            }
            c.setBackground(color);
        }
        return c;
    }
}
