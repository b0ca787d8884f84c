package obvatia.forms.customer;

import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSExternalField;
import obvatia.swing.JABSRealTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The price of one component of a budget protection (its price component: 1 garment maintenance, 2
 * garment setup, 3 garment loss, 4 garment repair, 5 merchandise buy-out, 6 garment emblem). The
 * price is entered in the field's dialog; an emptied price leaves the component without one. What
 * happens once the dialog is closed with OK is given by setActionsWhenClosingDialog.
 */
public class JBudgetProtectionPriceField extends JABSExternalField {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("BudgetProtection_Res");

    /** The digits of the price, its 2 decimals included. */
    private final int length;
    private int priceComponent;
    /** The price; null when the component has none. */
    private Double price;
    private transient Consumer<JBudgetProtectionPriceField> actionsWhenClosingDialog;

    /**
     * @param length the digits of the price, its 2 decimals included
     */
    public JBudgetProtectionPriceField(int length) {
        this.length = length;
        setNotApplicable();
    }

    public int getPriceComponent() {
        return priceComponent;
    }

    public void setPriceComponent(int priceComponent) {
        this.priceComponent = priceComponent;
    }

    /**
     * @return the price; null when the component has none
     */
    public Double getPrice() {
        return price;
    }

    /**
     * Shows the price; null for none.
     */
    public void setPrice(Double price) {
        this.price = price;
        setText(price == null ? res.getString("lblNoPrice") : BigDecimal.valueOf(price.doubleValue()).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /**
     * Shows that the component is not part of the budget protection.
     */
    public void setNotApplicable() {
        price = null;
        setText(res.getString("Not_applicable"));
    }

    /**
     * @param actions what to do when the price was entered in the dialog, given this field
     */
    public void setActionsWhenClosingDialog(Consumer<JBudgetProtectionPriceField> actions) {
        this.actionsWhenClosingDialog = actions;
    }

    /**
     * Lets the user enter the price in a dialog.
     */
    public void openDialog() {
        Window owner = SwingUtilities.getWindowAncestor(this);
        JDialog priceDialog = new JDialog(owner, res.getString("titlePrice"), JDialog.DEFAULT_MODALITY_TYPE);
        JABSRealTextField txtPrice = new JABSRealTextField(length, 2);
        txtPrice.setPositive(true);
        txtPrice.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
        if (price != null)
            txtPrice.setValue(price.doubleValue());
        JButton btnOk = new JButton(res.getString("btnOk"));
        btnOk.addActionListener(e -> {
            priceDialog.dispose();
            enterPrice(txtPrice.isFilled() ? Double.valueOf(txtPrice.getValue()) : null);
        });
        JButton btnCancel = new JButton(res.getString("btnCancel"));
        btnCancel.addActionListener(e -> priceDialog.dispose());
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fields.add(new JLabel(res.getString("lblPrice")));
        fields.add(txtPrice);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        priceDialog.getContentPane().add(fields, BorderLayout.CENTER);
        priceDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        priceDialog.getRootPane().setDefaultButton(btnOk);
        priceDialog.pack();
        priceDialog.setLocationRelativeTo(this);
        dialog = priceDialog;
        super.openDialog();
    }

    /**
     * Takes the price entered in the dialog (null for none) and does what is to be done then.
     */
    void enterPrice(Double enteredPrice) {
        setPrice(enteredPrice);
        if (actionsWhenClosingDialog != null)
            actionsWhenClosingDialog.accept(this);
    }
}
