package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A status of a kind of record (a row of STATUS: its status type and code), known by its id.
 */
public class Status extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public Status() {
        super();
    }

    public Status(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    /** The code, unique within the status type (e.g. 30: a packed packing note). */
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
