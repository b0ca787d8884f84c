/*
 * Looks an employee up by the employee number sent and answers with that employee, or with an
 * empty answer and an error code. An unknown number is answered as ABS014; any other exception is
 * logged and answered as a generic error. Nothing is written, so no transaction or rollback is
 * involved.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.plant.Employee;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantEmployee;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeerequest.PackingAssistantEmployeeRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant's look-up of an employee by the employee number, as the packer identifies
 * itself.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantEmployee extends InterfaceBOSBasicWebSrv {

    /**
     * Data access for employees; only the look-up by employee number is used here.
     */
    private IPDEmployee pdEmployee;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantEmployeeResponse)
     */
    public String processPackingAssistantEmployee(Session session, PackingAssistantEmployeeRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            Employee employee = pdEmployee.getEmployeeByNumber(request.getENR());
            // A null result becomes ABS014 naming the number sent; for example, ENR 4711 gives the
            // extra text " = 4711".
            if (employee == null) {
                throw new ABSWebServiceException("ABS014", "ENR", " = " + request.getENR());
            }
            response = ProcessPackingAssistantEmployee.convertToXML(employee);
        } catch (ABSWebServiceException webEx) {
            codeError = webEx.getMessage();
            codeAdittion = webEx.getAditionalErrorMessage();
            returnCode = "ERROR";
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
        } finally {
            try {
                // Null only after an error; the answer is then built with no employee, while the
                // error codes travel separately to the log and message.
                if (response == null) {
                    response = ProcessPackingAssistantEmployee.convertToXML(null);
                }
                // Its own failures are only logged.
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
