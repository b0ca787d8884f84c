package obvatia.forms.customer;

import obvatia.bl.customer.BudgetProtection;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObjectGeneric;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The budget protection of a customer on its form: the field shows which protections the customer
 * has, its dialog changes them. The change is saved with the customer (the budget protection's
 * database flag says how).
 */
public class CustomerBudgetProtectionField extends BudgetProtectionField {

    public final static long serialVersionUID = 1L;

    private transient Customer customer;

    public CustomerBudgetProtectionField(JABSPresentationObjectGeneric<?> customerForm) {
        super(customerForm, ProxyAppServer.getInstance().hasModule("MERCHANDISEBUYOUTCHARGE"));
    }

    /**
     * Shows the customer's budget protection.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        setValue();
    }

    /**
     * @return the budget protection the field gives the customer, with how it is to be saved (its
     *         database flag); null when the customer has none
     */
    public BudgetProtection getCustomerBudgetProtection() {
        return customer.getBudgetProtection();
    }

    /**
     * @return the customer's budget protection; null when it has none or it is to be deleted
     */
    private BudgetProtection getBudgetProtection() {
        BudgetProtection budgetProtection = customer == null ? null : customer.getBudgetProtection();
        return budgetProtection == null || budgetProtection.getDbFlag() == 'D' ? null : budgetProtection;
    }

    /**
     * A budget protection that is switched on starts with the protections that the setting
     * BUDGETPROTECTIONDEFAULT names (its first position material maintenance, at the percentage of
     * DEFAULTMMPPERCENTAGE).
     */
    protected void setScreenFields() {
        BudgetProtection defaults = new BudgetProtection();
        initializeDefaultBudgetProtectionAttributes(defaults);
        boolean materialMaintenance = ssBudgetProtectionDefault != null && ssBudgetProtectionDefault.startsWith("Y");
        defaults.setMaterialMaintenancePercentage(materialMaintenance ? ssDefaultMMPPercentage : 0);
        showFields(defaults);
        txtMaintenancePercentage.setEnabled(cbMaterialMaintenanceProtection.isSelected());
        if (ssBUDGETPROTECTIONGLPPERC > 0)
            txtGarmentLossPercentage.setEnabled(isDefaultssBUDGETPROTECTIONGLPPERC && cbGarmentLossProtection.isSelected());
    }

    protected void setDialogTitle() {
        ((JDialog) dialog).setTitle(resBGProtection.getString("titleCustomerBudgetProtection"));
    }

    /**
     * Shows the customer's budget protection in the dialog, its fields enabled as far as it is on.
     */
    protected void setBudgetProtectionFields() {
        BudgetProtection budgetProtection = getBudgetProtection();
        cbBudgetProtection.setSelected(budgetProtection != null);
        BudgetProtection none = new BudgetProtection();
        none.fillDefaultValues();
        showFields(budgetProtection == null ? none : budgetProtection);
        boolean on = cbBudgetProtection.isSelected();
        enableFields(on);
        txtMaintenancePercentage.setEnabled(on && cbMaterialMaintenanceProtection.isSelected());
        if (ssBUDGETPROTECTIONGLPPERC > 0)
            txtGarmentLossPercentage.setEnabled(isDefaultssBUDGETPROTECTIONGLPPERC && on && cbGarmentLossProtection.isSelected());
        if (hasMERCHANDISEBUYOUTCHARGE)
            txtMerchandiseBuyoutPercentage.setEnabled(on && cbMerchandiseBuyoutProtection.isSelected());
    }

    private void showFields(BudgetProtection budgetProtection) {
        cbMaterialMaintenanceProtection.setSelected(budgetProtection.getMaterialMaintenancePercentage() > 0);
        txtMaintenancePercentage.setValue(budgetProtection.getMaterialMaintenancePercentage());
        cbGarmentSetupProtection.setSelected(budgetProtection.isGarmentSetup());
        cbGarmentMaintenanceProtection.setSelected(budgetProtection.isGarmentMaintenance());
        cbGarmentLossProtection.setSelected(budgetProtection.isGarmentLoss());
        if (ssBUDGETPROTECTIONGLPPERC > 0)
            txtGarmentLossPercentage.setValue(budgetProtection.getGarmentLossPercentage());
        cbGarmentRepairProtection.setSelected(budgetProtection.isGarmentRepair());
        if (ssBPGARMENTEMBLEMPROTECTION)
            cbGarmentEmblemProtection.setSelected(budgetProtection.isGarmentEmblem());
        if (hasMERCHANDISEBUYOUTCHARGE) {
            cbMerchandiseBuyoutProtection.setSelected(budgetProtection.getMerchandiseBuyoutPercentage() > 0);
            txtMerchandiseBuyoutPercentage.setValue(budgetProtection.getMerchandiseBuyoutPercentage());
        }
    }

    /**
     * Gives the customer the budget protection the dialog shows: a new one to insert, the stored one
     * to update, or, when it was switched off, the stored one to delete.
     */
    protected void actionBudgetProtection() {
        BudgetProtection budgetProtection = customer.getBudgetProtection();
        if (!cbBudgetProtection.isSelected()) {
            if (budgetProtection != null && budgetProtection.getID() > 0)
                budgetProtection.setDbFlag('D');
            else
                customer.setBudgetProtection(null);
            return;
        }
        if (budgetProtection == null) {
            budgetProtection = new BudgetProtection();
            budgetProtection.fillDefaultValues();
            customer.setBudgetProtection(budgetProtection);
        }
        budgetProtection.setDbFlag(budgetProtection.getID() > 0 ? 'U' : 'I');
        budgetProtection.setMaterialMaintenancePercentage(cbMaterialMaintenanceProtection.isSelected() ? txtMaintenancePercentage.getValue() : 0);
        budgetProtection.setGarmentSetup(cbGarmentSetupProtection.isSelected());
        budgetProtection.setGarmentMaintenance(cbGarmentMaintenanceProtection.isSelected());
        budgetProtection.setGarmentLoss(cbGarmentLossProtection.isSelected());
        budgetProtection.setGarmentLossPercentage(ssBUDGETPROTECTIONGLPPERC > 0 && cbGarmentLossProtection.isSelected()
                ? txtGarmentLossPercentage.getValue() : 0);
        budgetProtection.setGarmentRepair(cbGarmentRepairProtection.isSelected());
        budgetProtection.setGarmentEmblem(ssBPGARMENTEMBLEMPROTECTION && cbGarmentEmblemProtection.isSelected());
        budgetProtection.setMerchandiseBuyoutPercentage(hasMERCHANDISEBUYOUTCHARGE && cbMerchandiseBuyoutProtection.isSelected()
                ? txtMerchandiseBuyoutPercentage.getValue() : 0);
    }

    /**
     * Tells the user that the customer's budget protection takes the place of that of the
     * customer's contract products.
     */
    protected void showOverruleWarning() {
        if (cbBudgetProtection.isSelected())
            JOptionPane.showMessageDialog(this, resBGProtection.getString("msgOverruleWarning"), resBGProtection.getString("msgWarning"),
                    JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows the protections of the customer's budget protection, or "not applicable".
     */
    public void setValue() {
        BudgetProtection budgetProtection = getBudgetProtection();
        if (budgetProtection == null) {
            resetValue();
            return;
        }
        setTextValue(budgetProtection.getMaterialMaintenancePercentage() > 0, budgetProtection.isGarmentMaintenance(),
                budgetProtection.isGarmentSetup(), budgetProtection.isGarmentLoss(), budgetProtection.isGarmentRepair(),
                budgetProtection.getMerchandiseBuyoutPercentage() > 0, budgetProtection.isGarmentEmblem());
    }
}
