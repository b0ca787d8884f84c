package obvatia.forms.billing;

import obvatia.bl.billing.Stop;
import obvatia.swing.table.IABSTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * What the tables of route stops share: how a stop's cells are coloured.
 */
public final class StopsTable {

    private StopsTable() {
    }

    /**
     * Colours a stop's cell by how far the route got with it, as the route assistant reports it:
     * arrived (in progress) yellow, done green, skipped red. A stop still planned is white, or red
     * when the route is finished (it was missed). Without a route assistant module there is no
     * report, and no colour.
     */
    public static class ColorCellRenderer extends DefaultTableCellRenderer {

        public final static long serialVersionUID = 1L;

        public static final Color ARRIVED = new Color(255, 240, 150);
        public static final Color DONE = new Color(170, 230, 170);
        public static final Color SKIPPED = new Color(240, 160, 160);

        private final boolean colored;
        private final boolean routeFinished;
        private final transient IABSTableModel tableModel;

        /**
         * @param hasRouteAssistantEU whether the EU route assistant reports the stops
         * @param hasRouteAssistant   whether the route assistant (or its Android version) does
         * @param routeFinished       whether the route has ended, so that a stop still planned was
         *                            missed
         * @param tableModel          the model whose rows are the stops
         */
        public ColorCellRenderer(boolean hasRouteAssistantEU, boolean hasRouteAssistant, boolean routeFinished,
                IABSTableModel tableModel) {
            this.colored = hasRouteAssistantEU || hasRouteAssistant;
            this.routeFinished = routeFinished;
            this.tableModel = tableModel;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected) {
                Stop stop = (Stop) tableModel.getObjectAt(table.convertRowIndexToModel(row));
                component.setBackground(getColor(stop.getStatus()));
            }
            return component;
        }

        /**
         * @return the background of a stop of the status (Stop.STATUS_*)
         */
        Color getColor(int status) {
            if (!colored)
                return Color.WHITE;
            switch (status) {
                case Stop.STATUS_ARRIVED:
                    return ARRIVED;
                case Stop.STATUS_DONE:
                    return DONE;
                case Stop.STATUS_SKIPPED:
                    return SKIPPED;
                default:
                    return routeFinished ? SKIPPED : Color.WHITE;
            }
        }
    }
}
