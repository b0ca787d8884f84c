package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.HelperService;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;

/**
 * The base of the packing assistant's beans that work on a packing note: finding the note and the
 * statuses it goes through.
 */
public abstract class InterfaceBOSPackingAssistantWebSrv extends InterfaceBOSGenericWebSrv {

    protected IPDPackingNote pdPackingNote;

    /**
     * @return the note with its details
     * @throws ABSWebServiceException ABS011 when there is no such note
     */
    protected PackingNote loadPackingNote(long packingNoteID) throws ServerArchipelException, ABSWebServiceException {
        PackingNote packingNote = pdPackingNote.loadPackingNote(packingNoteID);
        if (packingNote == null) {
            throw new ABSWebServiceException("ABS011", "PNID", " = " + packingNoteID);
        }
        return packingNote;
    }

    /**
     * @return the note with its details, when it may still be packed
     * @throws ABSWebServiceException ABS011 when there is no such note, ABS012 when it is processed
     *         already
     */
    protected PackingNote loadOpenPackingNote(long packingNoteID) throws ServerArchipelException, ABSWebServiceException {
        PackingNote packingNote = loadPackingNote(packingNoteID);
        if (PackingNote.STATUS_PACKED.equals(packingNote.getStatus().getCode())) {
            throw new ABSWebServiceException("ABS012", "PNID", " = " + packingNoteID);
        }
        return packingNote;
    }

    /**
     * A new note is in progress once something is packed for it.
     */
    protected void markInProgress(PackingNote packingNote) throws ServerArchipelException {
        if (PackingNote.STATUS_NEW.equals(packingNote.getStatus().getCode())) {
            pdPackingNote.updateStatus(packingNote.getID(), getStatusID(PackingNote.STATUS_IN_PROGRESS));
        }
    }

    /**
     * @return the id of the packing notes' status of the code
     */
    protected static long getStatusID(String code) throws ServerArchipelException {
        return HelperService.getIDByCode("STATUS", "STATUS_ID", "STATUSTYPE", PackingNote.STATUS_TYPE, "CODE", code);
    }
}
