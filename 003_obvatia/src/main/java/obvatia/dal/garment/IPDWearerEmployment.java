package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dto.DTOCodeDouble;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the wearer employments: the wearers of the customers (WEARER).
 */
public interface IPDWearerEmployment {

    /**
     * @return the customer's active wearers of the locker that have a wearer inventory line in force
     *         on the day of a product of the product sort group: per wearer its id, number and name
     */
    public List<DTOCodeDouble> getWearerEmploymentsForLockerAndProductSortGroup(long customerID, String lockerNumber, String productSortGroupCode,
            Date date) throws ServerArchipelException;

    /**
     * Loads the employment (its wearer's record, under the wearer's ID) with its wearer.
     */
    public void loadInfo(WearerEmployment wearerEmployment) throws ServerArchipelException;

    /**
     * Loads the employment with its wearer, distribution point, garment dispenser, function and locker.
     */
    public void load(WearerEmployment wearerEmployment) throws ServerArchipelException;

    /**
     * Loads the employment's own values; the objects it refers to carry their IDs alone.
     */
    public void loadJustInfo(WearerEmployment wearerEmployment) throws ServerArchipelException;

    /**
     * Loads the objects the employment refers to: wearer, distribution point, garment dispenser,
     * function and locker.
     */
    public void loadRelatedInfo(WearerEmployment wearerEmployment) throws ServerArchipelException;

    /**
     * Writes the employment's values to its wearer's record, which exists already.
     * @return the employment's ID (its wearer's)
     */
    public long createInfo(WearerEmployment wearerEmployment) throws ServerArchipelException;

    public void storeInfo(WearerEmployment wearerEmployment) throws ServerArchipelException;

    /**
     * Makes the transaction that tells the wearer's dispenser that the garment went back to stock
     * (type 41) or to rag (type 42).
     */
    public void createGDTransactionForReturnToStockOrRag(BusinessUnit businessUnit, WearerEmployment wearerEmployment,
            UniqueItemNonPool uniqueItem, SizeDefinition sizeDefinition, ReasonCode reasonCode, boolean rag) throws ServerArchipelException;

    /**
     * @return the code of the cost center of the wearer's distribution point (its own, else its
     *         department's); an empty text when there is none
     */
    public String getCostCenterCodeForInitialUpload(long customerID, String garmentDispenserCode, long wearerNumber)
            throws ServerArchipelException;

    /**
     * @return the number of the wearer's distribution point; 0 when there is none
     */
    public long getDistributionPointNumberForExportToGD(long customerID, String garmentDispenserCode, long wearerNumber)
            throws ServerArchipelException;

    /**
     * @return the customer's active employments with a garment dispenser whose code is in the
     *         range (null or empty: open), loaded, by wearer number
     */
    public ArrayList<WearerEmployment> getEmploymentsWithGarmentDispenser(long customerID, String minGDCode, String maxGDCode)
            throws ServerArchipelException;

    /**
     * @return the ID of the wearer's first employment; -1 when there is none
     */
    public long getFirstSequenceNumberWearerEmploymentForWearer(long wearerID) throws ServerArchipelException;

    /**
     * @return the garments in circulation of the customer's wearers of the dispensers in the range,
     *         last issued between the dates (null: open)
     */
    public ArrayList<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String minGDCode, String maxGDCode, Date fromIssueDate,
            Date toIssueDate) throws ServerArchipelException;

    /**
     * @param includeAssigned whether the garments assigned to a wearer but not issued yet count too
     */
    public ArrayList<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String minGDCode, String maxGDCode, Date fromIssueDate,
            Date toIssueDate, boolean includeAssigned) throws ServerArchipelException;

    /**
     * @param garmentDispenserID the dispenser whose wearers' garments count; -1 for all
     */
    public List<UniqueItemNonPool> getGarmentsInCirculationForABSStandardInitExport(long customerID, String minGDCode, String maxGDCode,
            Date fromIssueDate, Date toIssueDate, boolean includeAssigned, long garmentDispenserID) throws ServerArchipelException;

    /**
     * @return the number of the wearer's employments
     */
    public int getNumberOfEmployments(long wearerID) throws ServerArchipelException;

    /**
     * @return the IDs of the customer's pool garments in circulation in the dispensers in the range
     *         (garmentDispenserID: that one alone, -1 all), last issued between the dates
     */
    public List<Long> getPoolItemForExportGarments(long customerID, String minGDCode, String maxGDCode, Date fromIssueDate, Date toIssueDate,
            long garmentDispenserID) throws ServerArchipelException;

    /**
     * @return the IDs of the customer's active employments of the dispensers in the range
     *         (garmentDispenserID: that one alone, -1 all), by wearer number
     */
    public List<Long> getWEForABSStandardInitialUpload(long customerID, String minGDCode, String maxGDCode, long garmentDispenserID)
            throws ServerArchipelException;

    /**
     * @return the ID of the wearer's employment with a garment dispenser; -1 when it has none
     */
    public long getWearerEmploymentIDWithGD(long wearerID) throws ServerArchipelException;

    /**
     * @return whether every inventory line of the customer's wearer of the number is of
     *         personalized garments
     */
    public boolean isAllInvetoryLinesWithPersonalizedGarments(long customerNumber, long wearerNumber) throws ServerArchipelException;
}
