package obvatia.swing;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Moves the focus through a form's fields in the order they stand on it (rows from top to bottom,
 * each from left to right), leaving out those that can't take it.
 */
public class ABSContainerOrderFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

    public final static long serialVersionUID = 1L;
}
