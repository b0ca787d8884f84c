/*
 * Reads the emblem charges through PDGarmentChargeHistory, adding the emblem text as the one extra
 * column.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.EmblemHistory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EMBLEMHISTORY, the emblems on customers' garments (attribute of the day:
 * inCircDate).
 */
@Repository
@Scope("prototype")
public class PDEmblemHistory extends PDGarmentChargeHistory<EmblemHistory> {

    public PDEmblemHistory() {
        // Because u.primaryid starts with "u.", the base class joins UNIQUEITEM. The extra column
        // list begins with a comma, as the base constructor requires.
        super("EMBLEMHISTORY", "u.primaryid", "inCircDate", "incircdate", "price", "status",
                "c.customer_id = EMBLEMHISTORY.customer_id", "ih.invoicenumber", ", EMBLEMHISTORY.emblemtext");
    }

    protected EmblemHistory newCharge() {
        return new EmblemHistory();
    }

    protected void readExtra(ResultSet rs, int index, EmblemHistory charge) throws SQLException {
        // index is 16, the first column after the fifteen common ones.
        charge.setEmblemText(rs.getString(index));
    }
}
