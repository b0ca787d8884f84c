package obvatia.dal.scan;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.scan.ProofOfVisitHistory;

/**
 * Persistence of the proofs of visit at the stops (PROOFOFVISITHISTORY).
 */
public interface IPDProofOfVisitHistory {

    public long create(ProofOfVisitHistory proofOfVisitHistory) throws ServerArchipelException;

    /**
     * Stores the visit time, barcode and scan flag of the proof.
     */
    public void storeInfo(ProofOfVisitHistory proofOfVisitHistory) throws ServerArchipelException;
}
