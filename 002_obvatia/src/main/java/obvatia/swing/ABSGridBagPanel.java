package obvatia.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel that lays its components out in rows and columns: labels left, fields right.
 */
public class ABSGridBagPanel extends JPanel {

    public final static long serialVersionUID = 1L;

    public ABSGridBagPanel() {
        super(new GridBagLayout());
    }

    /**
     * Puts the component in the cell of the row and column (both from 0); a component of column 1
     * or further takes the width that is left.
     */
    public void addComponent(Component component, int row, int column) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 4, 2, 4);
        if (column > 0) {
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
        }
        add(component, constraints);
    }
}
