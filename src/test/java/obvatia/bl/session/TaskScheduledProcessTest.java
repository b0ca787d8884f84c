/*
 * Creates PLANTPROCESS and DATABASESCRIPT rows with SQL, looks up the matching PlantProcess in the
 * list the AppServer singleton loaded, and runs it through a TaskScheduledProcess, either
 * scheduled by the server or directly on the test thread through run. Each test then reads back
 * the row's STATUS and LASTRUN, the rows the process wrote, the text files under the log folder's
 * processes folder and the ABSLOGPROCESSJOBLINE rows. One server and database serve the whole
 * class, so each test uses its own row IDs and script codes. Tests that set PROCESSLOGDESTINATION
 * to 2 restore 1 in a finally block.
 */
package obvatia.bl.session;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.util.ABSFolders;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Scheduled plant processes as the application server runs them: a PLANTPROCESS row, the
 * TaskScheduledProcess that AppServer makes for it, and what the run leaves in the database and
 * the log folder.
 */
class TaskScheduledProcessTest {

  /**
   * PROCESS_ID values written into PLANTPROCESS, one for each kind of process the tests run.
   */
  private static final long DATABASE_SCRIPT = 11L;
  private static final long FILL_ROUTE_STATUS_CONTROL = 10L;
  private static final long CLEAN_UP_SCANS = 8L;
  private static final long CLEAN_UP_LOST_ITEMS_FLAGS = 156L;

  @BeforeAll
  static void start() throws Exception {
    TestServer.start(TestServer.licence());
  }

  @AfterAll
  static void stop() {
    TestServer.stop();
  }

  @Test
  void dueProcessRunsOnItsScheduleAndRecordsStatusLastRunAndLog() throws Exception {
    // The ABSLOGPROCESSJOBLINE check below runs with the destination at 2; the finally puts back 1
    // for the tests that do not set it.
    setLogDestination(2);
    try {
      long script = createScript("INS", "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (901, 'by script');");
      // Scheduled a second ahead, so the server's scheduler, not the test thread, has to start
      // this run.
      long id = createPlantProcess(DATABASE_SCRIPT, new Timestamp(System.currentTimeMillis() + 1000), null, script, null);
      AppServer appServer = AppServer.getInstance();
      PlantProcess plantProcess = loadPlantProcess(id);
      // 'I' hands the process to the server to schedule; the 'D' call in the finally pairs with it
      // and is made even if the wait throws.
      appServer.refreshServerProcess(plantProcess, 'I');
      try {
        // Polls every 200 ms for up to 30 s; on a timeout the loop just ends, and the assertion
        // below reports the status it found.
        long deadline = System.currentTimeMillis() + 30000;
        while (queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id) != PlantProcess.STATUS_RUN_SUCCESSFULLY
            && System.currentTimeMillis() < deadline) {
          Thread.sleep(200);
        }
      } finally {
        appServer.refreshServerProcess(plantProcess, 'D');
      }
      assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id));
      assertEquals(1, queryLong("select count(*) from PLANTPROCESS where PLANTPROCESS_ID = ? and LASTRUN is not null", id));
      assertEquals(1, queryLong("select count(*) from TRANSACTIONTYPE where TRANSACTIONTYPE_ID = 901"));
      String runLog = readLog("DatabaseScript_");
      assertTrue(runLog.contains("Process Database script started"), runLog);
      assertTrue(runLog.contains("Process ended with status 2."), runLog);
      // Exactly one job line carries the closing message, found through the job row that records
      // this PLANTPROCESS_ID.
      assertEquals(1, queryLong("select count(*) from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOB J on J.ABSLOGPROCESSJOB_ID = L.ABSLOGPROCESSJOB_ID"
          + " where J.PLANTPROCESS_ID = ? and L.MESSAGE = 'Process ended with status 2.'", id));
    } finally {
      setLogDestination(1);
    }
  }

  @Test
  void preMainAndPostScriptsRunInTurn() throws Exception {
    // Each script depends on the one before: main updates the row pre inserted, and post updates
    // the row main inserted, so the final descriptions prove the order pre, main, post.
    long pre = createScript("PRE", "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (911, 'pre');");
    long main = createScript("MAIN", "update TRANSACTIONTYPE set DESCRIPTION = 'main' where TRANSACTIONTYPE_ID = 911;\n"
        + "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (912, 'main');");
    long post = createScript("POST", "update TRANSACTIONTYPE set DESCRIPTION = 'post' where TRANSACTIONTYPE_ID = 912;");
    long id = createPlantProcess(DATABASE_SCRIPT, new Timestamp(System.currentTimeMillis()), pre, main, post);

    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, run(id));
    assertEquals(1, queryLong("select count(*) from TRANSACTIONTYPE where TRANSACTIONTYPE_ID = 911 and DESCRIPTION = 'main'"));
    assertEquals(1, queryLong("select count(*) from TRANSACTIONTYPE where TRANSACTIONTYPE_ID = 912 and DESCRIPTION = 'post'"));
    assertTrue(readLog("MAIN Test").contains("The script ran successfully."));
  }

  @Test
  void failedPreScriptStopsTheRun() throws Exception {
    long pre = createScript("PREFAIL", "insert into NOSUCHTABLE values (1);");
    long main = createScript("NOTRUN", "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (921, 'main');");
    long id = createPlantProcess(DATABASE_SCRIPT, new Timestamp(System.currentTimeMillis()), pre, main, null);

    // NOSUCHTABLE does not exist, so the pre-script fails and the main script's row 921 must never
    // appear.
    assertEquals(PlantProcess.STATUS_PRESCRIPT_FAILED, run(id));
    assertEquals(0, queryLong("select count(*) from TRANSACTIONTYPE where TRANSACTIONTYPE_ID = 921"));
  }

  @Test
  void failedProcessIsFailedWithItsErrorInTheLog() throws Exception {
    setLogDestination(2);
    try {
      // The first insert succeeds before the second fails, so the missing row 931 shows the failed
      // script's work is rolled back, and the missing 932 shows the post-script is skipped.
      long main = createScript("MAINFAIL", "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (931, 'undone');\n"
          + "insert into NOSUCHTABLE values (1);");
      long post = createScript("POSTNOTRUN", "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (932, 'post');");
      long id = createPlantProcess(DATABASE_SCRIPT, new Timestamp(System.currentTimeMillis()), null, main, post);

      assertEquals(PlantProcess.STATUS_FAILED, run(id));
      assertEquals(0, queryLong("select count(*) from TRANSACTIONTYPE where TRANSACTIONTYPE_ID in (931, 932)"), "rolled back, no post-script");
      assertTrue(readLog("MAINFAIL Test").contains("The script failed."));
      assertTrue(readLog("MAINFAIL Test").contains("NOSUCHTABLE"));
      // Besides the script log, the failure also appears as one job line with priority 3 whose
      // message names the missing table.
      assertEquals(1, queryLong("select count(*) from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOB J on J.ABSLOGPROCESSJOB_ID = L.ABSLOGPROCESSJOB_ID"
          + " where J.PLANTPROCESS_ID = ? and L.PRIORITY = 3 and L.MESSAGE like 'The process failed:%NOSUCHTABLE%'", id));
    } finally {
      setLogDestination(1);
    }
  }

  @Test
  void failedPostScriptIsRecorded() throws Exception {
    long main = createScript("MAINOK", "insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (941, 'main');");
    long post = createScript("POSTFAIL", "insert into NOSUCHTABLE values (1);");
    long id = createPlantProcess(DATABASE_SCRIPT, new Timestamp(System.currentTimeMillis()), null, main, post);

    // Unlike a failed main script, a failed post-script leaves the main script's row 941 in place.
    assertEquals(PlantProcess.STATUS_POSTSCRIPT_FAILED, run(id));
    assertEquals(1, queryLong("select count(*) from TRANSACTIONTYPE where TRANSACTIONTYPE_ID = 941"), "the main process stays done");
  }

  @Test
  void fillRouteStatusControlMakesTodaysRouteControls() throws Exception {
    // Route 1 is active with Y on all seven days, route 2 is active with no Y, and route 3 is
    // inactive; only route 1 should get a control for today.
    execute("insert into ROUTE (ROUTE_ID, PLANT_ID, ACTIVE, DRIVINGDAYS) values (1, 1, 'Y', 'YYYYYYY')");
    execute("insert into ROUTE (ROUTE_ID, PLANT_ID, ACTIVE, DRIVINGDAYS) values (2, 1, 'Y', 'NNNNNNN')");
    execute("insert into ROUTE (ROUTE_ID, PLANT_ID, ACTIVE, DRIVINGDAYS) values (3, 1, 'N', 'YYYYYYY')");
    long id = createPlantProcess(FILL_ROUTE_STATUS_CONTROL, new Timestamp(System.currentTimeMillis()), null, null, null);

    // The process runs twice, and the count of one below shows the second run adds no duplicate
    // control.
    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, run(id));
    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, run(id));
    assertEquals(1, queryLong("select count(*) from ROUTECONTROL where DRIVINGDATE = CURRENT_DATE and ROUTE_ID in (1, 2, 3)"), "route 1 once");
    assertEquals(1, queryLong("select count(*) from ROUTECONTROL where ROUTE_ID = 1 and PLANT_ID = 1"));
  }

  @Test
  void oldScansAreCleanedUpInBatchesKeepingTheLatestOfEachItem() throws Exception {
    execute("insert into TRANSACTIONTYPE (TRANSACTIONTYPE_ID, DESCRIPTION) values (100, 'Soil scan')");
    // Transaction type 100 is configured with CLEANSCANSUPTOWEEK 4 and MINNOSCANSREMAINING 1. The
    // test expects scan 1, 7 days old, to stay, and scans 56 days old or more to go.
    execute("insert into CLEANUPSCANCONFIGURATION (CLEANUPSCANCONFIGURATION_ID, PLANT_ID, TRANSACTIONTYPE_ID, CLEANSCANSUPTOWEEK,"
        + " MINNOSCANSREMAINING) values (1, 1, 100, 4, 1)");
    // 5000 items with two old scans each, of which the latest stays
    execute("insert into SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE)"
        + " select X + 100, 1, 100, 1000 + mod(X, 5000), dateadd('DAY', -70 - X / 5000, current_timestamp) from system_range(0, 9999)");
    // item 1: a recent scan stays, its three old ones go; item 2: its only scan stays however old
    execute("insert into SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE) values (1, 1, 100, 1, dateadd('DAY', -7, current_timestamp))");
    execute("insert into SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE) values (2, 1, 100, 1, dateadd('DAY', -56, current_timestamp))");
    execute("insert into SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE) values (3, 1, 100, 1, dateadd('DAY', -63, current_timestamp))");
    execute("insert into SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE) values (4, 1, 100, 1, dateadd('DAY', -70, current_timestamp))");
    execute("insert into SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE) values (5, 1, 100, 2, dateadd('DAY', -70, current_timestamp))");
    long id = createPlantProcess(CLEAN_UP_SCANS, new Timestamp(System.currentTimeMillis()), null, null, null);

    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, run(id));
    // The range inserts 10000 scans for X from 0 to 9999, on item 1000 + X mod 5000, dated 70 days
    // back plus X / 5000, which is 0 or 1. So each of the 5000 items gets scans 70 and 71 days
    // old. With the five single rows that makes 10005 scans. The run deletes 5000 older scans plus
    // scans 2 to 4, 5003 in all, which leaves 10005 - 5003 = 5002.
    assertEquals(5002, queryLong("select count(*) from SCAN"));
    assertEquals(2, queryLong("select count(*) from SCAN where SCAN_ID in (1, 5)"), "the latest scan of items 1 and 2 stays");
    // Each of the 5000 bulk items still has a scan, so the run emptied none of them.
    assertEquals(5000, queryLong("select count(distinct UNIQUEITEM_ID) from SCAN where UNIQUEITEM_ID >= 1000"));
    String log = readLog("CleanUpScans_");
    assertTrue(log.contains("5003 scans deleted in all."), log);
    assertTrue(log.contains("Scans left in the plant: 5002"), log);
  }

  @Test
  void flagsOfLostItemsGivenUpAreRemoved() throws Exception {
    // Item 501 was reported 8 days ago with status 0, item 502 only 2 days ago, and 503 has status
    // 1. Only 501 is over a week old at status 0, so only its flag goes and its status becomes 2.
    execute("insert into FLAG (FLAG_ID, CODE) values (70, 'LOST')");
    execute("insert into UNIQUEITEMFLAG (UNIQUEITEMFLAG_ID, UNIQUEITEM_ID, FLAG_ID) values (1, 501, 70)");
    execute("insert into UNIQUEITEMFLAG (UNIQUEITEMFLAG_ID, UNIQUEITEM_ID, FLAG_ID) values (2, 502, 70)");
    execute("insert into LOSTITEMSHISTORY (LOSTITEMSHISTORY_ID, UNIQUEITEM_ID, FLAG_ID, REPORTEDDATE, STATUS)"
        + " values (1, 501, 70, dateadd('DAY', -8, current_timestamp), 0)");
    execute("insert into LOSTITEMSHISTORY (LOSTITEMSHISTORY_ID, UNIQUEITEM_ID, FLAG_ID, REPORTEDDATE, STATUS)"
        + " values (2, 502, 70, dateadd('DAY', -2, current_timestamp), 0)");
    execute("insert into LOSTITEMSHISTORY (LOSTITEMSHISTORY_ID, UNIQUEITEM_ID, FLAG_ID, REPORTEDDATE, STATUS)"
        + " values (3, 503, 70, dateadd('DAY', -20, current_timestamp), 1)");
    long id = createPlantProcess(CLEAN_UP_LOST_ITEMS_FLAGS, new Timestamp(System.currentTimeMillis()), null, null, null);

    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, run(id));
    assertEquals(0, queryLong("select count(*) from UNIQUEITEMFLAG where UNIQUEITEM_ID = 501"));
    assertEquals(1, queryLong("select count(*) from UNIQUEITEMFLAG where UNIQUEITEM_ID = 502"), "reported this week");
    assertEquals(2, queryLong("select STATUS from LOSTITEMSHISTORY where LOSTITEMSHISTORY_ID = 1"));
    assertEquals(0, queryLong("select STATUS from LOSTITEMSHISTORY where LOSTITEMSHISTORY_ID = 2"));
    assertEquals(1, queryLong("select STATUS from LOSTITEMSHISTORY where LOSTITEMSHISTORY_ID = 3"), "found stays found");
    String log = readLog("CleanUpLostItemsFlags_");
    assertTrue(log.contains("Flag 70 removed from lost unique item 501."), log);
    assertTrue(log.contains("Lost items reported over a week ago set to not found: 1."), log);
  }

  /**
   * Runs the plant process once, as the executor that AppServer schedules for it does.
   * @return the status that the run left on the PLANTPROCESS row
   */
  private static long run(long plantProcessId) throws Exception {
    // Calls run on the test thread, so the run has finished before its status is read.
    new TaskScheduledProcess(loadPlantProcess(plantProcessId), null).run();
    return queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", plantProcessId);
  }

  private static PlantProcess loadPlantProcess(long plantProcessId) throws Exception {
    // The PlantProcess comes from the server's own list rather than being built here, and a row
    // the server did not load ends the test with the AssertionError below.
    for (PlantProcess plantProcess : AppServer.getInstance().getAllServerProcesses()) {
      if (plantProcess.getID() == plantProcessId) {
        return plantProcess;
      }
    }
    throw new AssertionError("plant process " + plantProcessId + " is not one of the server's");
  }

  private static long createPlantProcess(long processId, Timestamp scheduled, Long preScript, Long script, Long postScript) throws Exception {
    // The ID comes from PLANTPROCESS_SEQ, so rows from different tests do not clash. Each row
    // starts with STATUS 0, ACTIVE 'Y', plant 1 and the application server registered at start.
    // Callers pass null for any script stage they do not use.
    long id = queryLong("select PLANTPROCESS_SEQ.nextval from dual");
    execute("insert into PLANTPROCESS (PLANTPROCESS_ID, PROCESS_ID, PLANT_ID, FREQUENCY, SCHEDULEDDATETIME, STATUS, ACTIVE,"
        + " APPLICATIONSERVER_ID, PREDATABASESCRIPT_ID, DATABASESCRIPT_ID, POSTDATABASESCRIPT_ID) values (?, ?, 1, 20, ?, 0, 'Y', ?, ?, ?, ?)",
        id, processId, scheduled, AppServer.getInstance().getRegisteredDBObject().getID(), preScript, script, postScript);
    return id;
  }

  private static long createScript(String code, String script) throws Exception {
    long id = queryLong("select DATABASESCRIPT_SEQ.nextval from dual");
    // Every script gets the description "Test", which log prefixes such as "MAIN Test" rely on.
    execute("insert into DATABASESCRIPT (DATABASESCRIPT_ID, CODE, DESCRIPTION, SCRIPT) values (?, ?, ?, ?)", id, code, "Test", script);
    return id;
  }

  private static void setLogDestination(int destination) throws Exception {
    execute("update SYSTEMSETTING set SETTINGVALUE = ? where PLANT_ID = 1 and NAME = 'PROCESSLOGDESTINATION'", String.valueOf(destination));
    // The server answers settings from its cache, so without this refresh the new destination
    // would not take effect.
    TestServer.updateServerCache();
  }

  /**
   * @return the text of the log files under the log folder's "processes" folder whose names start
   *         with the prefix
   */
  private static String readLog(String prefix) throws IOException {
    Path folder = Paths.get(ABSFolders.getInstance().getLogFolder(), "processes");
    // Files.walk also descends into subfolders and must be closed, hence the try-with-resources;
    // matches are joined with newlines, and no match gives an empty string.
    try (Stream<Path> files = Files.walk(folder)) {
      return files.filter(f -> Files.isRegularFile(f) && f.getFileName().toString().startsWith(prefix)).map(f -> {
        try {
          return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        } catch (IOException e) {
          // The lambda cannot throw the checked IOException, so it is wrapped in an
          // IllegalStateException.
          throw new IllegalStateException(e);
        }
      }).collect(Collectors.joining("\n"));
    }
  }

}
