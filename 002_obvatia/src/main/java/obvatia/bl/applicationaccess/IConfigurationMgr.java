package obvatia.bl.applicationaccess;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The manager of configuration data, as clients call it.
 */
public interface IConfigurationMgr extends IGenericManager {

    /**
     * @param sc conditions on the ranges (packageType ...)
     * @return the ranges of ID codes of the user's plant
     */
    public ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * @return the company's short name (the database settings' company code)
     */
    public String getCompanyShortName() throws ServerArchipelException;
}
