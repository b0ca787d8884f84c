package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFlag;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the flags set on unique items (UNIQUEITEMFLAG).
 */
public interface IPDUniqueItemFlag {

	void remove(UniqueItemFlag uniqueItemFlag) throws ServerArchipelException;
}
