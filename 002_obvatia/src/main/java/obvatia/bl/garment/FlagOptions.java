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

    /** Whether the user confirms the flag before a scan of its garment goes on in the dialog. */
    private boolean confirm;
    /** Whether the flag stays on show in the dialog after the scan. */
    private boolean show;
    /** The sound played when the flag shows in the dialog; null for none. */
    private String soundFile;

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getSoundFile() {
        return soundFile;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }
}
