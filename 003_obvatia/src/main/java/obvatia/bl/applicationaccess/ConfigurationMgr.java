package obvatia.bl.applicationaccess;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of configuration data.
 */
@Service
@Scope("prototype")
public class ConfigurationMgr extends GenericManager implements IConfigurationMgr {
}
