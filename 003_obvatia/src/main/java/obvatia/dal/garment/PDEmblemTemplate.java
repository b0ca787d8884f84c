/*
 * Reads a customer's emblem templates from EMBLEMTEMPLATE in ID order and returns them either as
 * objects or as one buffer of tagged text records. Both public methods get their rows through
 * getOfCustomer.
 */
package obvatia.dal.garment;

import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ED;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ST;

import obvatia.bl.garment.EmblemTemplate;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EMBLEMTEMPLATE: the emblem templates of a customer, with their
 * description and whether they are in use.
 */
@Repository
@Scope("prototype")
public class PDEmblemTemplate implements IPDEmblemTemplate {

    @Override
    public StringBuffer getPDACollection(long customerID) throws ServerArchipelException {
        StringBuffer line = new StringBuffer();
        // Each template becomes one Emb record holding ID, Des and A elements, each wrapped in the
        // ST and ED markers. A null description is written as empty text and the active flag as Y
        // or N.
        for (EmblemTemplate template : getOfCustomer(customerID))
            line.append(ST + "Emb" + ED + ST + "ID" + ED + template.getID() + ST + "/ID" + ED + ST + "Des" + ED
                    + (template.getDescription() == null ? "" : template.getDescription()) + ST + "/Des" + ED + ST + "A" + ED
                    + (template.isActive() ? "Y" : "N") + ST + "/A" + ED + ST + "/Emb" + ED);
        return line;
    }

    /**
     * @param criteria the customer (condition "customer")
     */
    @Override
    public ArrayList getInfoCollection(SelectionCriteria criteria) throws ServerArchipelException {
        Object customer = criteria.getEqualsValue("customer");
        // Without a customer condition, the query runs with customer ID -1.
        return getOfCustomer(customer == null ? -1 : ((Number) customer).longValue());
    }

    private ArrayList<EmblemTemplate> getOfCustomer(long customerID) throws ServerArchipelException {
        return SQLQueries.list("select emblemtemplate_id, description, active from EMBLEMTEMPLATE where customer_id = ? order by emblemtemplate_id",
                rs -> {
                    EmblemTemplate template = new EmblemTemplate(rs.getLong(1));
                    template.setDescription(rs.getString(2));
                    // Any value other than "Y", null included, reads as inactive.
                    template.setActive("Y".equals(rs.getString(3)));
                    return template;
                }, customerID);
    }
}
