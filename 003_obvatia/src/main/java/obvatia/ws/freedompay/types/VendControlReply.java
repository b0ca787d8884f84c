package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for VendControlReply complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VendControlReply", propOrder = {
    
})
public class VendControlReply {

    // Stays null when the reply has no products element, so check it before calling getProduct()
    // on it.
    protected VendProductList products;

    /**
     * Gets the value of the products property.
     * 
     * @return possible object is {@link VendProductList }
     * 
     */
    public VendProductList getProducts() {
        return products;
    }

    /**
     * Sets the value of the products property.
     * 
     * @param value allowed object is {@link VendProductList }
     * 
     */
    public void setProducts(VendProductList value) {
        this.products = value;
    }

}
