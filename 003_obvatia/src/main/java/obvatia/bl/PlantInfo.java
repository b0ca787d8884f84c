package obvatia.bl;

import obvatia.bl.applicationaccess.Dialogs;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plant in a licence: its modules, each with the date until which it is licensed (null: no end),
 * and the dialogs its users may open.
 */
public class PlantInfo implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long ID;
    private final String code;
    private final Map<String, Date> modules = new HashMap<String, Date>();
    private final Map<String, String> moduleValues = new HashMap<String, String>();
    private final List<Dialogs> dialogs = new ArrayList<Dialogs>();

    public PlantInfo(long id, String code) {
        this.ID = id;
        this.code = code;
    }

    public long getID() {
        return ID;
    }

    public String getCode() {
        return code;
    }

    /**
     * @return the licensed modules by code, each with the last day it is licensed (null: no end)
     */
    public Map<String, Date> getModules() {
        return modules;
    }

    /**
     * @return the values that the licence gives some modules (counts, limits), by module code
     */
    public Map<String, String> getModuleValues() {
        return moduleValues;
    }

    public List<Dialogs> getDialogs() {
        return dialogs;
    }
}
