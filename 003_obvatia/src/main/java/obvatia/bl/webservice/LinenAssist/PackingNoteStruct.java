/*
 * Groups a packing note's id, number, delivery date and timestamp with its array of lines in a
 * serializable bean. The lines come in as an array or are copied out of a list.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A packing note of a container with its lines.
 */
public class PackingNoteStruct implements Serializable {

    private long packingNoteID;
    private long packingNoteNumber;
    /**
     * Dates are kept as plain strings; the bean neither parses nor checks their format.
     */
    private String deliveryDate;
    private String timestamp;
    private PackingNoteLineStruct[] packingNoteLines;

    private static final long serialVersionUID = 1L;

    public PackingNoteStruct() {
    }

    public long getPackingNoteID() {
        return packingNoteID;
    }

    public void setPackingNoteID(long packingNoteID) {
        this.packingNoteID = packingNoteID;
    }

    public long getPackingNoteNumber() {
        return packingNoteNumber;
    }

    public void setPackingNoteNumber(long packingNoteNumber) {
        this.packingNoteNumber = packingNoteNumber;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public PackingNoteLineStruct[] getPackingNoteLines() {
        return packingNoteLines;
    }

    public void setPackingNoteLines(PackingNoteLineStruct[] packingNoteLines) {
        this.packingNoteLines = packingNoteLines;
    }

    /**
     * Copies the list into a new array of list.size() elements, keeping list order. A null list
     * throws NullPointerException, and an empty one gives a zero-length array.
     */
    public void setPackingNoteLinesArray(List<PackingNoteLineStruct> list) {
        this.packingNoteLines = list.toArray(new PackingNoteLineStruct[list.size()]);
    }
}
