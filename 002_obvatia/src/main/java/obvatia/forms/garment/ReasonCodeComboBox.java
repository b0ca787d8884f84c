package obvatia.forms.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.models.garment.ReasonCodeComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The reasons (REASONCODE) for which a line is charged or adjusted, as the criteria choose them.
 */
public class ReasonCodeComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private ReasonCodeComboBox() {
        super(new ReasonCodeComboModel());
    }

    /**
     * @return a combo that offers nothing until it is refreshed
     */
    public static ReasonCodeComboBox createComboBox() {
        return new ReasonCodeComboBox();
    }

    /**
     * @param includeInactive whether the reasons that are no longer used are offered too
     * @return a combo of the reasons for which a customer is charged the preparation of an emblem
     */
    public static ReasonCodeComboBox createComboBoxForGeneralPrepCharge(boolean includeInactive) {
        ReasonCodeComboBox combo = new ReasonCodeComboBox();
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("prepCharge", 1, "Y", 9);
        if (!includeInactive) {
            sc.addCondition("active", 1, "Y", 9);
        }
        combo.refresh(sc);
        return combo;
    }

    /**
     * Offers the reasons that meet the criteria.
     */
    public void refresh(SelectionCriteria sc) {
        ArrayList<ReasonCode> reasons = new ArrayList<ReasonCode>();
        try {
            reasons = ProxyAppServer.getInstance().getBillingMgr().getReasonCodes(sc);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((ReasonCodeComboModel) getModel()).setData(reasons);
    }
}
