/*
 * Resolves the customer number to a customer id and answers the customer's distribution points.
 * When CPID is given and belongs to that customer, the point's products are added, read in the web
 * user's language. An unknown customer gives ABS001 and a CPID outside the customer's points gives
 * ABS010. Every outcome is logged together with the answer's body.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.HelperService;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentrequest.AppCPDepartmentRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The laundry-order app's look-up of a customer's departments with their distribution points;
 * when the request names one of those distribution points, its products come along.
 */
@Service
@Scope("prototype")
public class InterfaceBOSAppCPDepartment extends InterfaceBOSBasicWebSrv {

    private IPDDistributionPoint pdDistributionPoint;
    private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (AppCPDepartmentResponse)
     */
    public String processAppCPDepartment(Session session, AppCPDepartmentRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        // Taken before the try, so the empty answer in the finally block uses the same language
        // id; a failure here reaches the caller instead of being answered.
        long languageID = getWebUserLanguage(session).getID();
        try {
            long customerID;
            try {
                customerID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", request.getCNR());
            } catch (NoDataFoundException ex) {
                throw new ABSWebServiceException("ABS001", "CNR", " = " + request.getCNR());
            }
            ArrayList<DistributionPoint> distributionPoints = pdDistributionPoint.getDistributionPointsOfCustomer(customerID);
            // Stays null when no CPID is sent, so the conversion then gets no product list.
            ArrayList pldpList = null;
            if (request.getCPID() != null) {
                // The CPID must be the id of one of this customer's points. For example, with
                // points 5 and 8, CPID 9 gives ABS010 with " = 9" before any products are read.
                if (distributionPoints.stream().noneMatch(dp -> dp.getID() == request.getCPID())) {
                    throw new ABSWebServiceException("ABS010", "CPID", " = " + request.getCPID());
                }
                // Products are read with the full Language while the converter gets only its id;
                // both come from getWebUserLanguage.
                pldpList = pdProductListPerDistributionPoint.getProductsOfDistributionPoint(request.getCPID(),
                        getWebUserLanguage(session));
            }
            response = ProcessAppCPDepartment.convertToXML(distributionPoints, pldpList, languageID);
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
                    // After a failure an empty answer is built with null for both lists.
                    response = ProcessAppCPDepartment.convertToXML(null, null, languageID);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
