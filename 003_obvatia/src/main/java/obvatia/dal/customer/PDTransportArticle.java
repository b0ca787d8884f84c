/*
 * Counts and lists the packing notes of one route control that carry a transport article and whose
 * status code isn't '40'. Both queries reuse OF_ROUTE_CONTROL as their from and where part, and a
 * note counts as loaded once its truck load timestamp is set. When a query fails, the error goes
 * to ExceptionHandlerServer and the method returns whatever it had built, zero counts or a partial
 * list.
 */
package obvatia.dal.customer;

import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the transport articles (roll cages, pallets ...) that the packing notes
 * send out: a note sends one of its transport article (PACKINGNOTE.TRANSPORTARTICLE_ID, a product),
 * which is loaded with the note.
 */
@Repository
@Scope("prototype")
public class PDTransportArticle implements IPDTransportArticle {

    /** The route control's packing notes with a transport article that aren't cancelled. */
    private static final String OF_ROUTE_CONTROL = " from PACKINGNOTE pn join STATUS st on st.status_id = pn.status_id "
            + "where pn.routecontrol_id = ? and pn.transportarticle_id is not null and st.code <> '40'";

    @Override
    public TLAScannedContainersDTO getTransportArticlesByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException {
        TLAScannedContainersDTO counts = new TLAScannedContainersDTO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // sum over no rows is NULL, so nvl turns a route control without such notes into 0
            // loaded and 0 left.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(case when pn.truckloadtimestamp is null then 0 else 1 end), 0), "
                    + "nvl(sum(case when pn.truckloadtimestamp is null then 1 else 0 end), 0)" + OF_ROUTE_CONTROL);
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            // An aggregate without group by gives exactly one row, so the result of next() needs
            // no check.
            rs.next();
            counts.setScannedContainers(rs.getInt(1));
            counts.setLeftToScanContainers(rs.getInt(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Loaded transport articles of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return counts;
    }

    @Override
    public List<TLARouteStopOrderLineDTO> getTransportArticleListForStopOrder(long routeControlID) throws ServerArchipelException {
        List<TLARouteStopOrderLineDTO> lines = new ArrayList<TLARouteStopOrderLineDTO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Replacing " where ", which appears once in OF_ROUTE_CONTROL, slips the extra joins
            // in before its condition. Left joins keep notes without distribution point,
            // department or customer, giving customer ID 0 and name ' '. The description falls
            // back to the article's code, then ' '. Column 6 is a constant 1 because each note
            // sends one article. There is no ordering, so rows come in the database's order.
            stmt = Transaction.getConnection().prepareStatement("select nvl(cu.customer_id, 0), nvl(cu.customernumber || ' ' || cu.name, ' '), "
                    + "pn.stopnumber, pn.transportarticle_id, nvl(pd.description, nvl(ta.code, ' ')), 1, "
                    + "case when pn.truckloadtimestamp is null then 0 else 1 end"
                    + OF_ROUTE_CONTROL.replace(" where ", " join PRODUCT ta on ta.product_id = pn.transportarticle_id "
                            + "left join PRODUCT_DESC pd on pd.product_id = ta.product_id and pd.language_id = ? "
                            + "left join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id "
                            + "left join DEPARTMENT d on d.department_id = dp.department_id left join CUSTOMER cu on cu.customer_id = d.customer_id where "));
            // The language placeholder sits in the spliced joins, before the route control one in
            // the where, so it is parameter 1.
            stmt.setLong(1, AppServer.getCurrentSession().getCurrentLanguage().getID());
            stmt.setLong(2, routeControlID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TLARouteStopOrderLineDTO line = new TLARouteStopOrderLineDTO();
                line.setCustomerID(rs.getLong(1));
                line.setName(rs.getString(2));
                line.setStopNumber(rs.getLong(3));
                line.setTransportArticleID(rs.getLong(4));
                line.setContainerDescription(rs.getString(5));
                line.setTotal(rs.getInt(6));
                // Done is 1 when the note has a truck load timestamp, else 0.
                line.setDone(rs.getInt(7));
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Transport articles of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }
}
