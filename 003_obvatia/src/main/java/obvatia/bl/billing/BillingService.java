package obvatia.bl.billing;

import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.SQLQueries;
import obvatia.bl.GenericService;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.billing.IPDStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import obvatia.bl.Main;
import obvatia.dal.billing.RouteControlProcessor;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * The service of invoicing and routes that the billing processes share.
 */
@Service
@Scope("prototype")
public class BillingService extends GenericService {

    private IPDStop pdStop;

    /**
     * @param routeStop the customer's stop on the route; null when it isn't known
     * @return the customer's stop on the route control, made (with the route stop's number) when the
     *         route control has none for the customer
     */
    public Stop getStopForRouteControlAndCustomer(Customer customer, RouteControl routeControl, RouteStop routeStop)
            throws ServerArchipelException {
        SelectionCriteria criteria = new SelectionCriteria();
        criteria.addCondition("routecontrol_id", 1, Long.valueOf(routeControl.getID()), 9);
        criteria.addCondition("customer_id", 1, Long.valueOf(customer.getID()), 9);
        ArrayList<Stop> stops = pdStop.getCollection(criteria);
        if (!stops.isEmpty())
            return stops.get(0);
        Stop stop = new Stop();
        stop.setRouteControl(routeControl);
        stop.setCustomer(customer);
        stop.setStopNumber(routeStop == null ? 0 : routeStop.getStopNumber());
        pdStop.create(stop);
        return stop;
    }


    private IPDInvoiceHeader pdInvoiceHeader;

    /**
     * @param criteria the customer whose open debits are aged (the condition "customer")
     * @return the open amounts of the customer's debits by their age in days (current up to 30,
     *         then 30, 60, 90 and 120 and more), and its open credits as what is paid but not applied
     */
    public ARAgingControlDTO getFinancialAggingInformation(SelectionCriteria criteria) throws ServerArchipelException {
        Object customer = criteria.getEqualsValue("customer");
        long customerID = customer == null ? -1 : ((Number) customer).longValue();
        ARAgingControlDTO aging = new ARAgingControlDTO();
        SQLQueries.first("select nvl(sum(case when debitcredit = 'D' and artransactiondate > trunc(sysdate) - 30 then openamount end), 0),"
                + " nvl(sum(case when debitcredit = 'D' and artransactiondate <= trunc(sysdate) - 30 and artransactiondate > trunc(sysdate) - 60"
                + " then openamount end), 0),"
                + " nvl(sum(case when debitcredit = 'D' and artransactiondate <= trunc(sysdate) - 60 and artransactiondate > trunc(sysdate) - 90"
                + " then openamount end), 0),"
                + " nvl(sum(case when debitcredit = 'D' and artransactiondate <= trunc(sysdate) - 90 and artransactiondate > trunc(sysdate) - 120"
                + " then openamount end), 0),"
                + " nvl(sum(case when debitcredit = 'D' and artransactiondate <= trunc(sysdate) - 120 then openamount end), 0),"
                + " nvl(sum(case when debitcredit = 'C' then openamount end), 0)"
                + " from ARTRANSACTION where billtocustomer_id = ? and isopen = 'Y'", rs -> {
                    aging.setAmountCurrent(rs.getDouble(1));
                    aging.setAmount30(rs.getDouble(2));
                    aging.setAmount60(rs.getDouble(3));
                    aging.setAmount90(rs.getDouble(4));
                    aging.setAmount120(rs.getDouble(5));
                    aging.setAmountUnapplied(rs.getDouble(6));
                    return aging;
                }, customerID);
        return aging;
    }

    /**
     * @return the invoice with its customer and lines
     */
    public InvoiceHeader getInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        InvoiceHeader invoice = new InvoiceHeader(invoiceHeaderID);
        pdInvoiceHeader.load(invoice);
        return invoice;
    }

    /**
     * Imports the routes that a Route Assistant handheld uploaded, each in a transaction of its own
     * (RouteControlProcessor.importRouteControl), with the safety checks and, of the garment ordering
     * lists, the entries of that route (all that name no route).
     * @param proxyPL the progress of a client's import; null for a handheld's upload
     * @param fileName the file the routes were read from, for the log; null when they came from the
     *                 service
     * @param routeControls the routes, RouteControlXML
     * @param log the log of the upload; null for none
     * @return the route controls as their import left them; null when one failed (logged): the routes
     *         before it stay imported
     */
    public ArrayList uploadRouteControlsFromPocketPC(ProxyCallbackProgressListener proxyPL, String fileName, ArrayList routeControls,
            ArrayList safety, String directory, String configVersion, ArrayList garmentFlagsPerCust, ArrayList garmToReplacePerCust,
            ArrayList invTransPerCust, ArrayList invTransContractPerCust, RALogFile log, String plantCode, String pdaCode) {
        if (routeControls == null)
            return null;
        if (log != null && fileName != null)
            log.write("Import of " + fileName, 1);
        ArrayList<RouteControl> imported = new ArrayList<RouteControl>();
        for (Object o : routeControls) {
            RouteControlXML routeControlXML = (RouteControlXML) o;
            try {
                RouteControlProcessor processor = Main.getBean(RouteControlProcessor.class);
                imported.add(processor.importRouteControl(proxyPL, routeControlXML, safety, configVersion,
                        ofRoute(garmentFlagsPerCust, routeControlXML.getID()), ofRoute(garmToReplacePerCust, routeControlXML.getID()),
                        ofRoute(invTransPerCust, routeControlXML.getID()), ofRoute(invTransContractPerCust, routeControlXML.getID()),
                        directory, log, plantCode, pdaCode));
            } catch (Exception ex) {
                if (log != null)
                    log.write("Route control " + routeControlXML.getID() + " not imported: " + ex.getMessage(), 3);
                ExceptionHandlerServer.handleWithLogOnly(ex, "Route control " + routeControlXML.getID() + " from handheld " + pdaCode
                        + " not imported");
                return null;
            }
        }
        return imported;
    }

    /**
     * @param perCustomer garment ordering entries per customer (GarmFlagsPerCustXML, GarmToReplacePerCustXML,
     *                    InvTransPerCustXML, InvContractTransPerCustXML); null for none
     * @return those of the route control, and those that name no route (older handhelds)
     */
    private static ArrayList ofRoute(ArrayList perCustomer, long routeControlID) {
        if (perCustomer == null)
            return null;
        ArrayList<Object> ofRoute = new ArrayList<Object>();
        for (Object o : perCustomer) {
            long routeID = o instanceof GarmFlagsPerCustXML ? ((GarmFlagsPerCustXML) o).getRouteID()
                    : o instanceof GarmToReplacePerCustXML ? ((GarmToReplacePerCustXML) o).getRouteID()
                    : o instanceof InvTransPerCustXML ? ((InvTransPerCustXML) o).getRouteID() : ((InvContractTransPerCustXML) o).getRouteID();
            if (routeID == routeControlID || routeID <= 0)
                ofRoute.add(o);
        }
        return ofRoute;
    }
}
