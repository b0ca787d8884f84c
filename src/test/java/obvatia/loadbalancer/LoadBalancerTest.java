/*
 * Starts a test server with the new scheduling mechanism switched on and moves that server into a
 * new cluster 35 of its own. It adds one active plant process for that cluster, due a heartbeat
 * period plus ten seconds later. It then polls the database until the process has run or a
 * deadline passes. The load balancer must start as slave and become the cluster's only master. It
 * must also record the run's status, last run and heartbeat. The finally block stops the server
 * and switches the static scheduling flag back off.
 */
package obvatia.loadbalancer;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.session.AppServer;
import obvatia.util.ABSUtil;
import org.junit.jupiter.api.Test;

/**
 * Load balancing under the new scheduling mechanism: the server of a cluster starts its load
 * balancer as slave, becomes master at its first check when the cluster has no live master, and
 * then runs the cluster's processes on their schedule.
 */
class LoadBalancerTest {

  private static final long CLEAN_UP_SCANS = 8L;

  @Test
  void slaveWithoutLiveMasterBecomesMasterAndRunsTheClusterProcessAtItsDueTime() throws Exception {
    TestServer.start(TestServer.licence());
    ABSUtil.newSchedulingMechanism = true;
    try {
      AppServer appServer = AppServer.getInstance();
      execute("insert into APPSERVERCLUSTER (APPSERVERCLUSTER_ID, CODE) values (35, 'C35')");
      execute("update APPLICATIONSERVER set APPSERVERCLUSTER_ID = 35 where APPLICATIONSERVER_ID = ?", appServer.getRegisteredDBObject().getID());
      long id = queryLong("select PLANTPROCESS_SEQ.nextval from dual");
      // Due time = now + one heartbeat period + 10 s, which places it after the load balancer's
      // first check.
      long due = System.currentTimeMillis() + ILoadBalancerSlave.HEARTBEAT_PERIOD_MILLIS + 10000;
      execute("insert into PLANTPROCESS (PLANTPROCESS_ID, PROCESS_ID, PLANT_ID, FREQUENCY, SCHEDULEDDATETIME, STATUS, ACTIVE, APPSERVERCLUSTER_ID)"
          + " values (?, ?, 1, 20, ?, 0, 'Y', 35)", id, CLEAN_UP_SCANS, new Timestamp(due));
      // The cache is refreshed so the running server sees its new cluster and the new plant
      // process, which were written straight to the database.
      TestServer.updateServerCache();
      assertFalse(appServer.getLoadBalancer() instanceof IMasterAppServer, "starts as slave");

      // The loop polls the status every 500 ms and ends on the first successful run or 20 s after
      // the due time; the assertions below then show which of the two happened.
      long deadline = due + 20000;
      while (queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id) != PlantProcess.STATUS_RUN_SUCCESSFULLY
          && System.currentTimeMillis() < deadline)
        Thread.sleep(500);
      assertTrue(appServer.getLoadBalancer() instanceof IMasterAppServer, "master after its first check");
      // Exactly one server of cluster 35 is flagged as master: this one.
      assertEquals(1, queryLong("select count(*) from APPLICATIONSERVER where APPSERVERCLUSTER_ID = 35 and ISMASTER = 'Y'"));
      assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id));
      assertEquals(1, queryLong("select count(*) from PLANTPROCESS where PLANTPROCESS_ID = ? and LASTRUN is not null and HEARTBEAT is not null", id));
    } finally {
      TestServer.stop();
      // The flag is static, so it is reset even when the test fails; otherwise later tests would
      // run under the new mechanism.
      ABSUtil.newSchedulingMechanism = false;
    }
  }
}
