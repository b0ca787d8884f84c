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

    /**
     * A status has one description, its factory description; none per language is kept.
     * @return null
     */
    public obvatia.bl.DescriptionObject getDescription(obvatia.bl.customer.Language language) {
        return null;
    }

    /**
     * @return the status's description as delivered with the program
     */
    public String getFactoryDescription() {
        return getDescription();
    }

    private String statusType;

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }
}
