/*
 * Serves each handheld operation of IDeliveryWebMgr by handing it to one method of the
 * LinenAssistantPDA bean. All operations but ABSServerConnect wrap that call in a lambda and pass
 * it to forward. forward fetches the bean and turns a ServerArchipelException into a
 * RemoteException that keeps the original as its cause. ABSServerConnect instead answers with a
 * status code from its own checks. processContainerCounts runs its forwarded call inside a nested
 * session opened for the named plant. pdPlant is read only by these two operations and turns plant
 * codes into plants.
 */
package obvatia.bl.webservice;

import obvatia.bl.Main;
import obvatia.bl.delivery.LinenAssistantPDA;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.LinenAssist.ContainerStruct;
import obvatia.bl.webservice.LinenAssist.InputProcessContainer;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownload;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownloadReturnParam;
import obvatia.bl.webservice.LinenAssist.PlantStruct;
import obvatia.bl.webservice.LinenAssist.Upload;
import obvatia.bl.webservice.LinenAssist.UploadInfoParam;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.rmi.RemoteException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The Linen/Cart Assistant service on the server: each operation of the handhelds runs the job of
 * LinenAssistantPDA. The web host's SOAP endpoint calls it through the server's remote bridge,
 * without a session (the handhelds don't log in), as the server's own session.
 */
@Service
@Scope("prototype")
public class DeliveryWebMgr implements IDeliveryWebMgr {

    /**
     * Resolves plant codes for ABSServerConnect and processContainerCounts.
     */
    private IPDPlant pdPlant;

    /**
     * Looks the bean up through Main.getBean on every call; this class keeps no reference to it
     * between calls.
     */
    private static LinenAssistantPDA pda() {
        return Main.getBean(LinenAssistantPDA.class);
    }

    /**
     * Copies the message and keeps the failure as the cause, so the server-side stack trace
     * travels with the RemoteException.
     */
    private static RemoteException remote(ServerArchipelException ex) {
        return new RemoteException(ex.getMessage(), ex);
    }

    /** One job of LinenAssistantPDA, as an operation forwards it. */
    private interface PDAJob<T> {
        /**
         * Declares the checked ServerArchipelException, which the java.util.function types cannot,
         * so the operation lambdas can call LinenAssistantPDA methods that throw it.
         */
        T run(LinenAssistantPDA pda) throws ServerArchipelException;
    }

    /** Runs the job on LinenAssistantPDA; its failure goes back to the caller as a RemoteException. */
    private static <T> T forward(PDAJob<T> job) throws RemoteException {
        // Only ServerArchipelException is converted; unchecked exceptions from the lookup or the
        // job reach the caller unchanged.
        try {
            return job.run(pda());
        } catch (ServerArchipelException ex) {
            throw remote(ex);
        }
    }

    /**
     * The checks run in a fixed order and the first failure decides the answer. An unknown plant
     * gives STATUS_INVALIDPLANT, then a missing device gives STATUS_PDACODENOTFOUND, then a device
     * whose isLinenAssistant is false gives STATUS_PDANOTSETUP. Only a device that passes all
     * three gets STATUS_OK.
     */
    @Override
    public int ABSServerConnect(String plantCode, String pdaCode) throws RemoteException {
        Plant plant;
        try {
            plant = pdPlant.getPlantByCode(plantCode);
        } catch (ServerArchipelException ex) {
            // The failure is logged with the device and plant codes and is reported only through
            // the status code, not as a RemoteException.
            ExceptionHandlerServer.handleWithLogOnly(ex, "Linen Assistant " + pdaCode + " connects to plant " + plantCode);
            return LinenAssistantPDA.STATUS_INVALIDPLANT;
        }
        // The device is looked up by its code together with the found plant; null means it was not
        // found.
        MobileDevice mobileDevice = pda().getMobileDevice(pdaCode, plant);
        if (mobileDevice == null)
            return LinenAssistantPDA.STATUS_PDACODENOTFOUND;
        if (!mobileDevice.isLinenAssistant())
            return LinenAssistantPDA.STATUS_PDANOTSETUP;
        return LinenAssistantPDA.STATUS_OK;
    }

    @Override
    public PlantStruct exchangeCartAssistTestConnection(String plantCode, String version) throws RemoteException {
        return forward(pda -> pda.exchangeCartAssistTestConnection(plantCode, version));
    }

    @Override
    public ContainerStruct getContainerStockInfo(String plantCode, String containerIDCode, int countDayID, String version)
            throws RemoteException {
        return forward(pda -> pda.getContainerStockInfo(plantCode, containerIDCode, countDayID, version));
    }

    @Override
    public LinenAssistantDownloadReturnParam linenAssistantDownload(String plantCode, String pdaCode, String version)
            throws RemoteException {
        // Runs the same job as linenAssistantTransferFixedInfo2: both call exportData with the
        // same three arguments.
        return forward(pda -> pda.exportData(plantCode, pdaCode, version));
    }

    @Override
    public long linenAssistantUpload(String plantCode, String pdaCode, UploadInfoParam uploadInfo) throws RemoteException {
        // The unnumbered upload passes no version or confirmYN; importData2 to importData5 take
        // both.
        return forward(pda -> pda.importData(plantCode, pdaCode, uploadInfo));
    }

    @Override
    public long linenAssistantTransferCounts2(String plantCode, String pdaCode, String version, String confirmYN,
            UploadInfoParam uploadInfo) throws RemoteException {
        // Each numbered transfer forwards to the import of the same number; version 2 still takes
        // UploadInfoParam, while versions 3 to 5 take Upload.
        return forward(pda -> pda.importData2(plantCode, pdaCode, version, confirmYN, uploadInfo));
    }

    @Override
    public long linenAssistantTransferCounts3(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo)
            throws RemoteException {
        return forward(pda -> pda.importData3(plantCode, pdaCode, version, confirmYN, uploadInfo));
    }

    @Override
    public long linenAssistantTransferCounts4(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo)
            throws RemoteException {
        return forward(pda -> pda.importData4(plantCode, pdaCode, version, confirmYN, uploadInfo));
    }

    @Override
    public long linenAssistantTransferCounts5(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo)
            throws RemoteException {
        return forward(pda -> pda.importData5(plantCode, pdaCode, version, confirmYN, uploadInfo));
    }

    @Override
    public LinenAssistantDownloadReturnParam linenAssistantTransferFixedInfo2(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return forward(pda -> pda.exportData(plantCode, pdaCode, version));
    }

    @Override
    public LinenAssistantDownload linenAssistantTransferFixedInfo3(String plantCode, String pdaCode, String version)
            throws RemoteException {
        // Versions 3 to 5 answer with LinenAssistantDownload, whereas the unnumbered download and
        // version 2 answer with LinenAssistantDownloadReturnParam.
        return forward(pda -> pda.exportData3(plantCode, pdaCode, version));
    }

    @Override
    public LinenAssistantDownload linenAssistantTransferFixedInfo4(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return forward(pda -> pda.exportData4(plantCode, pdaCode, version));
    }

    @Override
    public LinenAssistantDownload linenAssistantTransferFixedInfo5(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return forward(pda -> pda.exportData5(plantCode, pdaCode, version));
    }

    @Override
    public ContainerStruct processContainerCounts(InputProcessContainer processContainer) throws RemoteException {
        // The counts are processed in a session of the plant that the handheld names: its modules and
        // settings are those of the session's business unit. An unknown plant is LinenAssistantPDA's answer.
        Plant plant = null;
        // On a lookup failure the exception is dropped and plant stays null; the session below is
        // still opened, with that null plant.
        try {
            plant = pdPlant.getPlantByCode(processContainer.getPlantCode());
        } catch (ServerArchipelException ex) {
        }
        // The nested session is opened before the job runs and is closed in finally, so it ends
        // whether forward returns a result or throws.
        AppServer.startNestedSession(AppServer.getInstance().createDummySession(plant));
        try {
            return forward(pda -> pda.processContainerCounts(processContainer));
        } finally {
            AppServer.endNestedSession();
        }
    }
}
