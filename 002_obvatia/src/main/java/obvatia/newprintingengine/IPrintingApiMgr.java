package obvatia.newprintingengine;

import obvatia.bl.IGenericManager;
import obvatia.dto.printserver.DTOListFormPrintConfiguration;
import obvatia.exceptions.ServerArchipelException;

/**
 * The manager of printing through the report server, as clients call it.
 */
public interface IPrintingApiMgr extends IGenericManager {

    /**
     * @return how the workstation prints the predefined reports
     */
    public DTOListFormPrintConfiguration getListFormPrintConfigurationForWS(long workstationID) throws ServerArchipelException;
}
