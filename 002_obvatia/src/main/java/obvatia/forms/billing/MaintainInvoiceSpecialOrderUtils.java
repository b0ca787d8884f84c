package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.forms.customer.CostCenterComboBox;
import obvatia.forms.garment.WearerEmploymentComboBox;
import obvatia.forms.plant.BusinessUnitComboBox;
import obvatia.models.billing.SpecialChargeComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.JABSComboBox;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.GridBagConstraints;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

/**
 * What the invoice line form needs for special charges (line type 16), the processing business unit,
 * wearers and products: the special charge panel (the customer's charges or all, the charge), the
 * business unit field, the customer's special charges and the prices they come at, and the filters of
 * the customer's product list.
 */
public class MaintainInvoiceSpecialOrderUtils {

    /** The invoice line type of the special charges. */
    private static final int SPECIAL_CHARGE_LINE_TYPE = 16;

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

    private JLabel lblBusinessUnit;
    private BusinessUnitComboBox cmbBusinessUnit;
    private JLabel lblSpecialCharge;
    private JABSComboBox cmbSpecialCharge;
    private ABSRBBtnGroup rbSpecialChargeType;
    private ABSGridBagPanel panelServiceCharge;

    private long customerID = -1;
    private ArrayList<SpecialCharge> customerSpecialCharges = new ArrayList<SpecialCharge>();
    private ArrayList<SpecialCharge> allSpecialCharges = new ArrayList<SpecialCharge>();
    /** The customer's amount per piece of each of its special charges that has one, by the charge's ID. */
    private HashMap<Long, Double> customerSpecialChargeAmounts = new HashMap<Long, Double>();

    /**
     * The choices of the special charges offered: 0 the customer's, 1 all.
     */
    private class SpecialChargeTypeRBBtnGroupModel extends ABSRBBtnGroupModel {
        SpecialChargeTypeRBBtnGroupModel() {
            configureABSRBBtnGroup(false, new String[] {res.getString("rbSpecialChargePerCust"), res.getString("rbAllSpecialCharge")});
        }
    }

    /**
     * @return whether none of the lines is a special charge entered by hand (line type 16), so that
     *         the special charges may be worked out again
     */
    public static boolean isNoInvLineManualSpecialCharge(ArrayList<InvoiceLine> invoiceLines) {
        for (InvoiceLine line : invoiceLines) {
            if (line.getInvoiceLineType() != null && line.getInvoiceLineType().getType() == SPECIAL_CHARGE_LINE_TYPE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the business unit field.
     */
    public void initializePanelBusinessUnit() {
        lblBusinessUnit = new JLabel(res.getString("lblBusinessUnit_Text"));
        lblBusinessUnit.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        cmbBusinessUnit = new BusinessUnitComboBox();
        cmbBusinessUnit.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblBusinessUnit.setLabelFor(cmbBusinessUnit);
    }

    /**
     * Places the business unit field on the row of the panel.
     */
    public void jbInitBusinessUnit(int line, ABSGridBagPanel panel) {
        panel.addComponent(lblBusinessUnit, line, 1);
        panel.addFilledComponent(cmbBusinessUnit, line, 2, 5, 1, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Builds the special charge fields.
     * @param label               the text of the special charge's label
     * @param forPWBClientInvoice whether the charges are a residential client's, who gets the customer's
     *                            charges only
     */
    public void initializePanelServiceCharge(String label, boolean forPWBClientInvoice) {
        lblSpecialCharge = new JLabel(label);
        lblSpecialCharge.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        cmbSpecialCharge = new JABSComboBox(new SpecialChargeComboModel());
        cmbSpecialCharge.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblSpecialCharge.setLabelFor(cmbSpecialCharge);
        rbSpecialChargeType = new SpecialChargeTypeRBBtnGroupModel().createABSRBBtnGroup();
        rbSpecialChargeType.setSelectedValue(0);
        rbSpecialChargeType.setVisible(!forPWBClientInvoice);
    }

    /**
     * Lays the special charge fields out in their panel (getPanelServiceCharge).
     * @param forPWBClientInvoice whether the charges are a residential client's: the choice of the
     *                            charges offered is left out
     */
    public void jbInitPanelServiceCharge(boolean forPWBClientInvoice) {
        panelServiceCharge = new ABSGridBagPanel();
        int line = 1;
        if (!forPWBClientInvoice) {
            panelServiceCharge.addFilledComponent(rbSpecialChargeType.getRBButton(0), line, 2, 2, 1, GridBagConstraints.HORIZONTAL);
            panelServiceCharge.addFilledComponent(rbSpecialChargeType.getRBButton(1), line++, 4, 2, 1, GridBagConstraints.HORIZONTAL);
        }
        panelServiceCharge.addComponent(lblSpecialCharge, line, 1);
        panelServiceCharge.addFilledComponent(cmbSpecialCharge, line, 2, 5, 1, GridBagConstraints.HORIZONTAL);
    }

    public ABSGridBagPanel getPanelServiceCharge() {
        return panelServiceCharge;
    }

    public JLabel getLblBusinessUnit() {
        return lblBusinessUnit;
    }

    public BusinessUnitComboBox getCmbBusinessUnit() {
        return cmbBusinessUnit;
    }

    public JABSComboBox getCmbSpecialCharge() {
        return cmbSpecialCharge;
    }

    public ABSRBBtnGroup getRbSpecialChargeType() {
        return rbSpecialChargeType;
    }

    /**
     * Forgets the special charges read for the last customer.
     */
    public void cleanSpecialChargesLists() {
        customerID = -1;
        customerSpecialCharges = new ArrayList<SpecialCharge>();
        allSpecialCharges = new ArrayList<SpecialCharge>();
        customerSpecialChargeAmounts = new HashMap<Long, Double>();
    }

    /**
     * Reads the special charges of the customer, with its amounts, and all special charges.
     */
    public void refreshSpecialChargeLists(long customerID) {
        this.customerID = customerID;
        try {
            customerSpecialCharges = ProxyAppServer.getInstance().getBillingMgr().getCustomerSpecialCharges(customerID);
            customerSpecialChargeAmounts = ProxyAppServer.getInstance().getBillingMgr().getCustomerSpecialChargeAmounts(customerID);
            allSpecialCharges = ProxyAppServer.getInstance().getBillingMgr().getAllSpecialCharges();
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    public List<SpecialCharge> getCustomerSpecialCharges() {
        return customerSpecialCharges;
    }

    public List<SpecialCharge> getAllSpecialCharges() {
        return allSpecialCharges;
    }

    /**
     * Offers, for the customer's special charges, the business unit that invoices the customer.
     */
    public void refreshBUForSpecialCharge() {
        ArrayList<BusinessUnit> businessUnits = new ArrayList<BusinessUnit>();
        try {
            List<BusinessUnit> invoicing = ProxyAppServer.getInstance().getBillingMgr().getInvoicingBusinessUnitsOfCustomer(customerID);
            if (!invoicing.isEmpty()) {
                businessUnits.add(invoicing.get(0));
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        cmbBusinessUnit.setDataArray(businessUnits);
    }

    /**
     * After a special charge is chosen: when the business unit field offers no business unit, it
     * offers those given; a single business unit is chosen and locked.
     */
    public void refreshSpecialChargeFields(List<BusinessUnit> businessUnits) {
        if (cmbBusinessUnit.getItemCount() == 0 && businessUnits != null) {
            cmbBusinessUnit.setDataArray(businessUnits);
        }
        if (cmbBusinessUnit.getItemCount() == 1) {
            cmbBusinessUnit.setSelectedIndex(0);
            cmbBusinessUnit.setEnabled(false);
        }
    }

    /**
     * Gives a special charge without a tax group the first tax group offered (the country's default).
     */
    public void refreshTaxGroupforSpecialCharge(TaxGroupComboBox cmbTaxGroup) {
        if (cmbTaxGroup.getSelectedItem() == null && cmbTaxGroup.getItemCount() > 0) {
            cmbTaxGroup.setSelectedItem((TaxGroup) cmbTaxGroup.getItemAt(0));
        }
    }

    /**
     * @return the customer's amount per piece of the special charge chosen; 0 when it has none. The
     *         customer's amounts hold on every date, the invoice's too.
     */
    public double findCustSpecialChargePrice(Customer customer, Date invoiceDate) {
        SpecialCharge charge = (SpecialCharge) cmbSpecialCharge.getSelectedItem();
        if (charge == null || customer == null || customer.getID() != customerID) {
            return 0;
        }
        Double amount = customerSpecialChargeAmounts.get(Long.valueOf(charge.getID()));
        return amount == null ? 0 : amount.doubleValue();
    }

    /**
     * Shows the price label, for the number of pieces the price is for when that is more than one.
     */
    public void displayPriceLbl(ABSResourceBundle priceRes, ABSResourceBundle factorRes, JLabel lblPrice, int priceFactor) {
        lblPrice.setText(priceFactor > 1 ? priceRes.getString("lblPrice_Text") + " / " + priceFactor + " " + factorRes.getString("pieces")
                : priceRes.getString("lblPrice_Text"));
    }

    /**
     * Shows the frequency label of the type of merchandise: deliveries per week of linen (1), changes
     * per week of garments (2).
     */
    public void displayFrequencyLbl(int typeOfMerchandise, JLabel lblFrequency) {
        lblFrequency.setText(res.getString(typeOfMerchandise == 2 ? "lblFrequencyGarments_Text" : "lblFrequencyNonGarments_Text"));
    }

    /**
     * @return the types of merchandise of the products a line of the invoice line type can be of
     */
    public ArrayList<Integer> putAllowedMerchandizeTypes(int invoiceLineType) {
        int[] types;
        if (invoiceLineType == 30) {
            types = new int[] {1};
        } else if (invoiceLineType == 26) {
            types = new int[] {5};
        } else if (invoiceLineType == 6) {
            types = new int[] {2};
        } else if (invoiceLineType == 1 || invoiceLineType == 7 || invoiceLineType == 8 || invoiceLineType == 9 || invoiceLineType == 10
                || invoiceLineType == 11) {
            types = new int[] {1, 2};
        } else if (invoiceLineType == 2 || invoiceLineType == 5 || invoiceLineType == 12) {
            types = new int[] {1, 3, 2, 4};
        } else {
            types = new int[] {1, 3, 2};
        }
        ArrayList<Integer> allowed = new ArrayList<Integer>();
        for (int type : types) {
            allowed.add(Integer.valueOf(type));
        }
        return allowed;
    }

    /**
     * @return the entries of the customer's product list that need a filter of their own: those of
     *         garments insured against (key "custImageCare": garments, type of merchandise 2) and those
     *         whose replacements are ordered (key "custSrcMethod": source method 4)
     */
    public Map<String, ArrayList<ProductListPerCustomer>> getPlpcFilteredForCustomer(long customerID) {
        ArrayList<ProductListPerCustomer> imageCare = new ArrayList<ProductListPerCustomer>();
        ArrayList<ProductListPerCustomer> srcMethod = new ArrayList<ProductListPerCustomer>();
        try {
            for (ProductListPerCustomer plpc : ProxyAppServer.getInstance().getBillingMgr().getProductListOfCustomer(customerID)) {
                if (plpc.getProduct() != null && plpc.getProduct().getTypeOfMerchandise() == 2) {
                    imageCare.add(plpc);
                }
                if (plpc.getSrcMethod() == 4) {
                    srcMethod.add(plpc);
                }
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        Map<String, ArrayList<ProductListPerCustomer>> filtered = new HashMap<String, ArrayList<ProductListPerCustomer>>();
        filtered.put("custImageCare", imageCare);
        filtered.put("custSrcMethod", srcMethod);
        return filtered;
    }

    /**
     * @return the products that an entry of the product list is of
     */
    public List<Product> filterProducts(List<ProductListPerCustomer> plpcs, ArrayList products) {
        List<Product> filtered = new ArrayList<Product>();
        for (Object product : products) {
            for (ProductListPerCustomer plpc : plpcs) {
                if (plpc.getProduct() != null && plpc.getProduct().equals(product)) {
                    filtered.add((Product) product);
                    break;
                }
            }
        }
        return filtered;
    }

    /**
     * @return the wearer the line charges, as the invoice line keeps it; null for none
     */
    public WearerEmployment populateSelectedWearerEmployment(DTOWearerEmployment dtoWearerEmployment) {
        return dtoWearerEmployment == null ? null : new WearerEmployment(dtoWearerEmployment.getID());
    }

    /**
     * Chooses the cost centre of the chosen wearer and locks it; without one the cost centre stays free.
     */
    public void setCostCenterComboFromWearerEmp(CostCenterComboBox cmbCostCenter, WearerEmploymentComboBox cmbWearerEmployment) {
        DTOWearerEmployment wearer = (DTOWearerEmployment) cmbWearerEmployment.getSelectedItem();
        if (wearer != null && wearer.getCostCenter() != null) {
            cmbCostCenter.setSelectedItem(wearer.getCostCenter());
            cmbCostCenter.setEnabled(false);
        } else {
            cmbCostCenter.setEnabled(true);
        }
    }

    /**
     * @return the price of the customer's garment insurance per garment; the customer's price holds on
     *         every date, the invoice's too
     */
    public double getCustomerInsurancePrice(long customerID, Date invoiceDate) {
        try {
            return ProxyAppServer.getInstance().getBillingMgr().getCustomerInsurancePrice(customerID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
            return 0;
        }
    }
}
