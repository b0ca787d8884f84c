package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;

/**
 * An option of a flag (FLAGOPTIONS): a dialog in which the flag shows.
 */
public class FlagOptions extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Dialogs dialogs;

    public FlagOptions(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public Dialogs getDialogs() {
        return dialogs;
    }

    public void setDialogs(Dialogs dialogs) {
        this.dialogs = dialogs;
    }
}
