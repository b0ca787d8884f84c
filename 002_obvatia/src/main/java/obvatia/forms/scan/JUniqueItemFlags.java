/*
 * Finds a unique item by its typed ID code, shows its customer, product and flags, and lets the
 * user add and remove flags before saving them in one call. Flag rows live in flagsModel, which
 * the flag chooser receives and adds to. Removed stored flags wait in removedFlags until Save.
 * Save sends the removed flags and the table's flags together as the item's flag list, then reads
 * the item again. The add, remove and Save buttons work only with a found item and a writable
 * access level.
 */
package obvatia.forms.scan;

import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.models.scan.UniqueItemFlagTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The flags of a unique item, found by its ID code: flags are added with the flag chooser
 * (JABSFlagChooser) and removed, and stored together with Save.
 */
public class JUniqueItemFlags extends JABSPresentationObjectGeneric<UniqueItem> {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainUnique_Res");

    final JTextField txtPrimaryID = new JTextField(15);
    private final JABSRedisplayField txtCustomer = new JABSRedisplayField();
    private final JABSRedisplayField txtProduct = new JABSRedisplayField();
    /**
     * This model is handed to the flag chooser on add.
     */
    final UniqueItemFlagTableModel flagsModel = new UniqueItemFlagTableModel();
    final JTable tblFlags = new JTable(flagsModel);
    private final JButton btnAddFlag = new JButton();
    private final JButton btnRemoveFlag = new JButton();
    private final JButton btnSave = new JButton();
    /** The stored flags the user removed, to be deleted at Save. */
    private final ArrayList<UniqueItemFlag> removedFlags = new ArrayList<UniqueItemFlag>();

    public JUniqueItemFlags() {
        tblFlags.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        layoutForm();
        // No item is shown yet, so this disables the three buttons.
        enableButtons();
    }

    private void layoutForm() {
        JButton btnFind = new JButton(res.getString("btnFind"));
        btnFind.addActionListener(e -> actionFind());
        txtPrimaryID.addActionListener(e -> actionFind());
        btnAddFlag.setText(res.getString("btnAddFlag"));
        btnAddFlag.addActionListener(e -> actionAddFlag());
        btnRemoveFlag.setText(res.getString("btnRemoveFlag"));
        btnRemoveFlag.addActionListener(e -> actionRemoveFlag());
        btnSave.setText(res.getString("btnSave"));
        btnSave.addActionListener(e -> actionSave());

        ABSGridBagPanel fields = new ABSGridBagPanel();
        JPanel idAndFind = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        idAndFind.add(txtPrimaryID);
        idAndFind.add(btnFind);
        fields.addComponent(new JLabel(res.getString("lblPrimaryID")), 0, 0);
        fields.addComponent(idAndFind, 0, 1);
        fields.addComponent(new JLabel(res.getString("lblCustomer")), 1, 0);
        fields.addComponent(txtCustomer, 1, 1);
        fields.addComponent(new JLabel(res.getString("lblProduct")), 2, 0);
        fields.addComponent(txtProduct, 2, 1);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(btnAddFlag);
        buttons.add(btnRemoveFlag);
        buttons.add(btnSave);

        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
        add(new JScrollPane(tblFlags), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    private void enableButtons() {
        // Both a shown item and write access are needed.
        boolean changeable = getCurrentObject() != null && !isReadOnly();
        btnAddFlag.setEnabled(changeable);
        btnRemoveFlag.setEnabled(changeable);
        btnSave.setEnabled(changeable);
    }

    public void setAccessLevel(int accessLevel) {
        super.setAccessLevel(accessLevel);
        // Access can change after construction, so the buttons are recomputed.
        enableButtons();
    }

    /**
     * Shows the item with the typed ID code and its flags as they are stored.
     */
    public void actionFind() {
        try {
            // Leading and trailing spaces of the typed code are dropped.
            UniqueItem item = ProxyAppServer.getInstance().getScanMgr().getUniqueItemWithFlags(txtPrimaryID.getText().trim());
            if (item == null) {
                JOptionPane.showMessageDialog(this, res.getString("msgUnknownPrimaryID") + " " + txtPrimaryID.getText().trim(),
                        res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            }
            // This also runs for an unknown code, where null empties the fields and table and
            // disables the buttons.
            showItem(item);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titleUniqueItemFlags"));
        }
    }

    private void showItem(UniqueItem item) {
        setCurrentObject(item);
        // Removed flags belong to the item shown before, so they are dropped with it. A find after
        // a remove without Save discards that removal.
        removedFlags.clear();
        txtCustomer.setText(item == null || item.getCustomer() == null ? "" : String.valueOf(item.getCustomer().getNumber()),
                item == null || item.getCustomer() == null ? null : item.getCustomer().getName());
        txtProduct.setText(item == null || item.getProduct() == null ? "" : item.getProduct().getCode());
        flagsModel.setData(item == null ? null : item.getAllUniqueItemFlags());
        enableButtons();
    }

    /**
     * Lets the user choose a flag, which the chooser adds to the item's flags.
     */
    private void actionAddFlag() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // The chooser's owner is the enclosing frame, or null when the panel sits in another kind
        // of window.
        new JABSFlagChooser(window instanceof JFrame ? (JFrame) window : null, flagsModel, getAccessLevel()).setVisible(true);
    }

    /**
     * Takes the chosen flag off; a stored one is deleted at Save.
     */
    void actionRemoveFlag() {
        int row = tblFlags.getSelectedRow();
        // With no selected row, nothing is removed.
        if (row < 0) {
            return;
        }
        UniqueItemFlag flag = (UniqueItemFlag) flagsModel.getObjectAt(row);
        // A flag marked 'I' is only dropped from the table. Any other flag is marked 'D' and kept
        // for Save.
        if (flag.getDbFlag() != 'I') {
            flag.setDbFlag('D');
            removedFlags.add(flag);
        }
        // The row leaves the model's data first, and then the table is told, so it redraws without
        // the row. The view row serves as the model row, as no sorter is set here.
        flagsModel.getDataArray().remove(row);
        flagsModel.fireTableRowsDeleted(row, row);
    }

    /**
     * Stores the removed and added flags, and shows the item again.
     */
    void actionSave() {
        UniqueItem item = getCurrentObject();
        // Removed flags come first, then every flag left in the table, new ones included, so one
        // list carries both additions and deletions.
        ArrayList<UniqueItemFlag> flags = new ArrayList<UniqueItemFlag>(removedFlags);
        for (Object flag : flagsModel.getDataArray()) {
            flags.add((UniqueItemFlag) flag);
        }
        // The item's flag list is replaced before the call, even if the call then fails.
        item.setAllUniqueItemFlags(flags);
        try {
            ProxyAppServer.getInstance().getScanMgr().updateUniqueItemFlags(item);
            // Finding the item again by its own ID code shows its stored state and clears
            // removedFlags through showItem.
            txtPrimaryID.setText(item.getPrimaryID());
            actionFind();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titleUniqueItemFlags"));
        }
    }
}
