/*
 * Sends Route Assistant return and replace transactions through the bridge as handheld HH26 does,
 * then checks the route transactions, scans, statuses and flags they write. Before all tests, the
 * server is started with the SMARTBARCODES licence and seeded with the device, wearer 2101 with
 * one inventory line, an automatic flag and two garments, and the handheld logs in once. The three
 * tests share that data and session and have no fixed order; each works on its own ID codes.
 */
package obvatia.bl.webservices;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import obvatia.bl.TestServer;
import obvatia.bl.webservices.ra.RAMobileGarmentScanReplace;
import obvatia.bl.webservices.ra.RAMobileGarmentScanReturn;
import obvatia.dto.ra.TransactionDTO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The garments a Route Assistant handheld (HH26) scanned at the stop 2601 of route control 2601 for
 * wearer 2101: returned and to be replaced, sent through the bridge as the handheld sends them.
 */
class RouteAssistantGarmentScanTest {

  private static HandheldClient handheld;
  /**
   * NOW is fixed once, so every transaction carries the same creation and date values, one minute
   * (60000 ms) before the class loaded.
   */
  private static final long NOW = System.currentTimeMillis();

  @BeforeAll
  static void start() throws Throwable {
    handheld = new HandheldClient(TestServer.start(TestServer.licence("SMARTBARCODES")));
    // The code HH26 matches the device id that HandheldClient.device() sends, which is how the
    // route transactions come to be booked on mobile device 2101.
    TestServer.execute("INSERT INTO MOBILEDEVICE (mobiledevice_id, plant_id, code, routeassistant) VALUES (2101, 1, 'HH26', 'Y')");
    // Stop 2601 is linked to customer 2601, which the return scan then records as its customer
    // link.
    TestServer.execute("UPDATE STOP SET customer_link_id = 2601 WHERE stop_id = 2601");
    TestServer.execute("INSERT INTO WEARER (wearer_id, customer_id, wearernumber, fullname) VALUES (2101, 2601, 21, 'Tom Berg')");
    TestServer.execute("INSERT INTO WEARERINVENTORY (wearerinventory_id, wearer_id, product_id, sizedefinition_id, finishingmethod_id)"
        + " VALUES (2101, 2101, 2601, 2601, 2601)");
    TestServer.execute("INSERT INTO NONUNIQUEITEM (nonuniqueitem_id, wearerinventory_id) VALUES (2101, 2101)");
    // The first test expects the returned garment to carry flag 1201, the flag of this automatic
    // flag for the 'RA return' event.
    TestServer.execute("INSERT INTO AUTOMATICFLAG (automaticflag_id, flagtype, event, flag_id) VALUES (26, 26, 'RA return', 1201)");
    // Ids come from the sequence, so uniqueItem() looks each garment up by its primary id rather
    // than by a fixed id.
    for (String code : new String[] {"G21001", "G21002"})
      TestServer.execute("INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, customer_id, product_id, sizedefinition_id,"
          + " finishingmethod_id, poolitem, status_id, stay_id, wearer_id, wearerinventory_id)"
          + " SELECT UNIQUEITEM_SEQ.NEXTVAL, ?, 1, 2601, 2601, 2601, 2601, 2, 2605, 2604, 2101, 2101 FROM DUAL", code);
    TestServer.execute("INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id, qualitygrade_id) SELECT uniqueitem_id, 2601 FROM UNIQUEITEM"
        + " WHERE primaryid IN ('G21001', 'G21002')");
    handheld.login(HandheldClient.device("1.0.3", "01"));
  }

  @AfterAll
  static void stop() throws Throwable {
    handheld.logout();
    TestServer.stop();
  }

  /**
   * Builds the fields that every transaction shares; id is the device transaction id, which the
   * replace test matches as devicetransaction_id, and string1 holds the garment's ID code.
   */
  private static TransactionDTO transaction(long id, String idCode) {
    TransactionDTO trans = new TransactionDTO();
    trans.setTransactionDtoID(id);
    trans.setRouteID(2601L);
    trans.setStopID(2601L);
    trans.setWearerID(2101L);
    trans.setWearerInvID(2101L);
    trans.setCreationSystemUserID(1L);
    trans.setCreationTimestamp(NOW - 60000L);
    trans.setLongDate1(NOW - 60000L);
    trans.setString1(idCode);
    return trans;
  }

  private static long uniqueItem(String idCode) throws Exception {
    return TestServer.queryLong("SELECT uniqueitem_id FROM UNIQUEITEM WHERE primaryid = ?", idCode);
  }

  @Test
  void aReturnedGarmentIsBookedInWithItsScanAndFlag() throws Throwable {
    TransactionDTO trans = transaction(1L, "G21001");
    trans.setReasonCodeID(2602L);
    // The operation takes a List, so the overload with explicit parameter types is used to send
    // one list argument.
    handheld.call(RAMobileGarmentScanReturn.class, "processAllGarmentScanReturnTransactions", new Class<?>[] {List.class}, List.of(trans));

    long ui = uniqueItem("G21001");
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE routetransactiontype_id = 804 AND numbervalue1 = ?"
        + " AND mobiledevice_id = 2101 AND approvalstatus = 1 AND reasoncode_id = 2602", ui));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM UNIQUEITEM u JOIN STATUS s ON s.status_id = u.status_id JOIN STAY st"
        + " ON st.stay_id = u.stay_id WHERE u.uniqueitem_id = ? AND s.statustype = 'UI' AND s.code = '70' AND st.staytype = 1"
        + " AND st.staynr = 29", ui), "returned on the route");
    // The previous status keeps 2605, the status the garment was seeded with.
    assertEquals(2605, TestServer.queryLong("SELECT prevstatus_id FROM UNIQUEITEM WHERE uniqueitem_id = ?", ui));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM SCAN WHERE uniqueitem_id = ? AND transactiontype_id = 18 AND route_id = 2601"
        + " AND customer_link_id = 2601 AND wearer_link_id = 2101 AND reasoncode_id = 2602 AND scanstation = 'HH26'", ui));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM UNIQUEITEMFLAG WHERE uniqueitem_id = ? AND flag_id = 1201", ui));
    assertEquals(2, TestServer.queryLong("SELECT lastmutationtype FROM WEARERINVENTORY WHERE wearerinventory_id = 2101"));
    assertEquals(2601, TestServer.queryLong("SELECT productlistpercustomer_id FROM WEARERINVENTORY WHERE wearerinventory_id = 2101"));
  }

  @Test
  void anUnknownSmartBarcodeReturnedBecomesTheWearersGarment() throws Throwable {
    // Two codes matching no garment are sent together: one is expected to become a new garment of
    // the wearer, and UNKNOWN21 is expected to leave no route transaction.
    handheld.call(RAMobileGarmentScanReturn.class, "processAllGarmentScanReturnTransactions", new Class<?>[] {List.class},
        List.of(transaction(2L, "2100000001"), transaction(3L, "UNKNOWN21")));

    long ui = uniqueItem("2100000001");
    assertEquals(2, TestServer.queryLong("SELECT createdbyra FROM UNIQUEITEM WHERE uniqueitem_id = ? AND poolitem = 2 AND wearer_id = 2101"
        + " AND wearerinventory_id = 2101 AND product_id = 2601", ui));
    // Once the garment is created, the wearer inventory's non-unique item is gone.
    assertEquals(0, TestServer.queryLong("SELECT COUNT(*) FROM NONUNIQUEITEM WHERE wearerinventory_id = 2101"), "counted by its ID now");
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE routetransactiontype_id = 804 AND numbervalue1 = ?", ui));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM SCAN WHERE uniqueitem_id = ? AND transactiontype_id = 18", ui));
    assertEquals(0, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE stringvalue1 = 'UNKNOWN21'"), "an unknown code is skipped");
  }

  @Test
  void aGarmentToReplaceIsProcessedUnlessItsTypeWaitsForApproval() throws Throwable {
    // Manual approval is switched on for type 802 before the call, so the charged transaction must
    // stay unapproved and unprocessed.
    TestServer.execute("UPDATE ROUTETRANSACTIONTYPE SET approvemanually_yn = 'Y' WHERE routetransactiontype_id = 802");
    TransactionDTO replace = transaction(4L, "G21002");
    // Both transactions name G21002; the checks below expect device transaction 4 (with long1 set)
    // to be booked as type 801 and 5 (with double3 set) as type 802.
    replace.setLong1(2602L);
    TransactionDTO charged = transaction(5L, "G21002");
    charged.setDouble3(12.5);
    handheld.call(RAMobileGarmentScanReplace.class, "processAllGarmentReplaceTransactions", new Class<?>[] {List.class},
        List.of(replace, charged));

    long ui = uniqueItem("G21002");
    // Only the transaction whose type needs no manual approval is approved, processed and given a
    // processed timestamp.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE devicetransaction_id = 4 AND routetransactiontype_id = 801"
        + " AND approvalstatus = 1 AND processstatus = 1 AND numbervalue1 = ? AND processedtimestamp IS NOT NULL", ui));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE devicetransaction_id = 5 AND routetransactiontype_id = 802"
        + " AND approvalstatus = 0 AND processstatus = 0 AND doublevalue3 = 12.5 AND processedtimestamp IS NULL"));
  }
}
