/*
 * Lets a user replace the contract purchase-order numbers on a route stop's invoices, then approve
 * or discard the changes. initController must run first: it initialises the form and fills its
 * table with the PO rows linked to each invoice, blank ones included. Each time the view sets
 * oldPO, the chosen replacement is recorded in changedPOlist under that old row.
 * approveRejectAction sends the whole map to the contract manager on approve, or reloads the table
 * on reject, then moves to the next form step or back to the route check-in overview.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.util.ABSUtil;
import obvatia.x.controller.AbstractController;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.routecheckin.ChangePurchaseOrderForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class ChangePurchaseOrderController extends AbstractController<DTOContractPONumber, ChangePurchaseOrderForm> {

    @Inject
    private ChangePurchaseOrderForm form;
    private DTOContractPONumber oldPO;
    /**
     * Maps each edited old PO row to its replacement; choosing again for the same old row
     * overwrites the earlier entry.
     */
    HashMap<DTOContractPONumber, DTOContractPONumber> changedPOlist = new HashMap<>();

    public ChangePurchaseOrderController() {
    }

    public void initController() {
        super.init();
        form.initForm();
        loadTableRecords();
    }

    // GETTERS & SETTERS
    @Override
    public ChangePurchaseOrderForm getForm() {
        return form;
    }

    @Override
    public void setForm(ChangePurchaseOrderForm form) {
        this.form = form;
    }

    public DTOContractPONumber getOldPO() {
        return oldPO;
    }

    /**
     * Called as a setter from the view; besides storing the row, it marks the form changed and
     * records the form's current selection as this row's replacement.
     */
    public void setOldPO(DTOContractPONumber oldPO) {
        this.oldPO = oldPO;
        form.setValuesChanged(true);
        DTOContractPONumber poSelected = form.getPoSelected();
        // A typed-in PO number without an ID is matched against the available PO numbers
        if (poSelected.getID() <= 0L && !ABSUtil.isEmpty(poSelected.getPoNumber())) {
            Optional<DTOContractPONumber> optional = oldPO.getAvailablePONumbersList().stream()
                    .filter(po -> form.getPoSelected().getPoNumber().equals(po.getPoNumber())).findAny();

            // If no available PO carries the typed number, the typed DTO itself is stored as the
            // replacement.
            if (optional.isPresent()) {
                poSelected = optional.get();
            }
        }
        changedPOlist.put(oldPO, poSelected);
    }

    public void loadTableRecords() {
        try {
            List<InvoiceHeader> invoices = form.getInvoices();
            // Without invoices or a current stop nothing is reloaded, so the table keeps whatever
            // records it had.
            if (invoices == null || form.getCurrentStop() == null) {
                return;
            }
            List<DTOContractPONumber> data = new ArrayList<>();
            invoices.forEach(inv -> {
                // A failure for one invoice is reported and skipped, so the other invoices still
                // add their rows.
                try {
                    List<DTOContractPONumber> list = Utils
                            .getProxy()
                            .getContractMgr()
                            .getAllCPOsLinkedToInvoiceIncludingBlank(inv.getID(),
                                    getForm().getCurrentStop().getCustomer().getID(),
                                    inv.getInvoiceNumber(),
                                    ABSUtil.fromDateToLong(inv.getInvoiceDate())
                            );
                    list.forEach(item -> data.add(item));
                } catch (Exception ex) {
                    ExceptionHandler.handleException(ex);
                }

            });

            form.loadTableRecords(data);
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

    public String approveAction() {
        return approveRejectAction(true);
    }

    public String rejectAction() {
        return approveRejectAction(false);
    }

    public String approveRejectAction(boolean approve) {
        try {
            // With no recorded change, approve and reject both return form.next() directly,
            // without the hasNext check used below.
            if (changedPOlist.isEmpty()) {
                return form.next();
            }
            if (approve) {
                // All recorded changes go to the contract manager in a single call.
                Utils.getProxy().getContractMgr().changeContractPO(changedPOlist, -1L, "", -1L, "RouteCheckIn");
            } else {
                loadTableRecords();
            }
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }
        // Navigation runs even when the save or reload failed, because the exception is only
        // reported.
        if (form.hasNext()) {
            return form.next();
        } else {
            return WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW.getNameRedirect();
        }
    }

    /**
     * Only an empty string counts as a tax line; a null number gives false.
     */
    public boolean isTaxLine(String poNumber) {
        return "".equals(poNumber);
    }
}
