/*
 * Declares the remote operations that DeliveryWebMgr serves for the handhelds. Because it extends
 * java.rmi.Remote, every method declares RemoteException, which is how the implementation reports
 * a forwarded job's failure to the caller.
 */
package obvatia.bl.webservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

import obvatia.bl.webservice.LinenAssist.ContainerStruct;
import obvatia.bl.webservice.LinenAssist.InputProcessContainer;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownload;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownloadReturnParam;
import obvatia.bl.webservice.LinenAssist.PlantStruct;
import obvatia.bl.webservice.LinenAssist.Upload;
import obvatia.bl.webservice.LinenAssist.UploadInfoParam;

/**
 * The Linen/Cart Assistant SOAP service (ABSWebService2, namespace urn:ABS): the operations the
 * handhelds call. The status codes are those of LinenAssistantPDA.
 */
public interface IDeliveryWebMgr extends Remote {

    /**
     * Checks that a handheld can reach the server: its plant and its mobile device, set up as
     * Linen Assistant. Returns the status code.
     */
    int ABSServerConnect(String plantCode, String pdaCode) throws RemoteException;

    /**
     * Takes no device code; the implementation forwards the plant code and version unchanged.
     */
    PlantStruct exchangeCartAssistTestConnection(String plantCode, String version) throws RemoteException;

    /**
     * The implementation forwards all four arguments unchanged to
     * LinenAssistantPDA.getContainerStockInfo.
     */
    ContainerStruct getContainerStockInfo(String plantCode, String containerIDCode, int countDayID, String version) throws RemoteException;

    /**
     * Runs the same job as linenAssistantTransferFixedInfo2 and returns the same type.
     */
    LinenAssistantDownloadReturnParam linenAssistantDownload(String plantCode, String pdaCode, String version) throws RemoteException;

    long linenAssistantUpload(String plantCode, String pdaCode, UploadInfoParam uploadInfo) throws RemoteException;

    /**
     * Numbered transfers 2 to 5 each reach the import of the same number in LinenAssistantPDA;
     * only version 2 takes UploadInfoParam.
     */
    long linenAssistantTransferCounts2(String plantCode, String pdaCode, String version, String confirmYN, UploadInfoParam uploadInfo) throws RemoteException;

    long linenAssistantTransferCounts3(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo) throws RemoteException;

    long linenAssistantTransferCounts4(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo) throws RemoteException;

    long linenAssistantTransferCounts5(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo) throws RemoteException;

    LinenAssistantDownloadReturnParam linenAssistantTransferFixedInfo2(String plantCode, String pdaCode, String version) throws RemoteException;

    /**
     * From version 3 on, fixed info comes back as LinenAssistantDownload rather than
     * LinenAssistantDownloadReturnParam.
     */
    LinenAssistantDownload linenAssistantTransferFixedInfo3(String plantCode, String pdaCode, String version) throws RemoteException;

    LinenAssistantDownload linenAssistantTransferFixedInfo4(String plantCode, String pdaCode, String version) throws RemoteException;

    LinenAssistantDownload linenAssistantTransferFixedInfo5(String plantCode, String pdaCode, String version) throws RemoteException;

    /**
     * The plant code travels inside InputProcessContainer; the implementation opens a session for
     * that plant around the call.
     */
    ContainerStruct processContainerCounts(InputProcessContainer processContainer) throws RemoteException;
}
