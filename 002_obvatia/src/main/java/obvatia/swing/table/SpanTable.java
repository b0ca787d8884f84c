package obvatia.swing.table;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * A table whose cells may span several rows and columns, as its map says; drawn by SpanTableUI.
 */
public class SpanTable extends JTable {

    public final static long serialVersionUID = 1L;

    private ISpanTableMap map;

    public ISpanTableMap getMap() {
        return map;
    }

    public void setMap(ISpanTableMap map) {
        this.map = map;
        repaint();
    }

    /**
     * @return the rectangle of the visible cell that covers the cell, over all the cells it spans
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        if (map == null || row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
            return super.getCellRect(row, column, includeSpacing);
        }
        int visibleRow = map.visibleRow(row, column);
        int visibleColumn = map.visibleColumn(row, column);
        Rectangle rect = super.getCellRect(visibleRow, visibleColumn, includeSpacing);
        for (int i = 1; i < map.spanRows(visibleRow, visibleColumn) && visibleRow + i < getRowCount(); i++) {
            rect.height += getRowHeight(visibleRow + i);
        }
        for (int i = 1; i < map.spanColumns(visibleRow, visibleColumn) && visibleColumn + i < getColumnCount(); i++) {
            rect.width += getColumnModel().getColumn(visibleColumn + i).getWidth();
        }
        return rect;
    }

    /**
     * @return the row of the visible cell at the point
     */
    public int rowAtPoint(Point point) {
        int row = super.rowAtPoint(point);
        int column = super.columnAtPoint(point);
        return map == null || row < 0 || column < 0 ? row : map.visibleRow(row, column);
    }

    /**
     * @return the column of the visible cell at the point
     */
    public int columnAtPoint(Point point) {
        int row = super.rowAtPoint(point);
        int column = super.columnAtPoint(point);
        return map == null || row < 0 || column < 0 ? column : map.visibleColumn(row, column);
    }
}
