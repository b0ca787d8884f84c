/*
 * Looks up a system user by name for the bulk-packing assistant app. It returns the user's name,
 * password and left-handed flag as a BPASystemUserResponseDTO, or null when no user matches.
 */
package obvatia.dal.applicationaccess;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.bpa.response.BPASystemUserResponseDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SYSTEMUSERAPPDEFAULTS: per system user and handheld app (APPCODE, as
 * MobileAppCode names it) the user's defaults in the app.
 */
@Repository
@Scope("prototype")
public class PDSystemUserAppDefaults implements IPDSystemUserAppDefaults {

    @Override
    public BPASystemUserResponseDTO getBPASystemUserInfo(String systemUser) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The left join keeps users who have no defaults row for this app, and nvl turns the
            // missing flag into 'N'. The name match ignores case because upper is applied on both
            // sides.
            stmt = Transaction.getConnection().prepareStatement("select u.name, u.password, nvl(d.lefthandedoperation, 'N') from SYSTEMUSER u "
                    + "left join SYSTEMUSERAPPDEFAULTS d on d.systemuser_id = u.systemuser_id and d.appcode = ? where upper(u.name) = upper(?)");
            stmt.setString(1, MobileAppCode.BPA.name());
            stmt.setString(2, systemUser);
            rs = stmt.executeQuery();
            // Only the first matching row is read, and an unknown name gives null rather than an
            // exception.
            if (!rs.next())
                return null;
            BPASystemUserResponseDTO user = new BPASystemUserResponseDTO();
            user.setSystemUser(rs.getString(1));
            user.setPassword(rs.getString(2));
            // Only "Y" sets the flag; 'N' and anything else leave it false.
            user.setLeftHandedOperation("Y".equals(rs.getString(3)));
            return user;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Bulk-packing assistant defaults of " + systemUser);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
