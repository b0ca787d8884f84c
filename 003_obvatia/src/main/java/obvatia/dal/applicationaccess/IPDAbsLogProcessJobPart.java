package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the parts of log jobs (ABSLOGPROCESSJOBPART).
 */
public interface IPDAbsLogProcessJobPart {

	/**
	 * Stores a new part of its log job and sets its ID.
	 */
	void create(AbsLogProcessJobPart absLogProcessJobPart) throws ServerArchipelException;
}
