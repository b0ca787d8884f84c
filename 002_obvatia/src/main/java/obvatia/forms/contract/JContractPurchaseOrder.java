/*
 * A non-modal dialog that maintains the purchase orders of a contract. Choosing a contract fills
 * the PO table and the purchaseOrders list in the same order; selecting a PO fills the invoice
 * table and the invoices list with that PO's usage. Both lists are read by table row index, so
 * every load clears a list and its model together. Add and Edit open a form in an option dialog
 * that writes into a ContractPurchaseOrder and sends it to the contract manager, along with
 * flagged customer entries only when the single customer or its period changed. The invoice
 * buttons move the selected invoices to another PO that the server offers, or show the POs linked
 * to one invoice.
 */
package obvatia.forms.contract;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.IContractMgr;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Maintains the purchase orders of a contract: lists them, adds and edits one (a single-customer
 * PO with its customer and the customer's period), lists the invoices that use the selected PO,
 * moves the selected invoices to another PO, and shows the POs on an invoice.
 */
public class JContractPurchaseOrder extends JDialog {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("ContractPurchaseOrder_Res");

    /** The name of the screen in the log jobs of the PO changes made on it. */
    private static final String PARENT_DIALOG = "Contract";

    private final JComboBox<Contract> cmbContract = new JComboBox<Contract>();
    /**
     * Row i of this model always shows purchaseOrders.get(i); getSelectedPurchaseOrder depends on
     * that order.
     */
    private final DefaultTableModel poModel = new ReadOnlyTableModel(new String[] {res.getString("colPONumber"), res.getString("colStartDate"),
            res.getString("colEndDate"), res.getString("colValue"), res.getString("colSettledAmount"), res.getString("colCustomer")});
    private final JTable tblPO = new JTable(poModel);
    private final DefaultTableModel invoiceModel = new ReadOnlyTableModel(new String[] {res.getString("colInvoiceNumber"),
            res.getString("colInvoiceDate"), res.getString("colCustomer"), res.getString("colValue")});
    private final JTable tblInvoice = new JTable(invoiceModel);

    /**
     * Kept parallel to the rows of tblPO. The tables have no row sorter set, so view rows equal
     * model rows and plain row indexes can be used.
     */
    private final List<ContractPurchaseOrder> purchaseOrders = new ArrayList<ContractPurchaseOrder>();
    /**
     * Kept parallel to the rows of tblInvoice; both invoice actions index it by the selected rows.
     */
    private final List<DTOContractPurchaseOrderUsage> invoices = new ArrayList<DTOContractPurchaseOrderUsage>();

    public JContractPurchaseOrder(Frame owner) {
        super(owner, res.getString("title"), false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(res.getString("lblContract")));
        top.add(cmbContract);

        tblPO.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only the final event of a selection change reloads the invoices, so one click makes one
        // server call.
        tblPO.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                loadInvoices();
        });
        JButton btnAdd = new JButton(res.getString("btnAdd"));
        // Passing null makes editPurchaseOrder add a PO rather than edit one.
        btnAdd.addActionListener(e -> editPurchaseOrder(null));
        JButton btnEdit = new JButton(res.getString("btnEdit"));
        btnEdit.addActionListener(e -> {
            ContractPurchaseOrder cpo = getSelectedPurchaseOrder();
            // Edit does nothing when no PO row is selected.
            if (cpo != null)
                editPurchaseOrder(cpo);
        });
        JPanel poButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        poButtons.add(btnAdd);
        poButtons.add(btnEdit);
        JPanel poPanel = new JPanel(new BorderLayout());
        poPanel.setBorder(BorderFactory.createTitledBorder(res.getString("lblPurchaseOrders")));
        poPanel.add(new JScrollPane(tblPO), BorderLayout.CENTER);
        poPanel.add(poButtons, BorderLayout.SOUTH);

        JButton btnChangePO = new JButton(res.getString("btnChangePO"));
        btnChangePO.addActionListener(e -> changePurchaseOrderOnInvoices());
        JButton btnOpenInvoice = new JButton(res.getString("btnOpenInvoice"));
        btnOpenInvoice.addActionListener(e -> showPurchaseOrdersOfInvoice());
        JPanel invoiceButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        invoiceButtons.add(btnChangePO);
        invoiceButtons.add(btnOpenInvoice);
        JPanel invoicePanel = new JPanel(new BorderLayout());
        invoicePanel.setBorder(BorderFactory.createTitledBorder(res.getString("lblInvoices")));
        invoicePanel.add(new JScrollPane(tblInvoice), BorderLayout.CENTER);
        invoicePanel.add(invoiceButtons, BorderLayout.SOUTH);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, poPanel, invoicePanel);
        split.setResizeWeight(0.5);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(new Dimension(800, 600));
        setLocationRelativeTo(owner);

        try {
            for (Contract contract : getContractMgr().getAllContracts())
                cmbContract.addItem(contract);
        } catch (Exception ex) {
            showError(ex);
        }
        // The listener is attached after the combo is filled, so adding the first item, which
        // selects it, doesn't reload; the direct call below loads the first contract's POs once.
        cmbContract.addActionListener(e -> loadPurchaseOrders());
        loadPurchaseOrders();
    }

    private static IContractMgr getContractMgr() {
        return ProxyAppServer.getInstance().getContractMgr();
    }

    private Contract getSelectedContract() {
        return (Contract) cmbContract.getSelectedItem();
    }

    private ContractPurchaseOrder getSelectedPurchaseOrder() {
        int row = tblPO.getSelectedRow();
        // A row of -1 means nothing is selected and gives null; any other row is looked up in
        // purchaseOrders, which matches the table row for row.
        return row < 0 ? null : purchaseOrders.get(row);
    }

    private void loadPurchaseOrders() {
        // List and model are cleared together so they stay aligned; with no contract, or when the
        // server call fails, both stay empty.
        purchaseOrders.clear();
        poModel.setRowCount(0);
        Contract contract = getSelectedContract();
        if (contract != null) {
            try {
                purchaseOrders.addAll(getContractMgr().getContractPurchaseOrders(contract.getID()));
            } catch (Exception ex) {
                showError(ex);
            }
        }
        for (ContractPurchaseOrder cpo : purchaseOrders) {
            DTOContractPurchaseOrderCustomer customer = getCustomer(cpo);
            // The customer cell is the customer ID followed by its period in parentheses, for
            // example 42 (start - end); a PO with no customer shows an empty cell.
            poModel.addRow(new Object[] {cpo.getPoNumber(), cpo.getStartDate(), cpo.getEndDate(), cpo.getValue(), cpo.getSettledAmount(),
                    customer == null ? "" : customer.getID() + " (" + customer.getStartDate() + " - " + customer.getEndDate() + ")"});
        }
        // The invoices are reloaded for whichever PO row is selected after the rebuild, and the
        // invoice table is emptied when none is.
        loadInvoices();
    }

    private void loadInvoices() {
        invoices.clear();
        invoiceModel.setRowCount(0);
        ContractPurchaseOrder cpo = getSelectedPurchaseOrder();
        if (cpo != null) {
            try {
                invoices.addAll(getContractMgr().getContractPurchaseOrderUsage(cpo.getID()));
            } catch (Exception ex) {
                showError(ex);
            }
        }
        for (DTOContractPurchaseOrderUsage invoice : invoices)
            invoiceModel.addRow(new Object[] {invoice.getInvoiceNumber(), invoice.getInvoiceDate(), invoice.getCustomerId(), invoice.getValue()});
    }

    /**
     * @return the customer of a single-customer PO; null for none
     */
    private static DTOContractPurchaseOrderCustomer getCustomer(ContractPurchaseOrder cpo) {
        // Only the first customer entry is used; a PO not flagged single-customer, or one without
        // customer entries, gives null.
        return cpo.isSingleCustomerPO() && !ABSUtil.isEmpty(cpo.getContractPOCustomers()) ? cpo.getContractPOCustomers().get(0) : null;
    }

    /**
     * Adds a purchase order to the contract (cpo null) or edits one. Changing the customer of a
     * single-customer PO, or its period, unlinks the old entry ('D') and links the new one ('I').
     */
    private void editPurchaseOrder(ContractPurchaseOrder cpo) {
        Contract contract = getSelectedContract();
        if (contract == null)
            return;
        // The old customer is captured before the form opens, so the save step can compare it with
        // what the user chose.
        DTOContractPurchaseOrderCustomer oldCustomer = cpo == null ? null : getCustomer(cpo);
        JTextField txtPONumber = new JTextField(cpo == null ? "" : cpo.getPoNumber(), 15);
        JTextField txtStartDate = new JTextField(cpo == null ? "" : String.valueOf(cpo.getStartDate()), 10);
        JTextField txtEndDate = new JTextField(cpo == null ? "" : String.valueOf(cpo.getEndDate()), 10);
        JTextField txtValue = new JTextField(cpo == null ? "" : String.valueOf(cpo.getValue()), 10);
        JCheckBox chkSingleCustomer = new JCheckBox(res.getString("chkSingleCustomer"), cpo != null && cpo.isSingleCustomerPO());
        JComboBox<Object> cmbCustomer = new JComboBox<Object>();
        // The empty first item lets the user choose no customer; only a Long item counts as a
        // chosen customer when saving.
        cmbCustomer.addItem("");
        try {
            for (Long customerID : getContractMgr().getCustomerIDsOfContract(contract.getID()))
                cmbCustomer.addItem(customerID);
        } catch (Exception ex) {
            // If the contract's customer IDs can't be fetched, the form is not shown and the
            // method returns before the final reload.
            showError(ex);
            return;
        }
        // setSelectedItem matches the stored ID against the combo's Long items by equals; on this
        // non-editable combo an ID that isn't listed leaves the current selection unchanged.
        if (oldCustomer != null)
            cmbCustomer.setSelectedItem(oldCustomer.getID());
        JTextField txtCustomerStartDate = new JTextField(oldCustomer == null ? "" : String.valueOf(oldCustomer.getStartDate()), 10);
        JTextField txtCustomerEndDate = new JTextField(oldCustomer == null ? "" : String.valueOf(oldCustomer.getEndDate()), 10);

        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        panel.add(new JLabel(res.getString("colPONumber")));
        panel.add(txtPONumber);
        panel.add(new JLabel(res.getString("colStartDate")));
        panel.add(txtStartDate);
        panel.add(new JLabel(res.getString("colEndDate")));
        panel.add(txtEndDate);
        panel.add(new JLabel(res.getString("colValue")));
        panel.add(txtValue);
        panel.add(new JLabel(""));
        panel.add(chkSingleCustomer);
        panel.add(new JLabel(res.getString("colCustomer")));
        panel.add(cmbCustomer);
        panel.add(new JLabel(res.getString("lblCustomerStartDate")));
        panel.add(txtCustomerStartDate);
        panel.add(new JLabel(res.getString("lblCustomerEndDate")));
        panel.add(txtCustomerEndDate);

        // The form reopens with the user's text after an invalid value; a successful save or a
        // server error leaves through break, and Cancel or closing the dialog ends the loop.
        while (JOptionPane.showConfirmDialog(this, panel, res.getString(cpo == null ? "btnAdd" : "btnEdit"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            try {
                // For Edit the loaded PO object itself is changed field by field; the reload at
                // the end replaces it with the server's copy.
                ContractPurchaseOrder edited = cpo == null ? new ContractPurchaseOrder() : cpo;
                edited.setContract(contract);
                edited.setPoNumber(txtPONumber.getText().trim());
                // Date.valueOf needs yyyy-[m]m-[d]d text and throws IllegalArgumentException
                // otherwise, which sends control to the invalid-value warning.
                edited.setStartDate(Date.valueOf(txtStartDate.getText().trim()));
                edited.setEndDate(Date.valueOf(txtEndDate.getText().trim()));
                // parseDouble throws NumberFormatException, a subclass of
                // IllegalArgumentException, so a bad value takes the same path as a bad date.
                edited.setValue(Double.parseDouble(txtValue.getText().trim()));
                edited.setSingleCustomerPO(chkSingleCustomer.isSelected());
                ArrayList<DTOContractPurchaseOrderCustomer> customers = new ArrayList<DTOContractPurchaseOrderCustomer>();
                DTOContractPurchaseOrderCustomer newCustomer = null;
                // A new customer is built only when the single-customer box is ticked and a real
                // ID is chosen; only then must the customer dates parse.
                if (chkSingleCustomer.isSelected() && cmbCustomer.getSelectedItem() instanceof Long) {
                    newCustomer = new DTOContractPurchaseOrderCustomer((Long) cmbCustomer.getSelectedItem(),
                            Date.valueOf(txtCustomerStartDate.getText().trim()), Date.valueOf(txtCustomerEndDate.getText().trim()));
                    newCustomer.setDbFlag('I');
                }
                // With no new customer, it counts as changed only if there was an old one;
                // otherwise it is changed when there was no old one, or the ID, start or end
                // differs. For example, the same customer with a different end date is changed, so
                // the old entry is sent for deletion and the new one for insertion; an unchanged
                // customer sends an empty list.
                boolean customerChanged = newCustomer == null ? oldCustomer != null
                        : oldCustomer == null || oldCustomer.getID() != newCustomer.getID()
                                || !oldCustomer.getStartDate().equals(newCustomer.getStartDate()) || !oldCustomer.getEndDate().equals(newCustomer.getEndDate());
                // The old entry goes first, ahead of the new one, in the list sent to the server.
                if (customerChanged && oldCustomer != null) {
                    oldCustomer.setDbFlag('D');
                    customers.add(oldCustomer);
                }
                if (customerChanged && newCustomer != null)
                    customers.add(newCustomer);
                edited.setContractPOCustomers(customers);
                // A null cpo means the form was opened by Add, so the PO is created; otherwise the
                // existing one is updated.
                if (cpo == null)
                    getContractMgr().addContractPurchaseOrder(edited);
                else
                    getContractMgr().updateContractPurchaseOrder(edited);
                break;
            } catch (IllegalArgumentException ex) {
                // There is no break here, so the loop shows the form again with the entered text.
                JOptionPane.showMessageDialog(this, res.getString("msgInvalidValue"), getTitle(), JOptionPane.WARNING_MESSAGE);
            } catch (Exception ex) {
                // Any other failure, such as a server error, is reported and ends the loop; the
                // reload below still runs.
                showError(ex);
                break;
            }
        }
        // This runs after a save, a cancel or an error alike, so the table always ends up showing
        // the server's state.
        loadPurchaseOrders();
    }

    /**
     * Moves the selected invoices from the selected purchase order to one that the server offers
     * for all of them.
     */
    private void changePurchaseOrderOnInvoices() {
        ContractPurchaseOrder cpo = getSelectedPurchaseOrder();
        // tblInvoice keeps JTable's default multiple-interval selection, so several invoices can
        // be moved at once.
        int[] rows = tblInvoice.getSelectedRows();
        if (cpo == null || rows.length == 0)
            return;
        List<DTOContractPurchaseOrderUsage> selected = new ArrayList<DTOContractPurchaseOrderUsage>();
        // The selected rows index invoices directly, which holds because that list matches the
        // invoice table row for row.
        for (int row : rows)
            selected.add(invoices.get(row));
        try {
            // A PO row exists only when a contract is selected, so the contract here is not null.
            int contractPOType = getSelectedContract().getPurchaseOrderType();
            // For PO type 3 the line types of the current PO are sent to the server; for any other
            // type an empty list is sent.
            List<InvoiceLineType> lineTypes = contractPOType == 3 ? getContractMgr().getAllCPOInvoiceLineTypes(cpo.getID())
                    : new ArrayList<InvoiceLineType>();
            ArrayList<DTOContractPONumber> available = getContractMgr().getAllCPOsAvailableForChangingOnMultipleInvoices(cpo.getID(), lineTypes,
                    contractPOType, selected);
            // When no PO is offered the user is told and the method returns without reloading.
            if (available.isEmpty()) {
                JOptionPane.showMessageDialog(this, res.getString("msgNoPOAvailable"), getTitle(), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The user picks one of the offered POs, with the first one preselected; a null choice
            // means Cancel and returns without reloading.
            Object choice = JOptionPane.showInputDialog(this, res.getString("msgChoosePO"), res.getString("btnChangePO"),
                    JOptionPane.QUESTION_MESSAGE, null, available.toArray(), available.get(0));
            if (choice == null)
                return;
            // The server receives the current PO as an ID and number pair, the chosen PO, and the
            // selected invoices; the amount it returns is appended to the confirmation message.
            double settledAmount = getContractMgr().changeContractPOOnMultipleInvoices(new DTOContractPONumber(cpo.getID(), cpo.getPoNumber()),
                    (DTOContractPONumber) choice, selected);
            JOptionPane.showMessageDialog(this, res.getString("msgPOChanged") + " " + settledAmount, getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            showError(ex);
        }
        // The POs are reloaded after a move or a failed call, so settled amounts and usage match
        // the server again.
        loadPurchaseOrders();
    }

    /**
     * Shows the purchase orders on the selected invoice, with the value of their lines and the POs
     * that may replace them.
     */
    private void showPurchaseOrdersOfInvoice() {
        // getSelectedRow gives the first selected row, so with several invoices selected only the
        // first one is shown.
        int row = tblInvoice.getSelectedRow();
        if (row < 0)
            return;
        DTOContractPurchaseOrderUsage invoice = invoices.get(row);
        try {
            DefaultTableModel model = new ReadOnlyTableModel(new String[] {res.getString("colPONumber"), res.getString("colValue"),
                    res.getString("colAvailablePOs")});
            // The invoice date is converted with ABSUtil.fromDateToLong before the server call.
            for (DTOContractPONumber po : getContractMgr().getAllCPOsLinkedToInvoiceIncludingBlank(invoice.getID(), invoice.getCustomerId(),
                    invoice.getInvoiceNumber(), ABSUtil.fromDateToLong(invoice.getInvoiceDate())))
                model.addRow(new Object[] {po.getPoNumber() == null ? res.getString("lblNoPO") : po.getPoNumber(), po.getInvoicedValue(),
                        po.getAvailablePONumbersList().stream().map(DTOContractPONumber::getPoNumber).collect(Collectors.joining(", "))});
            JScrollPane scroll = new JScrollPane(new JTable(model));
            scroll.setPreferredSize(new Dimension(500, 150));
            JOptionPane.showMessageDialog(this, scroll, res.getString("colInvoiceNumber") + " " + invoice.getInvoiceNumber(),
                    JOptionPane.PLAIN_MESSAGE);
        } catch (Exception ex) {
            showError(ex);
        }
    }

    private void showError(Exception ex) {
        ExceptionHandler.handle(ex);
        // Every failure is both handed to ExceptionHandler and shown to the user with its message.
        JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A table model whose cells can't be edited.
     */
    private static class ReadOnlyTableModel extends DefaultTableModel {

        public final static long serialVersionUID = 1L;

        ReadOnlyTableModel(String[] columns) {
            super(columns, 0);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // No cell can be edited, so the tables only display the lists they mirror and editing
            // cannot change them.
            return false;
        }
    }
}
