package obvatia.forms.billing;

import obvatia.models.billing.RouteControlAssistantTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The route controls exchanged with the Route Assistant handheld: the pending ones (exported and not
 * imported yet) or all from a driving date on. They are only listed here.
 */
public class RouteControlAssistantTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /** 1 pending, 2 all from fromDate on. */
    private int populationType;
    private Date fromDate;

    public RouteControlAssistantTable(JABSPresentationObject presentation) {
        super(false, presentation.getAccessLevel());
        setTitle(ABSResourceBundle.getBundle("RouteAssistantTransaction_Res").getString("titleRouteAssistantTransaction"));
    }

    protected IABSTableModel initTableModel() {
        return new RouteControlAssistantTableModel();
    }

    /**
     * @param populationType 1: the pending route controls; 2: all from the date on (none without a
     *        date)
     */
    public void setPopulationType(int populationType, Date fromDate) {
        this.populationType = populationType;
        this.fromDate = fromDate;
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        if (populationType == 2 && fromDate == null)
            return new ArrayList();
        return ProxyAppServer.getInstance().getBillingMgr().getRouteControlsForRouteAssistant(populationType, fromDate);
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
