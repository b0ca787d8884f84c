package obvatia.forms.garment;

import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.models.garment.WearerEmploymentComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The wearers of a customer, each with a garment they have, to choose the wearer an invoice line
 * charges.
 */
public class WearerEmploymentComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private WearerEmploymentComboBox() {
        super(new WearerEmploymentComboModel());
    }

    public static WearerEmploymentComboBox createComboBox() {
        return new WearerEmploymentComboBox();
    }

    /**
     * Offers the wearers of the customer with all their garments.
     */
    public void refreshWearersForSelectedCustomer(long customerID) {
        load(customerID, null);
    }

    /**
     * Offers the wearers of the customer with their garments of the products.
     */
    public void refreshWearersForProdList(long customerID, List<Long> productIDs) {
        load(customerID, new ArrayList<Long>(productIDs));
    }

    /**
     * Offers the wearers of the customer with their garments of the product.
     */
    public void refreshWearersForSelectedProd(long customerID, long productID) {
        ArrayList<Long> productIDs = new ArrayList<Long>();
        productIDs.add(Long.valueOf(productID));
        load(customerID, productIDs);
    }

    private void load(long customerID, ArrayList<Long> productIDs) {
        ArrayList<DTOWearerEmployment> wearers = new ArrayList<DTOWearerEmployment>();
        try {
            wearers = ProxyAppServer.getInstance().getBillingMgr().getWearerEmployments(customerID, productIDs);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((WearerEmploymentComboModel) getModel()).setData(wearers);
    }
}
