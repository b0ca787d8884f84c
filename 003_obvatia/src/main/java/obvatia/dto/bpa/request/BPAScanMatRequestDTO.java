package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A scanned mat: to be stored in the hive, or (locationCheck) whose location is asked.
 */
public class BPAScanMatRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private String idCode;
    private boolean locationCheck;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public boolean isLocationCheck() {
        return locationCheck;
    }

    public void setLocationCheck(boolean locationCheck) {
        this.locationCheck = locationCheck;
    }
}
