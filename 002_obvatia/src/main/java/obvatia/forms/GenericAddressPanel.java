package obvatia.forms;

import obvatia.bl.customer.Address;
import obvatia.bl.customer.AddressTaxArea;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JTaxAreaTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The fields of an address: street lines, postal code and city, state, county and, where tax areas
 * are kept (the VERTEX module), the tax area with the confidence the tax-area lookup gave it. The
 * panel remembers the address it last showed (mapObjectToPanel), so that what it gives back
 * (getPanelAddress) is that address as the user changed it.
 */
public class GenericAddressPanel extends ABSGridBagPanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("AddressPanel_Res");

    private final JABSStringTextField txtAddress1 = new JABSStringTextField();
    private final JABSStringTextField txtAddress2 = new JABSStringTextField();
    private final JABSStringTextField txtZipCode = new JABSStringTextField();
    private final JABSStringTextField txtCity = new JABSStringTextField();
    private final JABSStringTextField txtState = new JABSStringTextField();
    private final JABSStringTextField txtCounty = new JABSStringTextField();
    /** The tax area; null where tax areas aren't kept. */
    private final JTaxAreaTextField txtTaxAreaID;
    private final JLabel lblConfidence = new JLabel();

    /** The id of the address shown, and its tax area's record, confidence and how it was set. */
    private long addressID;
    private long taxAreaRecordID;
    private int confidenceIndicator;
    private boolean taxAreaManuallySet;
    /** The tax area that the lookup gave last (with the confidence); null when it gave none. */
    private String lookedUpTaxAreaID;
    /** Whether the tax-area lookup's match replaces all the address's fields, not its tax area alone. */
    private boolean updateAll;

    /**
     * @param withTaxArea whether the panel shows the address's tax area
     */
    public GenericAddressPanel(boolean withTaxArea) {
        txtTaxAreaID = withTaxArea ? new JTaxAreaTextField() : null;
        int row = 0;
        addComponent(new JLabel(res.getString("lblStreet")), row, 0);
        addComponent(txtAddress1, row++, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        addComponent(new JLabel(res.getString("lblStreet2")), row, 0);
        addComponent(txtAddress2, row++, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        addComponent(new JLabel(res.getString("lblZipCode")), row, 0);
        txtZipCode.setColumns(8);
        addComponent(txtZipCode, row, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
        addComponent(new JLabel(res.getString("lblCity")), row, 2);
        addComponent(txtCity, row++, 3);
        addComponent(new JLabel(res.getString("lblState")), row, 0);
        txtState.setColumns(8);
        addComponent(txtState, row, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
        addComponent(new JLabel(res.getString("lblCounty")), row, 2);
        addComponent(txtCounty, row++, 3);
        if (txtTaxAreaID != null) {
            txtTaxAreaID.setColumns(9);
            txtTaxAreaID.initializeListeners();
            addComponent(new JLabel(res.getString("lblTaxArea")), row, 0);
            addComponent(txtTaxAreaID, row, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
            addComponent(lblConfidence, row, 2, 2, 1);
        }
    }

    /**
     * @return the tax-area field; null where tax areas aren't kept
     */
    public JTaxAreaTextField getTxtTaxAreaID() {
        return txtTaxAreaID;
    }

    public JABSStringTextField getTxtAddress1() {
        return txtAddress1;
    }

    public JABSStringTextField getTxtAddress2() {
        return txtAddress2;
    }

    public JABSStringTextField getTxtCity() {
        return txtCity;
    }

    public JABSStringTextField getTxtCounty() {
        return txtCounty;
    }

    public JABSStringTextField getTxtZipCode() {
        return txtZipCode;
    }

    public JABSStringTextField getTxtState() {
        return txtState;
    }

    /**
     * Shows the address (an empty panel for null) and remembers it.
     */
    public void mapObjectToPanel(Address address) {
        Address shown = address == null ? new Address() : address;
        addressID = shown.getID();
        txtAddress1.setText(shown.getStreet());
        txtAddress2.setText(shown.getStreet2());
        txtZipCode.setText(shown.getZipCode());
        txtCity.setText(shown.getCity());
        txtState.setText(shown.getState());
        txtCounty.setText(shown.getCounty());
        AddressTaxArea taxArea = shown.getTaxArea();
        taxAreaRecordID = taxArea == null ? 0 : taxArea.getID();
        taxAreaManuallySet = taxArea != null && taxArea.isManuallySet();
        lookedUpTaxAreaID = null;
        if (txtTaxAreaID != null) {
            txtTaxAreaID.setText(taxArea == null ? "" : taxArea.getTaxAreaID());
            txtTaxAreaID.setInitialValue();
        }
        setConfidenceIndicator(taxArea == null ? 0 : taxArea.getConfidenceIndicator());
    }

    /**
     * Writes what the panel shows into the address. A panel that isn't shown writes nothing. A tax
     * area typed in by the user (not the one last shown or taken from the lookup) counts as set by
     * hand, with no confidence; an emptied tax area is cleared.
     */
    public void mapPanelToObject(Address address) {
        if (!isVisible()) {
            return;
        }
        address.setStreet(text(txtAddress1));
        address.setStreet2(text(txtAddress2));
        address.setZipCode(text(txtZipCode));
        address.setCity(text(txtCity));
        address.setState(text(txtState));
        address.setCounty(text(txtCounty));
        if (txtTaxAreaID == null) {
            return;
        }
        String taxAreaID = text(txtTaxAreaID);
        if (taxAreaID.isEmpty()) {
            address.setTaxArea(null);
            return;
        }
        AddressTaxArea taxArea = address.getTaxArea() == null ? new AddressTaxArea() : address.getTaxArea();
        if (taxArea.getID() <= 0) {
            taxArea.setID(taxAreaRecordID);
        }
        boolean typed = txtTaxAreaID.isValueChanged() && !taxAreaID.equals(lookedUpTaxAreaID);
        taxArea.setTaxAreaID(taxAreaID);
        taxArea.setConfidenceIndicator(typed ? 0 : confidenceIndicator);
        taxArea.setManuallySet(typed || (taxAreaManuallySet && !taxAreaID.equals(lookedUpTaxAreaID)));
        address.setTaxArea(taxArea);
    }

    /**
     * @return the address the panel shows, as a new object with the id of the address it was
     *         given; its empty fields are ""
     */
    public Address getPanelAddress() {
        Address address = new Address(addressID);
        address.setStreet(text(txtAddress1));
        address.setStreet2(text(txtAddress2));
        address.setZipCode(text(txtZipCode));
        address.setCity(text(txtCity));
        address.setState(text(txtState));
        address.setCounty(text(txtCounty));
        AddressTaxArea taxArea = new AddressTaxArea();
        taxArea.setID(taxAreaRecordID);
        taxArea.setTaxAreaID(txtTaxAreaID == null ? "" : text(txtTaxAreaID));
        taxArea.setConfidenceIndicator(confidenceIndicator);
        taxArea.setManuallySet(taxAreaManuallySet);
        address.setTaxArea(taxArea);
        return address;
    }

    /**
     * @return whether the panel's address (street lines, postal code, city, state, county) differs
     *         from the other address; true when there is no other address
     */
    public boolean hasDifferentAddress(Address other) {
        if (other == null) {
            return true;
        }
        return !same(txtAddress1, other.getStreet()) || !same(txtAddress2, other.getStreet2()) || !same(txtZipCode, other.getZipCode())
                || !same(txtCity, other.getCity()) || !same(txtState, other.getState()) || !same(txtCounty, other.getCounty());
    }

    /**
     * @return whether the panel's address together with its tax area differs from the other
     *         address: the address changed, or its tax area did; true when there is no other address
     */
    public boolean hasDifferentAddressandDifferentTaxArea(Address other) {
        if (hasDifferentAddress(other)) {
            return true;
        }
        return txtTaxAreaID != null && !same(txtTaxAreaID, other.getTaxAreaID());
    }

    /**
     * Shows how sure the tax-area lookup was of the tax area the panel shows now, 0 to 100 (0: not
     * looked up).
     */
    public void setConfidenceIndicator(int confidenceIndicator) {
        this.confidenceIndicator = confidenceIndicator;
        if (txtTaxAreaID != null && confidenceIndicator > 0) {
            lookedUpTaxAreaID = text(txtTaxAreaID);
        }
        lblConfidence.setText(confidenceIndicator > 0 ? String.format(res.getString("lblConfidence"), confidenceIndicator) : "");
    }

    public void setCounty(String county) {
        txtCounty.setText(county);
    }

    /**
     * @return whether the tax-area lookup's match replaces all the address's fields
     */
    public boolean updateAll() {
        return updateAll;
    }

    public void setUpdateAll(boolean updateAll) {
        this.updateAll = updateAll;
    }

    private static String text(JTextField field) {
        return field.getText() == null ? "" : field.getText().trim();
    }

    private static boolean same(JTextField field, String value) {
        return text(field).equals(value == null ? "" : value.trim());
    }
}
