package obvatia.dto.printserver;

import obvatia.bl.applicationaccess.FormPrintConfiguration;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a workstation prints the predefined reports (forms): its form-print configurations, as a web
 * client keeps them for the session.
 */
public class DTOListFormPrintConfiguration implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long workstationID;
    private final ArrayList<FormPrintConfiguration> formPrintConfigurations;

    public DTOListFormPrintConfiguration(long workstationID, ArrayList<FormPrintConfiguration> formPrintConfigurations) {
        this.workstationID = workstationID;
        this.formPrintConfigurations = formPrintConfigurations;
    }
}
