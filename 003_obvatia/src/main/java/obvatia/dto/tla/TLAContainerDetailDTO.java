package obvatia.dto.tla;

import java.io.Serializable;

/**
 * A container of a stop, as the stop details of the truck-load assistant show it.
 */
public class TLAContainerDetailDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private String idCode;
    private String containerDescription;
    private long packingNoteNumber;
    /** Whether it is in the loaded stay. */
    private boolean loaded;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getContainerDescription() {
        return containerDescription;
    }

    public void setContainerDescription(String containerDescription) {
        this.containerDescription = containerDescription;
    }

    public long getPackingNoteNumber() {
        return packingNoteNumber;
    }

    public void setPackingNoteNumber(long packingNoteNumber) {
        this.packingNoteNumber = packingNoteNumber;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
