package obvatia.forms.billing;

import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSScreenFrame;
import obvatia.swing.JDataEntryPanel;
import obvatia.util.ABSResourceBundle;

import java.awt.Frame;

/**
 * The screen of the invoices (Billing, Maintain invoices): a customer's invoices and their lines, and
 * the settled invoices of a customer and of a route.
 */
public class MaintainInvoicesForm extends JDataEntryPanel {

    public final static long serialVersionUID = 1L;

    public MaintainInvoicesForm(Frame f) {
        super(0, f, ABSResourceBundle.getBundle("MaintainInvoices_Res").getString("titleMaintainInvoices"), false);
    }

    /**
     * Opens the screen in a window of its own.
     */
    public static void open(Frame f) {
        JABSScreenFrame.open(new MaintainInvoicesForm(f));
    }

    protected JABSPresentationObjectGeneric createPresentationObject() {
        return new JMaintainInvoiceHeader();
    }

    /**
     * Enter shows the customer whose number was typed.
     */
    protected void actionEnterPressed() {
        ((JMaintainInvoiceHeader) getPresentationObject()).actionShowCustomer();
    }
}
