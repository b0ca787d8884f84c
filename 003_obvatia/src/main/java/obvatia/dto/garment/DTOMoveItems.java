/*
 * Groups a location's area, row and location codes and its unique ID string with the stock lines
 * found there. The list starts empty, and its getter hands out that same list, so callers can fill
 * it in place.
 */
package obvatia.dto.garment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a stock room location holds, per stock line, with the location's codes and the ID code on it.
 */
public class DTOMoveItems implements Serializable {

    public final static long serialVersionUID = 1L;

    private String areaCode;
    private String rowCode;
    private String locationCode;
    private String stockroomLocationUniqueID;
    private ArrayList<DTOMoveItemLine> moveItemLines = new ArrayList<DTOMoveItemLine>();

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRowCode() {
        return rowCode;
    }

    public void setRowCode(String rowCode) {
        this.rowCode = rowCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getStockroomLocationUniqueID() {
        return stockroomLocationUniqueID;
    }

    public void setStockroomLocationUniqueID(String stockroomLocationUniqueID) {
        this.stockroomLocationUniqueID = stockroomLocationUniqueID;
    }

    /**
     * @return the stock lines at the location
     */
    public ArrayList<DTOMoveItemLine> getMoveItemLines() {
        return moveItemLines;
    }

    /**
     * The caller's list is stored by reference; passing null replaces the empty default, so
     * getMoveItemLines then returns null.
     */
    public void setMoveItemLines(ArrayList<DTOMoveItemLine> moveItemLines) {
        this.moveItemLines = moveItemLines;
    }
}
