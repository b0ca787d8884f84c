/*
 * Finds a customer by the number typed, lists that customer's invoices, and loads the row chosen
 * in the list into the totals fields and the line table below it. The customer field and the
 * screen's current invoice are the state the other members share: the invoice list is read only
 * for the customer last found, and the line table takes its lines from the current invoice. When
 * lines change, the line table calls back into refreshAfterChangingLines, which reads the invoice
 * again, reads the list again and chooses the same invoice's row again. The two settled-invoice
 * tabs are fed by the customer found and by the route and date chosen.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.forms.delivery.RouteComboBox;
import obvatia.models.billing.InvoiceHeaderNoContainerTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The invoices of a customer: the customer is chosen by number, its invoices are listed, and the
 * chosen invoice is shown with its totals and its lines, which are added and changed in the invoice
 * line dialog (the invoice is read again after each change). Further tabs list the customer's settled
 * invoices and the settled invoices of a route on a date.
 */
public class JMaintainInvoiceHeader extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /** The model columns of the invoice list: number, date, type, amount, left to pay. */
    private static final int[] LIST_COLUMNS = {2, 3, 1, 12, 13};

    private transient ABSResourceBundle res;
    private JABSStringTextField txtCustomerNumber;
    private JABSRedisplayField txtCustomer;
    private InvoiceHeaderNoContainerTableModel invoiceListModel;
    private JTable invoiceList;
    private JABSRedisplayField txtInvoice;
    private JABSRedisplayField txtTotalExclVAT;
    private JABSRedisplayField txtTotal;
    private InvoiceLineTable lineTable;
    private InvoiceHeaderTableCustomerSettled settledOfCustomer;
    private JABSDateField dfRouteDate;
    private RouteComboBox cmbRoute;
    private InvoiceHeaderTableRouteSettled settledOfRoute;
    /**
     * The customer last looked up. It becomes null when the number typed cannot be parsed or no
     * customer has it, and it stays unchanged when the lookup itself fails. While it is null,
     * refreshAfterChangingLines does not read the list again.
     */
    private Customer customer;

    protected void jbInit() {
        res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
        txtCustomerNumber = new JABSStringTextField();
        txtCustomerNumber.setColumns(8);
        // Pressing Enter in the number field and pressing the Show button both run the same
        // lookup.
        txtCustomerNumber.addActionListener(e -> actionShowCustomer());
        JButton btnShow = new JButton(res.getString("btnShow"));
        btnShow.addActionListener(e -> actionShowCustomer());
        txtCustomer = new JABSRedisplayField();
        txtCustomer.setColumns(30);
        JPanel customerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        customerPanel.add(new JLabel(res.getString("lblCustomer_Text")));
        customerPanel.add(txtCustomerNumber);
        customerPanel.add(btnShow);
        customerPanel.add(txtCustomer);

        invoiceListModel = new InvoiceHeaderNoContainerTableModel(ProxyAppServer.getInstance().isSettlementActive(), false, false, null);
        // The columns are built by hand: each TableColumn points at the model index taken from
        // LIST_COLUMNS, so only those five model columns are shown, in that order.
        TableColumnModel columns = new DefaultTableColumnModel();
        for (int column : LIST_COLUMNS) {
            TableColumn tableColumn = new TableColumn(column, 100);
            tableColumn.setHeaderValue(invoiceListModel.getColumnName(column));
            columns.addColumn(tableColumn);
        }
        invoiceList = new JTable(invoiceListModel, columns);
        // Keeps the hand-built columns when the model reports a change of structure, instead of
        // letting JTable make a column for every model column.
        invoiceList.setAutoCreateColumnsFromModel(false);
        invoiceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns whose class is an option group show the option's text, not the stored integer.
        invoiceList.setDefaultRenderer(ABSRBBtnGroupModel.class, new OptionRenderer());
        invoiceList.getSelectionModel().addListSelectionListener(e -> {
            // Skips the events fired while the selection is still moving and the event of a
            // cleared selection (row -1). The view row is used as the model row, which holds
            // because no sorter is set on this table.
            if (!e.getValueIsAdjusting() && invoiceList.getSelectedRow() >= 0) {
                actionShowInvoice((InvoiceHeader) invoiceListModel.getObjectAt(invoiceList.getSelectedRow()));
            }
        });

        txtInvoice = new JABSRedisplayField();
        txtTotalExclVAT = new JABSRedisplayField();
        txtTotal = new JABSRedisplayField();
        ABSGridBagPanel invoicePanel = new ABSGridBagPanel();
        invoicePanel.addComponent(new JLabel(res.getString("lblInvoice_Text")), 0, 0);
        invoicePanel.addFilledComponent(txtInvoice, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL);
        invoicePanel.addComponent(new JLabel(res.getString("lblTotalExclVAT")), 0, 2);
        invoicePanel.addFilledComponent(txtTotalExclVAT, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL);
        invoicePanel.addComponent(new JLabel(res.getString("lblTotal")), 0, 4);
        invoicePanel.addFilledComponent(txtTotal, 0, 5, 1, 1, GridBagConstraints.HORIZONTAL);
        // The line table gets this screen so that its dialog can read the current invoice and its
        // changes can call refreshAfterChangingLines.
        lineTable = new InvoiceLineTable(this, getAccessLevel());
        JPanel linesPanel = new JPanel(new BorderLayout());
        linesPanel.add(invoicePanel, BorderLayout.NORTH);
        linesPanel.add(lineTable, BorderLayout.CENTER);

        JPanel invoicesTab = new JPanel(new BorderLayout());
        invoicesTab.add(customerPanel, BorderLayout.NORTH);
        JScrollPane invoiceListScroll = new JScrollPane(invoiceList);
        invoiceListScroll.setPreferredSize(new Dimension(800, 150));
        JSplitPane invoiceSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, invoiceListScroll, linesPanel);
        // Gives the invoice list 40% of any extra height and the invoice with its lines the rest.
        invoiceSplit.setResizeWeight(0.4);
        invoicesTab.add(invoiceSplit, BorderLayout.CENTER);

        settledOfCustomer = new InvoiceHeaderTableCustomerSettled(this);

        dfRouteDate = new JABSDateField();
        dfRouteDate.setDate(new Date(System.currentTimeMillis()));
        cmbRoute = new RouteComboBox();
        // Offers the routes of the plant of the current business unit.
        cmbRoute.refresh(ABSSettings.getCurrentBusinessUnit().getPlant().getID());
        settledOfRoute = new InvoiceHeaderTableRouteSettled(this, 0, "2", dfRouteDate, cmbRoute,
                ProxyAppServer.getInstance().hasModule("HUNTAXEXPORT"));
        // A change of the date or of the route lists again, but actionShowRoute returns at once
        // until both are chosen.
        dfRouteDate.addPropertyChangeListener("selectedItem", e -> actionShowRoute());
        cmbRoute.addActionListener(e -> actionShowRoute());
        JPanel routePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        routePanel.add(new JLabel(res.getString("lblRoute")));
        routePanel.add(cmbRoute);
        routePanel.add(new JLabel(res.getString("lblRouteDate")));
        routePanel.add(dfRouteDate);
        JPanel routeTab = new JPanel(new BorderLayout());
        routeTab.add(routePanel, BorderLayout.NORTH);
        routeTab.add(settledOfRoute, BorderLayout.CENTER);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(res.getString("tabInvoices"), invoicesTab);
        tabs.addTab(res.getString("tabSettledCustomer"), settledOfCustomer);
        tabs.addTab(res.getString("tabSettledRoute"), routeTab);
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * @return the invoice shown; null before one is chosen
     */
    public InvoiceHeader getInvoiceHeader() {
        return (InvoiceHeader) getCurrentObject();
    }

    /**
     * Shows the customer with the number typed, its invoices and its settled invoices.
     */
    void actionShowCustomer() {
        try {
            // Any text that is not a whole number, the empty text included, raises
            // NumberFormatException and ends in the "no customer" message. Other failures show
            // their own dialog and keep the customer shown before.
            customer = ProxyAppServer.getInstance().getBillingMgr().getCustomerByNumber(Long.parseLong(txtCustomerNumber.getText().trim()));
        } catch (NumberFormatException ex) {
            customer = null;
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("lblCustomer_Text"));
            return;
        }
        if (customer == null) {
            JOptionPane.showMessageDialog(this, res.getString("msgNoCustomer"), res.getString("msgError1"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        txtCustomer.setText(String.valueOf(customer.getNumber()), customer.getName());
        // The list is read before the settled tab gets the customer; readInvoiceList needs the
        // customer field set, and it was set just above.
        readInvoiceList();
        settledOfCustomer.setCustomer(customer);
    }

    /**
     * Reads the customer's invoices again into the list.
     */
    private void readInvoiceList() {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, Long.valueOf(customer.getID()), 9);
        try {
            invoiceListModel.setData(ProxyAppServer.getInstance().getBillingMgr().getInvoiceHeadersForGrid(sc));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("tabInvoices"));
        }
    }

    private void actionShowInvoice(InvoiceHeader invoice) {
        // Choosing the invoice already shown does not read it again. For example,
        // refreshAfterChangingLines has just loaded invoice 5, so choosing its row again
        // afterwards does nothing.
        if (getInvoiceHeader() != null && getInvoiceHeader().getID() == invoice.getID()) {
            return;
        }
        try {
            load(invoice.getID());
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("tabInvoices"));
        }
    }

    /**
     * Lists the settled invoices of the route chosen on the date chosen.
     */
    private void actionShowRoute() {
        Route route = (Route) cmbRoute.getSelectedItem();
        Date date = dfRouteDate.getSQLDate();
        if (route == null || date == null) {
            return;
        }
        SelectionCriteria sc = new SelectionCriteria();
        try {
            // The settled invoices are selected by the route control of the route on that date,
            // whose ID the server looks up from the route ID and the date as a long.
            sc.addCondition("routeControl", 1, Long.valueOf(ProxyAppServer.getInstance().getBillingMgr()
                    .getRouteControlID(route.getID(), ABSUtil.fromDateToLong(date))), 9);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("tabSettledRoute"));
            return;
        }
        // Replaces the table's extra criteria and then reads again, so each route and date choice
        // lists only its own invoices.
        settledOfRoute.setExtraSelectionCriteria(sc);
        settledOfRoute.actionRefreshGrid();
    }

    public PersistentObject load(long oID) throws Exception {
        InvoiceHeader invoice = ProxyAppServer.getInstance().getBillingMgr().getInvoiceHeader(oID);
        // The current object is set before mapping, so that getInvoiceHeader, which the line table
        // and its dialog use, already returns the new invoice.
        setCurrentObject(invoice);
        mapObjectToScreen(invoice);
        return invoice;
    }

    /**
     * Invoices are made by the invoicing and from delivery notes, not in this screen.
     */
    public void create() throws Exception {
        throw new UnsupportedOperationException(res.getString("msgInvoicesNotMadeHere"));
    }

    /**
     * The invoice's own fields are shown only; its lines are stored one by one in their dialog.
     */
    public void store() throws Exception {
        throw new UnsupportedOperationException(res.getString("msgInvoicesNotMadeHere"));
    }

    protected void mapObjectToScreen(PersistentObject po) {
        InvoiceHeader invoice = (InvoiceHeader) po;
        // An invoice without a currency is shown with 2 decimals.
        int decimals = invoice.getCurrency() == null ? 2 : invoice.getCurrency().getInvoiceAmountDecimals();
        txtInvoice.setText(String.valueOf(invoice.getInvoiceNumber()), String.valueOf(invoice.getInvoiceDate()));
        txtTotalExclVAT.setText(format(invoice.getTotalAmountExclVAT(), decimals));
        txtTotal.setText(format(invoice.getPreBilledAmount(), decimals));
        // The parent must be set before populate, because the line table's getCollection reads its
        // lines and its decimals from the parent object.
        lineTable.setParentObject(invoice);
        lineTable.populate();
    }

    private static String format(double amount, int decimals) {
        // Rounds half up to the scale of the currency. For example, 12.345 with 2 decimals gives
        // "12.35", and 7 with 3 decimals gives "7.000".
        return java.math.BigDecimal.valueOf(amount).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The invoice's fields are not changed in this screen.
     */
    protected void mapScreenToObject(PersistentObject po) {
    }

    /**
     * Reads the invoice again, with the totals the server worked out from its lines, and shows it.
     */
    public void calculateTotalAmountFromLines() {
        // Before any invoice is chosen there is nothing to read again.
        if (getInvoiceHeader() == null) {
            return;
        }
        try {
            load(getInvoiceHeader().getID());
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("tabInvoices"));
        }
    }

    /**
     * After a line was added: the new line, the last, is chosen.
     */
    public void refreshAfterAddingLines() {
        // Counts the rows of the table view; when there are no rows, nothing is selected.
        int rows = lineTable.getTable().getRowCount();
        if (rows > 0) {
            lineTable.getTable().setRowSelectionInterval(rows - 1, rows - 1);
        }
    }

    /**
     * After the lines changed: the invoice and the list of the customer's invoices are read again.
     */
    public void refreshAfterChangingLines() {
        // The invoice is read first, so that its new totals and lines are shown. Its ID is then
        // taken, and with it the row is found again after the list is read anew. When the invoice
        // is not in the new list, or none is shown (ID -1), no row is chosen. Choosing the row
        // does not load the invoice a second time, because actionShowInvoice skips the invoice
        // already shown.
        calculateTotalAmountFromLines();
        if (customer != null) {
            long shownID = getInvoiceHeader() == null ? -1 : getInvoiceHeader().getID();
            readInvoiceList();
            for (int row = 0; row < invoiceListModel.getRowCount(); row++) {
                if (((InvoiceHeader) invoiceListModel.getObjectAt(row)).getID() == shownID) {
                    invoiceList.getSelectionModel().setSelectionInterval(row, row);
                }
            }
        }
    }

    /**
     * Shows the value of a column whose class is an option group as its option's text.
     */
    private static class OptionRenderer extends DefaultTableCellRenderer {

        public final static long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // Only Integer values are turned into text; any other value, null included, is shown
            // as it is.
            Object text = value;
            if (value instanceof Integer) {
                try {
                    // A fresh option group of the column's class is made through its no-argument
                    // constructor on each call, and the integer is looked up in it. When that
                    // constructor cannot be used, the failure is only logged and the raw integer
                    // is shown.
                    ABSRBBtnGroupModel options = (ABSRBBtnGroupModel) table.getColumnClass(column).getDeclaredConstructor().newInstance();
                    text = options.getText(((Integer) value).intValue());
                } catch (ReflectiveOperationException ex) {
                    ExceptionHandler.handleWithLogOnly(ex, "Options of column " + column);
                }
            }
            return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        }
    }
}
