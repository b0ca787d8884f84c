package obvatia.dal.garment;

import obvatia.bl.garment.GDTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the garment-dispenser transactions (status type GD: 10 to export, 20 exported,
 * 30 sent).
 */
public interface IPDGDTransaction {

    public void load(GDTransaction gdTransaction) throws ServerArchipelException;

    public void store(GDTransaction gdTransaction) throws ServerArchipelException;

    /**
     * @return the new transaction's ID
     */
    public long create(GDTransaction gdTransaction) throws ServerArchipelException;

    public ArrayList<GDTransaction> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @param order 2: by wearer number and transaction type (the files that group a wearer's
     *        lines), else in the order they were made
     * @return the customer's transactions to export (status GD 10)
     */
    public ArrayList<GDTransaction> getCollectionToExport(long customerID, int order) throws ServerArchipelException;

    /**
     * @return the transactions to export (status GD 10) of the wearers of the dispenser
     */
    public List<GDTransaction> getWnCSpecificGDCollectionToExport(long garmentDispenserID) throws ServerArchipelException;

    /**
     * @return whether an issue transaction (type 20) of the product exists
     */
    public boolean isFoundTransaction(String productCode) throws ServerArchipelException;

    /**
     * Sets the customer's transactions of the IDs, which the interface writes no line for, to
     * exported (status GD 20, export date today).
     * @param interfaceType the interface type whose export handled them
     */
    public void setNAGDTransactionsExported(long customerID, ArrayList transactionIDs, int interfaceType) throws ServerArchipelException;

    /**
     * Sets the customer's exported transactions (GD 20) to sent (GD 30) when the customer's plant
     * is one of the plants.
     */
    public void updateExportCreatedToSent(long customerID, ArrayList plantCodes) throws ServerArchipelException;

    /**
     * Sets the customer's exported transactions (GD 20) that the dispenser hasn't answered back to
     * be exported again (GD 10).
     */
    public void updateGDTTransactionNotInImportTransactionsFile(long customerNumber) throws ServerArchipelException;

    /**
     * Records the dispenser's answer to a transaction: its priority, message, the field it is
     * about and its remark.
     */
    public void updateGDTransactionForABSExport(long transactionID, int priority, long garmentDispenserMessageID, long fieldIndex,
            String remark) throws ServerArchipelException;
}
