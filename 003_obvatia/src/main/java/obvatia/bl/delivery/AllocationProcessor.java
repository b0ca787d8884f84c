package obvatia.bl.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Allocation (customer allocation method 2): pieces of a product that a handheld allocates to a
 * distribution point are taken from the customer's bulk distribution point. The reallocation is
 * recorded as delivery variations on the delivery date: the allocated quantity more at the
 * distribution point, as much less at the bulk distribution point.
 */
@Service
@Scope("prototype")
public class AllocationProcessor {

    private static final Logger log = Logger.getLogger(AllocationProcessor.class);

    /** Origin of a delivery variation that a reallocation makes. */
    public static final int ORIGIN_REALLOCATION = 3;

    private IPDDeliveryVariations pdDeliveryVariations;

    /**
     * Records the reallocation of the allocated quantity of a product counted on a handheld.
     * @param stockCountScheduleID the count schedule (route) counted; -1 when unknown
     * @param bulkDistributionPointID the customer's bulk distribution point; -1 when it has none,
     *        then only the distribution point's variation is recorded
     * @param parLevel the standard delivery of the product on the delivery day
     * @param onHand the quantity counted at the distribution point
     * @param allocQty the quantity allocated
     * @param internetOrderID the count (internet order) of the distribution point; -1 for none
     * @param fixedAmount whether the allocated quantity is delivered as it is
     */
    public void processReallocateWindowsPDA(Date deliveryDate, long stockCountScheduleID, long distributionPointID,
            long bulkDistributionPointID, long productID, long sizeDefinitionID, long finishingMethodID, int parLevel,
            int onHand, int allocQty, long internetOrderID, long customerID, boolean fixedAmount) throws ServerArchipelException {
        log.debug("Reallocation for customer " + customerID + ", schedule " + stockCountScheduleID + ", order " + internetOrderID
                + ": " + allocQty + " of product " + productID + " to distribution point " + distributionPointID + " (par level "
                + parLevel + ", on hand " + onHand + ")");
        record(deliveryDate, distributionPointID, productID, sizeDefinitionID, finishingMethodID, allocQty, fixedAmount);
        if (bulkDistributionPointID > 0 && bulkDistributionPointID != distributionPointID) {
            record(deliveryDate, bulkDistributionPointID, productID, sizeDefinitionID, finishingMethodID, -allocQty, fixedAmount);
        }
    }

    private void record(Date deliveryDate, long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID,
            int amount, boolean fixedAmount) throws ServerArchipelException {
        DeliveryVariations variation = new DeliveryVariations();
        variation.setDistributionPoint(new DistributionPoint(distributionPointID));
        variation.setProduct(new Product(productID));
        variation.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
        variation.setFinishingMethod(new FinishingMethod(finishingMethodID));
        variation.setOrigin(ORIGIN_REALLOCATION);
        variation.setDeliveryDate(deliveryDate);
        variation.setFixedAmount(fixedAmount);
        long id = pdDeliveryVariations.getUnique(variation);
        if (id > 0) {
            DeliveryVariations existing = new DeliveryVariations();
            existing.setID(id);
            pdDeliveryVariations.loadInfo(existing);
            existing.setAmount(existing.getAmount() + amount);
            pdDeliveryVariations.storeInfo(existing);
        } else {
            variation.setAmount(amount);
            pdDeliveryVariations.create(variation);
        }
    }
}
