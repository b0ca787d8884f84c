package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

/**
 * The dialog in which a table panel's record is added or changed: the record's form (the
 * presentation object) with OK and Cancel. OK creates or stores the record once the form has checked
 * it (validateObject); a refusal of the server is shown and the dialog stays open.
 */
public abstract class JDataEntryDialog extends JDialog implements DataEntryFormIC {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ABSSwing_Res");

    /** The table whose rows the dialog changes. */
    private final IABSTableModel tableModel;
    /** The record's form. */
    protected final JABSPresentationObject absPresentationObject;
    private final JButton btnOk = new JButton();
    private boolean saved = false;
    /** The screen whose table lists the record; its parent object is the form's. */
    protected JABSTablePanel tablePanel;

    /**
     * A modal dialog.
     */
    public JDataEntryDialog(int accessLevel, IABSTableModel myModel) throws Exception {
        this(accessLevel, myModel, true);
    }

    /**
     * @param accessLevel the access level of the form; at JABSPresentationObjectGeneric.ACCESS_READ_ONLY
     *                    it has no OK
     */
    public JDataEntryDialog(int accessLevel, IABSTableModel myModel, boolean modal) throws Exception {
        super((Frame) null, modal);
        this.tableModel = myModel;
        absPresentationObject = createPresentationObject();
        absPresentationObject.setAccessLevel(accessLevel);
        absPresentationObject.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        btnOk.setText(res.getString("btnOk"));
        btnOk.addActionListener(e -> actionOk());
        btnOk.setVisible(!absPresentationObject.isReadOnly());
        JButton btnCancel = new JButton(res.getString("btnCancel"));
        btnCancel.addActionListener(e -> actionClose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(absPresentationObject, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                actionClose();
            }
        });
    }

    /**
     * @return the form of the record
     */
    protected abstract JABSPresentationObject createPresentationObject();

    public void setTitleForm(String title) {
        setTitle(title);
    }

    public boolean addRecord() throws Exception {
        absPresentationObject.setMode(JABSPresentationObjectGeneric.MODE_ADD);
        return actionOpen(JABSPresentationObjectGeneric.MODE_ADD, tablePanel, null);
    }

    public boolean modifyRecord(int modelRow) throws Exception {
        PersistentObject po = (PersistentObject) tableModel.getObjectAt(modelRow);
        absPresentationObject.setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
        if (tablePanel != null && tablePanel.getParentObject() != null) {
            absPresentationObject.setParentObject(tablePanel.getParentObject());
        }
        PersistentObject loaded = absPresentationObject.load(po.getID());
        absPresentationObject.setCurrentObject(loaded);
        absPresentationObject.mapObjectToScreen(loaded);
        return actionOpen(JABSPresentationObjectGeneric.MODE_MODIFY, tablePanel, null);
    }

    /**
     * Shows the dialog in the mode until it is closed; the form gets the parent object of the
     * screen's table, when it has one.
     * @param tablePanel               the screen whose table lists the record; null for none
     * @param parentPresentationObject the form of the screen that opened the dialog; null for none
     * @return whether the record was saved
     */
    public synchronized boolean actionOpen(int mode, JABSTablePanel tablePanel,
            JABSPresentationObjectGeneric parentPresentationObject) {
        this.tablePanel = tablePanel;
        if (parentPresentationObject != null) {
            absPresentationObject.setParentPresentationObject(parentPresentationObject);
        }
        if (tablePanel != null && tablePanel.getParentObject() != null) {
            absPresentationObject.setParentObject(tablePanel.getParentObject());
        }
        absPresentationObject.setMode(mode);
        saved = false;
        showDialog();
        return saved;
    }

    /**
     * Closes the dialog.
     * @return whether it closed
     */
    public synchronized boolean actionClose() {
        dispose();
        return true;
    }

    /**
     * @return the table of the screen that lists the record
     */
    public JABSTable getTable() {
        return tablePanel.getTable();
    }

    /**
     * Shows the record of the table's model row as the server holds it now, in the form and in the
     * row; a form that enters a new record keeps it.
     */
    protected void updatePresentationObject(int modelRow) throws Exception {
        if (absPresentationObject.getMode() == JABSPresentationObjectGeneric.MODE_ADD) {
            return;
        }
        PersistentObject po = (PersistentObject) tableModel.getObjectAt(modelRow);
        tableModel.getDataArray().set(modelRow, absPresentationObject.load(po.getID()));
        if (tableModel instanceof AbstractTableModel) {
            ((AbstractTableModel) tableModel).fireTableRowsUpdated(modelRow, modelRow);
        }
    }

    private void showDialog() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private void actionOk() {
        if (!absPresentationObject.validateObject()) {
            return;
        }
        try {
            // a form whose record is at hand gets what the user entered in it before it is saved
            if (absPresentationObject.getCurrentObject() != null) {
                absPresentationObject.mapScreenToObject(absPresentationObject.getCurrentObject());
            }
            if (absPresentationObject.getMode() == JABSPresentationObjectGeneric.MODE_ADD) {
                absPresentationObject.create();
            } else {
                absPresentationObject.store();
            }
            saved = true;
            actionClose();
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, getTitle());
            JOptionPane.showMessageDialog(this, ex.getMessage() == null ? ex.toString() : ex.getMessage(), getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
