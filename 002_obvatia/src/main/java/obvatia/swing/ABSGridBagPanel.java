package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel that lays its components out in rows and columns: labels left, fields right.
 */
public class ABSGridBagPanel extends JPanel {

    public final static long serialVersionUID = 1L;

    /** The preferred sizes of the fields, from the narrowest to the widest. */
    public static final Dimension TINY_FIELD = new Dimension(40, 21);
    public static final Dimension SHORT_FIELD = new Dimension(90, 21);
    public static final Dimension SHORT_2_FIELD = new Dimension(110, 21);
    public static final Dimension SHORT_3_FIELD = new Dimension(130, 21);
    public static final Dimension SHORT_4_FIELD = new Dimension(70, 21);
    public static final Dimension MEDIUM_FIELD = new Dimension(160, 21);
    public static final Dimension MEDIUM_2_FIELD = new Dimension(200, 21);
    public static final Dimension LONG_FIELD = new Dimension(250, 21);
    public static final Dimension LONG_2_FIELD = new Dimension(300, 21);
    public static final Dimension HUGE_3_FIELD = new Dimension(400, 150);
    public static final Dimension HUGE_5_FIELD = new Dimension(600, 200);
    /** A field 45 pixels wide: a percentage. */
    public static final Dimension DIMENSION_45 = new Dimension(45, 21);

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

    /**
     * Puts the component in the cell of the row and column, spanning width columns and height rows.
     */
    public void addComponent(Component component, int row, int column, int width, int height) {
        addComponent(component, row, column, width, height, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    /**
     * Puts the component in the cells, anchored and filled as given (GridBagConstraints values).
     */
    public void addComponent(Component component, int row, int column, int width, int height, int anchor, int fill) {
        addComponent(component, row, column, width, height, anchor, fill, new Insets(2, 4, 2, 4));
    }

    public void addComponent(Component component, int row, int column, int width, int height, int anchor, int fill,
            Insets insets) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.anchor = anchor;
        constraints.fill = fill;
        constraints.insets = insets;
        if (fill == GridBagConstraints.HORIZONTAL || fill == GridBagConstraints.BOTH) {
            constraints.weightx = 1.0;
        }
        if (fill == GridBagConstraints.VERTICAL || fill == GridBagConstraints.BOTH) {
            constraints.weighty = 1.0;
        }
        add(component, constraints);
    }

    /**
     * Puts the component in the cell of the row and column, filling it horizontally.
     */
    public void addFilledComponent(Component component, int row, int column) {
        addFilledComponent(component, row, column, 1, 1, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Puts the component in the cells, filling them as given (GridBagConstraints.HORIZONTAL ...).
     */
    public void addFilledComponent(Component component, int row, int column, int width, int height, int fill) {
        addComponent(component, row, column, width, height, GridBagConstraints.WEST, fill);
    }

    /**
     * Puts the component in the cell of the row and column with the space around it given.
     */
    public void addComponent(Component component, int row, int column, Insets insets) {
        addComponent(component, row, column, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);
    }

    /**
     * Puts the component in the cell, anchored as given (GridBagConstraints.EAST ...).
     */
    public void addAnchoredComponent(Component component, int row, int column, int anchor) {
        addComponent(component, row, column, 1, 1, anchor, GridBagConstraints.NONE);
    }

    /**
     * Puts the component in the cells, spanning width columns and height rows, anchored as given.
     */
    public void addAnchoredComponent(Component component, int row, int column, int width, int height, int anchor) {
        addComponent(component, row, column, width, height, anchor, GridBagConstraints.NONE);
    }
}
