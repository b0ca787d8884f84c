package obvatia.swing;

import obvatia.swing.button.JABSButton;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

/**
 * The tool bar of a dialog: its buttons in a row that scrolls sideways when the dialog is narrower.
 */
public class JABSScrollableToolBar extends JScrollPane {

    public final static long serialVersionUID = 1L;

    public JABSScrollableToolBar(List<? extends JABSButton> buttons) {
        super(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (JABSButton button : buttons) {
            toolBar.add(button);
        }
        setViewportView(toolBar);
        setBorder(null);
    }
}
