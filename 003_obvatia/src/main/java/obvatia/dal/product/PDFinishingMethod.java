/*
 * Reads finishing methods with one query that pairs each method with a single description, either
 * in one language or in any language. getPDACollection writes them as tagged records for the PDA
 * export, and getCollection adds each method's descriptions in all languages. Nothing here writes
 * to the tables.
 */
package obvatia.dal.product;

import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ED;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ST;

import obvatia.bl.customer.Language;
import obvatia.bl.product.FinishingMethod;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the finishing methods (FINISHINGMETHOD, described in FINISHINGMETHOD_DESC)
 * as the Route Assistant export reads them.
 */
@Repository
@Scope("prototype")
public class PDFinishingMethod implements IPDFinishingMethod {

    @Override
    public StringBuffer getPDACollection(Language language) throws ServerArchipelException {
        StringBuffer line = new StringBuffer();
        // A null language becomes -1, so each method gets a description from any language. Each
        // method yields one record: the FM tag wrapping the ID, C (code) and Des (description)
        // tags, each opened and closed with the ST and ED markers. A null code or description is
        // written as an empty value.
        for (FinishingMethod method : getDescribed(language == null ? -1 : language.getID()))
            line.append(ST + "FM" + ED + ST + "ID" + ED + method.getID() + ST + "/ID" + ED + ST + "C" + ED + (method.getCode() == null ? "" : method.getCode())
                    + ST + "/C" + ED + ST + "Des" + ED + (method.getDescription() == null ? "" : method.getDescription()) + ST + "/Des" + ED + ST
                    + "/FM" + ED);
        return line;
    }

    /**
     * @param criteria not narrowing: all finishing methods, with their descriptions per language
     */
    @Override
    public ArrayList getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // This runs one query for the methods, then one SQLQueries.descriptions call per method,
        // so n methods cost n + 1 queries.
        ArrayList<FinishingMethod> methods = getDescribed(-1);
        for (FinishingMethod method : methods)
            method.setAllDescriptions(SQLQueries.descriptions("FINISHINGMETHOD", method.getID()));
        return methods;
    }

    /**
     * @param languageID the language of the descriptions; -1 for any
     */
    private ArrayList<FinishingMethod> getDescribed(long languageID) throws ServerArchipelException {
        // The scalar subquery gives one row per method, with a null description when there is
        // none. languageID is bound twice: with -1 the test "? = -1" holds and min picks the
        // smallest description over all languages; with 2 only rows in language 2 count.
        return SQLQueries.list("select f.finishingmethod_id, f.code, (select min(d.description) from FINISHINGMETHOD_DESC d"
                + " where d.finishingmethod_id = f.finishingmethod_id and (? = -1 or d.language_id = ?)) from FINISHINGMETHOD f order by f.code", rs -> {
                    FinishingMethod method = new FinishingMethod(rs.getLong(1));
                    method.setCode(rs.getString(2));
                    method.setDescription(rs.getString(3));
                    return method;
                }, languageID, languageID);
    }
}
