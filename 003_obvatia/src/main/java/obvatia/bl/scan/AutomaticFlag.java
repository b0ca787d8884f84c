package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A flag that the server sets when an event happens; a general one's ID is its type (1 to 38).
 */
public class AutomaticFlag extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The event of each automatic flag type, as last read from the database. */
    private static volatile Map<Integer, String> events = Collections.emptyMap();

    private Flag flag;

    public AutomaticFlag(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        flag = null;
    }

    /**
     * @param autoFlagType the type of the automatic flag (1 to 38)
     * @return the event of the type, or null when the database defines none
     */
    public static String getEvent(int autoFlagType) {
        return events.get(autoFlagType);
    }

    /**
     * Replaces the events of the automatic flag types.
     * @param eventsPerType the event of each type
     */
    public static void setEvents(Map<Integer, String> eventsPerType) {
        events = Collections.unmodifiableMap(new HashMap<Integer, String>(eventsPerType));
    }

    /**
     * @return the flag that is set, or null when none is chosen for the event
     */
    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }
}
