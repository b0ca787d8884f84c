/*
 * Persisted record of one product and size carried by a truck under a baseline, holding three
 * quantity counters plus the baseline's type and an optional link ID. It is a plain data holder:
 * every field has a get/set pair and fillDefaultValues sets nothing, so a new object has null
 * references and zero quantities.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * What a truck carries of a product and size (TRUCKRELOAD): its standard quantity, the quantity
 * that should be in it (virtual) and the variation that the last route left, per baseline.
 */
public class TruckReload extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Truck truck;
    private Product product;
    private SizeDefinition sizeDefinition;
    /**
     * A plain int, so a fresh record carries type 0 until it is set.
     */
    private int baseLineType;
    /** The record that the baseline refers to, null for none. */
    private Long baseLineTableLinkID;
    /**
     * The three counters are independent; none is computed from another here, so setting one never
     * adjusts the others.
     */
    private int standardQtyInTruck;
    private int virtualQtyInTruck;
    private int variationQtyInTruck;

    public TruckReload() {
        super();
    }

    public void fillDefaultValues() {
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public int getBaseLineType() {
        return baseLineType;
    }

    public void setBaseLineType(int baseLineType) {
        this.baseLineType = baseLineType;
    }

    /**
     * A boxed Long, unlike the other numbers, so callers that unbox it must check for null first.
     */
    public Long getBaseLineTableLinkID() {
        return baseLineTableLinkID;
    }

    public void setBaseLineTableLinkID(Long baseLineTableLinkID) {
        this.baseLineTableLinkID = baseLineTableLinkID;
    }

    public int getStandardQtyInTruck() {
        return standardQtyInTruck;
    }

    public void setStandardQtyInTruck(int standardQtyInTruck) {
        this.standardQtyInTruck = standardQtyInTruck;
    }

    public int getVirtualQtyInTruck() {
        return virtualQtyInTruck;
    }

    public void setVirtualQtyInTruck(int virtualQtyInTruck) {
        this.virtualQtyInTruck = virtualQtyInTruck;
    }

    public int getVariationQtyInTruck() {
        return variationQtyInTruck;
    }

    public void setVariationQtyInTruck(int variationQtyInTruck) {
        this.variationQtyInTruck = variationQtyInTruck;
    }
}
