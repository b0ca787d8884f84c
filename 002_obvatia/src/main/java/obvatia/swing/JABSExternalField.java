package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field whose value is edited in a dialog of its own: it shows the value as text, and its button
 * opens the dialog (made by the subclass).
 */
public abstract class JABSExternalField extends JPanel {

    public final static long serialVersionUID = 1L;

    /** The dialog that edits the value; the subclass makes it. */
    protected Window dialog;

    private final JTextField txtValue = new JTextField();
    private final JButton btnOpen = new JButton("...");

    public JABSExternalField() {
        super(new BorderLayout());
        txtValue.setEditable(false);
        btnOpen.setPreferredSize(new Dimension(24, 21));
        btnOpen.addActionListener(e -> openDialog());
        add(txtValue, BorderLayout.CENTER);
        add(btnOpen, BorderLayout.EAST);
    }

    /**
     * Shows the dialog.
     */
    public void openDialog() {
        if (dialog != null) {
            dialog.setVisible(true);
        }
    }

    /**
     * Hides the dialog.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }

    public String getText() {
        return txtValue.getText();
    }

    public void setText(String text) {
        txtValue.setText(text);
        txtValue.setCaretPosition(0);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnOpen.setEnabled(enabled);
    }
}
