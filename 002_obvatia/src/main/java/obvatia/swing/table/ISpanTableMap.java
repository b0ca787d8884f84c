package obvatia.swing.table;

/**
 * How the cells of a SpanTable join: a cell that spans others is drawn over them, and each cell it
 * covers names it as its visible cell.
 */
public interface ISpanTableMap {

    /**
     * @return the number of columns the cell spans, from its column on (1 for a cell of its own)
     */
    public int spanColumns(int row, int column);

    /**
     * @return the number of rows the cell spans, from its row on (1 for a cell of its own)
     */
    public int spanRows(int row, int column);

    /**
     * @return the column of the cell that is drawn where the cell stands
     */
    public int visibleColumn(int row, int column);

    /**
     * @return the row of the cell that is drawn where the cell stands
     */
    public int visibleRow(int row, int column);
}
