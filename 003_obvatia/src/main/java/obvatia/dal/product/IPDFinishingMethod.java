package obvatia.dal.product;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.bl.customer.Language;
import java.util.ArrayList;

/**
 * Persistence of the finishing methods (FINISHINGMETHOD) as the Route Assistant export reads them.
 */
public interface IPDFinishingMethod {

    /**
     * @return the finishing methods as the handheld's records, described in the language
     */
    public StringBuffer getPDACollection(Language language) throws ServerArchipelException;

    /**
     * @return the finishing methods whose columns meet the criteria
     */
    public ArrayList getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
