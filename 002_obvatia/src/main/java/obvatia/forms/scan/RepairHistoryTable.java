package obvatia.forms.scan;

import obvatia.bl.scan.RepairHistory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * The repairs of customers' garments with their charges, as the garment charges review lists them
 * (the subclass gives the table model). With variable services (licence module VARIABLESERVICES) the
 * kinds of repair to list are chosen above the table: a checked kind lists only the repairs of that
 * kind. Nothing is listed without criteria.
 */
public abstract class RepairHistoryTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    JABSCheckBox cbRegularRepair;
    JABSCheckBox cbServiceCharge;
    JABSCheckBox cbModificationCharge;
    private boolean variableServices;

    public RepairHistoryTable(JMaintainGarmentCharges parentDataEntryForm) {
        super(false, JABSPresentationObjectGeneric.ACCESS_READ_ONLY);
        // the whole table takes the focus that makes the review read it
        getTable().setFillsViewportHeight(true);
        getTable().setDefaultRenderer(Double.class, parentDataEntryForm.priceRendererNullable);
        // a changed choice of kinds is a changed filter of the review
        cbRegularRepair.addActionListener(parentDataEntryForm);
        cbServiceCharge.addActionListener(parentDataEntryForm);
        cbModificationCharge.addActionListener(parentDataEntryForm);
    }

    protected void createHeaderPanel() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainGarmentCharges_Res");
        variableServices = ProxyAppServer.getInstance().hasModule("VARIABLESERVICES");
        cbRegularRepair = new JABSCheckBox(res.getString("cbRegularRepair"));
        cbServiceCharge = new JABSCheckBox(res.getString("cbServiceCharge"));
        cbModificationCharge = new JABSCheckBox(res.getString("cbModificationCharge"));
        if (variableServices) {
            headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            headerPanel.add(cbRegularRepair);
            headerPanel.add(cbServiceCharge);
            headerPanel.add(cbModificationCharge);
        }
    }

    /**
     * @return whether the plant has variable services, whose kinds of repair can be chosen
     */
    public boolean hasVariableServices() {
        return variableServices;
    }

    /**
     * Reads the rows again with the criteria they were read with last.
     */
    public void actionRefreshGrid() {
        populateLastSelectionCriteria();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return conditions.getNoConditions() == 0 ? new ArrayList<RepairHistory>()
                : ProxyAppServer.getInstance().getScanMgr().genericGetAll(conditions, RepairHistory.class);
    }

    /**
     * Repairs are not deleted here.
     */
    public void deleteRecord(long id) throws Exception {
    }

    /**
     * @return null: the repairs are only listed here
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return null;
    }
}
