/*
 * Inserts a Route Assistant transaction into ROUTEASSISTANTTRANSACTION through SQLQueries. The ID
 * comes from the table's sequence and the values are bound in column order. The ID is given back
 * both on the object and as the result.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteAssistantTransaction;
import obvatia.bl.session.AppServer;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTEASSISTANTTRANSACTION: the changes made on a Route Assistant handheld
 * that wait for the office.
 */
@Repository
@Scope("prototype")
public class PDRouteAssistantTransaction implements IPDRouteAssistantTransaction {

    @Override
    public long create(RouteAssistantTransaction transaction) throws ServerArchipelException {
        long id = SQLQueries.longValue("select ROUTEASSISTANTTRANSACTION_SEQ.nextval from DUAL", -1L);
        // Each linked object is bound as its ID, or as null when the transaction has none; the
        // current user and the current time stamp the row.
        SQLQueries.update("insert into ROUTEASSISTANTTRANSACTION (routeassistanttransaction_id, transactiontype, status, importtimestamp,"
                + " customer_link_id, businessunit_id, routecontrol_id, stop_id, dateactive, newstopnumber, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, transaction.getTransactionType(), transaction.getStatus(),
                transaction.getImportTimestamp(), transaction.getCustomerLink() == null ? null : Long.valueOf(transaction.getCustomerLink().getID()),
                transaction.getBusinessUnit() == null ? null : Long.valueOf(transaction.getBusinessUnit().getID()),
                transaction.getRouteControl() == null ? null : Long.valueOf(transaction.getRouteControl().getID()),
                transaction.getStop() == null ? null : Long.valueOf(transaction.getStop().getID()), transaction.getDateActive(),
                transaction.getNewStopNumber(), AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
        // The ID is set on the object only after the insert, so an insert that throws leaves the
        // transaction without it.
        transaction.setID(id);
        return id;
    }
}
