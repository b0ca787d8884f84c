package obvatia.swing.table;

import java.awt.Color;

/**
 * A table model whose rows may each have a background colour of their own.
 */
public interface IABSBackColoredRowTableModel {

    /**
     * @return the background colour of the model row; null for the table's own
     */
    public Color getBackgroundColorForRow(int modelRow);
}
