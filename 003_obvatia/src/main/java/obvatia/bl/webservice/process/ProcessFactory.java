/*
 * Maps each web service function name, as read from a request header's Function element, to a
 * constructor of its WebServiceProcess subclass, and hands out a fresh process on each call. The
 * synchronized getInstance builds a single ProcessFactory lazily, and its constructor fills the
 * table once. After that, createProcess only reads the table. A function that is not in the table,
 * including a null one, yields null, so callers must handle a missing process.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.webservice.process.contact.ProcessContact;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPCustDate;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPDepartment;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPProduct;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantContainerScan;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantCount;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantDeliveredQuantity;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantEmployee;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNote;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteContainer;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteLine;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteList;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPoolScan;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPrint;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantProcess;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantRoute;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantSettings;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantCountLine;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantMoveStock;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockCount;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockedItems;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockroomLocation;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantUniqueStockItem;
import obvatia.bl.webservice.process.routeassistant.ProcessPDARouteDataUSDownload;
import obvatia.bl.webservice.process.routeassistant.ProcessPDARouteDataUSUpload;
import obvatia.bl.webservice.process.routeassistant.ProcessPDARouteTransactions20;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Makes the process of a request's function (the Function element of its header).
 */
public class ProcessFactory {

    /**
     * Set once by the first getInstance call and never reset.
     */
    private static ProcessFactory instance = null;

    /**
     * Keyed by the exact, case-sensitive function name. The values are constructor references, so
     * no process is built until createProcess asks for one.
     */
    private final Map<String, Supplier<WebServiceProcess>> processes = new HashMap<String, Supplier<WebServiceProcess>>();

    /**
     * Each put uses a distinct key; a repeated key would silently replace the earlier supplier, as
     * HashMap.put does. A new function needs one line here, with its name written exactly as it
     * appears in the header's Function element.
     */
    private ProcessFactory() {
        processes.put("CHECKUSER", ProcessCheckUser::new);
        processes.put("CONTACT", ProcessContact::new);
        processes.put("APPCPCUSTDATE", ProcessAppCPCustDate::new);
        processes.put("APPCPDEPARTMENT", ProcessAppCPDepartment::new);
        processes.put("APPCPPRODUCT", ProcessAppCPProduct::new);
        processes.put("COMPLETESOILCOUNT", ProcessCompleteSoilCount::new);
        processes.put("PACKINGASSISTANTSETTINGS", ProcessPackingAssistantSettings::new);
        processes.put("PACKINGASSISTANTEMPLOYEE", ProcessPackingAssistantEmployee::new);
        processes.put("PACKINGASSISTANTROUTE", ProcessPackingAssistantRoute::new);
        processes.put("PACKINGASSISTANTPACKINGNOTELIST", ProcessPackingAssistantPackingNoteList::new);
        processes.put("PACKINGASSISTANTPACKINGNOTE", ProcessPackingAssistantPackingNote::new);
        processes.put("PACKINGASSISTANTPACKINGNOTELINE", ProcessPackingAssistantPackingNoteLine::new);
        processes.put("PACKINGASSISTANTCOUNT", ProcessPackingAssistantCount::new);
        processes.put("PACKINGASSISTANTPOOLSCAN", ProcessPackingAssistantPoolScan::new);
        processes.put("PACKINGASSISTANTCONTAINERSCAN", ProcessPackingAssistantContainerScan::new);
        processes.put("PACKINGASSISTANTPACKINGNOTECONTAINER", ProcessPackingAssistantPackingNoteContainer::new);
        processes.put("PACKINGASSISTANTDELIVEREDQUANTITY", ProcessPackingAssistantDeliveredQuantity::new);
        processes.put("PACKINGASSISTANTPROCESS", ProcessPackingAssistantProcess::new);
        processes.put("PACKINGASSISTANTPRINT", ProcessPackingAssistantPrint::new);
        processes.put("PICKINGASSISTANTSTOCKROOMLOCATION", ProcessPickingAssistantStockroomLocation::new);
        processes.put("PICKINGASSISTANTUNIQUESTOCKITEM", ProcessPickingAssistantUniqueStockItem::new);
        processes.put("PICKINGASSISTANTSTOCKEDITEMS", ProcessPickingAssistantStockedItems::new);
        processes.put("PICKINGASSISTANTCOUNTLINE", ProcessPickingAssistantCountLine::new);
        processes.put("PICKINGASSISTANTMOVESTOCK", ProcessPickingAssistantMoveStock::new);
        processes.put("PICKINGASSISTANTSTOCKCOUNT", ProcessPickingAssistantStockCount::new);
        processes.put("PDAROUTEDATAUSDOWNLOAD", ProcessPDARouteDataUSDownload::new);
        processes.put("PDAROUTEDATAUSUPLOAD", ProcessPDARouteDataUSUpload::new);
        processes.put("PDAROUTETRANSACTIONS20", ProcessPDARouteTransactions20::new);
    }

    /**
     * Synchronized so that two first callers cannot each build a factory; the null check and the
     * assignment both happen under the class lock.
     */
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
        // HashMap.get returns null both for an unknown name and for a null function. For example,
        // "checkuser" in lower case finds nothing, because keys must match exactly.
        Supplier<WebServiceProcess> process = processes.get(function);
        // Each call runs the constructor again, so per-instance state, such as the encodeXML flag
        // of WebServiceProcess, is never shared between requests.
        return process == null ? null : process.get();
    }
}
