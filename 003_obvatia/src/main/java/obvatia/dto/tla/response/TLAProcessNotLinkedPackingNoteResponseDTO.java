/*
 * The answer to assigning and loading a packing note that had no route control: how many
 * containers the note adds to the route's total, and the loading screen after the load.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;
import obvatia.dto.tla.TLATruckLoadingInfoDTO;

/**
 * Answer to an assigned and loaded packing note.
 */
public class TLAProcessNotLinkedPackingNoteResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    /** The containers of the note, which the route's total gains. */
    private int numberOfTotalContainersToIncrease;
    /**
     * Null until set; this is the same TLATruckLoadingInfoDTO type that the scan and merge answers
     * wrap.
     */
    private TLATruckLoadingInfoDTO truckLoadingInfoDTO;

    public int getNumberOfTotalContainersToIncrease() {
        return numberOfTotalContainersToIncrease;
    }

    public void setNumberOfTotalContainersToIncrease(int numberOfTotalContainersToIncrease) {
        this.numberOfTotalContainersToIncrease = numberOfTotalContainersToIncrease;
    }

    public TLATruckLoadingInfoDTO getTruckLoadingInfoDTO() {
        return truckLoadingInfoDTO;
    }

    public void setTruckLoadingInfoDTO(TLATruckLoadingInfoDTO truckLoadingInfoDTO) {
        this.truckLoadingInfoDTO = truckLoadingInfoDTO;
    }
}
