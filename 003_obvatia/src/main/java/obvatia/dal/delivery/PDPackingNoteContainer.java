/*
 * Reads and writes the links between containers and packing notes in PACKINGNOTECONTAINER, where
 * each link carries a weighing sequence number stored as text. A container's links are looked up
 * either by container alone, taking the link with the highest id, or by note and container
 * together. Linking reuses an existing row for the same pair; otherwise it numbers the new link
 * one past the note's highest sequence and takes its id from PACKINGNOTECONTAINER_SEQ before
 * inserting. Unlinking works per route control: the container is removed from every note of that
 * route control. All statements run on the connection that Transaction.getConnection hands out.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PACKINGNOTECONTAINER: a container linked to a packing note has its place
 * among the note's containers (WEIGHINGSEQUENCENR: 1 for the first, and so on), in which they are
 * weighed.
 */
@Repository
@Scope("prototype")
public class PDPackingNoteContainer implements IPDPackingNoteContainer {

    @Override
    public PackingNoteContainer getLastLinkOfContainer(Container container) throws ServerArchipelException {
        PackingNoteContainer link = new PackingNoteContainer();
        link.setContainer(container);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Descending id order puts the link with the highest id first, and only that first row
            // is read.
            stmt = Transaction.getConnection().prepareStatement("select packingnotecontainer_id, packingnote_id, weighingsequencenr"
                    + " from PACKINGNOTECONTAINER where container_id = ? order by packingnotecontainer_id desc");
            stmt.setLong(1, container.getID());
            rs = stmt.executeQuery();
            // If the container has no link, the returned object carries only the container; this
            // method sets no id, note or sequence on it.
            if (rs.next()) {
                link.setID(rs.getLong(1));
                link.setPackingNoteID(rs.getLong(2));
                link.setWeighingSequencenr(rs.getString(3));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note of container " + container.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
        return link;
    }

    @Override
    public PackingNoteContainer linkContainer(long packingNoteID, Container container) throws ServerArchipelException {
        PackingNoteContainer link = new PackingNoteContainer();
        link.setPackingNoteID(packingNoteID);
        link.setContainer(container);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            Connection con = Transaction.getConnection();
            // A row for the same note and container is returned as it is, so linking the same pair
            // twice adds no second row and keeps its sequence.
            stmt = con.prepareStatement("select packingnotecontainer_id, weighingsequencenr from PACKINGNOTECONTAINER"
                    + " where packingnote_id = ? and container_id = ?");
            stmt.setLong(1, packingNoteID);
            stmt.setLong(2, container.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                link.setID(rs.getLong(1));
                link.setWeighingSequencenr(rs.getString(2));
                return link;
            }
            // The first statement and result set are closed before the variables are reused for
            // the next query.
            DbUtils.close(rs, stmt);
            // The cast compares sequences as numbers, so '10' ranks above '9'. nvl turns an empty
            // note into 0, so its first container gets '1'; sequences '1' and '2' give '3'.
            stmt = con.prepareStatement("select nvl(max(cast(weighingsequencenr as number)), 0) from PACKINGNOTECONTAINER where packingnote_id = ?");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            rs.next();
            link.setWeighingSequencenr(String.valueOf(rs.getInt(1) + 1));
            DbUtils.close(rs, stmt);
            // Set to null so the next close call and the finally block get null for the result set
            // rather than one already closed.
            rs = null;
            stmt = con.prepareStatement("select PACKINGNOTECONTAINER_SEQ.nextval from dual");
            rs = stmt.executeQuery();
            rs.next();
            link.setID(rs.getLong(1));
            DbUtils.close(rs, stmt);
            rs = null;
            stmt = con.prepareStatement("insert into PACKINGNOTECONTAINER (packingnotecontainer_id, packingnote_id, container_id,"
                    + " weighingsequencenr, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, link.getID());
            stmt.setLong(2, packingNoteID);
            stmt.setLong(3, container.getID());
            stmt.setString(4, link.getWeighingSequencenr());
            // Each new link records the current system user and the time of the insert.
            stmt.setLong(5, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Link of container " + container.getID() + " to packing note " + packingNoteID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return link;
    }

    @Override
    public void disconnectContainerFromAllDNFromARouteControl(long routeControlID, long containerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Only rows of notes that belong to the given route control are deleted; links of the
            // container to other notes stay, and no match deletes nothing.
            stmt = Transaction.getConnection().prepareStatement("delete from PACKINGNOTECONTAINER where container_id = ? "
                    + "and packingnote_id in (select packingnote_id from PACKINGNOTE where routecontrol_id = ?)");
            stmt.setLong(1, containerID);
            stmt.setLong(2, routeControlID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Container " + containerID + " off the packing notes of route control " + routeControlID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
