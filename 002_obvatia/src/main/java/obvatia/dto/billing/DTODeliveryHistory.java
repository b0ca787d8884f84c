package obvatia.dto.billing;

import java.io.Serializable;
import java.sql.Date;

/**
 * A delivery that an invoice line of residential services charges: its date, the product delivered
 * (code and description) and the quantity.
 */
public class DTODeliveryHistory implements Serializable {

    public final static long serialVersionUID = 1L;

    private final Date deliveryDate;
    private final String product;
    private final double quantity;

    public DTODeliveryHistory(Date deliveryDate, String product, double quantity) {
        this.deliveryDate = deliveryDate;
        this.product = product;
        this.quantity = quantity;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public String getProduct() {
        return product;
    }

    public double getQuantity() {
        return quantity;
    }
}
