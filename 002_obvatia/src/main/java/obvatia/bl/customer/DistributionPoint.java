package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A distribution point of a department, where the laundry delivers and collects the linen;
 * numbered per department. A counted distribution point has its stock counted.
 */
public class DistributionPoint extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private Department department;
    private long distributionPointNumber;
    private boolean counted;

    public DistributionPoint() {
        super();
    }

    public DistributionPoint(long id) {
        super(id);
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public void setDistributionPointNumber(long distributionPointNumber) {
        this.distributionPointNumber = distributionPointNumber;
    }

    public boolean isCounted() {
        return counted;
    }

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    /** The delivery point at which it is served. */
    private DeliveryPoint deliveryPoint;

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
}
