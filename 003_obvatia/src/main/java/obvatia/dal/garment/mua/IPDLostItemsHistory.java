package obvatia.dal.garment.mua;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the unique items that wearers reported lost through My Uniform Assistant
 * (LOSTITEMSHISTORY).
 */
public interface IPDLostItemsHistory {

	int updateLostItemsReportedMoreThanAWeekAgoAsNotFound() throws ServerArchipelException;
}
