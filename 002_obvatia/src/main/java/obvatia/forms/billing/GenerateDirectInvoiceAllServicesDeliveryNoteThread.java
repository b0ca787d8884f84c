package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;

/**
 * Invoices all services of a customer that is invoiced with all its services at once, up to the
 * invoice date, off the caller's thread: its processed delivery notes not yet invoiced go into one
 * invoice of the invoicing business unit, which carries the route control and stop of the delivery it
 * is made at (when there is one).
 */
public class GenerateDirectInvoiceAllServicesDeliveryNoteThread extends Thread {

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainDeliveryNotes_Res");
    private final ABSProcessListener processListener;
    private final long customerNumber;
    private final Date invoiceDate;
    private final BusinessUnit invoiceBU;
    private final RouteControl routeControl;
    private final Stop stop;

    /**
     * @param calledFromDialog the screen that asks; the server needs it not
     * @param invoiceFrequency the customer's invoice frequency, which the server reads itself
     * @param routeStop        the route of the delivery, which the route control names too
     */
    public GenerateDirectInvoiceAllServicesDeliveryNoteThread(ABSProcessListener processListener, String calledFromDialog,
            long customerNumber, InvoiceFrequency invoiceFrequency, Date invoiceDate, BusinessUnit invoiceBU, RouteControl routeControl,
            RouteStop routeStop, Stop stop) {
        this.processListener = processListener;
        this.customerNumber = customerNumber;
        this.invoiceDate = invoiceDate;
        this.invoiceBU = invoiceBU;
        this.routeControl = routeControl;
        this.stop = stop;
    }

    public void run() {
        if (processListener != null) {
            processListener.processStarted();
        }
        try {
            ProxyAppServer.getInstance().getBillingMgr().generateDirectInvoiceAllServices(customerNumber, ABSUtil.fromDateToLong(invoiceDate),
                    invoiceBU, routeControl, stop);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("msgCannot_generateInv_"));
        }
        if (processListener != null) {
            processListener.processFinished();
        }
    }
}
