package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The dialog in which the user looks for the objects of a search field: a column to search in,
 * a text the column contains or starts with and the criteria the subclass adds; Find lists the
 * objects found, OK (or a double click) makes the chosen one the field's. The column and the way
 * of searching chosen, and the columns of the list as the user left them, are kept for the next
 * dialog of the same kind.
 */
public abstract class JABSSearchDialog extends JDialog implements ListSelectionListener {

    public final static long serialVersionUID = 1L;

    /** The relational operators of btnRelationalOp: the column contains the text, or starts with it. */
    public static final int CONTAINS = 1;
    public static final int STARTS_WITH = 2;

    /** The choices kept per kind of dialog: the last selection criteria and the list's columns. */
    private static final Map<Class<?>, SelectionCriteria> lastSelectionCriteria = new HashMap<Class<?>, SelectionCriteria>();
    private static final Map<Class<?>, GridInfo> gridInfos = new HashMap<Class<?>, GridInfo>();

    private final transient ABSResourceBundle swingRes = ABSResourceBundle.getBundle("ABSSwing_Res");

    protected JABSSearchField searchField;
    /** The criteria the dialog starts with (saveUserSelections, mapSelectionCriteriaToScreen). */
    protected SelectionCriteria defaultSelectionCriteria;
    /** The panel of the criteria that paintSearchDialog fills. */
    protected ABSGridBagPanel myPanel;
    /** The list of the columns to search in, and its scroll pane. */
    protected JList columnSelectionList;
    protected JScrollPane scrollPane;
    protected Dimension selectionListDimension = new Dimension(150, 60);
    /** CONTAINS or STARTS_WITH, each beside its text field. */
    protected ABSRBBtnGroup btnRelationalOp;
    protected JTextField txtContains;
    protected JTextField txtStartsWith;
    /** The panel of the Find button. */
    protected JPanel findStopPanel;
    /** The scroll pane of the found objects. */
    protected JScrollPane jScrollPane1;
    protected JABSTable tblSearchResults;

    private final JButton btnOk = new JButton();

    public JABSSearchDialog(JABSSearchField searchField, JFrame frame) {
        super(frame, searchField.getTitle(), true);
        this.searchField = searchField;
        searchField.addRowsInListModel();
        initialiseInputControls();
        paintSearchDialog();

        btnOk.setText(swingRes.getString("btnOk"));
        btnOk.addActionListener(e -> actionOk());
        JButton btnCancel = new JButton(swingRes.getString("btnCancel"));
        btnCancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        JABSFaddingLabel titleLabel = new JABSFaddingLabel();
        titleLabel.setText(searchField.getFaddingLabelText());
        titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));
        JPanel north = new JPanel(new BorderLayout());
        north.add(titleLabel, BorderLayout.NORTH);
        north.add(myPanel, BorderLayout.CENTER);
        jScrollPane1.setBorder(BorderFactory.createTitledBorder(searchField.getInnerFaddingLabelText()));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Makes the criteria's controls (initialiseInputControls2 makes the common ones) and shows the
     * criteria the dialog starts with.
     */
    public abstract void initialiseInputControls();

    /**
     * Lays the criteria's controls out on myPanel.
     */
    public abstract void paintSearchDialog();

    /**
     * @return the criteria of the search: those of the controls and the column's text
     *         (addSelectionCriteriaDependingOn2RelationalOp)
     */
    public abstract SelectionCriteria createSelectionCriteria();

    /**
     * @return whether the criteria may be searched with; the subclass tells the user why not
     */
    public abstract boolean checkAllFields();

    /**
     * Keeps what the user chose in defaultSelectionCriteria.
     */
    protected abstract void saveUserSelections();

    /**
     * Shows the criteria of defaultSelectionCriteria.
     */
    protected abstract void mapSelectionCriteriaToScreen();

    /**
     * Sets up the table of the found objects; by default nothing.
     */
    protected void configureTable() {
    }

    /**
     * What the dialog does once it shows the table of found objects; by default nothing.
     */
    public void actionsAfterShowColumns() {
    }

    /**
     * @return how many found objects the dialog lists at most
     */
    protected int getItemLengthToDisplay() {
        return 100;
    }

    /**
     * Makes the common controls: the column list, the relational operator with its text fields, the
     * Find button and the scroll pane of the found objects.
     */
    protected void initialiseInputControls2() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("SearchDialog_Res");
        myPanel = new ABSGridBagPanel();
        columnSelectionList = new JList(searchField.columnSelectionModel);
        columnSelectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        columnSelectionList.addListSelectionListener(this);
        if (searchField.columnSelectionModel.getSize() > 0) {
            columnSelectionList.setSelectedIndex(0);
        }
        scrollPane = new JScrollPane(columnSelectionList);
        scrollPane.setPreferredSize(selectionListDimension);
        btnRelationalOp = new ABSRBBtnGroup(new RelationalOpRBBtnGroupModel(res));
        btnRelationalOp.setSelectedValue(STARTS_WITH);
        txtContains = new JTextField(15);
        txtStartsWith = new JTextField(15);
        txtContains.addActionListener(e -> launchFinding());
        txtStartsWith.addActionListener(e -> launchFinding());
        JButton btnFind = new JButton(res.getString("btnFind"));
        btnFind.addActionListener(e -> launchFinding());
        findStopPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        findStopPanel.add(btnFind);
        jScrollPane1 = new JScrollPane();
    }

    /**
     * Takes the criteria the same kind of dialog was left with last.
     */
    protected void restoreLastSelectionCriteria() {
        defaultSelectionCriteria = lastSelectionCriteria.get(getClass());
    }

    /**
     * Adds the condition of the column chosen in the column list: its value contains, or starts
     * with, the text of the operator's field; nothing for an empty text.
     */
    protected void addSelectionCriteriaDependingOn2RelationalOp(SelectionCriteria sc) {
        if (columnSelectionList.getSelectedIndex() < 0) {
            return;
        }
        String property = searchField.getPropertyNameForListIndex(columnSelectionList.getSelectedIndex());
        if (btnRelationalOp.getSelectedValue() == CONTAINS && !txtContains.getText().trim().isEmpty()) {
            sc.addCondition(property, 14, "%" + txtContains.getText().trim() + "%", 9);
        } else if (btnRelationalOp.getSelectedValue() == STARTS_WITH && !txtStartsWith.getText().trim().isEmpty()) {
            sc.addCondition(property, 14, txtStartsWith.getText().trim() + "%", 9);
        }
    }

    /**
     * Puts the field's table of found objects in the dialog.
     */
    public void showColumns() {
        searchField.initTableModel();
        searchField.installDefaultforDialog();
        tblSearchResults = searchField.tblSearchResults;
        for (int i = 0; i < tblSearchResults.getColumnModel().getColumnCount(); i++) {
            TableColumn column = tblSearchResults.getColumnModel().getColumn(i);
            if (column.getHeaderValue() == null) {
                column.setHeaderValue(tblSearchResults.getModel().getColumnName(column.getModelIndex()));
            }
        }
        tblSearchResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblSearchResults.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    actionOk();
                }
            }
        });
        jScrollPane1.setViewportView(tblSearchResults);
        configureTable();
        pack();
        setLocationRelativeTo(getOwner());
        actionsAfterShowColumns();
    }

    /**
     * Lists the objects that meet the criteria.
     */
    public void launchFinding() {
        if (!checkAllFields()) {
            return;
        }
        try {
            searchField.addRowsInTableModelForCondition(null, createSelectionCriteria());
            tblSearchResults.sort();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    /**
     * Makes the chosen object the field's, keeps the user's choices and closes the dialog.
     */
    private void actionOk() {
        int row = tblSearchResults.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, ABSResourceBundle.getBundle("SearchDialog_Res").getString("msgChooseRow"),
                    getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        searchField.setPersistentObject((PersistentObject) searchField.tableSorter.getObjectAt(tblSearchResults.convertRowIndexToModel(row)));
        saveUserSelections();
        lastSelectionCriteria.put(getClass(), defaultSelectionCriteria);
        gridInfos.put(getClass(), new GridInfo(tblSearchResults.getColumnModel()));
        dispose();
    }

    /**
     * A new column chosen to search in: the text fields keep their texts.
     */
    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * @return the columns of the list of found objects as the user left them in the same kind of
     *         dialog; null before that
     */
    public GridInfo getGridInfo() {
        return gridInfos.get(getClass());
    }

    /**
     * Forgets the columns the user left.
     */
    public void deleteSavedGridInfo() {
        gridInfos.remove(getClass());
    }

    /**
     * The columns of a list of found objects: their model columns and widths, in their order.
     */
    public static class GridInfo {

        private final int[] modelIndexes;
        private final int[] widths;

        GridInfo(TableColumnModel columns) {
            modelIndexes = new int[columns.getColumnCount()];
            widths = new int[columns.getColumnCount()];
            for (int i = 0; i < modelIndexes.length; i++) {
                modelIndexes[i] = columns.getColumn(i).getModelIndex();
                widths[i] = columns.getColumn(i).getWidth();
            }
        }

        /**
         * @param columnCount the columns of the model the list shows
         * @throws IllegalStateException when a kept column isn't one of the model's
         */
        public TableColumnModel getTableColumnModel(int columnCount) {
            TableColumnModel columns = new DefaultTableColumnModel();
            for (int i = 0; i < modelIndexes.length; i++) {
                if (modelIndexes[i] >= columnCount) {
                    throw new IllegalStateException("Column " + modelIndexes[i] + " of " + columnCount);
                }
                columns.addColumn(new TableColumn(modelIndexes[i], widths[i]));
            }
            return columns;
        }
    }

    /**
     * The relational operators: contains, starts with.
     */
    private static class RelationalOpRBBtnGroupModel extends ABSRBBtnGroupModel {

        RelationalOpRBBtnGroupModel(ABSResourceBundle res) {
            optionValues = new int[] {CONTAINS, STARTS_WITH};
            optionText = new String[] {res.getString("rbContains"), res.getString("rbStartsWith")};
        }
    }
}
