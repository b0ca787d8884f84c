package obvatia.x.menu;

/**
 * The pages of the route check-in web client, by their view.
 */
public enum WebXPage {

    LOGIN("/login.xhtml"),
    /** The route controls to check in. */
    ROUTE_CHECK_IN("/routeCheckIn.xhtml"),
    ROUTE_CHECK_IN_DETAILS_OVERVIEW("/routecheckin/overview.xhtml"),
    ROUTE_CHECK_IN_DETAILS_INVOICE_ADJUSTMENTS("/routecheckin/invoiceAdjustments.xhtml"),
    ROUTE_CHECK_IN_DETAILS_ORDERS("/routecheckin/orders.xhtml"),
    ROUTE_CHECK_IN_DETAILS_CONTRACT_ADJUSTMENTS("/routecheckin/contractAdjustments.xhtml"),
    ROUTE_CHECK_IN_DETAILS_SOIL_COUNTS("/routecheckin/soilCounts.xhtml"),
    ROUTE_CHECK_IN_DETAILS_CASH_IN("/routecheckin/cashIn.xhtml"),
    ROUTE_CHECK_IN_CONTACTS_TAB("/routecheckin/contacts.xhtml"),
    ROUTE_CHECK_IN_CONTACT_DETAILS("/routecheckin/contactDetails.xhtml"),
    ROUTE_CHECK_IN_CHANGE_PURCHASE_ORDER("/routecheckin/changePurchaseOrder.xhtml");

    private final String name;

    WebXPage(String name) {
        this.name = name;
    }

    /**
     * @return the outcome that redirects the browser to the page
     */
    public String getNameRedirect() {
        return name + "?faces-redirect=true";
    }
}
