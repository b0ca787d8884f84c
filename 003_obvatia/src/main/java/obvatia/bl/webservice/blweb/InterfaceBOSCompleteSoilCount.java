/*
 * Completes the soil count for a single line requested through the web service. It requires update
 * mode, finds the soil count that owns the line, and builds a SoilCount holding only that line. It
 * loads its data and hands it to the settlement processing bean, with batch mode chosen by the
 * BATCHJOB module. Failures roll back the transaction, and every path that completes the try block
 * ends by writing the log and message response with the outcome code.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.SettlementAndSoilCountProcessing;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDSoilCount;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 *
 * Веб услуга за приключване на преброяване по ред от преброяването.
 * 
 */

@Service
@Scope("prototype")
public class InterfaceBOSCompleteSoilCount extends InterfaceBOSGenericWebSrv {

    IPDSoilCount pdSoilCount;

    /**
     * response is never assigned, so the method returns an empty string; the result is reported
     * only through setWebServiceLogAndMessageResponse.
     */
    @AbsTransactional(doCommit = true)
    public String processCompleteSoilCount(long soilCountLineID, ABSServiceHeader header)
    throws ServerArchipelException {
        String returnCode = "";
        String codeError = "";
        String codeAdittion = "";
        String response = "";
        // Read before the try, so an error here is not written to the web service log.
        boolean useBatchJob = AppServer.getInstance().hasModule("BATCHJOB");
        try{
            returnCode = "OK";
            //ако не е в режим на обновяване - грешка веднага!
            if(!isUpdateMode(header, -1)) {
                // ABS006 is reported as the error code with an empty returnCode replaced by
                // "ERROR" in the catch below.
                throw new ABSWebServiceException("ABS006");
            }
            long soilCountID = HelperService.getIDByCode("SOILCOUNTLINE", "SOILCOUNTLINE_ID", "SOILCOUNT_ID", soilCountLineID);
            SoilCount soilCount = new SoilCount(soilCountID);
            // Only the requested line is put in the list, so completion is limited to that line
            // and not the whole count.
            ArrayList soilCountLines = new ArrayList();
            soilCountLines.add( new SoilCountLine(soilCountLineID));
            soilCount.setAllSoilLines(soilCountLines);
            pdSoilCount.loadInfo(soilCount);
            SettlementAndSoilCountProcessing settlementAndSoilCountProcessing = Main.getBean(SettlementAndSoilCountProcessing.class);
            settlementAndSoilCountProcessing.processCompleteSoilCount(soilCount, useBatchJob, -1, null, false, null);
        } catch (ABSWebServiceException webEx){
            // The exception message is the error code such as ABS006, and it is logged together
            // with its additional text.
            codeError = webEx.getMessage();
            codeAdittion = webEx.getAditionalErrorMessage();
            returnCode = "ERROR";
            Transaction.rollback();
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
            Transaction.rollback();
        } finally {
            try {
                // Runs on success too, when codeError is empty and returnCode stays "OK"; a
                // failure while logging is only recorded and does not change the return value.
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, null);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
