package obvatia.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an amount or price right-aligned with a fixed number of fraction digits (2 unless set). A
 * renderer for amounts that may be missing shows a missing one empty, or as a red question mark.
 */
public class AmountCellRenderer extends DefaultTableCellRenderer {

    public final static long serialVersionUID = 1L;

    private final NumberFormat format = NumberFormat.getNumberInstance();
    private final boolean nullable;
    private boolean markNULLValueWithRedQuestionMark;

    public AmountCellRenderer() {
        this(false);
    }

    /**
     * @param nullable whether an amount may be missing (shown empty); else a missing amount shows as 0
     */
    public AmountCellRenderer(boolean nullable) {
        this.nullable = nullable;
        setHorizontalAlignment(SwingConstants.RIGHT);
        setFractionDigits(2);
    }

    public void setFractionDigits(int noOfDigits) {
        format.setMinimumFractionDigits(noOfDigits);
        format.setMaximumFractionDigits(noOfDigits);
    }

    /**
     * @param mark whether a missing amount of a nullable renderer shows as a red question mark
     */
    public void setMarkNULLValueWithRedQuestionMark(boolean mark) {
        this.markNULLValueWithRedQuestionMark = mark;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            cell.setForeground(value == null && nullable && markNULLValueWithRedQuestionMark ? Color.RED : table.getForeground());
        }
        return cell;
    }

    protected void setValue(Object value) {
        if (value == null) {
            setText(!nullable ? format.format(0) : markNULLValueWithRedQuestionMark ? "?" : "");
        } else {
            setText(value instanceof Number ? format.format(((Number) value).doubleValue()) : String.valueOf(value));
        }
    }
}
