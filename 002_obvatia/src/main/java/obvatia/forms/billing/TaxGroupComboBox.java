package obvatia.forms.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Country;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The tax groups of a country, the country's default tax group first.
 */
public class TaxGroupComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private TaxGroupComboBox() {
        super(new POCodeMLDescriptionTableModel());
    }

    /**
     * @return a combo of the tax groups of the country of the user's plant
     */
    public static TaxGroupComboBox createComboBox() {
        TaxGroupComboBox combo = new TaxGroupComboBox();
        Country country = ABSSettings.getCurrentBusinessUnit().getPlant().getCountry();
        if (country != null) {
            combo.refresh(country);
        }
        return combo;
    }

    /**
     * Offers the tax groups of the country.
     */
    public void refresh(Country country) {
        ArrayList<TaxGroup> taxGroups = new ArrayList<TaxGroup>();
        if (country != null) {
            try {
                taxGroups = ProxyAppServer.getInstance().getBillingMgr().getTaxGroupsOfCountry(country.getID());
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(taxGroups);
    }

    /**
     * Offers only the tax group (of a line that is not changed).
     */
    public void refresh(TaxGroup taxGroup) {
        ArrayList<TaxGroup> taxGroups = new ArrayList<TaxGroup>();
        taxGroups.add(taxGroup);
        ((POCodeMLDescriptionTableModel) getModel()).setData(taxGroups);
    }

    /**
     * @param invoiceLineTypeID the line type of the miscellaneous line; the plant's line types carry no
     *                          tax group of their own, so every type gets the same
     * @return the tax group a miscellaneous line gets first: the country's default, which is offered
     *         first; null when none is offered
     */
    public TaxGroup getDefaultMiscTaxGroup(long invoiceLineTypeID) {
        return getModel().getSize() == 0 ? null : (TaxGroup) getModel().getElementAt(0);
    }

    /**
     * @return whether the plant's taxes are defined the European way (setting TAXDEFINITION EU)
     */
    public boolean hasTaxDefinitionEU() {
        return "EU".equals(ProxyAppServer.getInstance().getStringSettingValue("TAXDEFINITION"));
    }
}
