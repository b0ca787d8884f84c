package obvatia.bl.garment;

import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockTransaction;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The stock rooms' stock as the services use it: the stock of a product and size and its
 * transactions.
 */
@Service
@Scope("prototype")
public class StockRoomService {

    private IPDQualityGrade pdQualityGrade;
    private IPDStockReservationPerGrade pdStockReservationPerGrade;
    private IPDStockTransaction pdStockTransaction;

    /**
     * @param customerID the customer whose stock it is; -1 for the laundry's
     * @param customerOwned whether it is the stock of customer-owned goods
     * @return the stock of the product and size in the stock room of the active new grade of the
     *         highest priority; null when the stock room has none
     */
    public StockReservationPerGrade findStockReservationPerGrade(long stockRoomID, long productID, long sizeDefinitionID, long customerID,
            boolean customerOwned) throws ServerArchipelException {
        QualityGrade grade = pdQualityGrade.getQualityGradeForHighPriority(true, false);
        return pdStockReservationPerGrade.findStockReservationPerGrade(stockRoomID, productID, sizeDefinitionID, customerID, customerOwned,
                grade.getID());
    }

    /**
     * Books the stock transaction on the packing note line that took the goods.
     * @param quantity the quantity it books (negative when goods left the stock)
     */
    public void createPackingNoteStockTrans(long stockTransactionID, PackingNoteLine packingNoteLine, int quantity)
            throws ServerArchipelException {
        pdStockTransaction.createPackingNoteStockTransaction(stockTransactionID, packingNoteLine.getID(), quantity);
    }
}
