package obvatia.x.util;

import obvatia.proxy.WebClientProxyAppServer;

import java.util.concurrent.atomic.AtomicInteger;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * What the web clients' pages share: their messages, the web session and the way to the
 * application server that the login keeps in it (session attribute KEY_PROXYAPPSERVER).
 */
public final class Utils {

    private static final String KEY_PROXYAPPSERVER = "KEY_PROXYAPPSERVER";

    /** The number of the next web client that logs in from this host. */
    private static final AtomicInteger uniqueClient = new AtomicInteger(1);

    private Utils() {
    }

    public static void addInfoMessage(String bundle, String key, String clientId) {
        addMessage(FacesMessage.SEVERITY_INFO, bundle, key, clientId);
    }

    public static void addWarningMessage(String bundle, String key, String clientId) {
        addMessage(FacesMessage.SEVERITY_WARN, bundle, key, clientId);
    }

    public static void addErrorMessage(String bundle, String key, String clientId) {
        addMessage(FacesMessage.SEVERITY_ERROR, bundle, key, clientId);
    }

    /**
     * Shows an error that belongs to no field of the page.
     */
    public static void addGeneralErrorMessage(String bundle, String key) {
        addMessage(FacesMessage.SEVERITY_ERROR, bundle, key, null);
    }

    private static void addMessage(FacesMessage.Severity severity, String bundle, String key, String clientId) {
        String text = UtilResources.translate(bundle, key);
        FacesContext.getCurrentInstance().addMessage(clientId, new FacesMessage(severity, text, text));
    }

    /**
     * @return the web session of the current request; a new one when it has none
     */
    public static HttpSession getCurrentHttpSession() {
        return (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);
    }

    public static Object getHttpSessionAttr(String name) {
        return getCurrentHttpSession().getAttribute(name);
    }

    public static void setHttpSessionAttr(String name, Object value) {
        getCurrentHttpSession().setAttribute(name, value);
    }

    /**
     * @return the way to the application server of the user logged in in the current web session;
     *         null before the login
     */
    public static WebClientProxyAppServer getProxy() {
        return getProxy(getCurrentHttpSession());
    }

    public static WebClientProxyAppServer getProxy(HttpSession session) {
        return (WebClientProxyAppServer) session.getAttribute(KEY_PROXYAPPSERVER);
    }

    /**
     * @return a number that no other web client of this host has had, which tells the sessions of
     *         the web clients apart on the application server
     */
    public static int getUniqueClientAndIncrementAfter() {
        return uniqueClient.getAndIncrement();
    }
}
