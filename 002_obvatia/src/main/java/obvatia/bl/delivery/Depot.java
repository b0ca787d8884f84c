package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A depot of a plant (DEPOT), known by its code, from which routes start.
 */
public class Depot extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public Depot(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
