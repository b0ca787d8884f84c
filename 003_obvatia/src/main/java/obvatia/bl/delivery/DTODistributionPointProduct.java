package obvatia.bl.delivery;

import java.io.Serializable;
import java.sql.Date;
import java.util.Objects;

/**
 * A product (size, finishing method) delivered to a distribution point on a delivery date: the key
 * under which the linen smoothener collects the bundle quantities of the lines it reduced. Two
 * keys of the same values are equal.
 */
public class DTODistributionPointProduct implements Serializable {

    public final static long serialVersionUID = 1L;

    private long distributionPointID;
    private long productID;
    private long sizeID;
    private long finshingMethodID;
    private Date deliveryDate;

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public long getSizeID() {
        return sizeID;
    }

    public void setSizeID(long sizeID) {
        this.sizeID = sizeID;
    }

    public long getFinshingMethodID() {
        return finshingMethodID;
    }

    public void setFinshingMethodID(long finshingMethodID) {
        this.finshingMethodID = finshingMethodID;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DTODistributionPointProduct)) {
            return false;
        }
        DTODistributionPointProduct other = (DTODistributionPointProduct) obj;
        return distributionPointID == other.distributionPointID && productID == other.productID && sizeID == other.sizeID
                && finshingMethodID == other.finshingMethodID && Objects.equals(deliveryDate, other.deliveryDate);
    }

    public int hashCode() {
        return Objects.hash(distributionPointID, productID, sizeID, finshingMethodID, deliveryDate);
    }
}
