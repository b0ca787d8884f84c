package obvatia.dal.garment;

import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the parts of the stock definitions per quality grade.
 */
public interface IPDStockReservationPerGrade {

    /**
     * @return the part of the stock definition of the grade
     * @throws ServerArchipelException NoDataFoundException when there is none
     */
    public StockReservationPerGrade getStockReservationPerGrade(long stockDefinitionPerItemID, long qualityGradeID)
            throws ServerArchipelException;

    /**
     * @param customerID the customer whose stock it is; -1 for the laundry's
     * @param customerOwned whether it is the stock of customer-owned goods
     * @return the part of the grade of the stock of the product and size in the stock room; null when
     *         there is none
     */
    public StockReservationPerGrade findStockReservationPerGrade(long stockRoomID, long productID, long sizeDefinitionID, long customerID,
            boolean customerOwned, long qualityGradeID) throws ServerArchipelException;
}
