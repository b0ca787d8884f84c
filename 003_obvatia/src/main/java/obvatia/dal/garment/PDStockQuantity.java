/*
 * Keeps the stock quantities in STOCKQUANTITY, one row per stock reservation per grade and stock
 * room location, and reads them back as lines for moving and counting. A decrease only updates an
 * existing row, while the increases merge, so a missing row is inserted with the other quantity at
 * 0. Every write stamps the current system user from AppServer and the time. getMoveItemLines and
 * getCountLine share SELECT_LINES and each appends its own filter. Failures go to
 * ExceptionHandlerServer; if it returns, reads give what they have, an empty or partial list or
 * null.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Language;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.garment.DTOCountLine;
import obvatia.dto.garment.DTOMoveItemLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOCKQUANTITY: per part of a stock definition and stock room location the
 * quantity of unique items (QTYUNIQUE) and of items without an ID (QTYNONUNIQUE) that it holds.
 */
@Repository
@Scope("prototype")
public class PDStockQuantity implements IPDStockQuantity {

    @Override
    public void decreaseQtyUniqueOrNotUnique(long stockReservationPerGradeID, long stockRoomLocationID, long quantity, boolean unique)
            throws ServerArchipelException {
        // The column name placed in the SQL text is one of two fixed names chosen by the flag,
        // never a caller's string.
        String column = unique ? "qtyunique" : "qtynonunique";
        PreparedStatement stmt = null;
        try {
            // nvl treats a null quantity as 0, so taking 5 from a null QTYUNIQUE leaves -5; the
            // statement puts no lower bound on the result.
            stmt = Transaction.getConnection().prepareStatement("update STOCKQUANTITY set " + column + " = nvl(" + column + ", 0) - ?, "
                    + "systemuser_id = ?, timestamp = ? where stockreservationpergrade_id = ? and stockroomlocation_id = ?");
            stmt.setLong(1, quantity);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, stockReservationPerGradeID);
            stmt.setLong(5, stockRoomLocationID);
            // With no row for the pair nothing is updated and NO_DATA_FOUND is reported; unlike
            // the increases, a decrease never creates a row.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock of " + stockReservationPerGradeID + " at location " + stockRoomLocationID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity, long stockRoomLocationID, boolean increase)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The merge updates the row of the pair or inserts it: the three values come in as a
            // one-row source from DUAL, cast to number so they compare with the ids and add to the
            // quantity as numbers.
            stmt = Transaction.getConnection().prepareStatement("merge into STOCKQUANTITY sq using (select cast(? as number) srg, cast(? as number) srl, cast(? as number) qty from DUAL) m "
                    + "on (sq.stockreservationpergrade_id = m.srg and sq.stockroomlocation_id = m.srl) "
                    + "when matched then update set sq.qtynonunique = nvl(sq.qtynonunique, 0) + m.qty, sq.systemuser_id = ?, sq.timestamp = ? "
                    + "when not matched then insert (stockquantity_id, stockreservationpergrade_id, stockroomlocation_id, qtyunique, qtynonunique, "
                    + "systemuser_id, timestamp) values (STOCKQUANTITY_SEQ.nextval, m.srg, m.srl, 0, m.qty, ?, ?)");
            // One timestamp serves both branches; user and time are bound twice because the update
            // branch uses placeholders 4 and 5 and the insert branch 6 and 7.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            stmt.setLong(1, stockReservationPerGradeID);
            stmt.setLong(2, stockRoomLocationID);
            // The sign carries the direction: quantity 3 with increase false adds -3, and when no
            // row exists the new row starts with QTYNONUNIQUE -3 and QTYUNIQUE 0.
            stmt.setInt(3, increase ? quantity : -quantity);
            stmt.setLong(4, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(5, now);
            stmt.setLong(6, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(7, now);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock of " + stockReservationPerGradeID + " at location " + stockRoomLocationID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Selects stock lines at a location: the language is bound twice, then the location. QUC counts the
     * unique items of the line's product, size, customer, ownership and grade whose fixed info places
     * them at the location.
     */
    private static final String SELECT_LINES = "select srg.stockreservationpergrade_id, p.code, pd.description, sd.code, sdd.description,"
            + " q.code, q.description, c.customernumber, c.name, sdi.customerowned, sq.qtyunique, sq.qtyuniquemonif, sq.qtynonunique,"
            + " sq.qtycounted, (select count(*) from UNIQUEITEMFIXEDINFO f join UNIQUEITEM u on u.uniqueitem_id = f.uniqueitem_id"
            + " where f.stockroomlocation_id = sq.stockroomlocation_id and f.qualitygrade_id = srg.qualitygrade_id"
            + " and u.product_id = sdi.product_id and u.sizedefinition_id = sdi.sizedefinition_id"
            + " and nvl(u.customer_id, -1) = nvl(sdi.customer_id, -1) and u.customerowned = sdi.customerowned)"
            + " from STOCKQUANTITY sq join STOCKRESERVATIONPERGRADE srg on srg.stockreservationpergrade_id = sq.stockreservationpergrade_id"
            + " join STOCKDEFINITIONPERITEM sdi on sdi.stockdefinitionperitem_id = srg.stockdefinitionperitem_id"
            + " join PRODUCT p on p.product_id = sdi.product_id join SIZEDEFINITION sd on sd.sizedefinition_id = sdi.sizedefinition_id"
            + " join QUALITYGRADE q on q.qualitygrade_id = srg.qualitygrade_id left join CUSTOMER c on c.customer_id = sdi.customer_id"
            + " left join PRODUCT_DESC pd on pd.product_id = sdi.product_id and pd.language_id = ?"
            + " left join SIZEDEFINITION_DESC sdd on sdd.sizedefinition_id = sdi.sizedefinition_id and sdd.language_id = ?"
            + " where sq.stockroomlocation_id = ?";

    @Override
    public ArrayList<DTOMoveItemLine> getMoveItemLines(long stockRoomLocationID, Language language) throws ServerArchipelException {
        ArrayList<DTOMoveItemLine> lines = new ArrayList<DTOMoveItemLine>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only lines holding stock pass: QTYUNIQUE, QTYUNIQUEMONIF and QTYNONUNIQUE must add
            // up above zero, so 0, 0 and 2 is kept and all zeros are dropped; a null in any of the
            // three makes the sum null and drops the row.
            stmt = Transaction.getConnection().prepareStatement(SELECT_LINES
                    + " and sq.qtyunique + sq.qtyuniquemonif + sq.qtynonunique > 0 order by p.code, sd.code, q.code, c.customernumber");
            // Parameter order follows SELECT_LINES: the language for products, then for sizes,
            // then the location; the appended filter adds no parameter.
            stmt.setLong(1, language.getID());
            stmt.setLong(2, language.getID());
            stmt.setLong(3, stockRoomLocationID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                DTOMoveItemLine line = new DTOMoveItemLine();
                line.setStockReservationPerGradeID(rs.getLong(1));
                line.setProductCode(rs.getString(2));
                line.setProductDescription(rs.getString(3));
                line.setSizeCode(rs.getString(4));
                line.setSizeDescription(rs.getString(5));
                line.setGradeCode(rs.getString(6));
                line.setGradeDescription(rs.getString(7));
                // CUSTOMER is left-joined, so for the laundry's own stock getLong gives 0 for the
                // number and getString null for the name.
                line.setCustomerNumber(rs.getLong(8));
                line.setCustomerName(rs.getString(9));
                line.setCustomerOwned(rs.getString(10));
                line.setQtyUnique(rs.getLong(11));
                line.setQtyUniqueMonif(rs.getLong(12));
                line.setQtyNonUnique(rs.getLong(13));
                // Column 15 is the count of unique items whose fixed info places them at the
                // location; column 14, the counted quantity, is not used for move lines.
                line.setQtyUniqueCalculated(rs.getLong(15));
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock at location " + stockRoomLocationID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }

    @Override
    public DTOCountLine getCountLine(long stockReservationPerGradeID, long stockRoomLocationID, Language language)
            throws ServerArchipelException {
        DTOCountLine line = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The same select, narrowed to one stock reservation per grade, which is bound fourth
            // after the language twice and the location.
            stmt = Transaction.getConnection().prepareStatement(SELECT_LINES + " and sq.stockreservationpergrade_id = ?");
            stmt.setLong(1, language.getID());
            stmt.setLong(2, language.getID());
            stmt.setLong(3, stockRoomLocationID);
            stmt.setLong(4, stockReservationPerGradeID);
            rs = stmt.executeQuery();
            // No row gives null, without an error or a call to the handler; unlike the move lines,
            // a row with all quantities zero is still returned.
            if (rs.next()) {
                line = new DTOCountLine();
                line.setStockReservationPerGradeID(rs.getLong(1));
                line.setProductCode(rs.getString(2));
                line.setProductDescription(rs.getString(3));
                line.setSizeCode(rs.getString(4));
                line.setSizeDescription(rs.getString(5));
                line.setGradeCode(rs.getString(6));
                line.setGradeDescription(rs.getString(7));
                line.setCustomerNumber(rs.getLong(8));
                line.setCustomerName(rs.getString(9));
                line.setQtyUnique(rs.getLong(11));
                line.setQtyUniqueMonif(rs.getLong(12));
                line.setQtyNonUnique(rs.getLong(13));
                // Expected is the sum of the three stored quantities, getLong having turned nulls
                // into 0: QTYUNIQUE 4, QTYUNIQUEMONIF 1 and QTYNONUNIQUE 2 give 7.
                line.setQtyExpected(line.getQtyUnique() + line.getQtyUniqueMonif() + line.getQtyNonUnique());
                line.setQtyCounted(rs.getLong(14));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock " + stockReservationPerGradeID + " at location " + stockRoomLocationID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return line;
    }

    @Override
    public void increaseQtyUnique(long stockReservationPerGradeID, long stockRoomLocationID, int quantity) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The same merge as updateQtyNONUniqueSQ, but on QTYUNIQUE, and the quantity is added
            // as given without a direction flag; a new row starts with QTYNONUNIQUE 0.
            stmt = Transaction.getConnection().prepareStatement("merge into STOCKQUANTITY sq using (select cast(? as number) srg, cast(? as number) srl, cast(? as number) qty from DUAL) m "
                    + "on (sq.stockreservationpergrade_id = m.srg and sq.stockroomlocation_id = m.srl) "
                    + "when matched then update set sq.qtyunique = nvl(sq.qtyunique, 0) + m.qty, sq.systemuser_id = ?, sq.timestamp = ? "
                    + "when not matched then insert (stockquantity_id, stockreservationpergrade_id, stockroomlocation_id, qtyunique, qtynonunique, "
                    + "systemuser_id, timestamp) values (STOCKQUANTITY_SEQ.nextval, m.srg, m.srl, m.qty, 0, ?, ?)");
            Timestamp now = new Timestamp(System.currentTimeMillis());
            stmt.setLong(1, stockReservationPerGradeID);
            stmt.setLong(2, stockRoomLocationID);
            stmt.setInt(3, quantity);
            stmt.setLong(4, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(5, now);
            stmt.setLong(6, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(7, now);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock of " + stockReservationPerGradeID + " at location " + stockRoomLocationID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void recordCount(long stockReservationPerGradeID, long stockRoomLocationID, int counted) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // One time stamps both COUNTDATE and the row's TIMESTAMP; QTYCOUNTED is overwritten by
            // the latest count, not added to.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            stmt = Transaction.getConnection().prepareStatement("update STOCKQUANTITY set qtycounted = ?, countdate = ?, systemuser_id = ?,"
                    + " timestamp = ? where stockreservationpergrade_id = ? and stockroomlocation_id = ?");
            stmt.setInt(1, counted);
            stmt.setTimestamp(2, now);
            stmt.setLong(3, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(4, now);
            stmt.setLong(5, stockReservationPerGradeID);
            stmt.setLong(6, stockRoomLocationID);
            // Counting a pair with no STOCKQUANTITY row reports NO_DATA_FOUND; recording a count
            // never creates the row.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Count of " + stockReservationPerGradeID + " at location " + stockRoomLocationID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
