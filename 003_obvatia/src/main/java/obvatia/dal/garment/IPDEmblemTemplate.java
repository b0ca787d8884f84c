package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;

/**
 * Persistence of the customers' emblem templates (EMBLEMTEMPLATE).
 */
public interface IPDEmblemTemplate {

    /**
     * @return the customer's emblem templates as the handheld's records
     */
    public StringBuffer getPDACollection(long customerID) throws ServerArchipelException;

    /**
     * @return the emblem templates whose columns meet the criteria
     */
    public ArrayList getInfoCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
