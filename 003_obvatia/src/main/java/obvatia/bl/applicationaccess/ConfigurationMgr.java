/*
 * Answers two configuration questions for callers: the unique-ID ranges that match selection
 * criteria, through the inherited generic query, and the company's short name, read from the
 * application server's single instance.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.GenericManager;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of configuration data.
 */
@Service
@Scope("prototype")
public class ConfigurationMgr extends GenericManager implements IConfigurationMgr {

    public ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException {
        return genericGetAll(sc, UniqueIdConfiguration.class);
    }

    public String getCompanyShortName() throws ServerArchipelException {
        // The server object is asked on each call; this class caches nothing.
        return AppServer.getInstance().getCompanyShortName();
    }
}
