package obvatia.dal;

import obvatia.bl.session.AppServer;

import java.sql.Connection;
import java.sql.SQLException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * A database transaction: one connection, without auto-commit. The transaction of the current thread
 * stands on top of AppServer's transaction stack; an empty place on that stack is filled with a new
 * transaction when a connection is first asked for.
 */
public class Transaction {

  private static final Logger log = Logger.getLogger(Transaction.class);
  private static DataSource dataSource;

  private Connection connection;
  /** The data source the connection came from; a restarted server has a new one. */
  private DataSource source;
  /** Made for a connection asked for outside any transaction; its user commits it itself. */
  private boolean implicit = false;

  public Transaction() {
  }

  /**
   * Sets the data source from which transactions take their connections.
   * @param ds DataSource
   */
  public static void setDataSource(DataSource ds) {
    dataSource = ds;
  }

  public static DataSource getDataSource() {
    return dataSource;
  }

  /**
   * @return the connection of this transaction, opened when first asked for
   */
  public synchronized Connection getConnectionInstance() throws SQLException {
    if (connection == null || connection.isClosed() || source != dataSource) {
      DbUtils.close(connection);
      if (dataSource == null)
        throw new SQLException("No database connection configured");
      source = dataSource;
      connection = dataSource.getConnection();
      connection.setAutoCommit(false);
    }
    return connection;
  }

  /**
   * @return the transaction of the current thread, created when there is none
   */
  public static Transaction getCurrent() {
    boolean outsideAnyTransaction = AppServer.getTransactionsNumber() == 0;
    Transaction current = outsideAnyTransaction ? null : AppServer.getCurrentTransaction();
    if (current == null) {
      current = new Transaction();
      current.implicit = outsideAnyTransaction;
      if (AppServer.getTransactionsNumber() > 0)
        AppServer.endNestedTransaction();
      AppServer.startNestedTransaction(current);
    }
    return current;
  }

  /**
   * @return whether the current thread is inside a transaction that a call can join: one begun by
   *         a manager call or an AbsTransactional method, not one made for a bare connection
   */
  public static boolean isInTransaction() {
    if (AppServer.getTransactionsNumber() == 0)
      return false;
    Transaction current = AppServer.getCurrentTransaction();
    return current == null || !current.implicit;
  }

  /**
   * @return the connection of the current thread's transaction
   */
  public static Connection getConnection() {
    try {
      return getCurrent().getConnectionInstance();
    } catch (SQLException e) {
      throw new IllegalStateException("Database connection failed: " + e.getMessage(), e);
    }
  }

  /**
   * Commits the current thread's transaction.
   */
  public static void commit() {
    getCurrent().commitInstance();
  }

  /**
   * Rolls the current thread's transaction back.
   */
  public static void rollback() {
    getCurrent().rollbackInstance();
  }

  public synchronized void commitInstance() {
    try {
      if (connection != null && !connection.isClosed())
        connection.commit();
    } catch (SQLException e) {
      throw new IllegalStateException("Commit failed: " + e.getMessage(), e);
    }
  }

  public synchronized void rollbackInstance() {
    try {
      if (connection != null && !connection.isClosed())
        connection.rollback();
    } catch (SQLException e) {
      log.error("Rollback failed", e);
    }
  }

  /**
   * Closes the connection; the transaction can open a new one later.
   */
  public synchronized void close() {
    DbUtils.close(connection);
    connection = null;
  }
}
