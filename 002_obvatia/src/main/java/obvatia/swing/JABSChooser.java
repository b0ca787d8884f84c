package obvatia.swing;

import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * A dialog in which the user chooses an entry of a list; the subclass adds what was chosen to the
 * table model of the form that opened it (saveCurrentRecord), which keeps the dialog open when it
 * refuses.
 */
public abstract class JABSChooser extends JDialog {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle swingRes = ABSResourceBundle.getBundle("ABSSwing_Res");

    /** The rows to which the chosen entry is added. */
    protected IABSTableModel tableModel;
    protected ListModel listModel;
    protected JList list;
    /** The entry chosen when OK was pressed; null for none. */
    protected Object selectedValue;
    /** The width, in pixels, of the widest entry of the list. */
    protected int lengthdesc;
    private final JButton btnOk = new JButton();
    protected final JButton btnCancel = new JButton();
    private final JLabel titleLabel = new JLabel();
    private final JScrollPane scrollPane = new JScrollPane();
    private final JABSPresentationObject parentDataEntryForm;

    public JABSChooser(JFrame frame, IABSTableModel myModel, ListModel listModel, JABSPresentationObject parentDataEntryForm,
            int accessLevel) {
        super(frame, true);
        this.parentDataEntryForm = parentDataEntryForm;
        initialize(myModel, listModel, accessLevel);
    }

    public JABSChooser(JDialog frame, IABSTableModel myModel, ListModel listModel, JABSPresentationObject parentDataEntryForm,
            int accessLevel) {
        super(frame, true);
        this.parentDataEntryForm = parentDataEntryForm;
        initialize(myModel, listModel, accessLevel);
    }

    private void initialize(IABSTableModel myModel, ListModel listModel, int accessLevel) {
        this.tableModel = myModel;
        this.listModel = listModel;
        list = new JList() {
            public final static long serialVersionUID = 1L;

            public String getToolTipText(MouseEvent e) {
                return determineToolTipText(e);
            }
        };
        scrollPane.setViewportView(list);
        configureList();

        btnOk.setText(swingRes.getString("btnOk"));
        btnOk.addActionListener(e -> actionOk());
        btnOk.setEnabled(accessLevel != JABSPresentationObjectGeneric.ACCESS_READ_ONLY);
        btnCancel.setText(swingRes.getString("btnCancel"));
        btnCancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(titleLabel, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Fills the list before the chooser shows.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            populateListModel();
            scrollPane.setPreferredSize(new Dimension(Math.max(250, lengthdesc + 40), 250));
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /**
     * Sets up the list: one entry can be chosen, a double click chooses it.
     */
    protected void configureList() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && btnOk.isEnabled()) {
                    actionOk();
                }
            }
        });
    }

    /**
     * Shows the entries of the list model in the list.
     */
    protected void populateListModel() {
        list.setModel(listModel);
    }

    /**
     * @return the tool tip of the list where the mouse is; null for none
     */
    public String determineToolTipText(MouseEvent e) {
        return null;
    }

    public void setTitleLabel(String title) {
        titleLabel.setText(title);
        setTitle(title);
    }

    /**
     * Adds the chosen entry (selectedValue) to the table model.
     * @return whether it was added; the dialog stays open when not
     */
    protected abstract boolean saveCurrentRecord();

    /**
     * Takes the list's chosen entry and closes the dialog when the subclass adds it.
     */
    public void actionOk() {
        selectedValue = list.getSelectedValue();
        if (saveCurrentRecord()) {
            if (parentDataEntryForm != null) {
                parentDataEntryForm.setSomethingChanged(true);
            }
            dispose();
        }
    }
}
