/*
 * Runs one web service call for a user session and always ends with a response object held in a
 * field. runWebService calls processWebServiceRequest, which refuses to run unless the server
 * state is 0. It then delegates to executeRequest, which parses the XML header and initialises
 * report servers once under a static semaphore. It then opens a nested session copied from the
 * caller, builds the process for the requested function, checks plant modules and executes it.
 * Each failure kind becomes its own error header and code, and callers read the result through
 * getWebServiceResponse after runWebService returns.
 */
package obvatia.bl.webservice;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrvNoInit;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessCheckUser;
import obvatia.bl.webservice.process.ProcessCustomer;
import obvatia.bl.webservice.process.ProcessDepartment;
import obvatia.bl.webservice.process.ProcessDistributionPoint;
import obvatia.bl.webservice.process.ProcessFactory;
import obvatia.bl.webservice.process.ProcessProductsSoilCount;
import obvatia.bl.webservice.process.ProcessTransferSoil;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

/**
 * Контроль за мрежови услуги
 */
public class ProcessRequestHelper {
    /**
     * Written by both processWebServiceRequest and executeRequest and read by
     * getWebServiceResponse; it stays null until runWebService has run.
     */
    private WebServiceResponse webServiceResponse = null;
    private Session session = null;
    private WebServiceRequest webServiceRequest = null;
    /**
     * Static with a single permit, so all helper instances share it and only one thread at a time
     * runs the report server initialisation.
     */
    private static Semaphore lock = new Semaphore(1);


    /**
     * Only stores the inputs; nothing runs until runWebService is called.
     */
    public ProcessRequestHelper(Session session, WebServiceRequest webServiceRequest){
		this.session = session;
        this.webServiceRequest = webServiceRequest;
    }

    /**
     * Изпълнява веб услугата при подадени Хедър, Session
     * @return телото на отговора от веб услугата
     */
    private WebServiceResponse processWebServiceRequest() {
        // Asks for a garbage collection before the call and again before returning.
        ABSUtil.tryToRunGc();
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(null);
        // A fresh response exists before the try, so the catch block always has an object to put
        // the error body into.
        webServiceResponse = new WebServiceResponse();
        try {
            // Ако сървъра все още не е пуснат, тогава не можем да изпълним услугата.
            if (ServerMgr.getInstance().getServerState() != 0) {
                // Thrown here, it skips executeRequest entirely and is turned into an "Error" body
                // by the catch below.
                throw new AbsWebServiceProcessCreationException("Server does not started (yet). Server state = " +  ServerMgr.getInstance().getServerState());
            }
            // Извиква изпълнение на услугата
            webServiceResponse = executeRequest(session, webServiceRequest, proxyPL);
        } catch (Exception e) {
            // Any exception reaching here, including header parse errors and
            // AbsWebServiceProcessCreationException rethrown by executeRequest, is reported as
            // code "Error" with the exception message in the response body, not the header.
            ObjectFactory objFactory = new ObjectFactory();
            ABSServiceResponse msgResponse = objFactory.createABSServiceResponse();
            msgResponse.setCode("Error");
            msgResponse.setMessage(e.getMessage());
            webServiceResponse.setWebServiceResponse(msgResponse);
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        }
        ABSUtil.tryToRunGc();
        return webServiceResponse;
    }

    /**
     * @param sessionOld - сесия на потребителя
     * @param webServiceRequest
     * @param proxyPL
     * @return response
     * @throws Exception
     */
    private WebServiceResponse executeRequest(Session sessionOld, WebServiceRequest webServiceRequest, ProxyCallbackProgressListener proxyPL) throws Exception {
        // The package name of the generated header bindings serves as the JAXB context path; it is
        // switched to the response bindings package before any error response is marshalled.
        String jaxbContext = ABSServiceHeader.class.getPackage().getName();
		//при извикване на веб услугата се създава чиста сесия, но с всична информация за потребителя
        ABSServiceHeader msgHeader = (ABSServiceHeader) WebServiceProcess.convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
        // The function taken from the header replaces the one on the request, so the process
        // factory, the module check and the empty-body builder all use the header's value.
        webServiceRequest.setFunction(msgHeader.getFunction());
        //lock to init reportserverscluster, and then release
        Session s = null;
        String msgError = "";
        // Set only after startNestedSession succeeds, so the finally block never ends a nested
        // session this call did not open.
        boolean nestedSessionStarted = false;
        try {
            boolean lockAcquired = false;
            try {
                // The null check and the build of the cluster list both happen while the permit is
                // held, so only the first request to get through builds the list and reads system
                // settings.
                lock.acquire();
                lockAcquired = true;
                //Setva на AppServer в принтиращият двигател и състваева всички сървъри с отчети
                PrintingEngineManager.getInstance().setAppServer(AppServer.getInstance());
                //Set reportsServer
                if (PrintingEngineManager.getInstance().getAllReportServerClusters() == null) {
                    PrintingEngineManager.getInstance().setAllReportServerClusters(AppServer.getInstance().buildListOfReportServers());
                    PrintingEngineManager.getInstance().readSystemSettings();
                }
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the initialisation is skipped;
                // lockAcquired is still false, so no permit is released that was never taken.
                Thread.currentThread().interrupt();
            } finally {
                if (lockAcquired) {
                    lock.release();
                }
            }
            //Създава нова сесия, в която се копира потребителския профил
            s = WebServiceProcess.createWebServiceSession(sessionOld, sessionOld.getWorkstation().getCode());
            s.setSysUserProfile(sessionOld.getSysUserProfile());
            AppServer.startNestedSession(s);
            nestedSessionStarted = true;
			// An unknown function is rejected here, before the module check, so it is reported as
			// a creation failure rather than as ABS008.
			WebServiceProcess webServiceProcess = ProcessFactory.getInstance().createProcess(webServiceRequest.getFunction());
			if (webServiceProcess == null) {
                 throw new AbsWebServiceProcessCreationException("Could not find webServiceProcess for function: " + webServiceRequest.getFunction());
            }
			webServiceProcess.setEncodeXML (webServiceRequest.getEncodeXML());
            // The check uses the caller's original session to find the plant; on failure ABS008
            // carries the plant code and ID as additional text.
            if (!moduleAvailability(webServiceRequest.getFunction(), sessionOld)) {
                throw new ABSWebServiceException("ABS008", "", (" code = " + sessionOld.getCurrentBusinessUnit().getPlant().getCode() +
                        ", id = " + sessionOld.getCurrentBusinessUnit().getPlant().getID()));
            }
            webServiceResponse = webServiceProcess.doExecute(s, proxyPL, webServiceRequest);
        }
        //XML не отговаря на XSD
        catch (UnmarshalException ue) {
            // For a request body that fails XSD validation the header gets code ABS007 with the
            // unmarshal message and linked exception; no body is set.
            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            ABSServiceResponse msgResponse = this.getMsgErrorResponse(msgHeader.getMessageID(), "ERROR", "ABS007", (
                    "XML request is not correct, please check against XSD! " +
                            " \n Message :" + ue.getMessage() + "\n LinkedException :" + ue.getLinkedException()));
            ExceptionHandlerServer.handleWithLogOnly(ue, "Parsing error " + msgResponse);
            webServiceResponse = new WebServiceResponse();
            webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(jaxbContext, msgResponse));
        }
        //грешка от филтрите
        catch (ABSWebServiceException exABS) {
            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            // The exception message is an error code such as ABS008; it is looked up for its text
            // and the additional message is appended after a space.
            msgError = ErrorMessages.getInstance().getMessage(exABS.getMessage()) + " " + exABS.getAditionalErrorMessage();
            ABSServiceResponse msgResponse = this.getMsgErrorResponse(msgHeader.getMessageID(), "ERROR", exABS.getMessage(), msgError);
            webServiceResponse = new WebServiceResponse();
            webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(jaxbContext, msgResponse));
            // An empty body of the shape expected for the function is sent with the error header,
            // and the same outcome is written to the web service log through the basic service
            // bean.
            webServiceResponse.setWebServiceResponse(getObjNULToXml(webServiceRequest.getFunction()));
            InterfaceBOSBasicWebSrvNoInit interfaceBasicWS = Main.getBean(InterfaceBOSBasicWebSrvNoInit.class);
            interfaceBasicWS.setWebServiceLogAndMessageResponse(msgHeader, exABS.getMessage(), exABS.getAditionalErrorMessage(), "ERROR", (String) webServiceResponse.getWebServiceResponse());
        }
        //проблем с готовият WebServiceProccess
        catch (AbsWebServiceProcessCreationException awpce) {
            // Rethrown on purpose; without this catch the generic Exception handler below would
            // swallow it as ABS999.
            throw awpce;
        }
        //всички останали грешки
        catch (Exception ex) {
            // Any other failure, including errors thrown by the process itself, yields header code
            // ABS999 with the exception message.
            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            ABSServiceResponse msgResponse = this.getMsgErrorResponse(msgHeader.getMessageID(), "ERROR", "ABS999", (
                    "Error when processing xml... \n Message :" + ex.getMessage()));
            ExceptionHandlerServer.handleWithLogOnly(ex, "Parsing error " + msgResponse);
            webServiceResponse = new WebServiceResponse();
            webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(jaxbContext, msgResponse));
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        } finally {
            if (nestedSessionStarted) {
                AppServer.endNestedSession();
            }
        }
        //връща отговора
        return getWebServiceResponse();
    }

    /**
     * Public entry point; stores the result in the field that getWebServiceResponse returns, so
     * call this first.
     */
    public void runWebService() {
		try {
            webServiceResponse = this.processWebServiceRequest();
        } catch (Exception e) {
            ExceptionHandlerServer.addToLog(e.getMessage());
        }
    }

    /**
     * Връща Хедър и тялото на резултат
     * @return Хедъра и тялото на отговора от веб услугата
     */
    public WebServiceResponse getWebServiceResponse() {
        return webServiceResponse;
    }

    /**
     * Създава отговор по зададен код и съобщение.
     * @param messageID
     * @param responceCode
     * @param code
     * @param message
     * @return ABSServiceResponse
     */
    private ABSServiceResponse getMsgErrorResponse(String messageID, String responceCode, String code, String message) {
        ObjectFactory objFactory = new ObjectFactory();
        ABSServiceResponse msgResponse = objFactory.createABSServiceResponse();
        msgResponse.setMessageID(messageID);
        msgResponse.setResponseCode(responceCode);
        msgResponse.setCode(code);
        msgResponse.setMessage(message);
        return msgResponse;
    }

    /**
     * Проверява дали потребителя има достъп до подадените функции
     * @param functionID
     * @param session
     * @return true или false при достъп
     */
    private boolean moduleAvailability(String functionID, Session session) {
        Plant plant = session.getCurrentBusinessUnit().getPlant();
        boolean moduleAvailable = true;
        if (functionID.equals("CUSTOMER")) {
            moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_CUSTOMER");
            if(!moduleAvailable) {
                moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_COUNTFRAME");
            }
        }
        if (functionID.equals("DEPARTMENT")) {
            moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_DEPARTMENT");
            if(!moduleAvailable) {
                moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_COUNTFRAME");
            }
        }
   		if (functionID.equals("DISTRIBUTIONPOINT")) {
            moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_DEPARTMENT");
            if(!moduleAvailable) {
                moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_COUNTFRAME");
            }
        }
        if (functionID.equals("CHECKUSER")) {
            moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_COUNTFRAME");
        }
        if (functionID.equals("PRODUCTSSOILCOUNT")) {
            moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_COUNTFRAME");
        }
        if (functionID.equals("TRANSFERSOIL")) {
            moduleAvailable = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "WS_COUNTFRAME");
        }
        return moduleAvailable;
    }

    /**
     * Подготвя празен отговор
     * @param functionID
     * @return xml
     */
    private String getObjNULToXml(String functionID) throws JAXBException, IOException{
        String response = "";
        if (functionID.equals("CUSTOMER")){
            response = ProcessCustomer.convertNULLToXML();
        }
        if (functionID.equals("CHECKUSER")) {
            response = ProcessCheckUser.convertUserToXML(null);
        }
       	if (functionID.equals("DISTRIBUTIONPOINT")) {
            response = ProcessDistributionPoint.convertToXML(null, false);
        }
        if (functionID.equals("PRODUCTSSOILCOUNT")) {
            response = ProcessProductsSoilCount.convertObjToXML(null);
        }
        if (functionID.equals("TRANSFERSOIL")) {
            response = ProcessTransferSoil.convertObjToXML(null);
        }
        if (functionID.equals("DEPARTMENT")) {
            response = ProcessDepartment.convertToXML(null, false);
        }
		return response;
    }

    /**
     * A distinct checked type so executeRequest can let these failures pass through to
     * processWebServiceRequest instead of turning them into ABS999 responses.
     */
    private static final class AbsWebServiceProcessCreationException extends Exception {
        AbsWebServiceProcessCreationException(String message) {
            super(message);
        }
    }

}
