package obvatia.bl.applicationaccess;

import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The plant's configuration that the services read: the ranges of IDs its items carry.
 */
@Service
@Scope("prototype")
public class ConfigurationService {

    private IPDUniqueIdConfiguration pdUniqueIdConfiguration;

    /**
     * @param criteria conditions on the ranges' attributes (packageType ...)
     * @return the ranges of IDs that the criteria select
     */
    public List<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria criteria) throws ServerArchipelException {
        return pdUniqueIdConfiguration.getCollection(criteria);
    }
}
