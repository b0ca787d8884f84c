package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.models.billing.InvoiceLineSubTypeComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The subtypes of an invoice line type.
 */
public class InvoiceLineSubTypeComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    /** The invoice line type of the stock-room handling of emblems. */
    private static final int STOCKROOM_HANDLING_EMBLEM = 12;

    private InvoiceLineSubTypeComboBox() {
        super(new InvoiceLineSubTypeComboModel());
    }

    public static InvoiceLineSubTypeComboBox createComboBox() {
        return new InvoiceLineSubTypeComboBox();
    }

    /**
     * Offers the subtypes of the stock-room handling of emblems (line type 12), described in the
     * language.
     */
    public void refreshForStockroomHandlingEmblem(long languageID) {
        ArrayList<InvoiceLineSubType> subTypes = new ArrayList<InvoiceLineSubType>();
        try {
            subTypes = ProxyAppServer.getInstance().getBillingMgr().getInvoiceLineSubTypes(STOCKROOM_HANDLING_EMBLEM, languageID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((InvoiceLineSubTypeComboModel) getModel()).setData(subTypes);
    }
}
