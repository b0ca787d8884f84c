package obvatia.dal.garment;

import java.util.ArrayList;
import java.sql.Date;
import obvatia.bl.garment.Wearer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the customers' wearers and their My Uniform Assistant profiles.
 */
public interface IPDWearer {

    /**
     * @return the wearer other than the one with excludedWearerID whose e-mail address is the
     *         address (case ignored); null when there is none
     */
    public Wearer getWearerByEmail(String emailAddress, long excludedWearerID) throws ServerArchipelException;

    public void load(Wearer wearer) throws ServerArchipelException;

    public void loadInfo(Wearer wearer) throws ServerArchipelException;

    public void loadDetails(Wearer wearer) throws ServerArchipelException;

    /**
     * @return the new record's ID
     */
    public long create(Wearer wearer) throws ServerArchipelException;

    public void store(Wearer wearer) throws ServerArchipelException;

    /**
     * Creates the wearer's record without its details.
     * @return the new record's ID
     */
    public long createInfo(Wearer wearer) throws ServerArchipelException;

    /**
     * Writes the wearer's record without its details.
     */
    public void storeInfo(Wearer wearer) throws ServerArchipelException;

    /**
     * Recalculates the wearer's garment budget after a change of the wearer or of an inventory line.
     * @param wearerInventoryID the inventory line that changed; -1 for the wearer as a whole
     */
    public void checkGarmentBudgetTransaction(Wearer wearer, long wearerInventoryID) throws ServerArchipelException;

    /**
     * @return the sum of the dispense credits of the wearer's inventory lines
     */
    public int getSumDispensCredit(long wearerID) throws ServerArchipelException;

    /**
     * @return the ID of the customer's wearer of the number; -1 when there is none
     */
    public long getWearerByNumber(long customerID, long wearerNumber) throws ServerArchipelException;

    /**
     * @param personalNumber the wearer number (a Long) when useWearerIDField is 0, else the admin
     *        number (a String, the customer's employee number)
     * @return the wearer of the customer of the number; null when there is none
     */
    public Wearer getWearerByNumberGD(long customerNumber, Object personalNumber, int useWearerIDField) throws ServerArchipelException;

    /**
     * @return the codes of the functions of the customer's wearer of the number
     */
    public List<String> getWearerFunctionForGarmentDispenserExport(long customerID, long wearerNumber) throws ServerArchipelException;

    /**
     * @param wearerEmploymentID the employment whose garments count; -1 for all of the wearer's
     * @return whether garments of the wearer are in circulation
     */
    public boolean hasWearerInvetoriesInCirc(long wearerID, long wearerEmploymentID) throws ServerArchipelException;

    /**
     * @return the customer's wearers active on the date, by number, each with its locker
     */
    public ArrayList getCollectionForPDA(Date date, long customerID) throws ServerArchipelException;
}
