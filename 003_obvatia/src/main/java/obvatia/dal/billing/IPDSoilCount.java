package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * Persistence of the soil counts and their lines.
 */
public interface IPDSoilCount {

    /**
     * Reads the soil count's own values; the lines that it carries are kept.
     */
    public void loadInfo(SoilCount soilCount) throws ServerArchipelException;

    /**
     * Completes an open line of the soil count.
     * @throws ServerArchipelException when the soil count has no such open line
     */
    public void completeSoilCountLine(long soilCountID, long soilCountLineID, Timestamp completeDate) throws ServerArchipelException;

    /**
     * @return how many lines of the soil count are open
     */
    public int countOpenLines(long soilCountID) throws ServerArchipelException;

    /**
     * Completes the soil count.
     * @param batchJobID the batch job on which the soil count is booked; -1 for none
     */
    public void completeSoilCount(SoilCount soilCount, Timestamp completeDate, long batchJobID) throws ServerArchipelException;
}
