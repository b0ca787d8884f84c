package obvatia.dal.garment;

import obvatia.bl.garment.StockTransaction;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the stock transactions.
 */
public interface IPDStockTransaction {

    /**
     * @return the new transaction's id
     */
    public long create(StockTransaction stockTransaction) throws ServerArchipelException;

    /**
     * Records where a transaction comes from.
     * @param bookingTypeID the kind of stock booking it makes (15 goods returned), -999 for none of
     *            its own (goods sold from stock are booked on the packing note)
     * @param routeControlBulkPackingID the bulk packing line it was made for, 0 for none
     * @param origin the app or process that made it (13 the bulk-packing assistant)
     */
    public void updateStockTransaction(long stockTransactionID, long bookingTypeID, long stockReservationPerGradeID,
            long routeControlBulkPackingID, int origin) throws ServerArchipelException;

    /**
     * Links the transaction to the line of the packing note that took the goods.
     * @param quantity the quantity of the line it books (negative when goods left the stock)
     */
    public void createPackingNoteStockTransaction(long stockTransactionID, long packingNoteLineID, int quantity) throws ServerArchipelException;
}
