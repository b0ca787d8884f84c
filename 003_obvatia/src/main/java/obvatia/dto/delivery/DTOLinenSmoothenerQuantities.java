package obvatia.dto.delivery;

import obvatia.bl.delivery.PackingNoteLine;

import java.io.Serializable;
import java.util.List;

/**
 * What the linen smoothener is told of a product (in a size): the quantity the selected packing
 * notes ask for, the quantity available (-999: not entered, then all of it counts as available) and
 * what can't be reduced; the processing adds the lines of the notes it reduces.
 */
public class DTOLinenSmoothenerQuantities implements Serializable {

    public final static long serialVersionUID = 1L;

    private long productID;
    private String productCode;
    private long sizeID;
    private String sizeCode;
    private int qtyToDeliver;
    private int qtyAvailable;
    private int qtyNotReducible;
    private List<PackingNoteLine> packingNoteLines;

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public long getSizeID() {
        return sizeID;
    }

    public void setSizeID(long sizeID) {
        this.sizeID = sizeID;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public int getQtyToDeliver() {
        return qtyToDeliver;
    }

    public void setQtyToDeliver(int qtyToDeliver) {
        this.qtyToDeliver = qtyToDeliver;
    }

    public int getQtyAvailable() {
        return qtyAvailable;
    }

    public void setQtyAvailable(int qtyAvailable) {
        this.qtyAvailable = qtyAvailable;
    }

    public int getQtyNotReducible() {
        return qtyNotReducible;
    }

    public void setQtyNotReducible(int qtyNotReducible) {
        this.qtyNotReducible = qtyNotReducible;
    }

    public List<PackingNoteLine> getPackingNoteLines() {
        return packingNoteLines;
    }

    public void setPackingNoteLines(List<PackingNoteLine> packingNoteLines) {
        this.packingNoteLines = packingNoteLines;
    }
}
