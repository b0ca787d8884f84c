package obvatia.forms.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.models.plant.BusinessUnitComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A combo box of business units, shown by code and description; the form gives its list.
 */
public class BusinessUnitComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    public BusinessUnitComboBox() {
        super(new BusinessUnitComboModel());
    }

    /**
     * Replaces the list with the business units.
     */
    public void setDataArray(List<BusinessUnit> businessUnits) {
        ((BusinessUnitComboModel) getModel()).setDataArray(businessUnits);
    }

    /**
     * Offers the business units that invoice the customer's activities, the customer's own invoicing
     * business unit among them.
     */
    public void refreshForRentBU(long customerID) {
        try {
            setDataArray(ProxyAppServer.getInstance().getBillingMgr().getInvoicingBusinessUnitsOfCustomer(customerID));
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
            setDataArray(new ArrayList<BusinessUnit>());
        }
    }
}
