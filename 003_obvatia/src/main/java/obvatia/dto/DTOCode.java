package obvatia.dto;

import java.io.Serializable;

/**
 * A record's ID, code and description, as lists and combo boxes show it.
 */
public class DTOCode implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final String code;
    private final String description;

    public DTOCode(long id, String code, String description) {
        this.id = id;
        this.code = code;
        this.description = description;
    }

    /**
     * A code without record (ID -1) and without description.
     * @param code String
     */
    public DTOCode(String code) {
        this(-1L, code, null);
    }

    public long getID() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
