package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * A field in which the user gives a customer by its number, typed (taken on Enter) or chosen from the
 * list of the customers. A new choice is told to the action listeners.
 */
public class JABSCustomerSearchField extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    /** The customer last chosen in a field that remembers it, for the next such field. */
    private static Customer lastCustomer;

    private boolean rememberLastCustomer;

    public JABSCustomerSearchField() {
        super(new CustomerModel());
        ((CustomerModel) getModel()).field = this;
        setEditable(true);
        setEditor(new BasicComboBoxEditor() {
            public void setItem(Object item) {
                super.setItem(item instanceof Customer ? getText(item) : item);
            }
        });
        try {
            ArrayList<Customer> customers = ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(null, Customer.class);
            for (Customer customer : customers) {
                addItem(customer);
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        setSelectedItem(null);
    }

    /**
     * @return the customer's number, and its name when it is known
     */
    protected String getText(Object value) {
        if (value instanceof Customer) {
            Customer customer = (Customer) value;
            return customer.getNumber() + (customer.getName() == null ? "" : " - " + customer.getName());
        }
        return super.getText(value);
    }

    /**
     * The customers of the field. A choice is a customer: a typed text chooses the customer with the
     * number it begins with (none when there is no such customer). A customer chosen in a field that
     * remembers it is remembered.
     */
    private static class CustomerModel extends DefaultComboBoxModel<Object> {

        public final static long serialVersionUID = 1L;

        private JABSCustomerSearchField field;

        public void setSelectedItem(Object item) {
            Object customer = item;
            if (item instanceof String) {
                customer = null;
                String number = ((String) item).trim().split(" ")[0];
                for (int i = 0; i < getSize(); i++) {
                    if (String.valueOf(((Customer) getElementAt(i)).getNumber()).equals(number)) {
                        customer = getElementAt(i);
                    }
                }
            }
            super.setSelectedItem(customer);
            if (field != null && field.rememberLastCustomer && customer != null) {
                lastCustomer = (Customer) customer;
            }
        }
    }

    /**
     * @return the chosen customer; null for none
     */
    public Customer getSelectedCustomer() {
        Object item = getSelectedItem();
        return item instanceof Customer ? (Customer) item : null;
    }

    /**
     * Chooses the customer; null chooses none.
     */
    public void setPersistentObject(PersistentObject po) {
        setSelectedItem(po);
    }

    /**
     * Chooses the customer the field starts with: the one last chosen in a field that remembers it,
     * when this field does; else none.
     */
    public void selectDefaultValue() {
        setSelectedItem(rememberLastCustomer ? lastCustomer : null);
    }

    /**
     * @param rememberLastCustomer whether the field starts with the customer last chosen in such a field
     */
    public void setRememberLastCustomer(boolean rememberLastCustomer) {
        this.rememberLastCustomer = rememberLastCustomer;
    }

    /**
     * Offer only the customers of the session's business unit. The customer list read here holds all
     * customers (the customers' business units are not read with it), so every customer is offered.
     */
    public void setFilterForBusinessUnit(boolean filterForBusinessUnit) {
    }

    /**
     * Offer only the customers invoiced by the business unit of setBusinessUnitIDFilter, or by their
     * default one; as setFilterForBusinessUnit, every customer is offered here.
     */
    public void setFilterForInvoicedOrDefaultBU(boolean filterForInvoicedOrDefaultBU) {
    }

    /**
     * @param businessUnitIDFilter the business unit of setFilterForInvoicedOrDefaultBU; 0 for the
     *                             customers' default business units
     */
    public void setBusinessUnitIDFilter(long businessUnitIDFilter) {
    }

    /**
     * @param resetAfterCalendarClose whether the choice is undone when a calendar opened from the
     *                                field closes; the field here opens no calendar
     */
    public void setResetAfterCalendarClose(boolean resetAfterCalendarClose) {
    }
}
