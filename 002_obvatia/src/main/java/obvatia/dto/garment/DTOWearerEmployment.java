package obvatia.dto.garment;

import obvatia.bl.customer.CostCenter;

import java.io.Serializable;

/**
 * A wearer of a customer with one of the garments the wearer has (WEARERINVENTORY), as the invoice
 * line's wearer list offers it: the wearer's ID, number and name, the garment's product, size and
 * finishing method and the cost centre the wearer's garments are charged to.
 */
public class DTOWearerEmployment implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final long wearerNumber;
    private final String name;
    private final DTOWearerInventorySmall dtoWearerInventorySmall;
    private CostCenter costCenter;

    public DTOWearerEmployment(long id, long wearerNumber, String name, DTOWearerInventorySmall dtoWearerInventorySmall) {
        this.id = id;
        this.wearerNumber = wearerNumber;
        this.name = name;
        this.dtoWearerInventorySmall = dtoWearerInventorySmall;
    }

    public long getID() {
        return id;
    }

    public DTOWearerInventorySmall getDtoWearerInventorySmall() {
        return dtoWearerInventorySmall;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    /**
     * @return the wearer's number and name
     */
    public String toString() {
        return wearerNumber + " " + (name == null ? "" : name);
    }
}
