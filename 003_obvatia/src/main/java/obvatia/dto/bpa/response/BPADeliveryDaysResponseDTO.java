package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * Answer with the delivery days that have bulk packing to do.
 */
public class BPADeliveryDaysResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private List<BPADeliveryDayDTO> deliveryDayList;

    public List<BPADeliveryDayDTO> getDeliveryDayList() {
        return deliveryDayList;
    }

    public void setDeliveryDayList(List<BPADeliveryDayDTO> deliveryDayList) {
        this.deliveryDayList = deliveryDayList;
    }
}
