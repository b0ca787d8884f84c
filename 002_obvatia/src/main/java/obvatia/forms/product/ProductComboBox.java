package obvatia.forms.product;

import obvatia.bl.product.Product;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The products of a customer's product list, by their code and description.
 */
public class ProductComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private ProductComboBox() {
        super(new POCodeMLDescriptionTableModel());
    }

    public static ProductComboBox createComboBox() {
        return new ProductComboBox();
    }

    /**
     * Offers the products of the customer's product list whose type of merchandise is one of these.
     */
    public void refreshForActiveProducts(long customerID, ArrayList<Integer> merchandiseTypes) {
        load(customerID, merchandiseTypes, false);
    }

    /**
     * Offers the products the customer rents out to its residents: those of its product list that are
     * rented. The list holds on every date, the invoice's too.
     */
    public void refreshResidentialRentProducts(long customerID, Date date) {
        load(customerID, null, true);
    }

    private void load(long customerID, ArrayList<Integer> merchandiseTypes, boolean rentedOnly) {
        ArrayList<Product> products = new ArrayList<Product>();
        try {
            products = ProxyAppServer.getInstance().getBillingMgr().getProductsOfCustomer(customerID, merchandiseTypes, rentedOnly);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(products);
    }
}
