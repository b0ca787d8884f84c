/*
 * Tests the picking assistant's XML services against a running test server and web host. The setup
 * seeds one stock reservation (product, size, grade and customer 6001) and stock at locations
 * 6001, 6002 and 6004, with two unique items at 6001 and one at 6002, then starts the host on the
 * server's RMI port. Each test posts a request through XmlServiceCalls.call with a function and a
 * mode, then reads the answer by XPath and, for updates, the database with queryString. All tests
 * share these rows, and two of them change stock, so each works on its own locations to keep the
 * results independent of test order.
 */
package obvatia.web;

import static obvatia.bl.TestServer.execute;
import static obvatia.web.XmlServiceCalls.count;
import static obvatia.web.XmlServiceCalls.queryString;
import static obvatia.web.XmlServiceCalls.webHost;
import static obvatia.web.XmlServiceCalls.xpath;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import obvatia.bl.TestServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The picking assistant's XML web services, posted to the web host as the hand-held does, on the
 * stock of a customer-owned shirt at four locations of a stock room: TL000001 is only read, TL000002
 * gives stock to TL000003, and TL000004 is counted.
 */
class PickingAssistantServicesTest {

  /**
   * Shared by every test; built only after the data is seeded, and stopped after all tests.
   */
  private static WebHost host;

  @BeforeAll
  static void start() throws Exception {
    // The RMI port of the started server is kept so the web host can reach it.
    int rmiPort = TestServer.start(TestServer.licence());
    execute("insert into STOCKROOM (stockroom_id, description) values (6001, 'Test stock room')");
    execute("insert into LOCATIONTYPE (locationtype_id, description, pickinglocation) values (6001, 'Shelf', 'Y')");
    // Gives ids 6001 to 6004, location codes 01 to 04, ID codes TL000001 to TL000004 and picking
    // sequences 5, 10, 15 and 20; for example, i = 1 gives picking sequence 5, which the location
    // lookup checks.
    for (int i = 1; i <= 4; i++)
      execute("insert into STOCKROOMLOCATION (stockroomlocation_id, stockroom_id, locationtype_id, areacode, rowcode, locationcode,"
          + " uniqueid, pickingsequence) values (?, 6001, 6001, 'B', '02', ?, ?, ?)", 6000 + i, "0" + i, "TL00000" + i, 5 * i);
    execute("insert into PRODUCT (product_id, code) values (6001, 'TSHIRT')");
    execute("insert into PRODUCT_DESC (product_id, language_id, description) values (6001, 1, 'Test shirt')");
    execute("insert into SIZEDEFINITION (sizedefinition_id, code) values (6001, 'XL')");
    execute("insert into SIZEDEFINITION_DESC (sizedefinition_id, language_id, description) values (6001, 1, 'Extra large')");
    execute("insert into QUALITYGRADE (qualitygrade_id, code, description) values (6001, 'USED', 'Used')");
    execute("insert into CUSTOMER (customer_id, customernumber, name) values (6001, 6001, 'Depot customer')");
    execute("insert into STOCKDEFINITIONPERITEM (stockdefinitionperitem_id, stockroom_id, product_id, sizedefinition_id, customer_id,"
        + " customerowned) values (6001, 6001, 6001, 6001, 6001, 'Y')");
    execute("insert into STOCKRESERVATIONPERGRADE (stockreservationpergrade_id, stockdefinitionperitem_id, qualitygrade_id)"
        + " values (6001, 6001, 6001)");
    // Location 6001 holds 2 unique, 1 unique-by-hand and 20 non-unique; 6002 holds 1 unique and 10
    // non-unique; 6004 holds 7 non-unique; 6003 gets no row so that it starts empty as the move's
    // target.
    stock(6001, 6001, 2, 1, 20);
    stock(6002, 6002, 1, 0, 10);
    stock(6004, 6004, 0, 0, 7);
    // The unique items get this status, so their status code comes back as 60.
    execute("insert into STATUS (status_id, statustype, code) values (6001, 'UI', '60')");
    // Two items at 6001 match its unique quantity of 2; the one at 6002 matches its quantity of 1.
    item(6001, "60000001", 6001);
    item(6002, "60000002", 6001);
    item(6003, "60000003", 6002);
    host = webHost(rmiPort);
    host.start();
  }

  @AfterAll
  static void stop() throws Exception {
    // Null when setup failed before the host was built, so only a started host is stopped.
    if (host != null)
      host.stop();
    TestServer.stop();
  }

  /**
   * Every row belongs to stock reservation 6001; uniqueByHand fills the qtyuniquemonif column.
   */
  private static void stock(long id, long locationID, int unique, int uniqueByHand, int nonUnique) throws Exception {
    execute("insert into STOCKQUANTITY (stockquantity_id, stockreservationpergrade_id, stockroomlocation_id, qtyunique, qtyuniquemonif,"
        + " qtynonunique) values (?, 6001, ?, ?, ?, ?)", id, locationID, unique, uniqueByHand, nonUnique);
  }

  /**
   * Every item has the same product, size, customer and status; the fixed info gives it grade 6001
   * and the location it lies at.
   */
  private static void item(long id, String idCode, long locationID) throws Exception {
    execute("insert into UNIQUEITEM (uniqueitem_id, primaryid, product_id, sizedefinition_id, customer_id, customerowned, status_id)"
        + " values (?, ?, 6001, 6001, 6001, 'Y', 6001)", id, idCode);
    execute("insert into UNIQUEITEMFIXEDINFO (uniqueitem_id, qualitygrade_id, stockroomlocation_id) values (?, 6001, ?)", id, locationID);
  }

  /**
   * Binds the shared host so the tests pass only the function, the mode and the request body.
   */
  private static Document call(String function, String mode, String body) throws Exception {
    return XmlServiceCalls.call(host, function, mode, body);
  }

  @Test
  void stockroomLocationIsLookedUpByItsIDCode() throws Exception {
    Document answer = call("PICKINGASSISTANTSTOCKROOMLOCATION", "RETRIEVE",
        "<PickingAssistantStockroomLocationRequest><SLUI>TL000001</SLUI></PickingAssistantStockroomLocationRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("6001", xpath(answer, "//StockroomLocation/SLID"));
    assertEquals("B", xpath(answer, "//StockroomLocation/AC"));
    assertEquals("02", xpath(answer, "//StockroomLocation/RC"));
    assertEquals("01", xpath(answer, "//StockroomLocation/LC"));
    assertEquals("5", xpath(answer, "//StockroomLocation/PS"));
    // A location that was never counted answers with an empty DLIV element.
    assertEquals(0, count(answer, "//StockroomLocation/DLIV/*"), "never counted");
    // The count date is set on 6003 directly, so the second lookup has a date to return.
    execute("update STOCKROOMLOCATION set datelastinvcheck = date '2026-03-04' where stockroomlocation_id = 6003");
    answer = call("PICKINGASSISTANTSTOCKROOMLOCATION", "RETRIEVE",
        "<PickingAssistantStockroomLocationRequest><SLUI>TL000003</SLUI></PickingAssistantStockroomLocationRequest>");
    // Month and day come back without leading zeros, so the three parts are joined and compared in
    // that form.
    assertEquals("2026-3-4", xpath(answer, "//StockroomLocation/DLIV/Year") + "-" + xpath(answer, "//StockroomLocation/DLIV/Month") + "-"
        + xpath(answer, "//StockroomLocation/DLIV/Day"));
  }

  @Test
  void uniqueStockItemIsLookedUpByItsIDCode() throws Exception {
    Document answer = call("PICKINGASSISTANTUNIQUESTOCKITEM", "RETRIEVE",
        "<PickingAssistantUniqueStockItemRequest><UCD>60000001</UCD></PickingAssistantUniqueStockItemRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("60000001", xpath(answer, "//UniqueItemLine/UCD"));
    assertEquals("6001", xpath(answer, "//UniqueItemLine/UID"));
    assertEquals("0", xpath(answer, "//UniqueItemLine/ICT"));
    assertEquals("60", xpath(answer, "//UniqueItemLine/SC"));
    // The item lies at location 6001, as its fixed info was seeded.
    assertEquals("6001", xpath(answer, "//UniqueItemLine/SLID"));
  }

  @Test
  void itemsStockedAtALocationAreListed() throws Exception {
    Document answer = call("PICKINGASSISTANTSTOCKEDITEMS", "RETRIEVE",
        "<PickingAssistantStockedItemsRequest><SLUI>TL000001</SLUI></PickingAssistantStockedItemsRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("TL000001", xpath(answer, "//StockroomLocationUniqueID"));
    // Only one stock reservation exists, so the location yields exactly one line.
    assertEquals(1, count(answer, "//MoveItemLines/MoveItemLine"));
    assertEquals("6001", xpath(answer, "//MoveItemLine/SRG"));
    // PCD is compared with the product's description, not with its code TSHIRT.
    assertEquals("Test shirt", xpath(answer, "//MoveItemLine/PCD"));
    assertEquals("XL", xpath(answer, "//MoveItemLine/SC"));
    assertEquals("Extra large", xpath(answer, "//MoveItemLine/SCD"));
    assertEquals("USED", xpath(answer, "//MoveItemLine/GC"));
    assertEquals("6001", xpath(answer, "//MoveItemLine/CNO"));
    assertEquals("Y", xpath(answer, "//MoveItemLine/CUO"));
    assertEquals("2", xpath(answer, "//MoveItemLine/QUN"));
    assertEquals("1", xpath(answer, "//MoveItemLine/QUM"));
    assertEquals("20", xpath(answer, "//MoveItemLine/QNU"));
    assertEquals("2", xpath(answer, "//MoveItemLine/QUC"), "the unique items recorded at the location");
  }

  @Test
  void countLineOfAStockLineIsAnswered() throws Exception {
    Document answer = call("PICKINGASSISTANTCOUNTLINE", "RETRIEVE",
        "<PickingAssistantCountLineRequest><SLUI>TL000001</SLUI><SRG>6001</SRG></PickingAssistantCountLineRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("TL000001", xpath(answer, "//CountLine/SLUI"));
    assertEquals("Depot customer", xpath(answer, "//CountLine/CAN"));
    // The expected quantity 23 is the sum of the seeded 2 unique, 1 unique-by-hand and 20
    // non-unique.
    assertEquals("23", xpath(answer, "//CountLine/QTE"));
    // Nothing was counted at this location yet.
    assertEquals("0", xpath(answer, "//CountLine/QTC"));
  }

  @Test
  void stockMovedToAnotherLocationIsStockedThere() throws Exception {
    // Moves 4 non-unique pieces of reservation 6001 and the unique item 60000003 from TL000002 to
    // TL000003 in one request.
    Document moved = call("PICKINGASSISTANTMOVESTOCK", "UPDATE", "<PickingAssistantMoveStockRequest><FSLUI>TL000002</FSLUI>"
        + "<TSLUI>TL000003</TSLUI><ML><SRG>6001</SRG><QNU>4</QNU></ML><UCD>60000003</UCD></PickingAssistantMoveStockRequest>");
    assertEquals("OK", xpath(moved, "//ABSServiceResponse/ResponseCode"));
    assertEquals("TL000003", xpath(moved, "//StockroomLocationUniqueID"));
    assertEquals("4", xpath(moved, "//MoveItemLine/QNU"));
    // 10 seeded minus the 4 moved leaves 6.
    assertEquals("6", queryString("select qtynonunique from STOCKQUANTITY where stockroomlocation_id = 6002"));
    // The one unique item that was there has left, so 1 becomes 0.
    assertEquals("0", queryString("select qtyunique from STOCKQUANTITY where stockroomlocation_id = 6002"));
    // The item's fixed location now names the target location.
    assertEquals("6003", queryString("select stockroomlocation_id from UNIQUEITEMFIXEDINFO where uniqueitem_id = 6003"));

    // The target, seeded without stock, must now list what arrived.
    Document stocked = call("PICKINGASSISTANTSTOCKEDITEMS", "RETRIEVE",
        "<PickingAssistantStockedItemsRequest><SLUI>TL000003</SLUI></PickingAssistantStockedItemsRequest>");
    assertEquals("4", xpath(stocked, "//MoveItemLine/QNU"));
    assertEquals("1", xpath(stocked, "//MoveItemLine/QUN"));
    assertEquals("1", xpath(stocked, "//MoveItemLine/QUC"));
  }

  @Test
  void moveToAnUnknownLocationIsRefused() throws Exception {
    // Read first instead of assumed, so the check holds whether or not the successful move ran
    // before.
    String before = queryString("select qtynonunique from STOCKQUANTITY where stockroomlocation_id = 6002");
    Document answer = call("PICKINGASSISTANTMOVESTOCK", "UPDATE", "<PickingAssistantMoveStockRequest><FSLUI>TL000002</FSLUI>"
        + "<TSLUI>NOWHERE</TSLUI><ML><SRG>6001</SRG><QNU>1</QNU></ML></PickingAssistantMoveStockRequest>");
    assertEquals("ERROR", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("ABS019", xpath(answer, "//ABSServiceResponse/Code"));
    assertEquals("The stockroom location does not exist. TSLUI = NOWHERE", xpath(answer, "//ABSServiceResponse/Message"));
    // The refused move must leave the source quantity unchanged.
    assertEquals(before, queryString("select qtynonunique from STOCKQUANTITY where stockroomlocation_id = 6002"));
  }

  @Test
  void stockCountIsRecorded() throws Exception {
    // Counts 6 where 7 non-unique pieces were seeded at TL000004.
    Document answer = call("PICKINGASSISTANTSTOCKCOUNT", "UPDATE",
        "<PickingAssistantStockCountRequest><SLUI>TL000004</SLUI><SRG>6001</SRG><QTC>6</QTC></PickingAssistantStockCountRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("6", xpath(answer, "//CountLine/QTC"));
    // The expected quantity stays 7; the count is stored beside it in qtycounted.
    assertEquals("7", xpath(answer, "//CountLine/QTE"));
    assertEquals("6", queryString("select qtycounted from STOCKQUANTITY where stockroomlocation_id = 6004"));
    // Only the first ten characters of the stored value are compared, the date part in yyyy-MM-dd
    // form, against today's date.
    assertEquals(LocalDate.now().toString(),
        queryString("select datelastinvcheck from STOCKROOMLOCATION where stockroomlocation_id = 6004").substring(0, 10));
  }
}
