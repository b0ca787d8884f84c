/*
 * Lists all provision groups, ordered by code, as ProvisionGroup objects holding id, code and
 * description. Each call runs the query anew and keeps no state.
 */
package obvatia.dal.product;

import obvatia.bl.product.ProvisionGroup;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PROVISIONGROUP: the provision groups of products, by code.
 */
@Repository
@Scope("prototype")
public class PDProvisionGroup implements IPDProvisionGroup {

    @Override
    public ArrayList<ProvisionGroup> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        return SQLQueries.list("select provisiongroup_id, code, description from PROVISIONGROUP order by code", rs -> {
            // Columns are read by position, so the select list must keep the order id, code,
            // description, or the values land in the wrong fields.
            ProvisionGroup group = new ProvisionGroup(rs.getLong(1));
            group.setCode(rs.getString(2));
            group.setDescription(rs.getString(3));
            return group;
        });
    }
}
