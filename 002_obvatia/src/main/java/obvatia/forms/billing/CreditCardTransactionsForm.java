/*
 * Lists the business unit's credit card transactions in a read-only table and acts on the selected
 * rows. The list read from the server is kept in the same order as the table rows; no row sorter
 * is set, so a selected row number is also the list index. Every button goes through run(), which
 * shows any exception in a dialog. Charge and Cancel call the billing manager and then read the
 * whole list again so that the status columns show the result. open() is the entry point: it
 * checks the module, builds a non-modal window and fills it before showing it.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.CreditCardTransaction;
import obvatia.forms.customer.CustomerCreditCardDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The credit card transactions of the business unit that pay invoices, with their status. Charge
 * takes the payment of the selected transactions at the plant's payment gateway by hand, Cancel
 * cancels the selected transaction, Card opens the card of the selected transaction's customer.
 */
public class CreditCardTransactionsForm extends JPanel {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardTransactionsForm_Res");

    /**
     * Column order must match the arrays built in refresh(); isCellEditable returning false makes
     * every cell read-only.
     */
    final DefaultTableModel model = new DefaultTableModel(new Object[] {res.getString("colTransaction"),
            res.getString("colCreated"), res.getString("colCustomer"), res.getString("colName"), res.getString("colInvoice"),
            res.getString("colToPay"), res.getString("colStatus"), res.getString("colMessage")}, 0) {
        public final static long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    final JTable table = new JTable(model);
    private final JButton btnRefresh = new JButton(res.getString("btnRefresh"));
    private final JButton btnCharge = new JButton(res.getString("btnCharge"));
    private final JButton btnCancel = new JButton(res.getString("btnCancel"));
    private final JButton btnCard = new JButton(res.getString("btnCard"));
    /**
     * A single blank keeps the label's height when there is no message.
     */
    final JLabel lblStatus = new JLabel(" ");

    /** The transactions shown, in the order of the table's rows. */
    private List<CreditCardTransaction> transactions = new ArrayList<CreditCardTransaction>();

    public CreditCardTransactionsForm() {
        super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnRefresh);
        buttons.add(btnCharge);
        buttons.add(btnCancel);
        buttons.add(btnCard);
        btnRefresh.addActionListener(e -> run(this::refresh));
        btnCharge.addActionListener(e -> run(this::charge));
        btnCancel.addActionListener(e -> run(this::cancel));
        btnCard.addActionListener(e -> run(this::openCard));
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblStatus, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
    }

    /**
     * Unlike Runnable, it may throw checked exceptions, which lets the server calls be passed as
     * method references.
     */
    private interface Action {
        void run() throws Exception;
    }

    /**
     * Any exception from a button action ends here and is shown in a dialog; the table keeps
     * whatever state it had reached.
     */
    private void run(Action action) {
        try {
            action.run();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
        }
    }

    /**
     * Opens the transactions in a window of their own; without the credit card interface module
     * it says so instead.
     */
    public static void open(Frame owner) {
        // Without the module, an information message is shown and no window or server read
        // happens.
        if (!ProxyAppServer.getInstance().hasModule("CREDITCARDINTERFACE")) {
            JOptionPane.showMessageDialog(owner, res.getString("msgNoModule"), res.getString("title"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        CreditCardTransactionsForm form = new CreditCardTransactionsForm();
        // Not modal, so the owner stays usable, and the window is disposed when closed.
        JDialog dialog = new JDialog(owner, res.getString("title"), false);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(form);
        dialog.setSize(900, 400);
        dialog.setLocationRelativeTo(owner);
        // Fills the table before the window appears. If that fails, the error dialog is shown and
        // the window still opens empty.
        form.run(form::refresh);
        dialog.setVisible(true);
    }

    /**
     * Reads the transactions again.
     */
    void refresh() throws Exception {
        // The list is replaced as a whole before the rows are rebuilt, so row numbers and list
        // indices stay in step.
        transactions = ProxyAppServer.getInstance().getBillingMgr().getCreditCardTransactions();
        model.setRowCount(0);
        for (CreditCardTransaction cct : transactions) {
            // Each transaction needs a customer and an invoice header. The status text comes from
            // the key "status" followed by the status value, for example "status2" for a status of
            // 2.
            model.addRow(new Object[] {cct.getID(), cct.getCreationDate(), cct.getCustomer().getNumber(), cct.getCustomer().getName(),
                    cct.getInvoiceHeader().getInvoiceNumber(), cct.getInvoiceHeader().getPayThisAmount(),
                    res.getString("status" + cct.getStatus()), cct.getProcStatusMessage()});
        }
        // Clears any earlier message; charge() therefore sets its own message only after
        // refreshing.
        lblStatus.setText(" ");
    }

    private List<CreditCardTransaction> getSelected() {
        List<CreditCardTransaction> selected = new ArrayList<CreditCardTransaction>();
        // These are view row numbers, used directly as list indices.
        for (int row : table.getSelectedRows()) {
            selected.add(transactions.get(row));
        }
        return selected;
    }

    /**
     * Charges the selected transactions, then shows them as the charge left them.
     */
    void charge() throws Exception {
        // Only the IDs are sent to settle; an empty selection shows a message and sends nothing.
        ArrayList<Long> ids = new ArrayList<Long>();
        for (CreditCardTransaction cct : getSelected()) {
            ids.add(cct.getID());
        }
        if (ids.isEmpty()) {
            lblStatus.setText(res.getString("msgSelectFirst"));
            return;
        }
        ProxyAppServer.getInstance().getBillingMgr().settleCreditCardTransactions(ids);
        // The refresh comes before the message because refresh() blanks the status label.
        refresh();
        lblStatus.setText(res.getString("msgCharged"));
    }

    /**
     * Cancels the selected transaction.
     */
    void cancel() throws Exception {
        List<CreditCardTransaction> selected = getSelected();
        // Zero or several selected rows only show a message.
        if (selected.size() != 1) {
            lblStatus.setText(res.getString("msgSelectOne"));
            return;
        }
        ProxyAppServer.getInstance().getBillingMgr().cancelCreditCardTransaction(selected.get(0));
        refresh();
    }

    private void openCard() {
        List<CreditCardTransaction> selected = getSelected();
        // The dialog is opened on the nearest Frame above this panel. It gets the customer number
        // when exactly one row is selected, otherwise 0.
        CustomerCreditCardDialog.open((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this),
                selected.size() == 1 ? selected.get(0).getCustomer().getNumber() : 0);
    }
}
