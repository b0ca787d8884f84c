package obvatia.x.model.billing.routecheckin;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The purchase orders on the invoices of one stop of the route control being checked in: the stops
 * that have invoices are gone through one after another, the conversation keeping which one is
 * shown (key stopIndex).
 */
@Named
@ViewScoped
public class ChangePurchaseOrderForm implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private ConversationBean conversationBean;

    /** The stops of the route control that have invoices. */
    private final List<Stop> stops = new ArrayList<>();
    private int stopIndex;
    private Stop currentStop;
    private List<InvoiceHeader> invoices;
    private List<DTOContractPONumber> records = new ArrayList<>();
    /** The PO chosen for a row: one of the row's available POs, or a typed-in number. */
    private DTOContractPONumber poSelected = new DTOContractPONumber();
    private boolean valuesChanged;

    /**
     * Reads the stops of the conversation's route control that have invoices and takes the one the
     * conversation is at, with its invoices.
     */
    public void initForm() {
        RouteControl routeControl = (RouteControl) conversationBean.get(RouteCheckInForm.class, "currentObject");
        Integer index = (Integer) conversationBean.get(ChangePurchaseOrderForm.class, "stopIndex");
        stopIndex = index == null ? 0 : index;
        try {
            for (Stop stop : Utils.getProxy().getBillingMgr().getStopsOfRouteControl(routeControl.getID())) {
                List<InvoiceHeader> stopInvoices = Utils.getProxy().getBillingMgr().getInvoicesOfStop(stop.getID());
                if (!stopInvoices.isEmpty()) {
                    if (stops.size() == stopIndex) {
                        currentStop = stop;
                        invoices = stopInvoices;
                    }
                    stops.add(stop);
                }
            }
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }
    }

    public Stop getCurrentStop() {
        return currentStop;
    }

    /**
     * @return the invoices of the current stop; null when the route control has no stop with
     *         invoices left
     */
    public List<InvoiceHeader> getInvoices() {
        return invoices;
    }

    public void loadTableRecords(List<DTOContractPONumber> records) {
        this.records = records;
    }

    /**
     * @return the POs on the invoices of the stop, a row per invoice and PO
     */
    public List<DTOContractPONumber> getRecords() {
        return records;
    }

    public DTOContractPONumber getPoSelected() {
        return poSelected;
    }

    public void setPoSelected(DTOContractPONumber poSelected) {
        this.poSelected = poSelected;
    }

    public String getPoSelectedNumber() {
        return poSelected == null ? null : poSelected.getPoNumber();
    }

    /**
     * Takes a PO by its number, without its ID, as the page gives it.
     */
    public void setPoSelectedNumber(String poNumber) {
        poSelected = new DTOContractPONumber(0L, poNumber);
    }

    public boolean isValuesChanged() {
        return valuesChanged;
    }

    public void setValuesChanged(boolean valuesChanged) {
        this.valuesChanged = valuesChanged;
    }

    public boolean hasNext() {
        return stopIndex + 1 < stops.size();
    }

    /**
     * @return the page of the next stop with invoices; after the last, the route control's
     *         overview, and the next visit begins at the first stop again
     */
    public String next() {
        if (hasNext()) {
            conversationBean.put(ChangePurchaseOrderForm.class, "stopIndex", stopIndex + 1);
            return WebXPage.ROUTE_CHECK_IN_CHANGE_PURCHASE_ORDER.getNameRedirect();
        }
        conversationBean.put(ChangePurchaseOrderForm.class, "stopIndex", 0);
        return WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW.getNameRedirect();
    }
}
