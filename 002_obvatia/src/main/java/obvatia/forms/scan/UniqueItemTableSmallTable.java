/*
 * Lists the items held at one active stock location in three columns, each filled by a function
 * applied to the row object. populate reads the location ID from the criteria, asks the scan
 * manager for that location's items and passes them to the inherited populate. No rows are added
 * here.
 */
package obvatia.forms.scan;

import obvatia.bl.scan.UniqueItem;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.function.Function;

/**
 * The items stored at an active stock location (its actual stock): ID code, customer and product.
 */
public class UniqueItemTableSmallTable extends ActiveStockLocationChildTable {

    public final static long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public UniqueItemTableSmallTable(JActiveStockLocation parent) {
        // Column keys pair by index with the functions. A customer shows as "number - name"; an
        // item without a customer or product leaves that cell null.
        super(parent, new String[] {"colPrimaryID", "colCustomer", "colProduct"}, new Function[] {
                row -> ((UniqueItem) row).getPrimaryID(),
                row -> ((UniqueItem) row).getCustomer() == null ? null
                        : ((UniqueItem) row).getCustomer().getNumber() + " - " + ((UniqueItem) row).getCustomer().getName(),
                row -> ((UniqueItem) row).getProduct() == null ? null : ((UniqueItem) row).getProduct().getCode()}, false);
    }

    /**
     * Returns null, so this table supplies no new row object.
     */
    protected Object addRow() {
        return null;
    }

    /**
     * Shows the items of the location of the criteria ("activeStockLocation").
     */
    public void populate(SelectionCriteria sc) {
        try {
            // The criteria must hold "activeStockLocation" as a Number, whose long value picks the
            // location.
            populate(ProxyAppServer.getInstance().getScanMgr().getUniqueItemsOfActiveStockLocation(
                    ((Number) sc.getEqualsValue("activeStockLocation")).longValue()));
        } catch (Exception ex) {
            // Any exception from the cast or the server call ends here and is shown in a dialog
            // titled with titleActStock from the inherited bundle.
            ExceptionHandler.handleWithDialog(ex, res.getString("titleActStock"));
        }
    }
}
