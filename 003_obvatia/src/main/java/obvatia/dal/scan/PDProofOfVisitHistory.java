/*
 * Writes proof-of-visit rows. `create` takes the next PROOFOFVISITHISTORY_SEQ value, inserts the
 * row, hands the id back to the object and returns it, and `storeInfo` later rewrites the row by
 * that id. Both methods stamp the current system user and the current time.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.ProofOfVisitHistory;
import obvatia.bl.session.AppServer;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PROOFOFVISITHISTORY: the barcodes of consumption points scanned or keyed on
 * the Route Assistant handheld at a stop.
 */
@Repository
@Scope("prototype")
public class PDProofOfVisitHistory implements IPDProofOfVisitHistory {

    @Override
    public long create(ProofOfVisitHistory proof) throws ServerArchipelException {
        // The id is fetched before the insert so that one value can be written, set on the object
        // and returned; -1 is the fallback given to longValue.
        long id = SQLQueries.longValue("select PROOFOFVISITHISTORY_SEQ.nextval from DUAL", -1L);
        // A proof with no distribution point link stores null in that column, and the scanned flag
        // is written as 'Y' or 'N'.
        SQLQueries.update("insert into PROOFOFVISITHISTORY (proofofvisithistory_id, stop_id, distributionpoint_link_id, barcode, scanned,"
                + " visitdatetime, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?)", id, proof.getStop().getID(),
                proof.getDistributionPointLink() == null ? null : Long.valueOf(proof.getDistributionPointLink().getID()), proof.getBarcode(),
                proof.isScanned() ? "Y" : "N", proof.getVisitDateTime(), AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
        proof.setID(id);
        return id;
    }

    @Override
    public void storeInfo(ProofOfVisitHistory proof) throws ServerArchipelException {
        // The stop and the distribution point link keep the values written at create; only the
        // barcode, the scanned flag, the visit time and the user/time stamp change.
        SQLQueries.update("update PROOFOFVISITHISTORY set barcode = ?, scanned = ?, visitdatetime = ?, systemuser_id = ?, timestamp = ?"
                + " where proofofvisithistory_id = ?", proof.getBarcode(), proof.isScanned() ? "Y" : "N", proof.getVisitDateTime(),
                AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), proof.getID());
    }
}
