/*
 * Lists the processed delivery notes of one customer, chosen by typing a customer number, and lets
 * several selected notes be invoiced directly. actionShowCustomer looks the customer up through
 * the billing manager and refreshes the grid, which getCollection fills with that customer's
 * processed notes. actionDirectInvoices hands the notes of the selection that are not yet invoiced
 * to a direct-invoicing form. processFinished and setInvoiceHeaderShortCut then refresh the grid,
 * and setInvoiceHeaderShortCut also shows the invoice numbers in the header.
 */
package obvatia.forms.delivery;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.forms.billing.GenerateDirectInvoicesFromDeliveryNotesForm;
import obvatia.models.delivery.PackingNoteTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The processed delivery notes of a customer (Delivery, Delivery notes): the customer is chosen by
 * number; the notes chosen are invoiced directly (one invoice, or one per note), and the invoices
 * made are printed or e-mailed and named here as a short cut.
 */
public class JDeliveryNote extends JABSTablePanel implements ABSProcessListener {

    public final static long serialVersionUID = 1L;

    private transient ABSResourceBundle res;
    private JABSStringTextField txtCustomerNumber;
    private JABSRedisplayField txtCustomer;
    private JABSRedisplayField txtInvoices;
    private Customer customer;
    private final Frame frame;

    public JDeliveryNote(Frame frame) {
        super(false, 0);
        this.frame = frame;
        // Several rows may be selected so that a group of notes can be invoiced in one go.
        getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // res is only assigned in createHeaderPanel, so that method has to have run before this
        // point for the title to be read.
        setTitle(res.getString("titleDeliveryNotes"));
    }

    protected IABSTableModel initTableModel() {
        return new PackingNoteTableModel();
    }

    protected void createHeaderPanel() {
        res = ABSResourceBundle.getBundle("MaintainDeliveryNotes_Res");
        txtCustomerNumber = new JABSStringTextField();
        txtCustomerNumber.setColumns(8);
        txtCustomerNumber.addActionListener(e -> actionShowCustomer());
        JButton btnShow = new JButton(res.getString("btnShow"));
        btnShow.addActionListener(e -> actionShowCustomer());
        txtCustomer = new JABSRedisplayField();
        txtCustomer.setColumns(25);
        txtInvoices = new JABSRedisplayField();
        txtInvoices.setColumns(20);
        headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.add(new JLabel(res.getString("lblCustomer")));
        headerPanel.add(txtCustomerNumber);
        headerPanel.add(btnShow);
        headerPanel.add(txtCustomer);
        headerPanel.add(new JLabel(res.getString("lblInvoices")));
        headerPanel.add(txtInvoices);
    }

    protected ArrayList getButtonsToolBarSpecial() {
        // Reads the bundle itself rather than using res, so the button does not depend on
        // createHeaderPanel having run first.
        JButton btnDirectInvoices = new JButton(ABSResourceBundle.getBundle("MaintainDeliveryNotes_Res").getString("btnDirectInvoices"));
        btnDirectInvoices.addActionListener(e -> actionDirectInvoices());
        ArrayList<JButton> buttons = new ArrayList<JButton>();
        buttons.add(btnDirectInvoices);
        return buttons;
    }

    private void actionShowCustomer() {
        try {
            // Text that is not a whole number ends as no customer and so gets the same message as
            // an unknown number.
            customer = ProxyAppServer.getInstance().getBillingMgr().getCustomerByNumber(Long.parseLong(txtCustomerNumber.getText().trim()));
        } catch (NumberFormatException ex) {
            customer = null;
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
            // A server error is shown and leaves the customer and the grid as they were.
            return;
        }
        if (customer == null) {
            JOptionPane.showMessageDialog(this, res.getString("msgNoCustomer"), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        txtCustomer.setText(String.valueOf(customer.getNumber()), customer.getName());
        // The invoice numbers of a previous customer are cleared before the new customer's notes
        // are read.
        txtInvoices.setText("");
        actionRefreshGrid();
    }

    /**
     * @return the customer's processed delivery notes, with their lines
     */
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        if (customer == null) {
            return new ArrayList<PackingNote>();
        }
        return ProxyAppServer.getInstance().getBillingMgr().getProcessedPackingNotesOfCustomer(customer.getID());
    }

    public void deleteRecord(long id) throws Exception {
        // Here and in createDataEntryDialog the panel refuses the base class's edit actions by
        // throwing.
        throw new UnsupportedOperationException("Delivery notes are not deleted here");
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        throw new UnsupportedOperationException("Delivery notes are not changed here");
    }

    /**
     * Has the notes chosen that are not invoiced yet invoiced directly.
     */
    private void actionDirectInvoices() {
        ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
        for (int row : getTable().getSelectedRows()) {
            // Selected view rows are turned into model rows first, so a sorted or filtered table
            // still yields the notes clicked; only notes with invoice number 0 are kept, so
            // selecting three rows of which one is invoiced passes two.
            PackingNote note = (PackingNote) tableModel.getObjectAt(getTable().convertRowIndexToModel(row));
            if (note.getInvoiceNumber() == 0) {
                notes.add(note);
            }
        }
        if (notes.isEmpty()) {
            JOptionPane.showMessageDialog(this, res.getString("msgNoNotesToInvoice"), getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // This panel, an ABSProcessListener, is passed to the form along with the notes.
        GenerateDirectInvoicesFromDeliveryNotesForm form = new GenerateDirectInvoicesFromDeliveryNotesForm(frame, this, "DeliveryNotes", 0);
        form.setDeliveryNotes(notes);
        form.pack();
        form.setLocationRelativeTo(this);
        form.setVisible(true);
    }

    public void processStarted() {
    }

    /**
     * The invoicing has ended: the notes are read again.
     */
    public void processFinished() {
        // The refresh is queued on the event dispatch thread, whatever thread reports the end.
        SwingUtilities.invokeLater(() -> actionRefreshGrid());
    }

    /**
     * Names the invoices made of the notes and reads the notes again.
     */
    public void setInvoiceHeaderShortCut(ArrayList<InvoiceHeader> invoices) {
        StringBuilder numbers = new StringBuilder();
        if (invoices != null) {
            for (InvoiceHeader invoice : invoices) {
                // Joins the numbers with commas, so invoices 501 and 502 give "501, 502"; a null
                // list leaves the text empty.
                numbers.append(numbers.length() > 0 ? ", " : "").append(invoice.getInvoiceNumber());
            }
        }
        // The text is built first, and only the field update and the refresh are queued on the
        // event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            txtInvoices.setText(numbers.toString());
            actionRefreshGrid();
        });
    }
}
