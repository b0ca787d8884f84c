package obvatia.bl.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

/**
 * The day on which a route control's goods are packed (PACKINGDAY): its code is the weekday packed,
 * named in the languages, and it has a description of its own.
 */
public class PackingDay extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private DrivingDay code;
    private String description;

    public PackingDay(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        description = null;
    }

    /**
     * @param code the weekday packed, with its names
     */
    public void setCode(DrivingDay code) {
        this.code = code;
    }

    /**
     * @return the name of the weekday packed in the language; null when it has none in it
     */
    public DescriptionObject getCode(Language language) {
        return code == null ? null : code.getDescription(language);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the packing day's description; a packing day has one description, shown in every
     *         language
     */
    public String getDescription(Language language) {
        return description;
    }
}
