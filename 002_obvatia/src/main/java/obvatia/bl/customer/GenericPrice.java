package obvatia.bl.customer;

import java.io.Serializable;

/**
 * A price of a customer's product-list line that holds now.
 */
public class GenericPrice implements Serializable {

    public final static long serialVersionUID = 1L;

    private final double price;

    public GenericPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
