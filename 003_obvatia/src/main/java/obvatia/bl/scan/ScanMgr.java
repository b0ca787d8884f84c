package obvatia.bl.scan;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of scans of garments and items.
 */
@Service
@Scope("prototype")
public class ScanMgr extends GenericManager implements IScanMgr {
}
