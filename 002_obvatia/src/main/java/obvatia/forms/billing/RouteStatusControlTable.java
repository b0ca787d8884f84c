package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Plant;
import obvatia.forms.MainFrame;
import obvatia.forms.plant.PlantComboBox;
import obvatia.models.billing.RouteStatusControlTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The route status control: the route controls of a plant on a driving date with their statuses,
 * all of them or those of one route number. The put-up documents are generated from here for the
 * chosen routes; the list is read again once their generation has finished.
 */
public class RouteStatusControlTable extends JABSTablePanel implements ABSProcessListener {

    public final static long serialVersionUID = 1L;

    private transient ABSResourceBundle res;
    private JABSDateField dfDrivingDate;
    private PlantComboBox cmbPlant;
    private JTextField txtRoute;

    public RouteStatusControlTable(int accessLevel) {
        super(false, accessLevel);
        setTitle(res.getString("titleRouteStatusControl"));
        populate();
    }

    /**
     * Loads the texts; the panel's constructor asks for the tool bar and the header before this
     * screen's own fields are set.
     */
    private void loadResources() {
        if (res == null) {
            res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
        }
    }

    protected IABSTableModel initTableModel() {
        return new RouteStatusControlTableModel();
    }

    /**
     * The date (today at first), the plant (the first one at first) and the route number; a change
     * of any of them reads the route controls again.
     */
    protected void createHeaderPanel() {
        loadResources();
        headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dfDrivingDate = new JABSDateField();
        dfDrivingDate.setNotNull(true);
        dfDrivingDate.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
        dfDrivingDate.setDate(new Date(System.currentTimeMillis()));
        dfDrivingDate.addDateChangeListener(e -> populate());
        cmbPlant = PlantComboBox.createComboBox(false);
        cmbPlant.setNotNull(true);
        cmbPlant.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        cmbPlant.addActionListener(e -> populate());
        txtRoute = new JTextField(6);
        txtRoute.addActionListener(e -> populate());
        headerPanel.add(new JLabel(res.getString("lblDate")));
        headerPanel.add(dfDrivingDate);
        headerPanel.add(new JLabel(res.getString("lblPlant")));
        headerPanel.add(cmbPlant);
        headerPanel.add(new JLabel(res.getString("lblRouteFilter")));
        headerPanel.add(txtRoute);
    }

    protected ArrayList getButtonsToolBarSpecial() {
        loadResources();
        ArrayList buttons = new ArrayList();
        JButton btnPutUpDocuments = new JButton(res.getString("btnPutUpDocuments"));
        btnPutUpDocuments.addActionListener(e -> actionPutUpDocuments());
        buttons.add(btnPutUpDocuments);
        return buttons;
    }

    /**
     * Several routes may be chosen at once, for the put-up documents.
     */
    protected void configureTable() {
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * @return the route controls of the chosen plant on the chosen date; only those of the route
     *         number when one is entered; none without plant or date
     */
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        Plant plant = (Plant) cmbPlant.getSelectedItem();
        Date drivingDate = dfDrivingDate.getSQLDate();
        if (plant == null || drivingDate == null) {
            return new ArrayList();
        }
        ArrayList<RouteControl> routeControls = ProxyAppServer.getInstance().getBillingMgr().getRouteControlsForRouteStatusControl(plant.getID(), drivingDate);
        String route = txtRoute.getText().trim();
        if (!route.isEmpty()) {
            int routeNumber;
            try {
                routeNumber = Integer.parseInt(route);
            } catch (NumberFormatException e) {
                return new ArrayList();
            }
            Iterator<RouteControl> it = routeControls.iterator();
            while (it.hasNext()) {
                if (it.next().getDTORoute().getRouteNumber() != routeNumber) {
                    it.remove();
                }
            }
        }
        return routeControls;
    }

    /**
     * @return the route controls of the chosen rows
     */
    public ArrayList getSelectedRouteControls() {
        ArrayList routes = new ArrayList();
        for (int row : table.getSelectedRows()) {
            routes.add(tableModel.getObjectAt(table.convertRowIndexToModel(row)));
        }
        return routes;
    }

    /**
     * Opens the put-up documents form for the chosen route controls.
     */
    private void actionPutUpDocuments() {
        new GeneratePutUpDocumentsForm(MainFrame.getInstance(), getSelectedRouteControls(), this);
    }

    public void processStarted() {
    }

    /**
     * The put-up documents are generated: the statuses are read again.
     */
    public void processFinished() {
        SwingUtilities.invokeLater(this::populateLastSelectionCriteria);
    }

    public void deleteRecord(long id) {
    }

    /**
     * @return null: the route controls have no dialog here
     */
    protected DataEntryFormIC createDataEntryDialog() {
        return null;
    }
}
