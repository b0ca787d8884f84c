package obvatia.dal.delivery;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTE, as the route controls of its days and their stops show it.
 */
@Repository
@Scope("prototype")
public class PDRoute implements IPDRoute {

    @Override
    public DTONumber getRouteNumberAndDay(long routeControlID) throws ServerArchipelException {
        List<DTONumber> routes = query("select r.routenumber, rc.drivingdate from ROUTECONTROL rc join ROUTE r on r.route_id = rc.route_id"
                + " where rc.routecontrol_id = ?", routeControlID);
        return routes.isEmpty() ? null : routes.get(0);
    }

    @Override
    public List<DTONumber> getRouteInfoForRouteNumberAndSortSequence(int routeNumber, int sortSequence) throws ServerArchipelException {
        return query("select s.customer_id, rc.drivingdate from ROUTE r join ROUTECONTROL rc on rc.route_id = r.route_id"
                + " join STOP s on s.routecontrol_id = rc.routecontrol_id where r.routenumber = ? and s.stopnumber = ?", routeNumber, sortSequence);
    }

    /**
     * @return per row the first column (as ID) and the ABS day of the week of the date of the second
     */
    private List<DTONumber> query(String sql, Object... values) throws ServerArchipelException {
        List<DTONumber> result = new ArrayList<DTONumber>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(new DTONumber(rs.getLong(1), ABSUtil.getABSDayOfWeek(rs.getDate(2))));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Routes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }
}
