package obvatia.forms.contract;

import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.forms.customer.BudgetProtectionControls;
import obvatia.forms.customer.JBudgetProtectionPriceField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSCheckBox;
import obvatia.util.ExceptionHandler;

import java.awt.event.ActionListener;
import java.util.HashMap;

/**
 * The budget protection of a contract product: which protections it has, its percentages, and the
 * price of each protection. A price is stored as soon as it is entered; a protection whose price is
 * removed is switched off. The rest is stored with getBgProtection.
 */
public class BudgetProtectionContractControls extends BudgetProtectionControls {

    public final static long serialVersionUID = 1L;

    /** The budget protection shown; its id is the contract product's. */
    private transient ContractProductBgProtection bgProtection;
    /** The prices of the protections per price component. */
    private HashMap<Integer, Double> prices;
    /** The material maintenance percentage that holds when the product has none of its own. */
    private double defaultMMPPercentage;

    public BudgetProtectionContractControls() {
        super();
        Float setting = ProxyAppServer.getInstance().getFloatSettingValue("DEFAULTMMPPERCENTAGE");
        defaultMMPPercentage = setting == null ? 0 : setting.doubleValue();
    }

    /**
     * Shows the budget protection of a contract product with the prices of its protections.
     */
    public void setBgProtection(ContractProductBgProtection bgProtection, HashMap<Integer, Double> prices) {
        this.bgProtection = bgProtection;
        this.prices = prices;
        double mmpPercentage = bgProtection.getMmpSpecificPercentage();
        cbMaterialMaintenanceProtection.setSelected(mmpPercentage > 0);
        cbSpecific.setSelected(mmpPercentage > 0 && mmpPercentage != defaultMMPPercentage);
        if (mmpPercentage > 0)
            txtMaintenancePercentage.setValue(mmpPercentage);
        else
            txtMaintenancePercentage.setText(null);
        cbGarmentSetupProtection.setSelected(bgProtection.isGarmentSetup());
        cbGarmentMaintenanceProtection.setSelected(bgProtection.isGarmentMaintenance());
        cbGarmentLossProtection.setSelected(bgProtection.isGarmentLoss());
        cbGarmentRepairProtection.setSelected(bgProtection.isGarmentRepair());
        if (ssBPGARMENTEMBLEMPROTECTION)
            cbGarmentEmblemProtection.setSelected(bgProtection.isGarmentEmblem());
        if (hasMERCHANDISEBUYOUTCHARGE) {
            cbMerchandiseBuyoutProtection.setSelected(bgProtection.getMBYOPercentage() > 0);
            if (bgProtection.getMBYOPercentage() > 0)
                txtMBYOPPercentage.setValue(bgProtection.getMBYOPercentage());
            else
                txtMBYOPPercentage.setText(null);
            txtMBYOPPercentage.setEnabled(canEnable() && cbMerchandiseBuyoutProtection.isSelected());
        }
        setPriceFields();
        showPrice(gspPriceField, cbGarmentSetupProtection, 2);
        showPrice(gmpPriceField, cbGarmentMaintenanceProtection, 1);
        showPrice(glpPriceField, cbGarmentLossProtection, 3);
        showPrice(grpPriceField, cbGarmentRepairProtection, 4);
        if (ssBPGARMENTEMBLEMPROTECTION)
            showPrice(gepPriceField, cbGarmentEmblemProtection, 6);
        if (hasMERCHANDISEBUYOUTCHARGE)
            showPrice(mbyopPriceField, cbMerchandiseBuyoutProtection, 5);
        if (ssBUDGETPROTECTIONGLPPERC > 0)
            actionCbGarmentLossProtection();
        setMMPercentage();
    }

    private void showPrice(JBudgetProtectionPriceField field, JABSCheckBox checkBox, int priceCode) {
        if (checkBox.isSelected())
            setBudgetPrice(field, priceCode);
    }

    /**
     * @return the budget protection as the controls show it
     */
    public ContractProductBgProtection getBgProtection() {
        bgProtection.setMmpSpecificPercentage(cbMaterialMaintenanceProtection.isSelected() ? txtMaintenancePercentage.getValue() : 0);
        bgProtection.setGarmentSetup(cbGarmentSetupProtection.isSelected());
        bgProtection.setGarmentMaintenance(cbGarmentMaintenanceProtection.isSelected());
        bgProtection.setGarmentLoss(cbGarmentLossProtection.isSelected());
        bgProtection.setGarmentLossPercentage(cbGarmentLossProtection.isSelected() && ssBUDGETPROTECTIONGLPPERC > 0
                ? ssBUDGETPROTECTIONGLPPERC : 0);
        bgProtection.setGarmentRepair(cbGarmentRepairProtection.isSelected());
        bgProtection.setGarmentEmblem(ssBPGARMENTEMBLEMPROTECTION && cbGarmentEmblemProtection.isSelected());
        bgProtection.setMBYOPercentage(hasMERCHANDISEBUYOUTCHARGE && cbMerchandiseBuyoutProtection.isSelected()
                ? txtMBYOPPercentage.getValue() : 0);
        return bgProtection;
    }

    /**
     * Shows the protection's price; a protection without price shows that it has none.
     */
    protected void setBudgetPrice(JBudgetProtectionPriceField field, int priceCode) {
        field.setPrice(prices == null ? null : prices.get(Integer.valueOf(priceCode)));
    }

    /**
     * Material maintenance charges a percentage: the product's own (specific) one, or the default
     * percentage of the plant (DEFAULTMMPPERCENTAGE).
     */
    protected void setMMPercentage() {
        boolean on = cbMaterialMaintenanceProtection.isSelected();
        cbSpecific.setEnabled(canEnable() && on && !hasBPMMPENHANCED);
        if (!on)
            cbSpecific.setSelected(false);
        txtMaintenancePercentage.setEnabled(canEnable() && on && cbSpecific.isSelected());
        if (!on) {
            txtMaintenancePercentage.setText(null);
        } else if (!cbSpecific.isSelected()) {
            txtMaintenancePercentage.setValue(defaultMMPPercentage);
        }
        if (on)
            mmpPriceField.setValue(txtMaintenancePercentage.getValue());
        else
            mmpPriceField.setText(null);
    }

    protected void actionMaterialMaintenance() {
        setMMPercentage();
    }

    protected void actionTxtMBYOPPercentage() {
        if (cbMerchandiseBuyoutProtection.isSelected() && mbyopPriceField.getPrice() == null)
            setBudgetPrice(mbyopPriceField, 5);
    }

    protected void actionCbMerchandiseBuyoutProtection() {
        boolean on = cbMerchandiseBuyoutProtection.isSelected();
        txtMBYOPPercentage.setEnabled(canEnable() && on);
        mbyopPriceField.setEnabled(canEnable() && on);
        if (on) {
            setBudgetPrice(mbyopPriceField, 5);
        } else {
            txtMBYOPPercentage.setText(null);
            mbyopPriceField.setNotApplicable();
        }
    }

    /**
     * Garment loss is charged at the plant's percentage (BUDGETPROTECTIONGLPPERC).
     */
    protected void actionCbGarmentLossProtection() {
        if (cbGarmentLossProtection.isSelected())
            txtGarmentLossProtectionPercentage.setValue(ssBUDGETPROTECTIONGLPPERC);
        else
            txtGarmentLossProtectionPercentage.setText(null);
    }

    /**
     * Stores the price entered in a protection's price dialog. When the price was removed, the
     * protection is switched off: its box unticked and its action run.
     */
    public void actionPriceField(JBudgetProtectionPriceField field, JABSCheckBox checkBox, ActionListener actionListener) {
        Integer priceCode = Integer.valueOf(field.getPriceComponent());
        try {
            ContractProductBgProtection stored = ProxyAppServer.getInstance().getContractMgr().storeContractProductBgPrice(
                    bgProtection.getID(), field.getPriceComponent(), field.getPrice());
            if (field.getPrice() == null) {
                prices.remove(priceCode);
                if (checkBox.isSelected()) {
                    checkBox.setSelected(false);
                    actionListener.actionPerformed(null);
                }
            } else {
                prices.put(priceCode, field.getPrice());
            }
            if (stored != null) {
                bgProtection.setSystemUserID(stored.getSystemUserID());
                bgProtection.setTimestamp(stored.getTimestamp());
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titlePrice"));
        }
    }
}
