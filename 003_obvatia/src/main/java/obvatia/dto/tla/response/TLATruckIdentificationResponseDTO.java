/*
 * The answer to a truck barcode scan, carrying only the identified truck's description text on top
 * of MobileResponseDTO.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a scanned truck barcode.
 */
public class TLATruckIdentificationResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private String truckDescription;

    public String getTruckDescription() {
        return truckDescription;
    }

    public void setTruckDescription(String truckDescription) {
        this.truckDescription = truckDescription;
    }
}
