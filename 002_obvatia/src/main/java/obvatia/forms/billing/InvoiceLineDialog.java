package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The dialog in which a line of the invoice that the invoice screen shows is added or changed: the
 * invoice line form with OK and Cancel. OK checks the line, takes it from the form and has the server
 * add or store it; a refused line keeps the dialog open.
 */
public class InvoiceLineDialog extends JDialog implements DataEntryFormIC {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
    private final InvoiceLineTable tablePanel;
    private final JMaintainInvoiceHeader invoiceScreen;
    private final JInvoiceLine invoiceLineForm;
    private boolean saved = false;

    public InvoiceLineDialog(InvoiceLineTable tablePanel, JMaintainInvoiceHeader invoiceScreen, int accessLevel) {
        super(getFrame(invoiceScreen), true);
        this.tablePanel = tablePanel;
        this.invoiceScreen = invoiceScreen;
        invoiceLineForm = new JInvoiceLine();
        invoiceLineForm.setAccessLevel(accessLevel);
        invoiceLineForm.setParentDataEntryForm(this);
        invoiceLineForm.setParentPresObj(invoiceScreen);
        invoiceLineForm.setParentFrame(getOwner() instanceof Frame ? (Frame) getOwner() : null);
        ABSResourceBundle swingRes = ABSResourceBundle.getBundle("ABSSwing_Res");
        JButton btnOk = new JButton(swingRes.getString("btnOk"));
        btnOk.addActionListener(e -> actionOk());
        btnOk.setVisible(!invoiceLineForm.isReadOnly());
        JButton btnCancel = new JButton(swingRes.getString("btnCancel"));
        btnCancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(invoiceLineForm, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setTitle(res.getString("titleInvoiceLine"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent e) {
                invoiceLineForm.actionDestroy();
            }
        });
    }

    /**
     * @return the window of the invoice screen when it is a frame; null otherwise
     */
    private static Frame getFrame(JMaintainInvoiceHeader invoiceScreen) {
        java.awt.Window window = SwingUtilities.getWindowAncestor(invoiceScreen);
        return window instanceof Frame ? (Frame) window : null;
    }

    /**
     * @return the table of the invoice's lines the dialog was opened from
     */
    public InvoiceLineTable getTablePanel() {
        return tablePanel;
    }

    /**
     * Lets the user add a line to the invoice; it starts as a product line of the plant's first
     * product line type.
     */
    public boolean addRecord() throws Exception {
        InvoiceHeader invoice = invoiceScreen.getInvoiceHeader();
        InvoiceLineProduct line = new InvoiceLineProduct();
        line.setExtend(true);
        line.setDbFlag('I');
        line.setInvoiceLineType(getFirstProductLineType());
        invoiceLineForm.setParentObject(invoice);
        invoiceLineForm.setMode(JABSPresentationObjectGeneric.MODE_ADD);
        invoiceLineForm.setCurrentObject(line);
        invoiceLineForm.mapObjectToScreen(line);
        showDialog();
        return saved;
    }

    public boolean modifyRecord(int modelRow) throws Exception {
        InvoiceLine line = (InvoiceLine) tablePanel.getTableModel().getObjectAt(modelRow);
        invoiceLineForm.setParentObject(invoiceScreen.getInvoiceHeader());
        invoiceLineForm.setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
        PersistentObject loaded = invoiceLineForm.load(line.getID());
        invoiceLineForm.setCurrentObject(loaded);
        invoiceLineForm.mapObjectToScreen(loaded);
        showDialog();
        return saved;
    }

    /**
     * @return the first of the plant's invoice line types whose lines are product lines
     */
    private static InvoiceLineType getFirstProductLineType() throws Exception {
        ArrayList<InvoiceLineType> types = ProxyAppServer.getInstance().getBillingMgr()
                .getInvoiceLineTypesOfPlant(ABSSettings.getCurrentBusinessUnit().getPlant().getID());
        for (InvoiceLineType type : types) {
            if (InvoiceLine.isInvoiceLineProduct(type.getType())) {
                return type;
            }
        }
        return types.isEmpty() ? null : types.get(0);
    }

    private void showDialog() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private void actionOk() {
        try {
            if (!invoiceLineForm.validateObject()) {
                return;
            }
            invoiceLineForm.mapScreenToObject(invoiceLineForm.getCurrentObject());
            if (invoiceLineForm.getMode() == JABSPresentationObjectGeneric.MODE_ADD) {
                invoiceLineForm.create();
            } else {
                invoiceLineForm.store();
            }
            saved = true;
            dispose();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }
}
