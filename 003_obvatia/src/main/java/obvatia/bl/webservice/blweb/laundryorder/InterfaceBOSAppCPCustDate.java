/*
 * Resolves the customer number CNR to a customer id and answers that customer's next delivery
 * dates, counted from today. An unknown number is answered with ABS001 and any other failure with
 * the code "Error". In both cases an empty answer is built and the call is logged; errors while
 * logging are only logged.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.HelperService;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPCustDate;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcpcustdaterequest.AppCPCustDateRequest;

import java.sql.Date;
import java.time.LocalDate;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The laundry-order app's look-up of a customer's coming delivery dates: from today on, each
 * with whether the customer has ordered for it and the deadline for ordering.
 */
@Service
@Scope("prototype")
public class InterfaceBOSAppCPCustDate extends InterfaceBOSBasicWebSrv {

    private IPDCustomer pdCustomer;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (AppCPCustDateResponse)
     */
    public String processAppCPDate(Session session, AppCPCustDateRequest request, ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            long customerID;
            try {
                // NoDataFoundException from the lookup becomes ABS001 with element CNR, e.g. " =
                // 1234" for customer number 1234. The outer handler then catches it like any other
                // web-service error, without an entry in the error log.
                customerID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", request.getCNR());
            } catch (NoDataFoundException ex) {
                throw new ABSWebServiceException("ABS001", "CNR", " = " + request.getCNR());
            }
            // Today is taken from the JVM's clock in its default time zone, as a java.sql.Date
            // with no time of day.
            response = ProcessAppCPCustDate.convertToXML(pdCustomer.getNextDeliveryDates(customerID, Date.valueOf(LocalDate.now())));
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
                if (response == null) {
                    // A null response means the try failed before the conversion finished, so an
                    // empty answer is sent and logged instead.
                    response = ProcessAppCPCustDate.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
