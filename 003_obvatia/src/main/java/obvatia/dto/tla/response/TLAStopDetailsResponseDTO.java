/*
 * The answer to a stop details request: the containers of the requested stop as a list of
 * TLAContainerDetailDTO, stored as given and null until set.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;
import obvatia.dto.tla.TLAContainerDetailDTO;

import java.util.List;

/**
 * Answer with the containers of a stop.
 */
public class TLAStopDetailsResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private List<TLAContainerDetailDTO> containerDetailList;

    public List<TLAContainerDetailDTO> getContainerDetailList() {
        return containerDetailList;
    }

    public void setContainerDetailList(List<TLAContainerDetailDTO> containerDetailList) {
        this.containerDetailList = containerDetailList;
    }
}
