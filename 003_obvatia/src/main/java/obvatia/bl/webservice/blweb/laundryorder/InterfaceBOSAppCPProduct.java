/*
 * Answers the products of one distribution point, named by its id CPID, in the web user's
 * language. The id is checked to exist first. An unknown id is answered with ABS010 and any other
 * failure with "Error"; in either case an empty answer is built and the call is logged.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.HelperService;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPProduct;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcpproductrequest.AppCPProductRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The laundry-order app's look-up of the products of a distribution point.
 */
@Service
@Scope("prototype")
public class InterfaceBOSAppCPProduct extends InterfaceBOSBasicWebSrv {

    private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (AppCPProductResponse)
     */
    public String processAppCPProduct(Session session, AppCPProductRequest request, ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        // Computed outside the try, so the empty answer in the finally block uses the same
        // language id; a failure here reaches the caller.
        long languageID = getWebUserLanguage(session).getID();
        try {
            try {
                // This looks up the id column by itself, and its result is not kept. It runs only
                // so that a missing distribution point raises NoDataFoundException, which becomes
                // ABS010, e.g. " = 17".
                HelperService.getIDByCode("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DISTRIBUTIONPOINT_ID", request.getCPID());
            } catch (NoDataFoundException ex) {
                throw new ABSWebServiceException("ABS010", "CPID", " = " + request.getCPID());
            }
            // Products are read with the full Language while the converter is given only its id.
            response = ProcessAppCPProduct.convertToXML(
                    pdProductListPerDistributionPoint.getProductsOfDistributionPoint(request.getCPID(), getWebUserLanguage(session)),
                    languageID);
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
                    // Reached when the check or the conversion failed and left response null; the
                    // empty answer is what gets logged and returned.
                    response = ProcessAppCPProduct.convertToXML(null, languageID);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
