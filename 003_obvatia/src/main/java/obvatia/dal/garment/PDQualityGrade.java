package obvatia.dal.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for QUALITYGRADE: the grades of stock, new goods (NEWGARMENT) or used, in the
 * order of their PRIORITY.
 */
@Repository
@Scope("prototype")
public class PDQualityGrade implements IPDQualityGrade {

    @Override
    public QualityGrade getQualityGradeForHighPriority(boolean newGarment, boolean withInactive) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select qualitygrade_id, description from QUALITYGRADE "
                    + "where newgarment = ? and (active = 'Y' or ? = 'Y') order by priority, qualitygrade_id");
            stmt.setString(1, newGarment ? "Y" : "N");
            stmt.setString(2, withInactive ? "Y" : "N");
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            QualityGrade grade = new QualityGrade(rs.getLong(1));
            grade.setDescription(rs.getString(2));
            return grade;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Quality grade of the highest priority");
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
