/*
 * Pairs a plpdID with one clean count as a serializable bean; the no-argument constructor leaves
 * both at 0 until the setters fill them.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The clean count of a product at a container's consumption point.
 */
public class CleanCountStruct implements Serializable {

    private long plpdID;
    private int cleanCount;

    private static final long serialVersionUID = 1L;

    public CleanCountStruct() {
    }

    public long getPlpdID() {
        return plpdID;
    }

    public void setPlpdID(long plpdID) {
        this.plpdID = plpdID;
    }

    public int getCleanCount() {
        return cleanCount;
    }

    public void setCleanCount(int cleanCount) {
        this.cleanCount = cleanCount;
    }
}
