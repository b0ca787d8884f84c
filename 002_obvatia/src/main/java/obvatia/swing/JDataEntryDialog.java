package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The dialog in which a table panel's record is added or changed: the record's form (the
 * presentation object) with OK and Cancel. OK creates or stores the record; a refusal of the server
 * is shown and the dialog stays open.
 */
public abstract class JDataEntryDialog extends JDialog implements DataEntryFormIC {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ABSSwing_Res");

    /** The table whose rows the dialog changes. */
    private final IABSTableModel tableModel;
    private final JABSPresentationObject presentationObject;
    private final JButton btnOk = new JButton();
    private boolean saved = false;

    /**
     * @param accessLevel the access level of the form; at JABSPresentationObjectGeneric.ACCESS_READ_ONLY
     *                    it has no OK
     */
    public JDataEntryDialog(int accessLevel, IABSTableModel myModel, boolean modal) throws Exception {
        super((Frame) null, modal);
        this.tableModel = myModel;
        presentationObject = createPresentationObject();
        presentationObject.setAccessLevel(accessLevel);
        presentationObject.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        btnOk.setText(res.getString("btnOk"));
        btnOk.addActionListener(e -> actionOk());
        btnOk.setVisible(!presentationObject.isReadOnly());
        JButton btnCancel = new JButton(res.getString("btnCancel"));
        btnCancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(presentationObject, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * @return the form of the record
     */
    protected abstract JABSPresentationObject createPresentationObject();

    public void setTitleForm(String title) {
        setTitle(title);
    }

    public boolean addRecord() throws Exception {
        presentationObject.setMode(JABSPresentationObjectGeneric.MODE_ADD);
        showDialog();
        return saved;
    }

    public boolean modifyRecord(int modelRow) throws Exception {
        PersistentObject po = (PersistentObject) tableModel.getObjectAt(modelRow);
        presentationObject.setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
        presentationObject.load(po.getID());
        showDialog();
        return saved;
    }

    private void showDialog() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private void actionOk() {
        try {
            if (presentationObject.getMode() == JABSPresentationObjectGeneric.MODE_ADD) {
                presentationObject.create();
            } else {
                presentationObject.store();
            }
            saved = true;
            dispose();
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, getTitle());
            JOptionPane.showMessageDialog(this, ex.getMessage() == null ? ex.toString() : ex.getMessage(), getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
