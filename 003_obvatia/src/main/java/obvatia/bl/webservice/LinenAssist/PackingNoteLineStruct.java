/*
 * Holds one packing note line as a serializable bean: an id, product and size codes with their
 * descriptions, an FMCode and FMDescription pair, an amount to deliver and a packing sequence,
 * each read and written through plain accessors.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A line of a container's packing note.
 */
public class PackingNoteLineStruct implements Serializable {

    /**
     * Named in capitals, so its accessors are getID and setID. Bean tools that derive property
     * names from them see the property as ID, not id.
     */
    private long ID;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String sizeDescription;
    /**
     * Likewise getFMCode and getFMDescription map to the property names FMCode and FMDescription,
     * since a name starting with two capitals keeps its case.
     */
    private String FMCode;
    private String FMDescription;
    /**
     * An int, so it defaults to 0 when never set; a zero amount cannot be told apart from an unset
     * one.
     */
    private int toBeDeliveredAmount;
    private int packingSeq;

    private static final long serialVersionUID = 1L;

    public PackingNoteLineStruct() {
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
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

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public String getFMCode() {
        return FMCode;
    }

    public void setFMCode(String FMCode) {
        this.FMCode = FMCode;
    }

    public String getFMDescription() {
        return FMDescription;
    }

    public void setFMDescription(String FMDescription) {
        this.FMDescription = FMDescription;
    }

    public int getToBeDeliveredAmount() {
        return toBeDeliveredAmount;
    }

    public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
        this.toBeDeliveredAmount = toBeDeliveredAmount;
    }

    public int getPackingSeq() {
        return packingSeq;
    }

    public void setPackingSeq(int packingSeq) {
        this.packingSeq = packingSeq;
    }
}
