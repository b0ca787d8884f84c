package obvatia.dal.scan;

import obvatia.bl.customer.Language;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the flags set on unique items (UNIQUEITEMFLAG).
 */
public interface IPDUniqueItemFlag {

	void remove(UniqueItemFlag uniqueItemFlag) throws ServerArchipelException;

	/**
	 * @return the flags set on the unique item, the highest priority first, each with its code,
	 *         description in the language, priority, colour, transfer and free text
	 */
	ArrayList<UniqueItemFlag> getFlagsOfUniqueItem(long uniqueItemID, Language language) throws ServerArchipelException;

	/**
	 * Sets the flag, with its free text and start date, on its unique item.
	 */
	void create(UniqueItemFlag uniqueItemFlag, long sysUserID) throws ServerArchipelException;

	/**
	 * @return whether the flag is set on the unique item
	 */
	boolean existsFlagForUniqueItem(int flagID, long uniqueItemID) throws ServerArchipelException;

	/**
	 * Sets the flag, with its start date and free text, on the unique item, for the current user.
	 */
	void addUniqueItemFlagRA(long uniqueItemID, long flagID, java.sql.Date startDate, String freeText) throws ServerArchipelException;

    /**
     * @param withDetails whether the flags' codes and their garment-dispenser export settings are read
     * @return the flags of the unique item
     */
    public ArrayList<UniqueItemFlag> loadAll(long uniqueItemID, boolean withDetails) throws ServerArchipelException;

    /**
     * Replaces the unique item's flags with the flags given.
     */
    public void storeAll(long uniqueItemID, ArrayList flags) throws ServerArchipelException;
}
