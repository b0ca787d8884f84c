/*
 * Closes JDBC result sets, statements and connections, skipping nulls and logging any failure to
 * close as a warning rather than throwing it, so that cleanup never ends the caller's work.
 */
package obvatia.dal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Closes JDBC resources quietly.
 */
public class DbUtils {

  private static final Logger log = Logger.getLogger(DbUtils.class);

  public static void close(ResultSet rs) {
    try {
      if (rs != null)
        rs.close();
    } catch (Exception e) {
      log.warn("Closing a result set failed", e);
    }
  }

  public static void close(Statement stmt) {
    try {
      if (stmt != null)
        stmt.close();
    } catch (Exception e) {
      log.warn("Closing a statement failed", e);
    }
  }

  /**
   * Closes the result set, then its statement.
   */
  public static void close(ResultSet rs, Statement stmt) {
    // close(rs) never throws, so the statement below is closed even when closing its result set
    // fails.
    close(rs);
    close(stmt);
  }

  public static void close(Connection con) {
    try {
      if (con != null)
        con.close();
    } catch (Exception e) {
      log.warn("Closing a connection failed", e);
    }
  }
}
