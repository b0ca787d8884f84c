/*
 * Answers a workstation's request for its form print configurations: it reads them through the
 * persistence delegate and wraps them, together with the workstation's ID, in one transfer object.
 */
package obvatia.newprintingengine;

import obvatia.bl.GenericManager;
import obvatia.dal.applicationaccess.IPDFormPrintConfiguration;
import obvatia.dto.printserver.DTOListFormPrintConfiguration;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of printing through the report server.
 */
@Service
@Scope("prototype")
public class PrintingApiMgr extends GenericManager implements IPrintingApiMgr {

    /**
     * The pd prefix is one that DependencyInjector fills with a bean of the field's type when the
     * field is empty.
     */
    private IPDFormPrintConfiguration pdFormPrintConfiguration;

    public DTOListFormPrintConfiguration getListFormPrintConfigurationForWS(long workstationID) throws ServerArchipelException {
        return new DTOListFormPrintConfiguration(workstationID, pdFormPrintConfiguration.getFormPrintConfigurations(workstationID));
    }
}
