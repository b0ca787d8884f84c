package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A scanned stock room location to which products are returned.
 */
public class BPAReturnMatRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private String idCode;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }
}
