package obvatia.dal.delivery;

import obvatia.bl.delivery.DTODistributionPointProduct;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the delivery variations (DELIVERYVARIATIONS).
 */
public interface IPDDeliveryVariations {

    public long create(DeliveryVariations deliveryVariations) throws ServerArchipelException;

    public void store(DeliveryVariations deliveryVariations) throws ServerArchipelException;

    public void loadInfo(DeliveryVariations deliveryVariations) throws ServerArchipelException;

    /**
     * Writes the variation's amount, packing note and processed flag.
     */
    public void storeInfo(DeliveryVariations deliveryVariations) throws ServerArchipelException;

    /**
     * @param criteria conditions on the columns: distributionpoint_id, origin, processed ...
     */
    public ArrayList<DeliveryVariations> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @param sc packingNoteList: the ids of the packing notes
     * @return the variations that the packing notes took
     */
    public ArrayList<DeliveryVariations> getAllWithPackingNote(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * @return the other variation (not excludeID) with the same values of the table's unique key; null when there is none
     */
    public DeliveryVariations getDeliveryVariationsByUniqueIndex(long distributionPointID, long productID, long sizeID,
            long finishingMethodID, long packingNoteID, boolean processed, Date deliveryDate, int origin, long causeNoteID,
            boolean updateRentQty, int soilCountSubType, String reference, long webOrderLineID, long excludeID,
            long reasonCodeID, long adjustmentReasonID) throws ServerArchipelException;

    /**
     * @return what the open variations of the product at the distribution point on the delivery date add up to beyond
     *         whole bundles
     */
    public int getBundleQtyRemainderForDeliverVariation(DTODistributionPointProduct dto, int bundleQty) throws ServerArchipelException;

    /**
     * @return the distribution point's variations for the delivery date that no packing note took yet
     */
    public ArrayList<DeliveryVariations> getOpenDeliveryVariations(long distributionPointID, Date deliveryDate)
            throws ServerArchipelException;

    /**
     * @return the id of the open variation (no packing note, not processed) of the same distribution point, product, size,
     *         finishing method, origin and delivery date; -1 when there is none
     */
    public long getUnique(DeliveryVariations deliveryVariations) throws ServerArchipelException;

    /**
     * @return the unprocessed variation of the distribution point for the product, size and
     *         finishing method on the delivery date; null when there is none
     */
    public DeliveryVariations getDeliveryVariationsForIssuePool(long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date deliveryDate) throws ServerArchipelException;
}
