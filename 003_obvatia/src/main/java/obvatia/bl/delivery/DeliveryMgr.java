package obvatia.bl.delivery;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.product.WeighingCategoryLink;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDWeighingHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Hashtable;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of deliveries, packing notes and stock counts of deliveries.
 */
@Service
@Scope("prototype")
public class DeliveryMgr extends GenericManager implements IDeliveryMgr {

    private IPDWeighingHistory pdWeighingHistory;

    /**
     * Finds the weighing of a customer's department and distribution point in a weighing category
     * on a date, in the session's business unit.
     * @return the weighing, or a new one without weights for these when none is recorded
     * @throws ServerArchipelException NoDataFoundException when the customer, its department, the
     *         department's distribution point or the weighing category is unknown
     */
    public WeighingHistory getWeighingHistory(long customerNumber, long departmentNumber, long distributionPointNumber,
            String weighingCategoryCode, Date weighingDate) throws ServerArchipelException {
        WeighingHistory weighing = new WeighingHistory();
        weighing.fillDefaultValues();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select cl.customer_link_id, dl.department_link_id, dpl.distributionpoint_link_id, wcat.weighingcategory_link_id"
                    + " from CUSTOMER_LINK cl, DEPARTMENT_LINK dl, DISTRIBUTIONPOINT_LINK dpl, WEIGHINGCATEGORY_LINK wcat"
                    + " where cl.customernumber = ? and dl.customer_link_id = cl.customer_link_id and dl.departmentnumber = ?"
                    + " and dpl.department_link_id = dl.department_link_id and dpl.distributionpointnumber = ? and wcat.code = ?");
            stmt.setLong(1, customerNumber);
            stmt.setLong(2, departmentNumber);
            stmt.setLong(3, distributionPointNumber);
            stmt.setString(4, weighingCategoryCode);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new NoDataFoundException(ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgWeighingUnknown"),
                        customerNumber + " / " + departmentNumber + " / " + distributionPointNumber + " / " + weighingCategoryCode);
            weighing.setCustomerLink(new CustomerLink(rs.getLong(1)));
            weighing.setDepartmentLink(new DepartmentLink(rs.getLong(2)));
            weighing.setDistributionPointLink(new DistributionPointLink(rs.getLong(3)));
            weighing.setWeighingCategoryLink(new WeighingCategoryLink(rs.getLong(4)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Weighing");
        } finally {
            DbUtils.close(rs, stmt);
        }
        weighing.setWeighingDate(weighingDate);
        WeighingHistory recorded = (WeighingHistory) pdWeighingHistory.getUnique(weighing.getCustomerLink().getID(),
                weighing.getDepartmentLink().getID(), weighing.getDistributionPointLink().getID(),
                weighing.getWeighingCategoryLink().getID(), weighingDate,
                AppServer.getCurrentSession().getCurrentBusinessUnit().getID());
        return recorded != null ? recorded : weighing;
    }

    /**
     * Records a weighing: it takes the place of the weighing of the same customer, department,
     * distribution point, category, date and process business unit, or is added. The year, week
     * (ISO weeks) and day number (1 Monday to 7 Sunday) follow from the date; the process business
     * unit is the session's unless one is given, the invoice business unit the process one.
     * @return the weighing recorded, with its id
     */
    public WeighingHistory recordWeighing(WeighingHistory weighing) throws ServerArchipelException {
        LocalDate date = weighing.getWeighingDate().toLocalDate();
        weighing.setYear(date.get(IsoFields.WEEK_BASED_YEAR));
        weighing.setWeek(date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        weighing.setDayNumber(date.getDayOfWeek().getValue());
        if (weighing.getProcessBusinessUnit() == null)
            weighing.setProcessBusinessUnit(AppServer.getCurrentSession().getCurrentBusinessUnit());
        if (weighing.getInvoiceBusinessUnit() == null)
            weighing.setInvoiceBusinessUnit(weighing.getProcessBusinessUnit());
        WeighingHistory recorded = (WeighingHistory) pdWeighingHistory.getUnique(weighing.getCustomerLink().getID(),
                weighing.getDepartmentLink().getID(), weighing.getDistributionPointLink().getID(),
                weighing.getWeighingCategoryLink().getID(), weighing.getWeighingDate(),
                weighing.getProcessBusinessUnit().getID());
        if (recorded == null) {
            genericCreate(weighing);
        } else {
            weighing.setID(recorded.getID());
            genericUpdate(weighing);
        }
        return weighing;
    }

    /**
     * @return the weights report's rows: per customer number (per department link id when
     *         showDepartments is set) and weighing category link id, the clean and the soil weight
     *         over the ranges (bounds included); see IPDWeighingHistory.getWeightsForReport
     */
    @SuppressWarnings("unchecked")
    public ArrayList<ReportParam> getWeightsForReport(long minCust, long maxCust, long minDep, long maxDep, String minWCat,
            String maxWCat, Date minDate, Date maxDate, boolean showDepartments) throws ServerArchipelException {
        return pdWeighingHistory.getWeightsForReport(minCust, maxCust, minDep, maxDep, minWCat, maxWCat, minDate, maxDate,
                showDepartments);
    }

    private IPDPackingNote pdPackingNote;

    public Hashtable<Integer, Integer> getDeliveredAmountsPerWeek(long customerID, long deptID, String prodCode, String sizeCode,
            long distribPointID, int year) throws ServerArchipelException {
        return pdPackingNote.getDeliveredAmountsPerWeek(customerID, deptID, prodCode, sizeCode, distribPointID, year);
    }

    public void recalculateTruckLoad(CallbackObject pl, ArrayList routes) throws ServerArchipelException {
        try {
            Main.getBean(RecalculateTruckLoad.class).recalculateTruckLoad(new ProxyCallbackProgressListener(pl), routes);
        } catch (ServerArchipelException ex) {
            throw ex;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }
}
