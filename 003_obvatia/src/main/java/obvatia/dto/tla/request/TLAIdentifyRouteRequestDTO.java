package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A scan that identifies the route to load: a container's ID or a packing note's number.
 */
public class TLAIdentifyRouteRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private String idCode;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }
}
