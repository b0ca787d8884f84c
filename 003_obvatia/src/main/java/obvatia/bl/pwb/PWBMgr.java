package obvatia.bl.pwb;

import obvatia.bl.GenericManager;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.WeighingHistory;
import obvatia.bl.product.WeighingCategoryLink;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDInvoiceLookups;
import obvatia.dal.delivery.IPDWeighingHistory;
import obvatia.dto.billing.DTODeliveryHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of private-person and residential laundry.
 */
@Service
@Scope("prototype")
public class PWBMgr extends GenericManager implements IPWBMgr {

    private IPDWeighingHistory pdWeighingHistory;
    private IPDInvoiceLookups pdInvoiceLookups;
    private IDeliveryMgr deliveryMgr;

    /**
     * Moves the weight of a resident's delivery note (gross plus tare weight) from the weighing of
     * its old delivery date to the weighing of its new one, in the department and distribution
     * point of the resident's room and the weighing category.
     */
    public void updateWeighingHistoryForClientResident(long clientID, long clientDeliveryNoteID, long customerID,
            long weighingCategID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException {
        pdWeighingHistory.updateWeighingHistoryForClientResident(clientID, clientDeliveryNoteID, customerID, weighingCategID,
                oldDeliveryDate, newDeliveryDate);
        addToWeighing(customerID, weighingCategID, newDeliveryDate,
                "select dr.department_id, dr.distributionpoint_id, cdn.grossweight + cdn.tareweight"
                + " from CLIENTRESIDENT cr, DEPARTMENTROOM dr, CLIENTDELIVERYNOTE cdn"
                + " where cr.client_id = ? and dr.departmentroom_id = cr.departmentroom_id and cdn.clientdeliverynote_id = ?",
                clientID, clientDeliveryNoteID);
    }

    /**
     * Moves the weight of a private person's delivery note (gross minus tare weight) from the
     * weighing of its old delivery date to the weighing of its new one, in the private person's
     * distribution point, its department and the weighing category.
     */
    public void updateWeighingHistoryForClientPrivatePerson(long clientID, long clientDeliveryNoteID, long customerID,
            long weighingCategID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException {
        pdWeighingHistory.updateWeighingHistoryForClientPrivatePerson(clientID, clientDeliveryNoteID, customerID,
                weighingCategID, oldDeliveryDate, newDeliveryDate);
        addToWeighing(customerID, weighingCategID, newDeliveryDate,
                "select dp.department_id, dp.distributionpoint_id, cdn.grossweight - cdn.tareweight"
                + " from CLIENTPRIVATEPERSON cp, DISTRIBUTIONPOINT dp, CLIENTDELIVERYNOTE cdn"
                + " where cp.client_id = ? and dp.distributionpoint_id = cp.distributionpoint_id and cdn.clientdeliverynote_id = ?",
                clientID, clientDeliveryNoteID);
    }

    /**
     * Adds the weight of a client's delivery note to the soil weight of the weighing of the date,
     * which is recorded new when there is none.
     * @param sql selects the client's department, distribution point and the note's weight, from
     *        the client's and the note's id
     */
    private void addToWeighing(long customerID, long weighingCategID, Date deliveryDate, String sql, long clientID,
            long clientDeliveryNoteID) throws ServerArchipelException {
        long departmentID = 0;
        long distributionPointID = 0;
        double weight = 0;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, clientID);
            stmt.setLong(2, clientDeliveryNoteID);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new NoDataFoundException(ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgClientDeliveryNoteUnknown"),
                        clientID + " / " + clientDeliveryNoteID);
            departmentID = rs.getLong(1);
            distributionPointID = rs.getLong(2);
            weight = rs.getDouble(3);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Weighing of client " + clientID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        WeighingHistory weighing = (WeighingHistory) pdWeighingHistory.getUnique(customerID, departmentID, distributionPointID,
                weighingCategID, deliveryDate, AppServer.getCurrentSession().getCurrentBusinessUnit().getID());
        if (weighing == null) {
            weighing = new WeighingHistory();
            weighing.fillDefaultValues();
            weighing.setCustomerLink(new CustomerLink(customerID));
            weighing.setDepartmentLink(new DepartmentLink(departmentID));
            weighing.setDistributionPointLink(new DistributionPointLink(distributionPointID));
            weighing.setWeighingCategoryLink(new WeighingCategoryLink(weighingCategID));
            weighing.setWeighingDate(deliveryDate);
        }
        weighing.setSoilWeight(weighing.getSoilWeight() + weight);
        deliveryMgr.recordWeighing(weighing);
    }

    public boolean isResidentialCustomer(long customerID) throws ServerArchipelException {
        try {
            pdInvoiceLookups.getCustomerResidentialSettings(customerID);
            return true;
        } catch (NoDataFoundException ex) {
            return false;
        }
    }

    public CustomerResidentialSettings getCustomerResidentialSettings(long customerID) throws ServerArchipelException {
        return pdInvoiceLookups.getCustomerResidentialSettings(customerID);
    }

    public boolean existsDeliveryHistory(long invoiceLineID) throws ServerArchipelException {
        return !getDeliveryHistory(invoiceLineID).isEmpty();
    }

    public ArrayList<DTODeliveryHistory> getDeliveryHistory(long invoiceLineID) throws ServerArchipelException {
        Language language = AppServer.getCurrentSession().getCurrentLanguage();
        return pdInvoiceLookups.getDeliveryHistory(invoiceLineID, language == null ? 1L : language.getID());
    }
}
