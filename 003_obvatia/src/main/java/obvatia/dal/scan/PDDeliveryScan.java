/*
 * Inserts one DELIVERYSCAN row per call. The row's ID comes from DELIVERYSCAN_SEQ before the
 * insert and is written back to the scan.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.DeliveryScan;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the DELIVERYSCAN table.
 */
@Repository
@Scope("prototype")
public class PDDeliveryScan implements IPDDeliveryScan {

    /**
     * Turns a linked object into its ID, or into null when the link is absent, so the optional
     * foreign keys can be bound as nullable values.
     */
    private static Long id(PersistentObject object) {
        return object == null ? null : Long.valueOf(object.getID());
    }

    @Override
    public long create(DeliveryScan scan) throws ServerArchipelException {
        // The sequence value is fetched first so that the same ID is both inserted and returned.
        long id = SQLQueries.longValue("select DELIVERYSCAN_SEQ.nextval from DUAL", -1L);
        // The 21 values follow the column list one for one. The two booleans are stored as Y or N,
        // the user comes from the current session, and the timestamp is the current time.
        SQLQueries.update("insert into DELIVERYSCAN (deliveryscan_id, uniqueitem_id, customer_id, deliverypoint_id, distributionpoint_id,"
                + " product_id, sizedefinition_id, finishingmethod_id, wearer_id, businessunit_id, plantdepartment_id, previousstay_id,"
                + " packingnote_id, reasoncode_id, routecontrol_id, scanstation, scantimestamp, chargewashing, fromstock, systemuser_id,"
                + " timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, id(scan.getUniqueItemLink()),
                id(scan.getCustomerLink()), id(scan.getDeliveryPointLink()), id(scan.getDistributionPointLink()), id(scan.getProductLink()),
                id(scan.getSizeDefinitionLink()), id(scan.getFinishingMethod()), id(scan.getWearerEmploymentLink()), id(scan.getBusinessUnit()),
                id(scan.getPlantDepartment()), id(scan.getPreviousStay()), id(scan.getPackingNote()), id(scan.getReasonCode()),
                id(scan.getRouteControl()), scan.getScanStation(), scan.getScanTimeStamp(), scan.isChargeWashing() ? "Y" : "N",
                scan.isFromStock() ? "Y" : "N", obvatia.bl.session.AppServer.getCurrentSession().getSysUserProfile().getID(), new Timestamp(System.currentTimeMillis()));
        // The ID is set only after update returns.
        scan.setID(id);
        return id;
    }
}
