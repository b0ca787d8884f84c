package obvatia.bl.webservice.process;

import obvatia.bl.webservice.process.contact.ProcessContact;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPCustDate;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPDepartment;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPProduct;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Makes the process of a request's function (the Function element of its header).
 */
public class ProcessFactory {

    private static ProcessFactory instance = null;

    private final Map<String, Supplier<WebServiceProcess>> processes = new HashMap<String, Supplier<WebServiceProcess>>();

    private ProcessFactory() {
        processes.put("CHECKUSER", ProcessCheckUser::new);
        processes.put("CONTACT", ProcessContact::new);
        processes.put("APPCPCUSTDATE", ProcessAppCPCustDate::new);
        processes.put("APPCPDEPARTMENT", ProcessAppCPDepartment::new);
        processes.put("APPCPPRODUCT", ProcessAppCPProduct::new);
        processes.put("COMPLETESOILCOUNT", ProcessCompleteSoilCount::new);
    }

    public static synchronized ProcessFactory getInstance() {
        if (instance == null) {
            instance = new ProcessFactory();
        }
        return instance;
    }

    /**
     * @param function the function of the request
     * @return a new process of the function; null for a function that has none
     */
    public WebServiceProcess createProcess(String function) {
        Supplier<WebServiceProcess> process = processes.get(function);
        return process == null ? null : process.get();
    }
}
