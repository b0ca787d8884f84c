/*
 * Answers a scanned return location with its name, its IDs and the products and sizes it takes, as
 * BPAReturnProductDTO entries, beside the errorCode of MobileResponseDTO.
 */
package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * Answer to a scanned return location: the location and the products it takes.
 */
public class BPAReturnMatResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    /**
     * Text for the location; the two IDs below name it by number, as the return-quantity request
     * also does.
     */
    private String location;
    /**
     * Null until set.
     */
    private List<BPAReturnProductDTO> returnProducts;
    private long stockRoomLocationId;
    private long stockRoomId;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<BPAReturnProductDTO> getReturnProducts() {
        return returnProducts;
    }

    public void setReturnProducts(List<BPAReturnProductDTO> returnProducts) {
        this.returnProducts = returnProducts;
    }

    public long getStockRoomLocationId() {
        return stockRoomLocationId;
    }

    public void setStockRoomLocationId(long stockRoomLocationId) {
        this.stockRoomLocationId = stockRoomLocationId;
    }

    public long getStockRoomId() {
        return stockRoomId;
    }

    public void setStockRoomId(long stockRoomId) {
        this.stockRoomId = stockRoomId;
    }
}
