package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A move of stock of a quality grade: a quantity that leaves a stock room location (negative) or
 * comes into one, of a kind of stock transaction (15 returned, 50 sold from stock), for a reason.
 */
public class StockTransaction extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long stockReservationPerGradeID;
    private Date transactionDate;
    private long reasonCodeID;
    private long stockTransactionTypeID;
    /** Whether unique items moved (else a quantity of items without an ID). */
    private boolean unique;
    private Timestamp transactionTimestamp;
    /** The location the stock leaves, -1 when none. */
    private long fromStockRoomLocationID;
    /** The location the stock comes into, -1 when none. */
    private long toStockRoomLocationID;
    private long quantity;

    public StockTransaction(long stockReservationPerGradeID, Date transactionDate, long reasonCodeID, long stockTransactionTypeID,
            boolean unique, Timestamp transactionTimestamp, long fromStockRoomLocationID, long toStockRoomLocationID, long quantity) {
        super();
        this.stockReservationPerGradeID = stockReservationPerGradeID;
        this.transactionDate = transactionDate;
        this.reasonCodeID = reasonCodeID;
        this.stockTransactionTypeID = stockTransactionTypeID;
        this.unique = unique;
        this.transactionTimestamp = transactionTimestamp;
        this.fromStockRoomLocationID = fromStockRoomLocationID;
        this.toStockRoomLocationID = toStockRoomLocationID;
        this.quantity = quantity;
    }

    public void fillDefaultValues() {
    }

    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public long getReasonCodeID() {
        return reasonCodeID;
    }

    public long getStockTransactionTypeID() {
        return stockTransactionTypeID;
    }

    public boolean isUnique() {
        return unique;
    }

    public Timestamp getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public long getFromStockRoomLocationID() {
        return fromStockRoomLocationID;
    }

    public long getToStockRoomLocationID() {
        return toStockRoomLocationID;
    }

    public long getQuantity() {
        return quantity;
    }
}
