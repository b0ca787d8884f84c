package obvatia.bl.billing;

import obvatia.dal.billing.IPDSoilCount;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The processing of settlements and soil counts.
 */
@Service
@Scope("prototype")
public class SettlementAndSoilCountProcessing {

    private IPDSoilCount pdSoilCount;

    /**
     * Completes the lines that the soil count carries, and the soil count itself when it is asked
     * for or when no line of it is left open.
     * @param soilCount the soil count, loaded, with the lines to complete
     * @param useBatchJob whether the completed soil count is booked on a batch job (the BATCHJOB
     *        module)
     * @param batchJobID the batch job on which it is booked; -1 for none
     * @param completeDate when the soil count was completed; null for now
     * @param completeSoilCount true to complete the soil count even with lines left open
     * @param pl where each completed line is reported; null for nowhere
     * @throws ServerArchipelException when the soil count is completed already or a line is not
     *         one of its open lines
     */
    public void processCompleteSoilCount(SoilCount soilCount, boolean useBatchJob, long batchJobID, Timestamp completeDate,
            boolean completeSoilCount, ProxyCallbackProgressListener pl) throws ServerArchipelException {
        if (soilCount.getStatus() == SoilCount.STATUS_COMPLETED) {
            throw new ServerArchipelException("The soil count is completed already", "soil count " + soilCount.getID());
        }
        Timestamp completed = completeDate != null ? completeDate : new Timestamp(System.currentTimeMillis());
        for (SoilCountLine line : soilCount.getAllSoilLines()) {
            pdSoilCount.completeSoilCountLine(soilCount.getID(), line.getID(), completed);
            if (pl != null) {
                pl.setMessage("Soil count line " + line.getID() + " completed");
            }
        }
        if (completeSoilCount || pdSoilCount.countOpenLines(soilCount.getID()) == 0) {
            pdSoilCount.completeSoilCount(soilCount, completed, useBatchJob ? batchJobID : -1L);
        }
    }
}
