package obvatia.forms.garment;

/**
 * The scan stations' sound configurations other than the sort sounds, as the scan-station set-up
 * lists them.
 */
public class SoundConfigurationTable extends NormalSoundConfigurationTable {

    public final static long serialVersionUID = 1L;

    public SoundConfigurationTable(int accessLevel) {
        super(accessLevel);
    }

    public boolean isTypeSort() {
        return false;
    }
}
