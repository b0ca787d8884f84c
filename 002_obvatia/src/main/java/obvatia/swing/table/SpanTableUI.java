/*
 * Paints a SpanTable by walking every row and column. Covered cells are skipped. Each visible cell
 * is drawn once, in the span-wide rectangle that SpanTable.getCellRect returns.
 */
package obvatia.swing.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a SpanTable: each visible cell once, over the cells it spans, with the grid around it.
 */
public class SpanTableUI extends BasicTableUI {

    public void paint(Graphics g, JComponent c) {
        SpanTable spanTable = (SpanTable) table;
        Rectangle clip = g.getClipBounds();
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                ISpanTableMap map = spanTable.getMap();
                // Drawing a covered cell would paint over part of its spanning cell. With no map,
                // every cell is drawn.
                if (map != null && (map.visibleRow(row, column) != row || map.visibleColumn(row, column) != column)) {
                    continue;
                }
                Rectangle rect = table.getCellRect(row, column, true);
                // Cells outside the clip are skipped; with a null clip every cell is painted.
                if (clip != null && !rect.intersects(clip)) {
                    continue;
                }
                paintCell(g, rect, row, column);
            }
        }
    }

    private void paintCell(Graphics g, Rectangle rect, int row, int column) {
        int spacingX = table.getIntercellSpacing().width;
        int spacingY = table.getIntercellSpacing().height;
        if (table.getShowHorizontalLines() || table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());
            g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }
        // Half the intercell spacing is inset on each side. For example, spacing 2 by 2 gives a
        // renderer area 2 narrower and 2 shorter than the cell.
        Rectangle inner = new Rectangle(rect.x + spacingX / 2, rect.y + spacingY / 2, rect.width - spacingX,
                rect.height - spacingY);
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        Component component = table.prepareRenderer(renderer, row, column);
        rendererPane.paintComponent(g, component, table, inner.x, inner.y, inner.width, inner.height, true);
    }
}
