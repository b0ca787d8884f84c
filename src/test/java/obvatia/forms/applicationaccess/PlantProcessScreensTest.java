/*
 * Drives the plant process screens and the application access manager through a proxy that is
 * logged in once for the class, then checks the results in the table models and with direct SQL on
 * PLANTPROCESS. Rows the server has not scheduled are inserted with plain JDBC. Rows the server
 * should schedule go through the JPlantProcess form or through restartProcesses. Tests that wait
 * for a run poll every 200 or 250 ms up to a 30-second deadline, then assert once, so a timeout
 * fails on the last status seen. At its end each test deletes the rows it created.
 */
package obvatia.forms.applicationaccess;

import static obvatia.bl.TestServer.queryLong;
import static obvatia.forms.TestComponents.model;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.table.IABSTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The plant processes' screen against a running server, licensed for plant 01 without the module
 * MYUNIFORMASSISTANT (so without process 156, clean up lost items flags): the form adds, changes
 * and the table deletes processes, which the server schedules as they are saved, and "restart
 * processes" schedules the server's processes again.
 */
class PlantProcessScreensTest {

  /**
   * Process IDs used both as PROCESS_ID in raw PLANTPROCESS inserts and, wrapped in Process
   * objects, as items chosen in the form's combo.
   */
  private static final long CLEAN_UP_SCANS = 8L;
  private static final long FILL_ROUTE_STATUS_CONTROL = 10L;
  private static final long CLEAN_UP_LOST_ITEMS_FLAGS = 156L;

  /**
   * Set once in start; the tests use it to reach the application access manager for restarts and
   * cleanup.
   */
  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    // No licence module is passed here, so the licence lacks MYUNIFORMASSISTANT, as the second
    // test relies on.
    proxy = TestServer.startAndLogin();
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void processAddedOnTheScreenRunsByItselfAndTheListShowsItsStatusAndLastRun() throws Exception {
    // The owner is null, yet the table must still find plant 01 as its parent, which
    // newProcessForm asserts.
    PlantProcessTable table = new PlantProcessTable(null);
    JPlantProcess form = newProcessForm(table);
    form.cmbProcess.setSelectedItem(new Process(FILL_ROUTE_STATUS_CONTROL));
    form.cmbFrequency.setSelectedItem(PlantProcess.FREQUENCY_DAILY);
    // Scheduled two seconds ahead, so the run falls well inside the 30-second polling window
    // below.
    form.spScheduled.setValue(new Date(System.currentTimeMillis() + 2000));
    form.create();
    // The ID comes from create and is the only key used to find the row again after each
    // repopulate.
    long id = form.getCurrentObject().getID();

    // The deadline lies 30 s ahead, so the loop runs at least once and row is whatever the last
    // pass found.
    int row = -1;
    long deadline = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < deadline) {
      // Repopulating reloads from the server, so status and last run show what the scheduler wrote
      // since the previous pass.
      table.populate();
      row = findRow(model(table), id);
      // The comparison starts from the boxed constant, so an empty status cell gives false rather
      // than a NullPointerException.
      if (Integer.valueOf(PlantProcess.STATUS_RUN_SUCCESSFULLY).equals(model(table).getValueAt(row, 4)))
        break;
      Thread.sleep(250);
    }
    // Column 0 is the process name, 2 the frequency text, 4 the status and 5 the last run.
    assertEquals("Fill route status control", model(table).getValueAt(row, 0));
    assertEquals("Daily", model(table).getValueAt(row, 2));
    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, model(table).getValueAt(row, 4));
    assertNotNull(model(table).getValueAt(row, 5), "last run");
    proxy.getApplicationAccessMgr().deletePlantProcess(id);
  }

  @Test
  void listAndChoiceLeaveOutTheProcessesOfModulesThePlantHasNot() throws Exception {
    // Both rows are inserted for tomorrow, so neither runs during the test; only the licence
    // decides which one the screen lists.
    long cleanUpScans = insertPlantProcess(CLEAN_UP_SCANS, tomorrow());
    long lostItems = insertPlantProcess(CLEAN_UP_LOST_ITEMS_FLAGS, tomorrow());

    PlantProcessTable table = new PlantProcessTable(null);
    assertTrue(findRow(model(table), cleanUpScans) >= 0);
    assertEquals(-1, findRow(model(table), lostItems), "process 156 needs MYUNIFORMASSISTANT");

    ProcessComboBox processes = ProcessComboBox.createComboBox();
    processes.setPlant(new Plant(1L));
    // Reads the combo's whole item list through its table model after setPlant has loaded plant
    // 1's processes.
    ArrayList offered = ((IABSTableModel) processes.getModel()).getDataArray();
    // Fresh Process objects are built from the ID, so these checks go through Process.equals.
    assertTrue(offered.contains(new Process(CLEAN_UP_SCANS)));
    assertFalse(offered.contains(new Process(CLEAN_UP_LOST_ITEMS_FLAGS)));
    proxy.getApplicationAccessMgr().deletePlantProcess(cleanUpScans);
    proxy.getApplicationAccessMgr().deletePlantProcess(lostItems);
  }

  @Test
  void changedProcessIsRescheduledAsItIsNow() throws Exception {
    PlantProcessTable table = new PlantProcessTable(null);
    JPlantProcess form = newProcessForm(table);
    form.cmbProcess.setSelectedItem(new Process(FILL_ROUTE_STATUS_CONTROL));
    // Scheduled for tomorrow first, so any run seen later comes from the change and not from the
    // creation.
    form.spScheduled.setValue(tomorrow());
    form.create();
    long id = form.getCurrentObject().getID();

    // A second form, loaded by ID in modify mode, so the change goes through store rather than
    // create.
    JPlantProcess change = new JPlantProcess();
    change.setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
    change.load(id);
    // The raw frequency value 10 is chosen; the list below must show it as Hourly.
    change.cmbFrequency.setSelectedItem(10);
    // Moving the time to two seconds ahead only makes the row run within the deadline if store
    // reschedules it.
    change.spScheduled.setValue(new Date(System.currentTimeMillis() + 2000));
    change.store();

    table.populate();
    assertEquals("Hourly", model(table).getValueAt(findRow(model(table), id), 2));
    long deadline = System.currentTimeMillis() + 30000;
    // Polls the database status rather than the table; the loop stops on success or after 30 s,
    // and the assert below reports either outcome.
    while (queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id) != PlantProcess.STATUS_RUN_SUCCESSFULLY
        && System.currentTimeMillis() < deadline)
      Thread.sleep(200);
    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id),
        "moved from tomorrow to now, it runs");
    proxy.getApplicationAccessMgr().deletePlantProcess(id);
  }

  @Test
  void deletedProcessLeavesTheList() throws Exception {
    // Inserted for tomorrow, so the row cannot run and change between the check and the delete.
    long id = insertPlantProcess(CLEAN_UP_SCANS, tomorrow());
    PlantProcessTable table = new PlantProcessTable(null);
    assertTrue(findRow(model(table), id) >= 0);

    // Deletes as the screen's table does; the count query then proves the row left the database
    // and not just the model.
    table.deleteRecord(id);

    table.populate();
    assertEquals(-1, findRow(model(table), id));
    assertEquals(0, queryLong("select count(*) from PLANTPROCESS where PLANTPROCESS_ID = ?", id));
  }

  @Test
  void restartSchedulesTheServersProcessesAgain() throws Exception {
    // a row that the server has not scheduled: only the restart makes it run
    long id = insertPlantProcess(FILL_ROUTE_STATUS_CONTROL, new Timestamp(System.currentTimeMillis() + 2000));

    // The returned list holds the processes that were scheduled again; the inserted row must be
    // among them with its plant filled in.
    ArrayList<PlantProcess> restarted = proxy.getApplicationAccessMgr().restartProcesses();

    assertTrue(isScheduled(restarted, id));
    for (PlantProcess plantProcess : restarted)
      if (plantProcess.getID() == id)
        assertEquals("Plant 01", plantProcess.getPlant().getName());
    long deadline = System.currentTimeMillis() + 30000;
    while (queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id) != PlantProcess.STATUS_RUN_SUCCESSFULLY
        && System.currentTimeMillis() < deadline)
      Thread.sleep(200);
    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id));
    proxy.getApplicationAccessMgr().deletePlantProcess(id);
  }

  @Test
  void processWithoutAProcessChosenIsRefused() throws Exception {
    JPlantProcess form = newProcessForm(new PlantProcessTable(null));
    // With no process chosen, create must throw, with a message that names the process.
    form.cmbProcess.setSelectedItem(null);
    ServerArchipelException ex = assertThrows(ServerArchipelException.class, form::create);
    assertTrue(ex.getMessage().contains("process"));
  }

  /**
   * @return the form of a new process as the screen's dialog opens it: with the screen's plant
   */
  private static JPlantProcess newProcessForm(PlantProcessTable table) {
    // Fails early when the table has no parent plant, since the form would otherwise be created
    // without one.
    assertNotNull(table.getParentObject(), "plant 01 is chosen");
    JPlantProcess form = new JPlantProcess();
    form.setParentObject(table.getParentObject());
    form.setMode(JABSPresentationObjectGeneric.MODE_ADD);
    return form;
  }

  /**
   * Linear scan over the model's PlantProcess objects by ID; -1 when absent, which the tests use
   * to prove a row was left out.
   */
  private static int findRow(IABSTableModel model, long id) {
    for (int row = 0; row < model.getRowCount(); row++)
      if (((PlantProcess) model.getObjectAt(row)).getID() == id)
        return row;
    return -1;
  }

  private static boolean isScheduled(ArrayList<PlantProcess> processes, long id) {
    for (PlantProcess plantProcess : processes)
      if (plantProcess.getID() == id)
        return true;
    return false;
  }

  private static Timestamp tomorrow() {
    // Exactly 24 hours ahead, far beyond any 30-second wait in these tests.
    return new Timestamp(System.currentTimeMillis() + 24L * 60L * 60L * 1000L);
  }

  private static long insertPlantProcess(long processId, Timestamp scheduled) throws Exception {
    // Takes the ID from PLANTPROCESS_SEQ before the insert, so the caller gets the key without
    // reading the row back.
    long id = queryLong("select PLANTPROCESS_SEQ.nextval from dual");
    // Plant, frequency, status and active flag are fixed literals; only the process, the time and
    // the application server are bound.
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement("insert into PLANTPROCESS (PLANTPROCESS_ID, PROCESS_ID, PLANT_ID, FREQUENCY,"
            + " SCHEDULEDDATETIME, STATUS, ACTIVE, APPLICATIONSERVER_ID) values (?, ?, 1, 20, ?, 0, 'Y', ?)")) {
      stmt.setLong(1, id);
      stmt.setLong(2, processId);
      stmt.setTimestamp(3, scheduled);
      // Ties the row to this JVM's registered application server, the one whose restartProcesses
      // must pick it up.
      stmt.setLong(4, AppServer.getInstance().getRegisteredDBObject().getID());
      stmt.executeUpdate();
      // Commits, so the server's own connections see the row before the screen or the restart
      // reads it.
      con.commit();
    }
    return id;
  }

}
