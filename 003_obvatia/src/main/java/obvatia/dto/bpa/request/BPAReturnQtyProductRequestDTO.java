/*
 * Carries one returned quantity: the stock room location and stock room that take it, the product
 * and size, and how many pieces. Its IDs are the same kinds of value that BPAReturnMatResponseDTO
 * and its BPAReturnProductDTO entries hold for a location and its products.
 */
package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A quantity of a product returned to a stock room location.
 */
public class BPAReturnQtyProductRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    /**
     * A primitive long, so it reads 0 until set; the return answer names its location ID
     * stockRoomLocationId.
     */
    private long stockLocationId;
    private long stockRoomId;
    private long productId;
    private long sizeDefinitionId;
    /**
     * An int count of pieces, 0 unless set.
     */
    private int quantityReturned;

    public long getStockLocationId() {
        return stockLocationId;
    }

    public void setStockLocationId(long stockLocationId) {
        this.stockLocationId = stockLocationId;
    }

    public long getStockRoomId() {
        return stockRoomId;
    }

    public void setStockRoomId(long stockRoomId) {
        this.stockRoomId = stockRoomId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getSizeDefinitionId() {
        return sizeDefinitionId;
    }

    public void setSizeDefinitionId(long sizeDefinitionId) {
        this.sizeDefinitionId = sizeDefinitionId;
    }

    public int getQuantityReturned() {
        return quantityReturned;
    }

    public void setQuantityReturned(int quantityReturned) {
        this.quantityReturned = quantityReturned;
    }
}
