package obvatia.forms.billing;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The turnover groups a line can book on: all, except those that customers book the lines of another
 * tax group on.
 */
public class TurnoverGroupComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private TurnoverGroupComboBox() {
        super(new POCodeMLDescriptionTableModel());
    }

    /**
     * @return a combo of the turnover groups that no customer books the lines of a tax group on
     */
    public static TurnoverGroupComboBox createComboBoxExcludingDefinedForTaxes() {
        TurnoverGroupComboBox combo = new TurnoverGroupComboBox();
        combo.refreshExcludingDefinedForTaxes(-1L);
        return combo;
    }

    /**
     * Offers the turnover groups, except those that customers book the lines of a tax group other
     * than this one on (-1: of any tax group).
     */
    public void refreshExcludingDefinedForTaxes(long taxGroupID) {
        ArrayList<TurnoverGroup> groups = new ArrayList<TurnoverGroup>();
        try {
            groups = ProxyAppServer.getInstance().getBillingMgr().getTurnoverGroupsExcludingDefinedForTaxes(taxGroupID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(groups);
    }
}
