package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the workstations' form-print configurations.
 */
public interface IPDFormPrintConfiguration {

    /**
     * @return how the workstation prints the predefined reports
     */
    public ArrayList<FormPrintConfiguration> getFormPrintConfigurations(long workstationID) throws ServerArchipelException;

    /**
     * Deletes the workstation's form-print configurations.
     */
    public void deleteFormPrintConfigurations(long workstationID) throws ServerArchipelException;
}
