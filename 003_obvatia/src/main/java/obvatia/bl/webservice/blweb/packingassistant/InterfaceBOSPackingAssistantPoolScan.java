/*
 * Scans a code into an open packing note in one committed transaction; the code is tried first as
 * a pool item and, failing that, as a bundle. A pool item adds one piece to the note's matching
 * line, is moved to the note's distribution point, is recorded as a scan and is answered with its
 * flags. A bundle adds its quantity and one scanned bundle to the line and is moved to the
 * distribution point. The line's new totals are then written and the note marked in progress; any
 * error rolls all of it back.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueBundle;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPoolScan;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueBundle;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanrequest.PackingAssistantPoolScanRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant scans a pool item, or a bundle of pool items, into a packing note: the
 * pieces are packed on the note's line of their product, size and finishing method, and the item
 * (or bundle) goes to the note's distribution point. A scanned item is recorded as a scan of the
 * note, and its flags come back with it.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPoolScan extends InterfaceBOSPackingAssistantWebSrv {

    /** The transaction type of the scan of a pool item packed for a distribution point. */
    private static final long TRANSACTION_TYPE_PACKED = 230L;

    /**
     * Reads the note's lines and writes a line's delivered amount and scanned bundles.
     */
    private IPDPackingNoteLine pdPackingNoteLine;
    private IPDUniqueItem pdUniqueItem;
    private IPDUniqueBundle pdUniqueBundle;
    private IPDUniqueItemFlag pdUniqueItemFlag;
    private IPDScan pdScan;

    /**
     * In update mode only. Errors are answered, not thrown; the work of a failed call is rolled
     * back.
     * @return the body of the answer (PackingAssistantPoolScanResponse)
     */
    @AbsTransactional(doCommit = true)
    public String processPackingAssistantPoolScan(Session session, PackingAssistantPoolScanRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        // Read before the try, so its failure is thrown to the caller; the error answer in the
        // finally needs its ID.
        Language language = getWebUserLanguage(session);
        try {
            if (!isUpdateMode(header, request.getPNID())) {
                throw new ABSWebServiceException("ABS006");
            }
            PackingNote packingNote = loadOpenPackingNote(request.getPNID());
            // The same UCD is tried as a pool item first and only as a bundle when no pool item is
            // found, so a code known as both is treated as a pool item.
            UniqueItemPool uiPool = pdUniqueItem.getUniqueItemPoolByPrimaryID(request.getUCD(), language);
            UniqueBundle bundle = null;
            PackingNoteLine line;
            ArrayList<UniqueItemFlag> flags = null;
            if (uiPool != null) {
                line = findLine(packingNote, uiPool.getProduct(), uiPool.getSizeDefinition(), uiPool.getFinishingMethod(), language);
                // The increment changes the line object only; it is written by
                // updateDeliveredAmount after the branch. For example, a line at 4 pieces and 1
                // bundle becomes 5 pieces and 1 bundle here.
                line.setDeliveredAmount(line.getDeliveredAmount() + 1);
                pdUniqueItem.setDistributionPoint(uiPool.getID(), packingNote.getDistributionPoint().getID());
                // The scan is booked for the plant of the session's current business unit, with
                // the pool item and the note.
                pdScan.createScan(session.getCurrentBusinessUnit().getPlant().getID(), TRANSACTION_TYPE_PACKED, uiPool.getID(),
                        packingNote.getID());
                flags = pdUniqueItemFlag.getFlagsOfUniqueItem(uiPool.getID(), language);
            } else {
                bundle = pdUniqueBundle.getUniqueBundleByPrimaryID(request.getUCD());
                if (bundle == null) {
                    throw new ABSWebServiceException("ABS016", "UCD", " = " + request.getUCD());
                }
                line = findLine(packingNote, bundle.getProduct(), bundle.getSizeDefinition(), bundle.getFinishingMethod(), language);
                // A bundle counts its whole quantity: the same line at 4 pieces and 1 bundle,
                // given a bundle of 10, becomes 14 pieces and 2 bundles. Bundles get no scan
                // record and no flags.
                line.setDeliveredAmount(line.getDeliveredAmount() + bundle.getQuantity());
                line.setScannedBundles(line.getScannedBundles() + 1);
                pdUniqueBundle.setDistributionPoint(bundle.getID(), packingNote.getDistributionPoint().getID());
            }
            // Writes both totals as computed by whichever branch ran.
            pdPackingNoteLine.updateDeliveredAmount(line.getID(), line.getDeliveredAmount(), line.getScannedBundles());
            markInProgress(packingNote);
            // The ID of the kind not scanned is sent as 0, and flags stay null for a bundle.
            response = ProcessPackingAssistantPoolScan.convertToXML(packingNote.getID(), returnCode, uiPool != null ? uiPool.getID() : 0L,
                    bundle != null ? bundle.getID() : 0L, flags, uiPool, line, language.getID());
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
                    // Error answer: both IDs are 0, with no flags, item or line, for the request's
                    // PNID.
                    response = ProcessPackingAssistantPoolScan.convertToXML(request.getPNID(), returnCode, 0L, 0L, null, null, null,
                            language.getID());
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }

    /**
     * @return the note's line of the product in the size and finishing method
     * @throws ABSWebServiceException ABS017 when the note has none
     */
    private PackingNoteLine findLine(PackingNote packingNote, Product product, SizeDefinition sizeDefinition,
            FinishingMethod finishingMethod, Language language) throws ServerArchipelException, ABSWebServiceException {
        // Lines are read again on each call and compared by the IDs of product, size definition
        // and finishing method; the first line matching all three wins.
        for (PackingNoteLine line : pdPackingNoteLine.getLinesOfPackingNote(packingNote.getID(), language)) {
            if (line.getProduct().getID() == product.getID() && line.getSizeDefinition().getID() == sizeDefinition.getID()
                    && line.getFinishingMethod().getID() == finishingMethod.getID()) {
                return line;
            }
        }
        // Thrown before any write of the scan, since both branches call findLine before touching
        // the line, the distribution point or the scan.
        throw new ABSWebServiceException("ABS017", "PNID", " = " + packingNote.getID());
    }
}
