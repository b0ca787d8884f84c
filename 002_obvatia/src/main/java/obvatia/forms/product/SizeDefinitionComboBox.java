package obvatia.forms.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The sizes of a product, as the product lists of the customers have it.
 */
public class SizeDefinitionComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private SizeDefinitionComboBox() {
        super(new POCodeMLDescriptionTableModel());
    }

    public static SizeDefinitionComboBox createComboBox() {
        return new SizeDefinitionComboBox();
    }

    /**
     * Offers only the size.
     */
    public void refresh(SizeDefinition sizeDefinition) {
        ArrayList<SizeDefinition> sizes = new ArrayList<SizeDefinition>();
        sizes.add(sizeDefinition);
        ((POCodeMLDescriptionTableModel) getModel()).setData(sizes);
    }

    /**
     * Offers the sizes of the product in the customer's product list.
     */
    public void refresh(long customerID, long productID) {
        load(customerID, productID);
    }

    /**
     * Offers the sizes of the product the customer rents out to its residents; the product list holds
     * on every date, the invoice's too.
     */
    public void refreshForResidentialRent(long customerID, long productID, Date date) {
        load(customerID, productID);
    }

    /**
     * Offers the sizes the product has in any customer's product list.
     */
    public void refreshWithoutStar(long productID) {
        load(-1L, productID);
    }

    private void load(long customerID, long productID) {
        ArrayList<SizeDefinition> sizes = new ArrayList<SizeDefinition>();
        try {
            sizes = ProxyAppServer.getInstance().getBillingMgr().getSizeDefinitionsOfProduct(customerID, productID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(sizes);
    }
}
