package obvatia.forms.product;

import obvatia.bl.product.WeighingCategory;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The weighing categories: all, or those a customer is charged for by weight.
 */
public class WeighingCategoryComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private WeighingCategoryComboBox() {
        super(new POCodeMLDescriptionTableModel());
    }

    /**
     * @return a combo that offers nothing until it is refreshed
     */
    public static WeighingCategoryComboBox createEmptyComboBox() {
        return new WeighingCategoryComboBox();
    }

    /**
     * Offers all weighing categories.
     */
    public void refresh() {
        load(-1L, false, false);
    }

    /**
     * Offers the weighing categories of the customer's list charged by their clean weight or by
     * their soil weight.
     */
    public void refresh(long customerID, boolean cleanWeight, boolean soilWeight) {
        load(customerID, cleanWeight, soilWeight);
    }

    private void load(long customerID, boolean cleanWeight, boolean soilWeight) {
        ArrayList<WeighingCategory> categories = new ArrayList<WeighingCategory>();
        try {
            categories = ProxyAppServer.getInstance().getBillingMgr().getWeighingCategories(customerID, cleanWeight, soilWeight);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(categories);
    }
}
