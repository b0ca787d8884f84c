package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A category of the transactions that a route brings back (ROUTETRANSACTIONCATEGORY): 1 invoice
 * adjustments, 2 orders, 3 garment transactions, 4 contract adjustments. A category whose tab is
 * shown has its own tab in the route check-in.
 */
public class RouteTransactionCategory extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private boolean showTab;

    public RouteTransactionCategory() {
        super();
    }

    public RouteTransactionCategory(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        showTab = false;
    }

    public boolean isShowTab() {
        return showTab;
    }

    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }
}
