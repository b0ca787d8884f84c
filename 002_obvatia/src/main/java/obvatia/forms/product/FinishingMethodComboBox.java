package obvatia.forms.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The finishing methods of a product, as the product lists of the customers have it, each with the
 * number of pieces its prices are for (its price factor).
 */
public class FinishingMethodComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private FinishingMethodComboBox() {
        super(new POCodeMLDescriptionTableModel());
    }

    public static FinishingMethodComboBox createComboBox() {
        return new FinishingMethodComboBox();
    }

    /**
     * Offers all finishing methods.
     */
    public void refresh() {
        load(-1L, -1L, -1L);
    }

    /**
     * Offers only the finishing method.
     */
    public void refresh(FinishingMethod finishingMethod) {
        ArrayList<FinishingMethod> methods = new ArrayList<FinishingMethod>();
        methods.add(finishingMethod);
        ((POCodeMLDescriptionTableModel) getModel()).setData(methods);
    }

    /**
     * Offers the finishing methods the product has in any customer's product list.
     */
    public void refresh(long productID) {
        load(-1L, productID, -1L);
    }

    /**
     * Offers the finishing methods of the product in the customer's product list.
     */
    public void refresh(long customerID, long productID) {
        load(customerID, productID, -1L);
    }

    /**
     * Offers the finishing methods of the product in the size that the customer rents out to its
     * residents; the product list holds on every date, the invoice's too.
     */
    public void refreshForResidentialRent(long customerID, long productID, long sizeDefinitionID, Date date) {
        load(customerID, productID, sizeDefinitionID);
    }

    private void load(long customerID, long productID, long sizeDefinitionID) {
        ArrayList<FinishingMethod> methods = new ArrayList<FinishingMethod>();
        try {
            methods = ProxyAppServer.getInstance().getBillingMgr().getFinishingMethodsOfProduct(customerID, productID, sizeDefinitionID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(methods);
    }
}
