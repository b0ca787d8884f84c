package obvatia.x.util;

import obvatia.x.menu.WebXPage;

import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Sends the browser on to another page of the web client, in the middle of an action.
 */
public final class UtilNavigation {

    private UtilNavigation() {
    }

    /**
     * @param page the redirect outcome of the page; nothing happens when it is null
     * @param cid the conversation that the page takes part in
     * @param params request parameters for the page
     */
    public static void navigateToPageRedirectWithCIDAndParams(String page, String cid, Map<String, String> params) {
        if (page == null) {
            return;
        }
        StringBuilder outcome = new StringBuilder(page);
        if (cid != null) {
            outcome.append("&cid=").append(cid);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            outcome.append('&').append(param.getKey()).append('=').append(param.getValue());
        }
        navigate(outcome.toString());
    }

    public static void navigateToPageRedirect(WebXPage page) {
        navigate(page.getNameRedirect());
    }

    private static void navigate(String outcome) {
        FacesContext context = FacesContext.getCurrentInstance();
        context.getApplication().getNavigationHandler().handleNavigation(context, null, outcome);
    }
}
