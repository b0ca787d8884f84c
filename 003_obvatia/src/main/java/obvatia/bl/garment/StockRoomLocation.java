package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A location of a stock room (the passive stock of bulk packing), at a row and location code.
 */
public class StockRoomLocation extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private StockRoom stockRoom;
    private LocationType locationType;
    private String rowCode;
    private String locationCode;
    /** Whether the location is to be emptied, so that nothing is put in it. */
    private boolean makeEmpty;
    /** How many items it holds. */
    private long noOfItemsStocked;

    public StockRoomLocation() {
        super();
    }

    public StockRoomLocation(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public StockRoom getStockRoom() {
        return stockRoom;
    }

    public void setStockRoom(StockRoom stockRoom) {
        this.stockRoom = stockRoom;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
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

    public boolean isMakeEmpty() {
        return makeEmpty;
    }

    public void setMakeEmpty(boolean makeEmpty) {
        this.makeEmpty = makeEmpty;
    }

    public long getNoOfItemsStocked() {
        return noOfItemsStocked;
    }

    public void setNoOfItemsStocked(long noOfItemsStocked) {
        this.noOfItemsStocked = noOfItemsStocked;
    }

    /** The area of the stock room the location is in, before its row and location code. */
    private String areaCode;
    /** The location's place on the pickers' round: the lowest is visited first. */
    private int pickingSequence;
    /** The day the location's stock was last counted; null when it never was. */
    private Date dateLastInvCheck;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getPickingSequence() {
        return pickingSequence;
    }

    public void setPickingSequence(int pickingSequence) {
        this.pickingSequence = pickingSequence;
    }

    public Date getDateLastInvCheck() {
        return dateLastInvCheck;
    }

    public void setDateLastInvCheck(Date dateLastInvCheck) {
        this.dateLastInvCheck = dateLastInvCheck;
    }
}
