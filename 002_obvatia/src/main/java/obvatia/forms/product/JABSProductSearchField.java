package obvatia.forms.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.IABSNotNullField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A field in which a product is chosen by its code: the product with the code (of one of the allowed
 * types of merchandise) is looked up when Enter is pressed or the field loses the focus, its
 * description shown beside the code, and the action listeners are told of the new choice.
 */
public class JABSProductSearchField extends JPanel implements IABSNotNullField {

    public final static long serialVersionUID = 1L;

    private final JABSStringTextField txtCode = new JABSStringTextField();
    private final JLabel lblDescription = new JLabel();
    private final ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();
    private Product product;
    /** The types of merchandise of the products that may be chosen; empty for all. */
    private int[] allowedTypesOfMerchandize = new int[0];
    private boolean filterForActive;
    /** Whether the description is left out, so that the field shows the code only. */
    private boolean displayOneColumn;

    public JABSProductSearchField() {
        super(new BorderLayout(4, 0));
        txtCode.setColumns(10);
        add(txtCode, BorderLayout.WEST);
        add(lblDescription, BorderLayout.CENTER);
        txtCode.addActionListener(e -> lookUp());
        txtCode.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    lookUp();
                }
            }
        });
    }

    /**
     * Looks the typed code up, when it is not the code of the chosen product.
     */
    private void lookUp() {
        String code = txtCode.getText().trim();
        if (product != null && code.equalsIgnoreCase(product.getCode())) {
            return;
        }
        Product found = null;
        if (!code.isEmpty()) {
            try {
                found = ProxyAppServer.getInstance().getBillingMgr().getProductByCode(code, toList(allowedTypesOfMerchandize), filterForActive);
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
        }
        setPersistentObject(found);
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "productChosen");
        for (ActionListener listener : new ArrayList<ActionListener>(actionListeners)) {
            listener.actionPerformed(event);
        }
    }

    private static ArrayList<Integer> toList(int[] values) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int value : values) {
            list.add(Integer.valueOf(value));
        }
        return list;
    }

    public void addActionListener(ActionListener listener) {
        if (listener != null) {
            actionListeners.add(listener);
        }
    }

    /**
     * Shows the product (none for null) without telling the listeners.
     */
    public void setPersistentObject(Product product) {
        this.product = product;
        txtCode.setText(product == null ? "" : product.getCode());
        lblDescription.setText(product == null || displayOneColumn ? ""
                : product.getDescriptionBestCasePossible(Boolean.FALSE, ABSSettings.getCurrentLanguage()));
    }

    public PersistentObject getPersistentObject() {
        return product;
    }

    public Product getSelectedProduct() {
        return product;
    }

    /**
     * Empties the field.
     */
    public void clearField() {
        setPersistentObject(null);
    }

    /**
     * @param types the types of merchandise of the products that may be chosen
     */
    public void setAllowedTypesOfMerchandize(int... types) {
        allowedTypesOfMerchandize = types;
    }

    public void setDisplayOneColumn(boolean displayOneColumn) {
        this.displayOneColumn = displayOneColumn;
    }

    /**
     * @param filterForActive whether only products that are in a product list may be chosen
     */
    public void setFilterForActive(boolean filterForActive) {
        this.filterForActive = filterForActive;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        txtCode.setEnabled(enabled);
    }

    public void requestFocus() {
        txtCode.requestFocus();
    }

    public boolean isNotNull() {
        return txtCode.isNotNull();
    }

    public void setNotNull(boolean notNull) {
        txtCode.setNotNull(notNull);
    }

    public boolean isFilled() {
        return product != null;
    }

    /**
     * @param type the kind of products offered ('B': those bought and those made, all of PRODUCT);
     *             PRODUCT holds products of the one kind only, so every kind is offered
     */
    public void setType(char type) {
    }

    /**
     * Filters the products by the plants of the setting of plants that share products; PRODUCT holds
     * the products of all plants alike, so there is nothing to filter.
     */
    public void setFilterForMultiPlantSetting() {
    }

    /**
     * @param filterForBusinessUnit whether only the products of the user's business unit are offered;
     *                              PRODUCT holds the products of all business units alike, so there is
     *                              nothing to filter
     */
    public void setFilterForBusinessUnit(boolean filterForBusinessUnit) {
    }
}
