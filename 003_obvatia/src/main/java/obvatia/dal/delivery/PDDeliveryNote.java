/*
 * Reads delivery notes in two ways. The first gives one customer's notes in a status and date
 * range, with their lines. The second gives only the note heads of a customer that are not in a
 * status, up to a date. Both map their head columns through readNote, which needs the note id,
 * number, date and status at positions 1 to 4.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryNote;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the DELIVERYNOTE table and its lines (DELIVERYNOTELINE).
 */
@Repository
@Scope("prototype")
public class PDDeliveryNote implements IPDDeliveryNote {

    @Override
    public ArrayList<DeliveryNote> getDeliveryNotes(long customerID, long statusID, Date fromDate, Date toDate) throws ServerArchipelException {
        ArrayList<DeliveryNote> notes = new ArrayList<DeliveryNote>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The left join keeps notes without lines, giving one row whose line columns are all
            // NULL. The between on deliverydate includes both the from and the to date.
            stmt = Transaction.getConnection().prepareStatement("select n.deliverynote_id, n.deliverynotenumber, n.deliverydate, n.status_id,"
                    + " l.product_id, l.sizedefinition_id, l.finishingmethod_id, l.deliveredquantity, l.replacementquantity, l.lossquantity"
                    + " from DELIVERYNOTE n left join DELIVERYNOTELINE l on l.deliverynote_id = n.deliverynote_id where n.customer_id = ?"
                    + " and n.status_id = ? and n.deliverydate between ? and ? order by n.deliverydate, n.deliverynotenumber, l.deliverynoteline_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, statusID);
            stmt.setDate(3, fromDate);
            stmt.setDate(4, toDate);
            rs = stmt.executeQuery();
            DeliveryNote note = null;
            while (rs.next()) {
                // A new note starts whenever the row's id differs from the previous row's. Lines
                // are therefore gathered under one note only while its rows follow one another,
                // which the ordering by date and number provides.
                if (note == null || note.getID() != rs.getLong(1)) {
                    note = readNote(rs);
                    notes.add(note);
                }
                long productID = rs.getLong(5);
                // A NULL product id marks the line-less row of the left join; such a note is still
                // added, with an empty line list.
                if (!rs.wasNull()) {
                    note.getLines().add(new DeliveryNote.Line(productID, rs.getLong(6), rs.getLong(7), rs.getDouble(8), rs.getDouble(9),
                            rs.getDouble(10)));
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery notes of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return notes;
    }

    @Override
    public ArrayList<DeliveryNote> getDeliveryNotesNotInStatus(long customerID, long businessUnitID, long statusID, Date toDate)
            throws ServerArchipelException {
        ArrayList<DeliveryNote> notes = new ArrayList<DeliveryNote>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Binding -1 as the business unit turns that condition off, since '? = -1' is then
            // true for every row. The unit is bound twice because it fills two placeholders, and
            // notes dated on toDate are included.
            stmt = Transaction.getConnection().prepareStatement("select deliverynote_id, deliverynotenumber, deliverydate, status_id"
                    + " from DELIVERYNOTE where customer_id = ? and (? = -1 or businessunit_id = ?) and status_id <> ? and deliverydate <= ?"
                    + " order by deliverydate, deliverynotenumber");
            stmt.setLong(1, customerID);
            stmt.setLong(2, businessUnitID);
            stmt.setLong(3, businessUnitID);
            stmt.setLong(4, statusID);
            stmt.setDate(5, toDate);
            rs = stmt.executeQuery();
            while (rs.next()) {
                notes.add(readNote(rs));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery notes of customer " + customerID + " not in status " + statusID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return notes;
    }

    /**
     * Reads the head columns by position 1 to 4, which both queries select first.
     */
    private static DeliveryNote readNote(ResultSet rs) throws Exception {
        DeliveryNote note = new DeliveryNote(rs.getLong(1));
        note.setDeliveryNoteNumber(rs.getLong(2));
        note.setDeliveryDate(rs.getDate(3));
        note.setStatusID(rs.getLong(4));
        return note;
    }
}
