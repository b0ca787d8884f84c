package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Records a new line of the note, with its product, size, finishing method, packing sequence,
     * amount to deliver and bundle quantity.
     * @return its id, which the line then carries
     */
    public long createPackingNoteLine(long packingNoteID, PackingNoteLine line) throws ServerArchipelException;

    /**
     * @return the lines of the product in the size on the notes that have something to deliver, each
     *         with its note (number, delivery date, reduce factor, customer, department and
     *         distribution point); the reduce factor is the customer's, or the default reduce factor
     *         (4 when it is above 4)
     */
    public List<PackingNoteLine> getLinesForLinenReduction(long productID, long sizeID, List<Long> packingNoteIDs)
            throws ServerArchipelException;

    /**
     * Writes the line's amount to deliver.
     */
    public void updatePNLForLinenSmoothener(PackingNoteLine line) throws ServerArchipelException;

    /**
     * Sets the amounts to deliver of the bulk note's lines to what the notes packed in it (not
     * cancelled) deliver of the same product, size and finishing method.
     */
    public void updateBulkPNLForLinenSmoothener(long bulkPackingNoteID) throws ServerArchipelException;

    /**
     * @return whether the note has a line that isn't packed in bulk (put-up type 2 or 4)
     */
    public boolean hasAnyLinesNotBulk(long packingNoteID) throws ServerArchipelException;

    /**
     * Replaces the difference: where a customer's notes on the route control (not cancelled) deliver
     * less of a product than was counted soiled for the customer on the route control
     * (SOILTICKETLINE), the first line of the product gets the difference added.
     * @return the number of lines that got more to deliver
     */
    public int addSoilCountDifferences(long routeControlID) throws ServerArchipelException;

    /**
     * Creates the line of its packing note.
     * @return its id
     */
    public long create(PackingNoteLine line) throws ServerArchipelException;

    /**
     * Writes the line's packing sequence.
     */
    public void store(PackingNoteLine line) throws ServerArchipelException;

    /**
     * @return the lines of the packing note, in the language of the session
     */
    public List<PackingNoteLine> loadAll(long packingNoteID) throws ServerArchipelException;

    /**
     * @param sql a query of the ids of the lines of the packing note (its parameter), in the order
     *        wanted
     * @return the lines the query names, in its order
     */
    public List<PackingNoteLine> loadAll(long packingNoteID, String sql) throws ServerArchipelException;

    /**
     * @return the route control of the line's packing note; null when none
     */
    public RouteControl getRouteControlPerPackingNoteLine(long packingNoteLineID) throws ServerArchipelException;

    /**
     * Loads the line with its packing note, product, size and finishing method.
     */
    public void load(PackingNoteLine line) throws ServerArchipelException;
}
