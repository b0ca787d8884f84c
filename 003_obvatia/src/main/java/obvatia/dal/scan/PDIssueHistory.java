/*
 * Reads the garment issue charges through PDGarmentChargeHistory, adding the special-size and
 * exchange charges and their statuses.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.IssueHistory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ISSUEHISTORY, the issues of garments with their preparation, special-size
 * and exchange charges (attribute of the day: assignDate).
 */
@Repository
@Scope("prototype")
public class PDIssueHistory extends PDGarmentChargeHistory<IssueHistory> {

    public PDIssueHistory() {
        // The order of the four extra columns fixes the offsets readExtra uses, counting from
        // index.
        super("ISSUEHISTORY", "u.primaryid", "assignDate", "assigndate", "issueprice", "issuestatus",
                "c.customer_id = ISSUEHISTORY.customer_id", "ih.invoicenumber",
                ", ISSUEHISTORY.specialsizecharge, ISSUEHISTORY.specialsizechargestatus, ISSUEHISTORY.exchangecharge,"
                + " ISSUEHISTORY.exchangechargestatus");
    }

    protected IssueHistory newCharge() {
        return new IssueHistory();
    }

    protected void readExtra(ResultSet rs, int index, IssueHistory charge) throws SQLException {
        // wasNull is checked right after each getDouble, so a missing charge becomes null rather
        // than 0. A status that is NULL in the database reads as 0, since getInt returns 0 for SQL
        // NULL.
        double specialSizeCharge = rs.getDouble(index);
        charge.setSpecialSizeCharge(rs.wasNull() ? null : Double.valueOf(specialSizeCharge));
        charge.setSpecialSizeChargeStatus(rs.getInt(index + 1));
        double exchangeCharge = rs.getDouble(index + 2);
        charge.setExchangeCharge(rs.wasNull() ? null : Double.valueOf(exchangeCharge));
        charge.setExchangeChargeStatus(rs.getInt(index + 3));
    }
}
