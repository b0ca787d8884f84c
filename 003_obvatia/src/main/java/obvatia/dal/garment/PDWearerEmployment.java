package obvatia.dal.garment;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCodeDouble;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the wearer employments (WEARER, its LOCKERNUMBER).
 */
@Repository
@Scope("prototype")
public class PDWearerEmployment implements IPDWearerEmployment {

    @Override
    public List<DTOCodeDouble> getWearerEmploymentsForLockerAndProductSortGroup(long customerID, String lockerNumber, String productSortGroupCode,
            Date date) throws ServerArchipelException {
        List<DTOCodeDouble> wearers = new ArrayList<DTOCodeDouble>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select w.wearer_id, w.wearernumber, w.fullname from WEARER w"
                    + " where w.customer_id = ? and w.lockernumber = ? and w.active = 'Y' and exists (select 1 from WEARERINVENTORY wi"
                    + " join PRODUCT p on p.product_id = wi.product_id join PRODUCTSORTGROUP psg on psg.productsortgroup_id = p.productsortgroup_id"
                    + " where wi.wearer_id = w.wearer_id and psg.code = ? and (wi.enddate is null or wi.enddate >= ?)) order by w.wearernumber");
            stmt.setLong(1, customerID);
            stmt.setString(2, lockerNumber);
            stmt.setString(3, productSortGroupCode);
            stmt.setDate(4, date);
            rs = stmt.executeQuery();
            while (rs.next())
                wearers.add(new DTOCodeDouble(rs.getLong(1), rs.getString(2), rs.getString(3), 0, 0));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearers of locker " + lockerNumber + " of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return wearers;
    }
}
