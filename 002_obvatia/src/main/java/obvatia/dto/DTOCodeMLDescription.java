package obvatia.dto;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A record as a list shows it: its ID, its code and its description, without language and in
 * languages.
 */
public class DTOCodeMLDescription implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final String code;
    private final String description;
    private final ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>();

    public DTOCodeMLDescription(long id, String code, String description) {
        this.id = id;
        this.code = code;
        this.description = description;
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

    /**
     * @return the description in the language; null when there is none in it
     */
    public DescriptionObject getDescription(Language language) {
        for (DescriptionObject d : descriptions) {
            if (d.getLanguage() != null && language != null && d.getLanguage().getID() == language.getID()) {
                return d;
            }
        }
        return null;
    }

    public void addDescription(DescriptionObject description) {
        descriptions.add(description);
    }
}
