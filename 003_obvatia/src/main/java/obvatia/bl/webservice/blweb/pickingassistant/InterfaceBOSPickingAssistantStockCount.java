/*
 * Records a picking-assistant stock count within one transaction. After checking update mode, it
 * finds the location and confirms the stock line exists there. It then stores the counted
 * quantity, sets the location's last inventory check to today, and answers with the count line as
 * read back. Both business errors and other exceptions roll the transaction back and return an
 * ERROR code, but only the other exceptions are logged. The finally block builds an answer from
 * null when none was made.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantCountLine;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest.PickingAssistantStockCountRequest;

import java.sql.Date;
import java.time.LocalDate;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The picking assistant records a stock count: the pieces counted of a stock line at a stockroom
 * location, and the location's stock is checked today. The count line comes back.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantStockCount extends InterfaceBOSPickingAssistantWebSrv {

    /**
     * In update mode only. Errors are answered, not thrown; the work of a failed call is rolled
     * back.
     * @return the body of the answer (PickingAssistantCountLineResponse)
     */
    @AbsTransactional(doCommit = true)
    public String processPickingAssistantStockCount(Session session, PickingAssistantStockCountRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        // Read before the try, so an exception here escapes the method instead of becoming an
        // ERROR answer.
        Language language = getWebUserLanguage(session);
        try {
            // The stock line ID is passed as the second argument. When update mode is refused
            // nothing is written and the caller gets ABS006.
            if (!isUpdateMode(header, request.getSRG())) {
                throw new ABSWebServiceException("ABS006");
            }
            StockRoomLocation location = loadStockRoomLocation(request.getSLUI(), "SLUI");
            // The result is discarded. The call is there to throw ABS021 before recordCount when
            // the location has no such stock line.
            getCountLine(location, request.getSLUI(), request.getSRG(), language);
            pdStockQuantity.recordCount(request.getSRG(), location.getID(), request.getQTC());
            // The check date is the server's current local date as a java.sql.Date.
            pdStockRoomLocation.setDateLastInvCheck(location.getID(), Date.valueOf(LocalDate.now()));
            // Read again after the write, so the answer shows the count just recorded.
            response = ProcessPickingAssistantCountLine.convertToXML(getCountLine(location, request.getSLUI(), request.getSRG(), language));
        } catch (ABSWebServiceException webEx) {
            codeError = webEx.getMessage();
            codeAdittion = webEx.getAditionalErrorMessage();
            returnCode = "ERROR";
            // Undoes any count or check date already written; when the read-back at the end fails,
            // both writes are reverted.
            Transaction.rollback();
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
            // Unexpected exceptions also revert every write of the call.
            Transaction.rollback();
        } finally {
            try {
                if (response == null) {
                    // Reached only after a failure and rollback; the empty answer goes with the
                    // ERROR code.
                    response = ProcessPickingAssistantCountLine.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
