package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A screen that lists records in a table, with a tool bar to add, change and delete them (the
 * record's form is the data-entry dialog the subclass makes) and to read them again. The subclass
 * gives the table model, the records (getCollection) and how one is deleted.
 */
public abstract class JABSTablePanel extends JPanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle swingRes = ABSResourceBundle.getBundle("ABSSwing_Res");

    protected IABSTableModel tableModel;
    /** What the subclass shows above the table (createHeaderPanel); null for nothing. */
    protected JPanel headerPanel;
    /** What the subclass shows below the table (createFooterPanel); null for nothing. */
    protected JPanel footerPanel;

    /** The table; its columns are those of initTableColumnModel. */
    protected final JABSTable table;
    private final JABSFaddingLabel titleLabel = new JABSFaddingLabel();
    /** The button that adds a record; a screen may enable it on its own terms (refreshToolbar). */
    protected final JButton btnAdd = new JButton();
    /** The button that opens the chosen record's dialog; a screen may show it as a details button. */
    protected final JABSButton btnModify = new JABSButton();
    private final JButton btnDelete = new JButton();
    /** Whether the records can be added, changed and deleted here at all. */
    private final boolean editable;
    private int accessLevel;
    private String title;
    /** The record's dialog while it is open. */
    protected DataEntryFormIC dataEntryDialog;
    /** The criteria the records were read with last. */
    private SelectionCriteria lastSelectionCriteria = new SelectionCriteria();
    /** The object whose records the table lists (e.g. their plant); null for none. */
    private PersistentObject parentObject;

    /**
     * @param editable    whether the tool bar offers adding, changing and deleting
     * @param accessLevel the user's access level; at JABSPresentationObjectGeneric.ACCESS_READ_ONLY
     *                    nothing can be changed
     */
    public JABSTablePanel(boolean editable, int accessLevel) {
        super(new BorderLayout());
        this.editable = editable;
        tableModel = initTableModel();
        table = new JABSTable(tableModel, initTableColumnModel());
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (column.getHeaderValue() == null) {
                column.setHeaderValue(tableModel.getColumnName(column.getModelIndex()));
            }
        }
        if (table.getColumnModel().getColumnCount() > 10) {
            // many columns keep their widths and scroll sideways
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(ABSRBBtnGroupModel.class, new RBBtnGroupRenderer());
        table.setDefaultRenderer(Timestamp.class, new TimestampRenderer());
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && btnModify.isEnabled()) {
                    actionModify();
                }
            }
        });

        btnAdd.setText(swingRes.getString("btnAdd"));
        btnAdd.addActionListener(e -> actionAdd());
        btnModify.setText(swingRes.getString("btnModify"));
        btnModify.addActionListener(e -> actionModify());
        btnDelete.setText(swingRes.getString("btnDelete"));
        btnDelete.addActionListener(e -> actionDelete());
        JButton btnRefresh = new JButton(swingRes.getString("btnRefresh"));
        btnRefresh.addActionListener(e -> actionRefreshGrid());
        JButton btnPrint = new JButton(swingRes.getString("btnPrint"));
        btnPrint.addActionListener(e -> actionPrint());
        JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (editable) {
            toolBar.add(btnAdd);
            toolBar.add(btnModify);
            toolBar.add(btnDelete);
        }
        toolBar.add(btnRefresh);
        toolBar.add(btnPrint);
        ArrayList special = getButtonsToolBarSpecial();
        if (special != null) {
            for (Object button : special) {
                toolBar.add((Component) button);
            }
        }

        createHeaderPanel();
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        for (JComponent part : new JComponent[] {titleLabel, headerPanel, toolBar}) {
            if (part != null) {
                part.setAlignmentX(LEFT_ALIGNMENT);
                north.add(part);
            }
        }
        add(north, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        configureTable();
        setAccessLevel(accessLevel);
        tableModel.addTableModelListener(this::tableChanged);
    }

    /**
     * A screen with its number in the program's access rights; the program has no access rights per
     * screen, so the user has full access (or reads only).
     * @param formNumber      the screen's number
     * @param readOnly        whether nothing can be changed (JABSPresentationObjectGeneric.ACCESS_READ_ONLY)
     * @param withFooterPanel whether the screen shows the panel of createFooterPanel below the table
     * @param populateAtStart whether the records are read as the screen is built
     */
    public JABSTablePanel(boolean editable, int formNumber, boolean readOnly, boolean withFooterPanel, boolean populateAtStart) {
        this(editable, readOnly ? JABSPresentationObjectGeneric.ACCESS_READ_ONLY : 0);
        if (withFooterPanel) {
            createFooterPanel();
            if (footerPanel != null) {
                add(footerPanel, BorderLayout.SOUTH);
            }
        }
        if (populateAtStart) {
            populate();
        }
    }

    /**
     * Makes footerPanel, what stands below the table; by default nothing. Called while the panel is
     * built, when the screen asks for a footer panel.
     */
    protected void createFooterPanel() {
    }

    /**
     * What the screen does when the rows or cells of its table change; by default nothing.
     */
    public void tableChanged(TableModelEvent e) {
    }

    /**
     * Sets up the built table (its renderers); by default nothing. Called while the panel is built.
     */
    protected void configureTable() {
    }

    /**
     * @return the lines printed above the table, ABSPrintGridHeaderRow each; by default none
     */
    public ArrayList getHeaderForPrint() {
        return new ArrayList();
    }

    /**
     * @return the model of the table; called while the panel is built
     */
    protected abstract IABSTableModel initTableModel();

    /**
     * @return the records to list
     */
    public abstract Collection getCollection(SelectionCriteria conditions) throws Exception;

    public abstract void deleteRecord(long id) throws Exception;

    /**
     * @return a new dialog for one record
     */
    protected abstract DataEntryFormIC createDataEntryDialog() throws Exception;

    /**
     * @return the table's columns: by default every model column that the model shows; called
     *         while the panel is built
     */
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (tableModel.isColumnSuposeToShow(i)) {
                tcm.addColumn(new TableColumn(i, 120));
            }
        }
        return tcm;
    }

    /**
     * Makes headerPanel, what stands above the table; by default nothing. Called while the panel
     * is built.
     */
    protected void createHeaderPanel() {
    }

    /**
     * @return the buttons the screen adds to the tool bar, or null; called while the panel is built
     */
    protected ArrayList getButtonsToolBarSpecial() {
        return null;
    }

    /**
     * Reads the records again into the table.
     */
    public void populate() {
        lastSelectionCriteria = new SelectionCriteria();
        populateLastSelectionCriteria();
    }

    /**
     * Reads the records that meet the criteria into the table.
     */
    public void populate(SelectionCriteria conditions) {
        lastSelectionCriteria = conditions;
        populateLastSelectionCriteria();
    }

    /**
     * Reads the records again into the table, with the criteria they were read with last.
     */
    public void populateLastSelectionCriteria() {
        try {
            tableModel.setData(getCollection(lastSelectionCriteria));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
        refreshToolbar();
    }

    /**
     * Reads the records again, as the tool bar's refresh button asks: nothing happens when
     * actionsBeforeRefresh refuses.
     */
    public void actionRefreshGrid() {
        if (!actionsBeforeRefresh()) {
            return;
        }
        populate();
        actionsAfterRefresh();
    }

    /**
     * @return whether the records may be read again; by default they may
     */
    protected boolean actionsBeforeRefresh() {
        return true;
    }

    /**
     * What the screen does after its records were read again; by default nothing.
     */
    protected void actionsAfterRefresh() {
    }

    /**
     * Lets go of what the screen holds when its window closes.
     * @return whether the screen may close
     */
    public boolean actionDestroy() {
        return actionDestroy(false);
    }

    public IABSTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Empties the table.
     */
    public void clearTable() {
        tableModel.removeAllRows();
    }

    /**
     * Shows the number of the table's rows on its frame.
     */
    public void displayCounter() {
        setInnerFaddingLabelText(tableModel.getRowCount() + " " + swingRes.getString("lblRecords"));
    }

    /**
     * @return the object whose records the table lists; a new record's form gets it as its parent
     *         object
     */
    public PersistentObject getParentObject() {
        return parentObject;
    }

    public void setParentObject(PersistentObject parentObject) {
        this.parentObject = parentObject;
    }

    /**
     * Lets go of what the screen holds when it closes.
     * @param poolJPO whether the screen is kept to be shown again
     * @return whether the screen may close: false while a record's dialog is open
     */
    public boolean actionDestroy(boolean poolJPO) {
        return canCloseChildDialogs();
    }

    public JABSTable getTable() {
        return table;
    }

    /**
     * @return the object of the chosen row, or null when no row is chosen
     */
    public Object getSelectedObject() {
        int row = table.getSelectedRow();
        return row < 0 ? null : tableModel.getObjectAt(table.convertRowIndexToModel(row));
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
        refreshToolbar();
    }

    /**
     * Enables the tool bar's buttons as the access level allows; called when the access level is
     * set and after the records are read.
     */
    protected void refreshToolbar() {
        boolean canChange = editable && accessLevel != JABSPresentationObjectGeneric.ACCESS_READ_ONLY;
        btnAdd.setEnabled(canChange);
        btnModify.setEnabled(canChange);
        btnDelete.setEnabled(canChange);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shows the text on the frame of the table.
     */
    public void setInnerFaddingLabelText(String text) {
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        scrollPane.setBorder(BorderFactory.createTitledBorder(text));
    }

    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
    }

    /**
     * @return whether no record's dialog is open, so that the screen may close
     */
    public boolean canCloseChildDialogs() {
        return dataEntryDialog == null;
    }

    private void actionAdd() {
        try {
            openDialog(JABSPresentationObjectGeneric.MODE_ADD);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        } finally {
            dataEntryDialog = null;
        }
    }

    /**
     * Opens the record's dialog: in MODE_ADD for a new record, else for the record of the chosen row;
     * the records are read again when it was saved.
     */
    protected void openDialog(int mode) throws Exception {
        dataEntryDialog = createDataEntryDialog();
        if (dataEntryDialog instanceof JDataEntryDialog) {
            ((JDataEntryDialog) dataEntryDialog).tablePanel = this;
        }
        boolean saved = mode == JABSPresentationObjectGeneric.MODE_ADD ? dataEntryDialog.addRecord()
                : dataEntryDialog.modifyRecord(table.convertRowIndexToModel(table.getSelectedRow()));
        if (saved) {
            populate();
        }
    }

    private void actionModify() {
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        try {
            openDialog(JABSPresentationObjectGeneric.MODE_MODIFY);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        } finally {
            dataEntryDialog = null;
        }
    }

    /**
     * Prints the table, with the screen's title and its header lines above it.
     */
    private void actionPrint() {
        StringBuilder header = new StringBuilder(getTitle() == null ? "" : getTitle());
        for (Object row : getHeaderForPrint()) {
            header.append("   ").append(row);
        }
        try {
            table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(header.toString().replace("'", "''")), null);
        } catch (PrinterException ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    private void actionDelete() {
        Object selected = getSelectedObject();
        if (selected == null || JOptionPane.showConfirmDialog(this, swingRes.getString("msgConfirmDelete"), getTitle(),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            deleteRecord(((PersistentObject) selected).getID());
            populate();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    /**
     * Shows the value of a column whose class is a radio-button group model as its option's text.
     */
    private static class RBBtnGroupRenderer extends DefaultTableCellRenderer {

        public final static long serialVersionUID = 1L;

        private final Map<Class, ABSRBBtnGroupModel> models = new HashMap<Class, ABSRBBtnGroupModel>();

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            Object text = value;
            if (value instanceof Integer) {
                Class modelClass = table.getColumnClass(column);
                try {
                    ABSRBBtnGroupModel model = models.get(modelClass);
                    if (model == null) {
                        model = (ABSRBBtnGroupModel) modelClass.getDeclaredConstructor().newInstance();
                        models.put(modelClass, model);
                    }
                    text = model.getText((Integer) value);
                } catch (Exception ex) {
                    ExceptionHandler.handleWithLogOnly(ex, "Options of " + modelClass.getName());
                }
            }
            return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Shows a time stamp with its date and time.
     */
    private static class TimestampRenderer extends DefaultTableCellRenderer {

        public final static long serialVersionUID = 1L;

        private final DateFormat format = DateFormat.getDateTimeInstance();

        protected void setValue(Object value) {
            setText(value == null ? "" : format.format(value));
        }
    }
}
