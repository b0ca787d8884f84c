package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

import java.sql.Date;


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

    /** How many transport labels the distribution point's notes get. */
    private int noOfTransportLabels;

    public int getNoOfTransportLabels() {
        return noOfTransportLabels;
    }

    public void setNoOfTransportLabels(int noOfTransportLabels) {
        this.noOfTransportLabels = noOfTransportLabels;
    }

    /** The remark printed on the distribution point's packing notes. */
    private String remarkOnPackingNote;

    public String getRemarkOnPackingNote() {
        return remarkOnPackingNote;
    }

    public void setRemarkOnPackingNote(String remarkOnPackingNote) {
        this.remarkOnPackingNote = remarkOnPackingNote;
    }

    /** The last delivery date that gets the remark. */
    private Date packRemarkEndDate;

    public Date getPackRemarkEndDate() {
        return packRemarkEndDate;
    }

    public void setPackRemarkEndDate(Date packRemarkEndDate) {
        this.packRemarkEndDate = packRemarkEndDate;
    }

    private CostCenter costCenter;
    private boolean active;

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
