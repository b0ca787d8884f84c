package obvatia.dal.scan;

import obvatia.bl.scan.RaggedItem;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the garments taken out of circulation as rag.
 */
public interface IPDRaggedItem {

    /**
     * @return the last rag of the garment of the primary ID code at the business unit; null when
     *         there is none
     */
    public RaggedItem getRaggedItem(String primaryID, long businessUnitID) throws ServerArchipelException;
}
