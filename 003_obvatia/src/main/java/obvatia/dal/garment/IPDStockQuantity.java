package obvatia.dal.garment;

import obvatia.bl.customer.Language;
import obvatia.dto.garment.DTOCountLine;
import obvatia.dto.garment.DTOMoveItemLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the quantities of stock that the stock room locations hold, per part of a stock
 * definition (STOCKQUANTITY).
 */
public interface IPDStockQuantity {

    /**
     * Takes a quantity of the stock of unique items, or of items without an ID, out of the location.
     */
    public void decreaseQtyUniqueOrNotUnique(long stockReservationPerGradeID, long stockRoomLocationID, long quantity, boolean unique)
            throws ServerArchipelException;

    /**
     * Adds a quantity of items without an ID to the location's stock, or takes it out, making the
     * location's row when it has none.
     * @param increase true to add the quantity, false to take it out
     */
    public void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity, long stockRoomLocationID, boolean increase)
            throws ServerArchipelException;

    /**
     * @return the stock lines that the location holds pieces of, by product code, size and grade: what
     *         each is (descriptions in the language) and how many of it are there
     */
    public ArrayList<DTOMoveItemLine> getMoveItemLines(long stockRoomLocationID, Language language) throws ServerArchipelException;

    /**
     * @return the stock line at the location as it is counted (without the location's codes); null
     *         when the location has no row of the line
     */
    public DTOCountLine getCountLine(long stockReservationPerGradeID, long stockRoomLocationID, Language language)
            throws ServerArchipelException;

    /**
     * Adds unique items to the location's stock, making the location's row when it has none.
     */
    public void increaseQtyUnique(long stockReservationPerGradeID, long stockRoomLocationID, int quantity) throws ServerArchipelException;

    /**
     * Records the pieces counted of the line at the location, now.
     */
    public void recordCount(long stockReservationPerGradeID, long stockRoomLocationID, int counted) throws ServerArchipelException;
}
