package obvatia.dal.scan;

import obvatia.bl.scan.RepairHistory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for REPAIRHISTORY, the repairs of customers' garments (attribute of the day:
 * repairDate). A repair's kind stands in a column each (REGULARREPAIR 1, SERVICECHARGE 2,
 * MODIFICATIONCHARGE 3, else 0); its repair type is the modification charge, else the service charge,
 * else a regular repair.
 */
@Repository
@Scope("prototype")
public class PDRepairHistory extends PDGarmentChargeHistory<RepairHistory> {

    public PDRepairHistory() {
        super("REPAIRHISTORY", "u.primaryid", "repairDate", "repairdate", "price", "status",
                "c.customer_id = REPAIRHISTORY.customer_id", "ih.invoicenumber", ", case when REPAIRHISTORY.modificationcharge = 3 then 3"
                + " when REPAIRHISTORY.servicecharge = 2 then 2 else 1 end");
    }

    protected RepairHistory newCharge() {
        return new RepairHistory();
    }

    protected void readExtra(ResultSet rs, int index, RepairHistory charge) throws SQLException {
        charge.setRepairType(rs.getInt(index));
    }
}
