package obvatia.util;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values that the server keeps for the current session, named per class and name (e.g. ScanMgr's
 * "plantProcess"); they go with the session.
 */
public class SessionCache {

    private static final Map<Session, Map<String, Object>> variables = new WeakHashMap<Session, Map<String, Object>>();

    private SessionCache() {
    }

    /**
     * @return the value the current session keeps under the class and name; null when it keeps none
     */
    public static synchronized Object getSessionVariable(Class<?> owner, String name) {
        Map<String, Object> values = variables.getOrDefault(AppServer.getCurrentSession(), new HashMap<String, Object>());
        return values.get(owner.getName() + "." + name);
    }

    /**
     * Keeps the value for the current session under the class and name; null forgets it.
     */
    public static synchronized void setSessionVariable(Class<?> owner, String name, Object value) {
        Map<String, Object> values = variables.computeIfAbsent(AppServer.getCurrentSession(), k -> new HashMap<String, Object>());
        if (value == null)
            values.remove(owner.getName() + "." + name);
        else
            values.put(owner.getName() + "." + name, value);
    }
}
