package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.models.customer.StandardDeliveryTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * The standard deliveries of a customer, only listed: the chosen one's visits are shown in the
 * visits table given, and its deliveries per week in a calendar (Show in calendar).
 */
public class StandardDeliveriesTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private transient ABSResourceBundle res;
    private transient Customer customer;

    public StandardDeliveriesTable(int accessLevel, VisitsTable visitsTable) {
        super(false, accessLevel);
        setTitle(res.getString("titleStandardDeliveries"));
        getTable().getSelectionModel().addListSelectionListener(e -> {
            StandardDelivery standardDelivery = (StandardDelivery) getSelectedObject();
            if (!e.getValueIsAdjusting() && standardDelivery != null)
                visitsTable.setDistributionPointAndStandardDelivery(standardDelivery, customer);
        });
    }

    protected IABSTableModel initTableModel() {
        return new StandardDeliveryTableModel();
    }

    /**
     * The Show in calendar button.
     */
    protected ArrayList getButtonsToolBarSpecial() {
        // called while the panel is built, before the fields of this class are set
        res = ABSResourceBundle.getBundle("StandardDelivery_Res");
        JButton btnShowInCalendar = new JButton(res.getString("btnShowInCalendar"));
        btnShowInCalendar.addActionListener(e -> {
            StandardDelivery standardDelivery = (StandardDelivery) getSelectedObject();
            if (standardDelivery != null)
                new ShowInCalendarDialog(SwingUtilities.getWindowAncestor(this), customer, standardDelivery).setVisible(true);
        });
        ArrayList buttons = new ArrayList();
        buttons.add(btnShowInCalendar);
        return buttons;
    }

    /**
     * Lists the customer's standard deliveries.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        populate();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        if (customer == null || customer.getID() <= 0)
            return new ArrayList();
        return ProxyAppServer.getInstance().getCustomerMgr().getStandardDeliveries(customer.getID());
    }

    public void deleteRecord(long id) {
    }

    /**
     * @return null: the standard deliveries have no dialog here
     */
    protected DataEntryFormIC createDataEntryDialog() {
        return null;
    }
}
