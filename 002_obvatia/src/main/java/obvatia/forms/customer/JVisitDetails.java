/*
 * Shows one route stop, read-only, as the visit of a standard delivery.
 * setDistributionPointAndStandardDelivery must be called first. load passes the delivery and
 * customer it keeps, with the ID, to the billing manager. mapObjectToScreen reads the customer,
 * department and distribution point from them, not from the stop. The stop's own texts come from a
 * one-row VisitsTableModel, so they read as they do in the visits table. create always throws, and
 * store and mapScreenToObject do nothing.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.models.customer.VisitsTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * The details of one visit of a standard delivery, only shown: the customer, department and
 * distribution point delivered, and the route stop that delivered them. Visits are made by the
 * route controls; none is added or changed here.
 */
public class JVisitDetails extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /**
     * Set in jbInit; addField, load and create read their labels and messages from it, so jbInit
     * must run first.
     */
    private transient ABSResourceBundle res;
    private transient StandardDelivery standardDelivery;
    private transient Customer customer;

    private JABSRedisplayField txtCustomer;
    private JABSRedisplayField txtDepartment;
    private JABSRedisplayField txtDistributionPoint;
    private JABSRedisplayField txtDrivingDate;
    private JABSRedisplayField txtRoute;
    private JABSRedisplayField txtStopNumber;
    private JABSRedisplayField txtArrival;
    private JABSRedisplayField txtDeparture;
    private JABSRedisplayField txtStatus;
    private JABSRedisplayField txtRemark;

    protected void jbInit() {
        res = ABSResourceBundle.getBundle("StandardDelivery_Res");
        ABSGridBagPanel fields = new ABSGridBagPanel();
        // Each addField call takes the next row, so the order of the calls is the order of the
        // labels on screen.
        int row = 0;
        txtCustomer = addField(fields, row++, "Customer");
        txtDepartment = addField(fields, row++, "Department1");
        txtDistributionPoint = addField(fields, row++, "Consumption_Point3");
        txtDrivingDate = addField(fields, row++, "colDrivingDate");
        txtRoute = addField(fields, row++, "colRoute");
        txtStopNumber = addField(fields, row++, "colStopNumber");
        txtArrival = addField(fields, row++, "colArrival");
        txtDeparture = addField(fields, row++, "colDeparture");
        txtStatus = addField(fields, row++, "colStatus");
        txtRemark = addField(fields, row++, "colRemark");
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Puts the label for the bundle key in column 0 and a long redisplay field in column 1 of the
     * row, and returns the field for filling.
     */
    private JABSRedisplayField addField(ABSGridBagPanel fields, int row, String key) {
        JABSRedisplayField field = new JABSRedisplayField();
        field.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        fields.addComponent(new JLabel(res.getString(key)), row, 0);
        fields.addComponent(field, row, 1);
        return field;
    }

    /**
     * Sets the standard delivery and customer whose visits the form shows.
     */
    public void setDistributionPointAndStandardDelivery(StandardDelivery standardDelivery, Customer customer) {
        // Only kept; nothing is reloaded, so load must be called after this to show a visit of the
        // new delivery.
        this.standardDelivery = standardDelivery;
        this.customer = customer;
    }

    public PersistentObject load(long oID) throws Exception {
        // An empty SelectionCriteria is passed with the delivery, the customer and the visit's ID.
        // An empty result means the visit no longer exists and stops the load with a message.
        ArrayList<Stop> visits = ProxyAppServer.getInstance().getBillingMgr().getStopsForVisits(new SelectionCriteria(), standardDelivery,
                customer, oID);
        if (visits.isEmpty())
            throw new Exception(res.getString("msgVisitGone"));
        // When several stops come back, only the first is shown.
        return visits.get(0);
    }

    /**
     * Visits are not added here.
     */
    public void create() throws Exception {
        // Always fails, so no visit can be added from this form.
        throw new Exception(res.getString("msgVisitsNotAdded"));
    }

    /**
     * The visit is only shown: nothing is stored.
     */
    public void store() {
    }

    protected void mapObjectToScreen(PersistentObject po) {
        Stop visit = (Stop) po;
        txtCustomer.setText(String.valueOf(customer.getNumber()), customer.getName());
        // The department and distribution point are taken from the standard delivery's
        // distribution point, not from the stop.
        txtDepartment.setText(String.valueOf(standardDelivery.getDistributionPoint().getDepartment().getNumber()),
                standardDelivery.getDistributionPoint().getDepartment().getDescription());
        txtDistributionPoint.setText(String.valueOf(standardDelivery.getDistributionPoint().getDistributionPointNumber()),
                standardDelivery.getDistributionPoint().getDescription());
        // A one-row model holding the stop gives the same texts the visits table shows. The column
        // indexes below are that model's, so reordering its columns changes what each field shows.
        VisitsTableModel texts = new VisitsTableModel();
        ArrayList<Stop> row = new ArrayList<Stop>();
        row.add(visit);
        texts.setData(row);
        // Columns 0 and 1 are joined with a space into one field; columns 6, 8 and 9 are not
        // shown.
        txtDrivingDate.setText(text(texts, 0) + " " + text(texts, 1));
        txtRoute.setText(text(texts, 2));
        txtStopNumber.setText(text(texts, 3));
        txtArrival.setText(text(texts, 4));
        txtDeparture.setText(text(texts, 5));
        txtStatus.setText(text(texts, 7));
        txtRemark.setText(text(texts, 10));
    }

    private static String text(VisitsTableModel model, int column) {
        // Row 0 is the only row, and a null cell shows as empty text.
        Object value = model.getValueAt(0, column);
        return value == null ? "" : value.toString();
    }

    /**
     * Empty because store saves nothing.
     */
    protected void mapScreenToObject(PersistentObject po) {
    }
}
