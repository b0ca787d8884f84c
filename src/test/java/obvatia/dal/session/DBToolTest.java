/*
 * Checks the server's database tool against one server and database shared by every test in the
 * class, so each test sees the tables, records and script files that earlier ones left. The @Order
 * values fix the sequence of the update tests. Later ones rely on TESTUPDATEA from the first
 * update and on scripts that earlier runs already recorded and moved. Results are read back
 * through the small query helper, which returns the first column of the first row as a string, and
 * through the files in the sql folder and its Completed and Log subfolders.
 */
package obvatia.dal.session;

import static obvatia.forms.TestComponents.closingDialogs;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.ServerMgr;
import obvatia.bl.TestServer;
import obvatia.bl.session.UpdateDBTool;
import obvatia.dal.Transaction;
import obvatia.exceptions.DBToolException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The database tool on the server's database: a new database is created with the server's version,
 * an update runs the new scripts of the scripts folder through sqlplus (the stand-in of stubs/),
 * records and moves them, runs nothing the second time, and stops at a failing script with its log;
 * database users are created and dropped. The updates run in the order of their scripts' versions:
 * a script numbered below the first one that the database records counts as older than the database
 * and is moved without running.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DBToolTest {

  /**
   * Script folder that the server's update reads; run scripts move into its Completed subfolder,
   * and each one's log is written into Log under the script's name with .log.
   */
  private static Path sql;

  @BeforeAll
  static void start() throws Exception {
    // Started once for the class; every test below works on this one database.
    TestServer.start(null);
    // Resolved against user.dir, the JVM's working directory, which must be the folder the
    // server's update scans for scripts to be found.
    sql = Paths.get(System.getProperty("user.dir"), "sql");
  }

  @AfterAll
  static void stop() {
    TestServer.stop();
  }

  /**
   * Files.writeString creates the file or overwrites an existing one of that name; the update
   * orders scripts by the version in their names.
   */
  private static void script(String name, String text) throws Exception {
    Files.writeString(sql.resolve(name), text);
  }

  /**
   * Takes at most one string parameter, with null meaning none, and opens a fresh connection from
   * the data source for each call. It returns column 1 of the first row as a string, or null when
   * the query has no rows; any further rows are ignored.
   */
  private static String query(String select, String param) throws SQLException {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(select)) {
      if (param != null)
        stmt.setString(1, param);
      try (ResultSet rs = stmt.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  /**
   * Gives the ISSUCCESSFUL flag recorded for the script's file name, which is "Y" or "N" in these
   * tests, or null when no run ever recorded the script.
   */
  private static String recorded(String script) throws SQLException {
    return query("SELECT ISSUCCESSFUL FROM SQLSCRIPT WHERE SCRIPTNAME = ?", script);
  }

  @Test
  void newDatabaseIsCreatedAtTheServersVersion() throws Exception {
    // VERSION must read exactly as the server version's toString, with no other formatting.
    assertEquals(ServerMgr.getInstance().getServerVer().toString(), query("SELECT VERSION FROM DATABASESETTINGS", null));
    assertEquals("Y", recorded("PACK_SCRIPT.sql"));
  }

  @Test
  @Order(1)
  void updateRunsTwoNewScriptsRecordsAndMovesThem() throws Exception {
    // The second script inserts into the table the first one creates, so both pass only when they
    // run in number order.
    script("Script_01.00.01.001.sql", "CREATE TABLE TESTUPDATEA (testupdatea_id NUMBER NOT NULL PRIMARY KEY);\n");
    script("Script_01.00.01.002.sql", "INSERT INTO TESTUPDATEA (testupdatea_id) VALUES (1);\n");

    ServerMgr.getInstance().updateDatabase(false);

    assertEquals("1", query("SELECT COUNT(*) FROM TESTUPDATEA", null));
    for (String name : new String[] {"Script_01.00.01.001", "Script_01.00.01.002"}) {
      assertEquals("Y", recorded(name + ".sql"));
      // A run script no longer stays in the sql folder; it moves to Completed with its log beside
      // it in Log.
      assertFalse(Files.exists(sql.resolve(name + ".sql")));
      assertTrue(Files.exists(sql.resolve("Completed").resolve(name + ".sql")));
      assertTrue(Files.exists(sql.resolve("Log").resolve(name + ".log")));
    }
  }

  @Test
  @Order(2)
  void theSameUpdateAgainRunsNothing() throws Exception {
    // The row has primary key 1, so a second run of this script would fail on the existing table
    // or the duplicate key. The count of one row therefore also shows it ran once.
    script("Script_01.00.02.001.sql", "CREATE TABLE TESTUPDATEB (testupdateb_id NUMBER NOT NULL PRIMARY KEY);\n"
        + "INSERT INTO TESTUPDATEB (testupdateb_id) VALUES (1);\n");
    ServerMgr.getInstance().updateDatabase(false);

    // The script is recorded by the first update, so this one must skip it.
    ServerMgr.getInstance().updateDatabase(false);

    assertEquals("1", query("SELECT COUNT(*) FROM TESTUPDATEB", null));
    // A null MODIFIEDDATE shows that the second update did not touch the script's record either.
    assertNull(query("SELECT MODIFIEDDATE FROM SQLSCRIPT WHERE SCRIPTNAME = ?", "Script_01.00.02.001.sql"));
  }

  @Test
  @Order(3)
  void aFailingScriptStopsTheUpdateAndIsReportedWithItsLog() throws Exception {
    // The first script inserts into a table that does not exist, so it fails. The second is valid
    // but numbered after it, so it must not run.
    script("Script_01.00.03.001.sql", "INSERT INTO TESTNOSUCHTABLE (x) VALUES (1);\n");
    script("Script_01.00.03.002.sql", "CREATE TABLE TESTUPDATEC (testupdatec_id NUMBER);\n");
    try {
      // with a display the server shows the failure in a dialog too
      assertThrows(DBToolException.class, () -> closingDialogs(() -> {
        ServerMgr.getInstance().updateDatabase(false);
        return null;
      }));

      assertEquals("N", recorded("Script_01.00.03.001.sql"));
      assertTrue(Files.exists(sql.resolve("Script_01.00.03.001.sql")));
      assertTrue(Files.readString(sql.resolve("Log").resolve("Script_01.00.03.001.log")).contains("TESTNOSUCHTABLE"));
      // The failing statement's message also lands in MY_SPERRORLOG, naming the missing table.
      assertTrue(query("SELECT MESSAGE FROM MY_SPERRORLOG", null).contains("TESTNOSUCHTABLE"));
      assertNull(recorded("Script_01.00.03.002.sql"));
      assertTrue(Files.exists(sql.resolve("Script_01.00.03.002.sql")));
    } finally {
      // Both scripts are removed even when an assertion fails. Otherwise every later update in the
      // class would meet the failing one again.
      Files.deleteIfExists(sql.resolve("Script_01.00.03.001.sql"));
      Files.deleteIfExists(sql.resolve("Script_01.00.03.002.sql"));
    }
  }

  @Test
  @Order(4)
  void aScriptThatRanIsNotRunAgainWhenTheDatabasesVersionIsWrittenWithoutLeadingZeros() throws Exception {
    // Version 01.00.00 is below the scripts of the earlier tests, and its insert of id 2 shows
    // whether it runs.
    script("Script_01.00.00.001.sql", "INSERT INTO TESTUPDATEA (testupdatea_id) VALUES (2);\n");
    TestServer.execute("INSERT INTO SQLSCRIPT (scriptname, issuccessful) VALUES ('Script_01.00.00.001.sql', 'Y')");
    // The stored version drops the leading zeros that the script names carry, so "1.0.0" must
    // still compare as equal to 01.00.00.
    TestServer.execute("UPDATE DATABASESETTINGS SET version = '1.0.0'");

    ServerMgr.getInstance().updateDatabase(false);

    // The count is still 1, so the insert of id 2 did not run. The file is moved to Completed all
    // the same.
    assertEquals("1", query("SELECT COUNT(*) FROM TESTUPDATEA", null));
    assertTrue(Files.exists(sql.resolve("Completed").resolve("Script_01.00.00.001.sql")));
  }

  @Test
  @Order(5)
  void aScriptNamedWithTwoDotsRunsAfterTheLowerVersions() throws Exception {
    script("Script_01.00.05.001.sql", "INSERT INTO TESTUPDATEA (testupdatea_id) VALUES (5);\n");
    // "01.00..06" must still read as a version above 01.00.05, so this update runs after the
    // insert of 5. In the other order it would find no row to change, and MAX would be 5 instead
    // of 6.
    script("Script_01.00..06.001.sql", "UPDATE TESTUPDATEA SET testupdatea_id = 6 WHERE testupdatea_id = 5;\n");

    ServerMgr.getInstance().updateDatabase(false);

    assertEquals("6", query("SELECT MAX(testupdatea_id) FROM TESTUPDATEA", null));
  }

  @Test
  void aScriptsCommandLineHoldsNoPassword() throws Exception {
    // Only the returned command text is checked; the password given to the tool must not appear in
    // it.
    String command = new UpdateDBTool("obvatia", "secret", sql.toFile(), "script")
        .executeScriptOracle(sql.resolve("Script_01.00.09.001.sql").toFile());

    assertFalse(command.contains("secret"), command);
  }

  /** An ISO week belongs to the year of its Thursday, also at the turn of the year. */
  @Test
  void theUpdateFillsTheCalendarWithEachDaysIsoYearAndWeek() throws Exception {
    // Runs an update so that the calendar table is filled before it is checked.
    ServerMgr.getInstance().updateDatabase(false);

    // Adding 4 − weekday days moves a date to the Thursday of its week when weekday runs from 1
    // for Monday to 7 for Sunday. For example, a Sunday (7) early in January moves back 3 days
    // into December, so its calendaryear must be the year before.
    assertEquals("0", query("SELECT COUNT(*) FROM DATE_YEARWEEKDAY WHERE calendaryear <> EXTRACT(YEAR FROM"
        + " DATEADD(DAY, 4 - weekday, calendardate))", null));
    // Rules out an empty table, which would pass the check above with no rows at all.
    assertNotEquals("0", query("SELECT COUNT(*) FROM DATE_YEARWEEKDAY", null));
  }

  @Test
  void theSchemasIndexesAreRebuiltAndTheConstraintsKeepTheirs() throws Exception {
    ServerMgr.getInstance().rebuildIndexes("", ServerMgr.getInstance().getDBUser());

    // After the rebuild, IX_SCAN_PLANT_TYPE must still list its two columns in their original
    // order.
    assertEquals("PLANT_ID, TRANSACTIONTYPE_ID", query("SELECT LISTAGG(COLUMN_NAME, ', ') WITHIN GROUP (ORDER BY ORDINAL_POSITION)"
        + " FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_NAME = ?", "IX_SCAN_PLANT_TYPE"));
  }

  @Test
  void createAndDropDatabaseUser() throws Exception {
    String url = ServerMgr.getInstance().getDBConnectionURL();

    ServerMgr.getInstance().createUserInDatabase("TESTDBUSER", "secret", null, false);
    // Logging in with the new name and password shows the user can connect.
    try (Connection con = DriverManager.getConnection(url, "TESTDBUSER", "secret")) {
      assertTrue(con.isValid(5));
    }
    // A schema of the same name is created together with the user.
    assertEquals("TESTDBUSER", query("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", "TESTDBUSER"));

    ServerMgr.getInstance().dropUserFromDatabase("TESTDBUSER", null, true);
    assertNull(query("SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", "TESTDBUSER"));
    // Once the user is dropped, the same login must fail.
    assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "TESTDBUSER", "secret"));
  }

  @Test
  void aTablespaceIsRefusedAndNoUserIsCreated() {
    // Asking for a tablespace makes the creation fail with an SQLException.
    assertThrows(SQLException.class,
        () -> ServerMgr.getInstance().createUserInDatabase("TESTTSUSER", "secret", "USERS", false));
    // The failed creation must leave no user of that name behind.
    assertDoesNotThrow(() -> assertNull(
        query("SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", "TESTTSUSER")));
  }
}
