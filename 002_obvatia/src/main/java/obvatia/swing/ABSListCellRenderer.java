package obvatia.swing;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the objects of a list or combo box by the text that a function makes of each (a blank for
 * null).
 * @param <T> the class of the objects
 */
public class ABSListCellRenderer<T> extends DefaultListCellRenderer {

    public final static long serialVersionUID = 1L;

    private final transient Function<T, String> text;

    public ABSListCellRenderer(Function<T, String> text) {
        this.text = text;
    }

    @SuppressWarnings("unchecked")
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // a space keeps the height of the row of null
        return super.getListCellRendererComponent(list, value == null ? " " : text.apply((T) value), index, isSelected,
                cellHasFocus);
    }
}
