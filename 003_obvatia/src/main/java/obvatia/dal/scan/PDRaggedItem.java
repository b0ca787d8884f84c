/*
 * Looks up a ragged item by its primary ID within one business unit and reads only its id and
 * secondary ID.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.RaggedItem;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the RAGGEDITEM table.
 */
@Repository
@Scope("prototype")
public class PDRaggedItem implements IPDRaggedItem {

    @Override
    public RaggedItem getRaggedItem(String primaryID, long businessUnitID) throws ServerArchipelException {
        // When several rows share the primary ID in the unit, the descending order makes the row
        // with the highest id the one that is read.
        return SQLQueries.first("select raggeditem_id, secondaryid from RAGGEDITEM where primaryid = ? and businessunit_id = ?"
                + " order by raggeditem_id desc", rs -> {
                    RaggedItem rag = new RaggedItem(rs.getLong(1));
                    rag.setSecondaryID(rs.getString(2));
                    return rag;
                }, primaryID, businessUnitID);
    }
}
