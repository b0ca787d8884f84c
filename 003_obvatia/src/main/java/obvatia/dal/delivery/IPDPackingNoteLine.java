package obvatia.dal.delivery;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the lines of the packing notes (PACKINGNOTELINE).
 */
public interface IPDPackingNoteLine {

    /**
     * @return the note's lines in their packing sequence, with the product's code and the
     *         descriptions of product, size and finishing method in the language, and the customer's
     *         product line of the product (null when it has none)
     */
    public ArrayList<PackingNoteLine> getLinesOfPackingNote(long packingNoteID, Language language) throws ServerArchipelException;

    /**
     * Records the pieces packed of the line and the bundles scanned for it.
     */
    public void updateDeliveredAmount(long packingNoteLineID, int deliveredAmount, int scannedBundles) throws ServerArchipelException;

    /**
     * @return the line, with its packing note, of the bulk packing line's route control that asks
     *         for the line's product (size, finishing method) for the line's customer, one not fully
     *         delivered first; null when there is none
     */
    public PackingNoteLine getPackingNoteLineForCustomerLogoMatScan(long routeControlBulkPackingID) throws ServerArchipelException;

    /**
     * @return as getPackingNoteLineForCustomerLogoMatScan, for a line of a product that the
     *         customers share (one way), of any customer of the route control
     */
    public PackingNoteLine getPackingNoteLineForCustomerOneTimeProduct(long routeControlBulkPackingID) throws ServerArchipelException;

    /**
     * Adds a quantity to what the line delivered.
     */
    public void increaseDeliveredAmount(long packingNoteLineID, int quantity) throws ServerArchipelException;
}
