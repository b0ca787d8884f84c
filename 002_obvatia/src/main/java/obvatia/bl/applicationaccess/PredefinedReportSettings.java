/*
 * Holds one predefined report's settings as a record: a reference to the Dialogs screen it belongs
 * to and its description in three languages, each read and written through plain getters and
 * setters. fillDefaultValues puts all four fields back to null, and the two constructors hand
 * creation, with or without an id, to PersistentObject.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A predefined report that a screen (Dialogs) prints, with its name in English, Dutch and German.
 */
public class PredefinedReportSettings extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Dialogs dialogs;
    private String enDescription;
    private String nlDescription;
    private String geDescription;

    public PredefinedReportSettings() {
        super();
    }

    public PredefinedReportSettings(long id) {
        super(id);
    }

    /**
     * Leaves the settings with no screen and no description in any language, so callers must check
     * each text for null before showing it.
     */
    public void fillDefaultValues() {
        dialogs = null;
        enDescription = null;
        nlDescription = null;
        geDescription = null;
    }

    public Dialogs getDialogs() {
        return dialogs;
    }

    public void setDialogs(Dialogs dialogs) {
        this.dialogs = dialogs;
    }

    public String getEnDescription() {
        return enDescription;
    }

    public void setEnDescription(String enDescription) {
        this.enDescription = enDescription;
    }

    public String getNlDescription() {
        return nlDescription;
    }

    public void setNlDescription(String nlDescription) {
        this.nlDescription = nlDescription;
    }

    public String getGeDescription() {
        return geDescription;
    }

    public void setGeDescription(String geDescription) {
        this.geDescription = geDescription;
    }
}
