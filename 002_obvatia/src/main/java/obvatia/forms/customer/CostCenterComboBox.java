package obvatia.forms.customer;

import obvatia.bl.customer.CostCenter;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The cost centres of a customer, by their code.
 */
public class CostCenterComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private CostCenterComboBox() {
        super(new POCodeMLDescriptionTableModel());
    }

    public static CostCenterComboBox createComboBox() {
        return new CostCenterComboBox();
    }

    /**
     * Offers the cost centres of the customer.
     */
    public void refresh(long customerID) {
        refreshForCostCenterGroup(customerID, -1L);
    }

    /**
     * Offers the cost centres of the customer in the cost centre group (-1: in any).
     */
    public void refreshForCostCenterGroup(long customerID, long costCenterGroupID) {
        ArrayList<CostCenter> costCenters = new ArrayList<CostCenter>();
        try {
            costCenters = ProxyAppServer.getInstance().getBillingMgr().getCostCenters(customerID, costCenterGroupID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(costCenters);
    }

    /**
     * Offers only the cost centre.
     */
    public void removeAllExceptOne(CostCenter costCenter) {
        ArrayList<CostCenter> costCenters = new ArrayList<CostCenter>();
        costCenters.add(costCenter);
        ((POCodeMLDescriptionTableModel) getModel()).setData(costCenters);
        setSelectedItem(costCenter);
    }
}
