package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.forms.customer.EmailStatus;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.table.ABSTableSorter;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The invoices of one status (STATUS IN: 1 open, 2 settled) that the screen's criteria choose
 * (setExtraSelectionCriteria), in a table the subclass lays out. The tool bar marks and unmarks all
 * rows, credits the chosen invoice, stores the show-on-web marks and, with route settlement and
 * editable paid amounts, the paid amounts typed in the table. The e-mail status column is shown
 * when the setting EDITABLEEMAILSTATUSINV is 1, the paid amount column when the model shows it. The
 * rows are sorted by a click on a column's header, and by the subclass's column when read.
 */
public abstract class InvoiceHeaderTableForStatus extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /** The e-mail status and paid amount columns of InvoiceHeaderNoContainerTableModel. */
    private static final int COLUMN_EMAIL_STATUS = 9;
    private static final int COLUMN_PAID_AMOUNT = 65;

    protected transient ABSResourceBundle res;

    protected JButton btnClosePeriod;
    protected JButton btnCreditInvoice;
    protected JButton btnMarkAll;
    protected JButton btnUnMarkAll;
    protected JButton btnShowOnWeb;
    protected JButton btnSavePaidAmount;
    protected JABSComboBox emailStatusTableComboBox;

    /** Whether the invoices are residential clients' invoices. */
    protected boolean forPWBClientInvoice;
    protected boolean isSettlementActive;
    /** Setting EDITPAIDAMOUNT: whether the paid amount of a settled invoice may be typed in. */
    protected boolean isEDITPAIDAMOUNT;
    /** Whether underuse is charged per week (module UNDERUSE, setting UNDERUSEMETHOD 2). */
    protected boolean isUnderuseWeekly;
    /** Setting SHOWINVOICESONWEB: whether invoices are marked to be shown on the web portal. */
    protected boolean isShowInvoicesOnWebSystemSetting;
    /** Setting EDITABLEEMAILSTATUSINV: 1 when the e-mail status of an invoice may be changed. */
    protected int settingEditableEmailStatusInv;

    private String invoiceStatus;
    private SelectionCriteria extraSelectionCriteria;
    /** The model column the rows were sorted by last, and whether ascending. */
    private int sortColumn = -1;
    private boolean sortAscending = true;

    /**
     * @param parentDataEntryForm the form of the screen that shows the table
     * @param currentConfig       the screen's configuration of the table's columns; the columns are
     *                            those the subclass lays out
     * @param invoiceStatus       the code of the invoices' status: 1 open, 2 settled
     */
    public InvoiceHeaderTableForStatus(JABSPresentationObject parentDataEntryForm, int currentConfig, String invoiceStatus) {
        super(false, parentDataEntryForm == null ? 0 : parentDataEntryForm.getAccessLevel());
        this.invoiceStatus = invoiceStatus;
        ABSTableSorter sorter = new ABSTableSorter(tableModel);
        table.setRowSorter(null);
        table.setModel(sorter);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = table.columnAtPoint(e.getPoint());
                if (viewColumn >= 0) {
                    int modelColumn = table.getColumnModel().getColumn(viewColumn).getModelIndex();
                    sortAscending = modelColumn == sortColumn ? !sortAscending : true;
                    sortColumn = modelColumn;
                    sorter.sortByColumn(sortColumn, sortAscending);
                }
            }
        });
        if (settingEditableEmailStatusInv == 1) {
            table.showDataModelColumn(COLUMN_EMAIL_STATUS);
        }
        if (tableModel.isColumnSuposeToShow(COLUMN_PAID_AMOUNT)) {
            table.showDataModelColumn(COLUMN_PAID_AMOUNT);
        }
        if (res == null) {
            res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
        }
        btnShowOnWeb.setVisible(isShowInvoicesOnWebSystemSetting);
        btnShowOnWeb.setEnabled(false);
        setTitle(res.getString("titleInvoicesStatus" + invoiceStatus));
    }

    /**
     * @return the code of the status of the invoices the table lists
     */
    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    /**
     * @return the screen's name, under which its settings are kept
     */
    public abstract String getFormName();

    /**
     * @return the model column the rows are sorted by when they are read
     */
    public abstract int getDefaultSortColumn();

    /**
     * Reads the settings and modules that decide the table model's columns.
     */
    protected void loadSystemSettingsForTableModel() {
        isSettlementActive = ProxyAppServer.getInstance().isSettlementActive();
        isEDITPAIDAMOUNT = ProxyAppServer.getInstance().getBooleanSettingValue("EDITPAIDAMOUNT");
        isUnderuseWeekly = ProxyAppServer.getInstance().hasModule("UNDERUSE")
                && ProxyAppServer.getInstance().getIntegerSettingValue("UNDERUSEMETHOD") == 2;
        isShowInvoicesOnWebSystemSetting = ProxyAppServer.getInstance().getIntegerSettingValue("SHOWINVOICESONWEB") > 0;
        settingEditableEmailStatusInv = ProxyAppServer.getInstance().getIntegerSettingValue("EDITABLEEMAILSTATUSINV");
    }

    protected ArrayList getButtonsToolBarSpecial() {
        ABSResourceBundle buttonsRes = ABSResourceBundle.getBundle("MaintainInvoices_Res");
        btnMarkAll = new JButton(buttonsRes.getString("btnMarkAll"));
        btnMarkAll.addActionListener(e -> table.selectAll());
        btnUnMarkAll = new JButton(buttonsRes.getString("btnUnMarkAll"));
        btnUnMarkAll.addActionListener(e -> table.clearSelection());
        btnCreditInvoice = new JButton(buttonsRes.getString("btnCreditInvoice"));
        btnCreditInvoice.setVisible(false);
        btnCreditInvoice.addActionListener(e -> actionCreditInvoice());
        btnShowOnWeb = new JButton(buttonsRes.getString("btnShowOnWeb"));
        btnShowOnWeb.addActionListener(e -> actionSaveShowOnWeb());
        btnClosePeriod = new JButton(buttonsRes.getString("btnClosePeriod"));
        btnClosePeriod.setVisible(false);
        ArrayList<JButton> buttons = new ArrayList<JButton>();
        buttons.add(btnMarkAll);
        buttons.add(btnUnMarkAll);
        buttons.add(btnCreditInvoice);
        buttons.add(btnShowOnWeb);
        buttons.add(btnClosePeriod);
        return buttons;
    }

    /**
     * Makes the button that stores the paid amounts typed in the table, when they may be typed in
     * (route settlement with setting EDITPAIDAMOUNT); btnSavePaidAmount stays null otherwise.
     */
    protected void createSaveBtnPaidAmount() {
        if (!isEDITPAIDAMOUNT || !isSettlementActive) {
            return;
        }
        btnSavePaidAmount = new JButton(ABSResourceBundle.getBundle("MaintainInvoices_Res").getString("btnSavePaidAmount"));
        btnSavePaidAmount.addActionListener(e -> actionSavePaidAmount());
    }

    /**
     * Enables the buttons for the rows read: marking needs rows.
     */
    public void refreshButtons() {
        boolean rows = tableModel.getRowCount() > 0;
        if (btnMarkAll != null) {
            btnMarkAll.setEnabled(rows);
            btnUnMarkAll.setEnabled(rows);
        }
    }

    /**
     * @param criteria the screen's criteria of the invoices to list (customer, date, route control)
     */
    public void setExtraSelectionCriteria(SelectionCriteria criteria) {
        this.extraSelectionCriteria = criteria;
    }

    /**
     * @return the criteria the invoices are read with: the status and the screen's criteria
     */
    public SelectionCriteria getSelectionCriteriaFromDB() {
        SelectionCriteria sc = extraSelectionCriteria == null ? new SelectionCriteria() : extraSelectionCriteria.makeCopy();
        sc.addConditionWithDeletePrevious("status", 1, getInvoiceStatus(), 9);
        return sc;
    }

    /**
     * Reads the invoices with the screen's criteria, in the default order.
     */
    public void actionRefreshGrid() {
        populate(getSelectionCriteriaFromDB());
    }

    public void populate(SelectionCriteria conditions) {
        super.populate(conditions);
        sortColumn = getDefaultSortColumn();
        sortAscending = true;
        ((ABSTableSorter) table.getModel()).sortByColumn(sortColumn, sortAscending);
        refreshButtons();
    }

    public Collection<?> getCollection(SelectionCriteria conditions) throws Exception {
        return ProxyAppServer.getInstance().getBillingMgr().getInvoiceHeadersForGrid(conditions);
    }

    public void deleteRecord(long id) throws Exception {
        throw new UnsupportedOperationException("Invoices are not deleted from this list");
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        throw new UnsupportedOperationException("Invoices are not changed in a dialog of this list");
    }

    public JABSComboBox getEmailStatusTableComboBox() {
        return emailStatusTableComboBox;
    }

    public void setEmailStatusTableComboBox(JABSComboBox emailStatusTableComboBox) {
        this.emailStatusTableComboBox = emailStatusTableComboBox;
    }

    /**
     * @return the background of the model row: light red for an invoice whose e-mail failed, light
     *         yellow for a settled invoice paid for less than its amount; null for the table's own
     */
    protected Color getBackgroundColorForRow2(int row) {
        InvoiceHeader ih = (InvoiceHeader) tableModel.getObjectAt(row);
        if (ih.getEmailStatus() == EmailStatus.FAILED) {
            return new Color(255, 210, 210);
        }
        if (ih.getPaidAmount() != null && ih.getPaidAmount().doubleValue() < ih.getPreBilledAmount()) {
            return new Color(255, 255, 200);
        }
        return null;
    }

    /**
     * Credits the chosen invoice: a credit note of its lines is made, as an open invoice.
     */
    private void actionCreditInvoice() {
        InvoiceHeader ih = (InvoiceHeader) getSelectedObject();
        if (ih == null || JOptionPane.showConfirmDialog(this, res.getString("msgConfirmCredit"), getTitle(),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            InvoiceHeader credit = ProxyAppServer.getInstance().getBillingMgr().creditInvoice(ih.getID());
            JOptionPane.showMessageDialog(this, res.getString("msgCreditMade") + " " + credit.getInvoiceNumber(), getTitle(),
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    /**
     * Stores the show-on-web marks changed in the table.
     */
    private void actionSaveShowOnWeb() {
        try {
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                InvoiceHeader ih = (InvoiceHeader) tableModel.getObjectAt(row);
                if (ih.getDbFlag() == 'U') {
                    ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "SHOWONWEB", ih.getID(),
                            Integer.valueOf(ih.getShowOnWeb()), Types.INTEGER);
                    ih.setDbFlag(' ');
                }
            }
            btnShowOnWeb.setEnabled(false);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    /**
     * Stores the paid amounts typed in the table.
     */
    private void actionSavePaidAmount() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        try {
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                InvoiceHeader ih = (InvoiceHeader) tableModel.getObjectAt(row);
                if (ih.getDbFlag() == 'U') {
                    ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "PAIDAMOUNT", ih.getID(), ih.getPaidAmount(),
                            Types.NUMERIC);
                    ih.setDbFlag(' ');
                }
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    /**
     * Renders a cell with the background of its row (getBackgroundColorForRow2).
     */
    protected class MyColorCellRenderer extends DefaultTableCellRenderer {

        public final static long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected) {
                Color color = getBackgroundColorForRow2(row);
                c.setBackground(color == null ? table.getBackground() : color);
            }
            return c;
        }
    }
}
