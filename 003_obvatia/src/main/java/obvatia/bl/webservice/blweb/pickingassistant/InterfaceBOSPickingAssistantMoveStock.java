package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockedItems;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.garment.DTOCountLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest.PickingAssistantMoveStockRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The picking assistant moves stock from one stockroom location to another: pieces without an ID of
 * stock lines, and unique items scanned; what the new location then holds comes back.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantMoveStock extends InterfaceBOSPickingAssistantWebSrv {

    private IPDUniqueItem pdUniqueItem;
    private IPDStockReservationPerGrade pdStockReservationPerGrade;

    /**
     * In update mode only. Errors are answered, not thrown; the work of a failed call is rolled
     * back.
     * @return the body of the answer (PickingAssistantStockedItemsResponse, of the new location)
     */
    @AbsTransactional(doCommit = true)
    public String processPickingAssistantMoveStock(Session session, PickingAssistantMoveStockRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        Language language = getWebUserLanguage(session);
        try {
            if (!isUpdateMode(header, -1L)) {
                throw new ABSWebServiceException("ABS006");
            }
            StockRoomLocation from = loadStockRoomLocation(request.getFSLUI(), "FSLUI");
            StockRoomLocation to = loadStockRoomLocation(request.getTSLUI(), "TSLUI");
            for (PickingAssistantMoveStockRequest.ML line : request.getML()) {
                DTOCountLine stock = getCountLine(from, request.getFSLUI(), line.getSRG(), language);
                if (stock.getQtyNonUnique() < line.getQNU()) {
                    throw new ABSWebServiceException("ABS022", "QNU", " = " + line.getQNU() + " (" + stock.getQtyNonUnique() + ")");
                }
                pdStockQuantity.updateQtyNONUniqueSQ(line.getSRG(), line.getQNU(), from.getID(), false);
                pdStockQuantity.updateQtyNONUniqueSQ(line.getSRG(), line.getQNU(), to.getID(), true);
            }
            for (String idCode : request.getUCD()) {
                moveUniqueItem(idCode, from, to);
            }
            response = ProcessPickingAssistantStockedItems.convertToXML(getStockedItems(to, request.getTSLUI(), language));
        } catch (ABSWebServiceException webEx) {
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
                if (response == null) {
                    response = ProcessPickingAssistantStockedItems.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }

    /**
     * Stores the unique item at the new location, and moves it from the stock of its line at the old
     * location to that at the new one.
     * @throws ABSWebServiceException ABS020 when there is no such item, ABS023 when it is not stored at
     *         the old location, ABS021 when the old location's stock room has no stock line of it
     */
    private void moveUniqueItem(String idCode, StockRoomLocation from, StockRoomLocation to) throws ServerArchipelException,
            ABSWebServiceException {
        UniqueItem item = pdUniqueItem.getUniqueStockItemByPrimaryID(idCode);
        if (item == null) {
            throw new ABSWebServiceException("ABS020", "UCD", " = " + idCode);
        }
        if (item.getUniqueItemFixedInfo() == null || item.getUniqueItemFixedInfo().getStockRoomLocation() == null
                || item.getUniqueItemFixedInfo().getStockRoomLocation().getID() != from.getID()) {
            throw new ABSWebServiceException("ABS023", "UCD", " = " + idCode);
        }
        StockReservationPerGrade stockLine = item.getUniqueItemFixedInfo().getQualityGrade() == null ? null
                : pdStockReservationPerGrade.findStockReservationPerGrade(from.getStockRoom().getID(), item.getProduct().getID(),
                        item.getSizeDefinition().getID(), item.getCustomer() == null ? -1L : item.getCustomer().getID(),
                        item.isCustomerOwned(), item.getUniqueItemFixedInfo().getQualityGrade().getID());
        if (stockLine == null) {
            throw new ABSWebServiceException("ABS021", "UCD", " = " + idCode);
        }
        pdStockQuantity.decreaseQtyUniqueOrNotUnique(stockLine.getID(), from.getID(), 1, true);
        pdStockQuantity.increaseQtyUnique(stockLine.getID(), to.getID(), 1);
        pdUniqueItem.setStockRoomLocation(item.getID(), to.getID());
    }
}
