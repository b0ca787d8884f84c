package obvatia.dal.billing;

import obvatia.bl.billing.RemitBatch;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence of the remit batches.
 */
public interface IPDRemitBatch {

    /**
     * @return the new batch's id
     */
    public long create(RemitBatch remitBatch) throws ServerArchipelException;

    /**
     * Fills the batch with the open batch (status RB 1) of the business unit, date and payment
     * type; leaves it as it is when there is none.
     */
    public void loadOpenRemitBatchForBUDateAndPaymentType(RemitBatch remitBatch, long businessUnitID, Date batchDate,
            int paymentType) throws ServerArchipelException;

    /**
     * Adds the amount to the batch's total.
     */
    public void increaseRBTotalAmount(long remitBatchID, double amount) throws ServerArchipelException;
}
