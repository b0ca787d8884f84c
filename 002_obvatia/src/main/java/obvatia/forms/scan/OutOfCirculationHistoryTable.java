package obvatia.forms.scan;

import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The garments of customers taken out of circulation with their charges, as the garment charges
 * review lists them (the subclass gives the table model). The residual values changed in the table
 * are saved with saveChanges. Nothing is listed without criteria.
 */
public abstract class OutOfCirculationHistoryTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    public OutOfCirculationHistoryTable(JMaintainGarmentCharges parentDataEntryForm) {
        super(false, JABSPresentationObjectGeneric.ACCESS_READ_ONLY);
        // the whole table takes the focus that makes the review read it
        getTable().setFillsViewportHeight(true);
        getTable().setDefaultRenderer(Double.class, parentDataEntryForm.priceRendererNullable);
    }

    /**
     * Reads the rows again with the criteria they were read with last.
     */
    public void actionRefreshGrid() {
        populateLastSelectionCriteria();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return conditions.getNoConditions() == 0 ? new ArrayList<OutOfCirculationHistory>()
                : ProxyAppServer.getInstance().getScanMgr().genericGetAll(conditions, OutOfCirculationHistory.class);
    }

    /**
     * @return whether a residual value was changed in the table since the rows were read
     */
    public boolean isSomethingChanged() {
        return ((ABSPOTableModel) tableModel).isAnythingEdited();
    }

    /**
     * Saves the residual values (and the amounts that follow them) of the table's rows.
     * @return whether they were saved; the server's refusal is shown
     */
    public boolean saveChanges() {
        if (getTable().isEditing()) {
            getTable().getCellEditor().stopCellEditing();
        }
        try {
            for (Object charge : tableModel.getDataArray()) {
                ProxyAppServer.getInstance().getScanMgr().genericUpdate((OutOfCirculationHistory) charge);
            }
            return true;
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
            return false;
        }
    }

    /**
     * Charges are not deleted here.
     */
    public void deleteRecord(long id) throws Exception {
    }

    /**
     * @return null: the charges are changed in the table itself
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return null;
    }
}
