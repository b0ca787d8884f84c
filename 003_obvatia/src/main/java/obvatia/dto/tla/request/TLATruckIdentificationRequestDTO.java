/*
 * A mobile request that pairs a scanned truck barcode with the route control it is for and with
 * the identification type, an int like the one the route info answer's truckIdentification field
 * carries.
 */
package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A scanned truck barcode, with the identification type that getRouteInfo gave.
 */
public class TLATruckIdentificationRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private String idCode;
    private long routeControlID;
    /**
     * It uses the same int codes as TLARouteInfoResponseDTO.truckIdentification, and nothing here
     * checks that the value is one of them.
     */
    private int identificationType;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public int getIdentificationType() {
        return identificationType;
    }

    public void setIdentificationType(int identificationType) {
        this.identificationType = identificationType;
    }
}
