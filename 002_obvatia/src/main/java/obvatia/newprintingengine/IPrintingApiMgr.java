package obvatia.newprintingengine;

import obvatia.bl.IGenericManager;

/**
 * The manager of printing through the report server, as clients call it.
 */
public interface IPrintingApiMgr extends IGenericManager {
}
