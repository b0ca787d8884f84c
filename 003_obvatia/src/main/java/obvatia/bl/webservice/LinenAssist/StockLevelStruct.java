/*
 * Reports one product line's stock data as a serializable bean. It carries its own status code, a
 * plpdID, product, size and FMDescription texts, a norm stock and a packing sequence.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The stock level of a product at a container's consumption point.
 */
public class StockLevelStruct implements Serializable {

    /**
     * Each instance carries its own status code, which reads 0 until setStatusCode is called.
     */
    private int statusCode;
    private long plpdID;
    private String productCode;
    private String productDescription;
    private String sizeDescription;
    /**
     * Starts with two capitals, so bean tools name the property FMDescription.
     */
    private String FMDescription;
    /**
     * Held as an int, unlike the Double used for the norm stock quantity in ProductParam, so
     * fractional values cannot be carried here.
     */
    private int normStock;
    private int packingSeq;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves strings null and numbers 0 until the setters run.
     */
    public StockLevelStruct() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getPlpdID() {
        return plpdID;
    }

    public void setPlpdID(long plpdID) {
        this.plpdID = plpdID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public String getFMDescription() {
        return FMDescription;
    }

    public void setFMDescription(String FMDescription) {
        this.FMDescription = FMDescription;
    }

    public int getNormStock() {
        return normStock;
    }

    public void setNormStock(int normStock) {
        this.normStock = normStock;
    }

    public int getPackingSeq() {
        return packingSeq;
    }

    public void setPackingSeq(int packingSeq) {
        this.packingSeq = packingSeq;
    }
}
