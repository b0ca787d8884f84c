package obvatia.bl.pwb;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of private-person and residential laundry.
 */
@Service
@Scope("prototype")
public class PWBMgr extends GenericManager implements IPWBMgr {
}
