/*
 * Drives tab navigation across the detail pages of one route check-in. init takes the RouteControl
 * from the route check-in conversation, works out which of the seven tabs are visible, then reads
 * the tabIndexID request parameter to pick the active tab. Visibility comes from route transaction
 * categories flagged to show a tab, and from whether the WEBRCISOILCOUNT module exists.
 * redirectToTab turns a fixed tab constant into its position among the visible tabs and redirects
 * to that tab's page. It passes the conversation ID and that position, so the next page's init
 * selects the tab.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransactionCategory;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.RouteCheckInDetailsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilNavigation;
import obvatia.x.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

@Named
@ViewScoped

/**
 * This Controller is for the Transaction tab redirections
 */
public class RouteCheckInDetailsController extends AbstractController<RouteControl, RouteCheckInDetailsForm> {

    /**
     * A position among the visible tabs, not one of the TAB_ constants.
     */
    private int tabIndex = 0;
    
    /**
     * Fixed tab ids, used as keys in tabsVisibility and as redirectToTab arguments; NO_OF_TABS is
     * their count.
     */
    public static final int TAB_OVERVIEW = 0;
    public static final int TAB_INVOICE_ADJUSTMENT = 1;
    public static final int TAB_ORDERS = 2;
    public static final int TAB_CONTRACT_ADJUSTMENT = 3;
    public static final int TAB_SOIL_COUNTS = 4;
    public static final int TAB_CASH_IN = 5;
    public static final int TAB_CONTACTS = 6;
    public static final int NO_OF_TABS = 7;
    
    public static final String TAB_INDEX = "tabIndexID";

    @Inject
    private RouteCheckInDetailsForm form;

    /**
     * First value = Tab Position
     * Second value = Is tab visible
     */
    private Map<Integer, Boolean> tabsVisibility = new LinkedHashMap<>();
    
    public RouteCheckInDetailsController() {

    }

    @PostConstruct
    @Override
    public void init() {
        super.init();
        form.setCurrentObject((RouteControl)conversationBean.get(RouteCheckInForm.class, "currentObject"));
        checkTabsVisibility();

        setSelectedTab();
    }

    private void setSelectedTab() {
        FacesContext faces = FacesContext.getCurrentInstance();
        ExternalContext ex = faces.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ex.getRequest();

        // Without the parameter tabIndex stays 0. A non-numeric value makes parseInt throw, and
        // nothing here catches it.
        if (request.getParameter(TAB_INDEX) != null) {
            setTabIndex(Integer.parseInt(request.getParameter(TAB_INDEX)));
        }
    }

    /**
     * GETTERS & SETTERS
     */
    @Override
    public RouteCheckInDetailsForm getForm() {
        return form;
    }

    @Override
    public void setForm(RouteCheckInDetailsForm form) {
        this.form = form;
    }
    
    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void checkTabsVisibility() {
        // Every tab starts visible. If the category query fails, the three category tabs keep
        // true; overview, cash-in and contacts are never hidden.
        for (int i = 0; i < NO_OF_TABS; i++) {
            tabsVisibility.put(i, true);
        }
        
        List<RouteTransactionCategory> data = getRouteTransactionCategoriesToShow();
        if (data != null) {
            // Category ID 1 controls invoice adjustments, 2 controls orders and 4 controls
            // contract adjustments.
            tabsVisibility.put(TAB_INVOICE_ADJUSTMENT, 
                    data.stream().anyMatch(rtc -> rtc.getID() == 1L));
            tabsVisibility.put(TAB_ORDERS, 
                    data.stream().anyMatch(rtc -> rtc.getID() == 2L));
            tabsVisibility.put(TAB_CONTRACT_ADJUSTMENT,
                    data.stream().anyMatch(rtc -> rtc.getID() == 4L));
        }
        
        try {
            // If the module check throws, soil counts stays visible.
            tabsVisibility.put(TAB_SOIL_COUNTS, Utils.getProxy().hasModule("WEBRCISOILCOUNT"));
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

    private List<RouteTransactionCategory> getRouteTransactionCategoriesToShow() {
        SelectionCriteria conditions = new SelectionCriteria();
        // Only categories whose showTab_YN is true are fetched; null is returned if the query
        // fails.
        conditions.addCondition("showTab_YN", 1, true, 9);
        
        List<RouteTransactionCategory> data = null;

        try {
            data = Utils.getProxy().getBillingMgr().genericGetAll(conditions, RouteTransactionCategory.class);
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }
        
        return data;
    }

    public boolean isTabInvoiceAdjustmentsVisible() {
        // init has filled every key, so unboxing the Boolean does not meet a null.
        return tabsVisibility.get(TAB_INVOICE_ADJUSTMENT);
    }

    public boolean isTabOrdersVisible() {
        return tabsVisibility.get(TAB_ORDERS);
    }
    
    public boolean isTabContractAdjustmentsVisible() {
        return tabsVisibility.get(TAB_CONTRACT_ADJUSTMENT);
    }

    public boolean isTabSoilCountsVisible() {
        return tabsVisibility.get(TAB_SOIL_COUNTS);
    }
    
    // Position of the screen among the visible tabs
    public int getTabIndexForScreen(int screen) {
        // Counts the visible tabs with a lower id. For example, with invoice adjustments and
        // orders hidden, screen 3 has only tab 0 visible before it, so it returns 1.
        return (int)tabsVisibility.values().stream().limit(screen).filter(b->b).count();
    }

    public void redirectToTab(int screen) {
        setTabIndex(getTabIndexForScreen(screen));
        String page = null;
        switch (screen) {
            case TAB_OVERVIEW:
                page = WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW.getNameRedirect();
                break;
            case TAB_INVOICE_ADJUSTMENT:
                page = WebXPage.ROUTE_CHECK_IN_DETAILS_INVOICE_ADJUSTMENTS.getNameRedirect();
                break;
            case TAB_ORDERS:
                page = WebXPage.ROUTE_CHECK_IN_DETAILS_ORDERS.getNameRedirect();
                break;
            case TAB_CONTRACT_ADJUSTMENT:
                page = WebXPage.ROUTE_CHECK_IN_DETAILS_CONTRACT_ADJUSTMENTS.getNameRedirect();
                break;
            case TAB_SOIL_COUNTS:
                page = WebXPage.ROUTE_CHECK_IN_DETAILS_SOIL_COUNTS.getNameRedirect();
                break;
            case TAB_CASH_IN:
                page = WebXPage.ROUTE_CHECK_IN_DETAILS_CASH_IN.getNameRedirect();
                break;
            case TAB_CONTACTS:
                page = WebXPage.ROUTE_CHECK_IN_CONTACTS_TAB.getNameRedirect();
                 break;
            // An unknown screen leaves page null, which is then passed to the navigation call as
            // is.
            default:
                break;
        }

        Map<String, String> params = new HashMap<>();
        // The visible-tab position travels as tabIndexID so that setSelectedTab on the target page
        // restores it.
        params.put(TAB_INDEX, String.valueOf(getTabIndex()));

        //  navigate to page
        UtilNavigation.navigateToPageRedirectWithCIDAndParams(page, conversationBean.getConversation().getId(), params);
    }

    public void redirectToRouteCheckIn() {
        UtilNavigation.navigateToPageRedirect(WebXPage.ROUTE_CHECK_IN);
    }
}
