package obvatia.forms;

import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSComboBox;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import java.awt.event.ItemEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A dialog in which the user chooses how an action is done: the subclass builds its fields in
 * mainPanel (initializeMainPanel, called while the dialog is built); OK runs the action (actionOk) and
 * closes the dialog when it was done, Cancel closes it.
 */
public abstract class ABSSelectionDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle swingRes = ABSResourceBundle.getBundle("ABSSwing_Res");

    protected ABSGridBagPanel mainPanel;
    protected JButton btnOk;

    public ABSSelectionDialog(Frame owner, boolean modal) {
        super(owner, modal);
        try {
            initializeMainPanel();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
        btnOk = new JButton(swingRes.getString("btnOk"));
        btnOk.addActionListener(e -> {
            if (actionOk()) {
                dispose();
            }
        });
        JButton btnCancel = new JButton(swingRes.getString("btnCancel"));
        btnCancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        if (mainPanel != null) {
            mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            getContentPane().add(mainPanel, BorderLayout.CENTER);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        if (modal) {
            // a modal dialog shows itself once the subclass has built it, unless its caller has shown it
            SwingUtilities.invokeLater(() -> {
                if (!isVisible() && !isDisplayable()) {
                    pack();
                    setLocationRelativeTo(owner);
                    setVisible(true);
                }
            });
        }
    }

    /**
     * @return the name under which the workstations' print configurations know the dialog: its class
     *         name
     */
    public String getDialogName() {
        return getClass().getSimpleName();
    }

    /**
     * Links a from and a to field of a range: choosing a from value after the to value moves the to
     * value along, choosing a to value before the from value moves the from value along.
     */
    protected void linkFromToField(JABSComboBox fromField, JABSComboBox toField) {
        fromField.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED && toField.getSelectedIndex() >= 0
                    && fromField.getSelectedIndex() > toField.getSelectedIndex())
                toField.setSelectedIndex(fromField.getSelectedIndex());
        });
        toField.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED && fromField.getSelectedIndex() >= 0
                    && toField.getSelectedIndex() < fromField.getSelectedIndex())
                fromField.setSelectedIndex(toField.getSelectedIndex());
        });
    }

    /**
     * Builds the dialog's fields in mainPanel.
     */
    public abstract void initializeMainPanel() throws Exception;

    /**
     * Runs the action as the dialog's fields say.
     * @return whether it was done, so that the dialog closes
     */
    public abstract boolean actionOk();
}
