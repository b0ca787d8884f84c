package obvatia.forms.scan;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.sql.Date;
import java.time.LocalDate;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import obvatia.bl.TestServer;
import obvatia.bl.scan.IScanMgr;
import obvatia.bl.scan.UniqueItem;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Returning garments to stock from a client logged in to a server licensed for plant 01: a garment
 * scanned at the return-to-stock screen, the seeded picked garment MAT03401 in the screen's ID
 * range, a garment that can't be returned, and the residual values
 * and replacement prices that ReturnToStockService determines. Customer 13101 has a product-list
 * line (replacement price 80) per product; each line has a residual value scheme of its own.
 */
class ReturnToStockTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();

    execute("insert into CUSTOMER (customer_id, customernumber, name) values (13101, 13101, 'Return Hospital')");
    execute("insert into STOCKROOMLOCATION (stockroomlocation_id, stockroom_id, locationtype_id, rowcode, locationcode)"
        + " values (13101, 2601, 1, 'R7', 'L3')");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /** A residual value scheme with one definition: from age `from` to `to` the value falls from `valueFrom` to `valueTo`. */
  private static void scheme(long id, int basis, int replacementPriceType, int from, int to, double valueFrom, double valueTo) throws Exception {
    execute("insert into RESIDUALVALUESCHEME (residualvaluescheme_id, code, calculationbasis, replacementpricetype) values (?, ?, ?, ?)",
        id, "S" + id, basis, replacementPriceType);
    execute("insert into RESVALSCHEMEDEFINITION (resvalschemedefinition_id, residualvaluescheme_id, agefrom, ageto, valuefrom, valueto)"
        + " values (?, ?, ?, ?, ?, ?)", id, id, from, to, valueFrom, valueTo);
  }

  /** The customer's line of the product, with the scheme. */
  private static void line(long productID, long schemeID) throws Exception {
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,"
        + " replacementprice, residualvaluescheme_id) values (?, 13101, ?, 1, 1, 80, ?)", productID, productID, schemeID);
  }

  /** A pool garment of the customer in circulation, issued last the days ago, with its washes, residual value and historic prices. */
  private static void garment(long id, long productID, int daysSinceIssue, int washes, double residualValue, double firstUsePrice,
      double lastUsePrice) throws Exception {
    execute("insert into UNIQUEITEM (uniqueitem_id, primaryid, customer_id, product_id, sizedefinition_id, finishingmethod_id, poolitem,"
        + " status_id, residualvalue, washestotal) values (?, ?, 13101, ?, 1, 1, 1, 2605, ?, ?)",
        id, "MAT0" + id, productID, residualValue, washes);
    execute("insert into UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate, histreplpricefirstuse, histreplpricelastuse, stockroomlocation_id)"
        + " values (?, ?, ?, ?, 13101)", id, Date.valueOf(LocalDate.now().minusDays(daysSinceIssue)), firstUsePrice, lastUsePrice);
  }

  @Test
  void scannedGarmentIsReturnedWithItsValuesAndFlags() throws Exception {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the screen's flag panes need a display");
    scheme(13101, 1, 1, 1, 11, 100, 50);
    line(13101, 13101);
    garment(1301, 13101, 35, 0, 0, 0, 0);
    execute("insert into UNIQUEITEMFLAG (uniqueitemflag_id, uniqueitem_id, flag_id, startdate) values (13101, 1301, 1201, ?)",
        Date.valueOf(LocalDate.now()));

    ReturnToStockForm[] form = new ReturnToStockForm[1];
    JFrame frame = new JFrame();
    try {
      SwingUtilities.invokeAndWait(() -> {
        form[0] = new ReturnToStockForm(frame);
        frame.getContentPane().add(form[0]);
        frame.setSize(900, 600);
        frame.setVisible(true);
      });
      JReturnToStock screen = (JReturnToStock) form[0].getPresentationObject();
      SwingUtilities.invokeAndWait(() -> {
        screen.txtPrimaryID.setText("MAT01301");
        screen.txtPrimaryID.postActionEvent();
      });

      // 35 days since the last issue: 5 weeks, 100 % falling to 50 % over weeks 1 to 11: 80 %
      assertEquals("5", screen.txtAgeInWeeks.getText());
      assertEquals("80.00", screen.txtResidualValue.getText());
      assertEquals("80.00", screen.txtReplacementPrice.getText());
      assertEquals("REPAIR", screen.txtFlags.getText());
      assertEquals("13101 - Return Hospital", screen.txtCustomer.getText());
      assertEquals("R7", screen.txtRow.getText());
      // back in stock (status 10) without its customer, who is its last one now
      assertEquals(1, queryLong("select count(*) from UNIQUEITEM ui join STATUS s on s.status_id = ui.status_id where ui.uniqueitem_id = 1301"
          + " and s.code = '10' and ui.customer_id is null and ui.lastcustomer_id = 13101 and ui.residualvalue = 80"));
    } finally {
      SwingUtilities.invokeAndWait(() -> {
        form[0].actionDestroy();
        frame.dispose();
      });
    }
  }

  @Test
  void theSeededPickedGarmentIsTakenAndShownWithItsValues() throws Exception {
    JReturnToStock screen = new JReturnToStock(null, null);
    screen.txtPrimaryID.setText("MAT03401");
    assertTrue(screen.txtPrimaryID.isScanOk(), "in the plant's range MAT00000-MAT09999");
    UniqueItem ui = proxy.getScanMgr().getUniqueItemForReturnToStock("MAT03401");
    assertTrue(ReturnToStockHelper.checkIfItemIsPicked(ui));
    screen.setCurrentObject(ui);

    // issued 10 weeks ago, scheme MAT26: 100 % falling to 0 % over 100 weeks; first-use price 45
    assertEquals("10", screen.txtAgeInWeeks.getText());
    assertEquals("90.00", screen.txtResidualValue.getText());
    assertEquals("45.00", screen.txtReplacementPrice.getText());
    assertEquals("2601 - Riverside Clinic", screen.txtCustomer.getText());
  }

  @Test
  void garmentOfAnUnknownIDCantBeReturned() {
    ServerArchipelException ex = assertThrows(ServerArchipelException.class,
        () -> proxy.getScanMgr().getUniqueItemForReturnToStock("MAT09998"));
    assertTrue(ex.getMessage().contains("No garment is known by the ID code"), ex.getMessage());
  }

  private static DTOUniqueItemReturnToStock returnToStock(long id) throws Exception {
    IScanMgr scanMgr = proxy.getScanMgr();
    return scanMgr.returnToStock(scanMgr.getUniqueItemForReturnToStock("MAT0" + id), 1, 0);
  }

  @Test
  void residualValueAndReplacementPriceFollowTheScheme() throws Exception {
    scheme(13102, 1, 1, 1, 11, 100, 50);
    line(13102, 13102);
    scheme(13103, 2, 2, 0, 100, 100, 0);
    line(13103, 13103);
    scheme(13104, 3, 3, 0, 52, 100, 0);
    line(13104, 13104);

    // age 0 (issued today): 100 %
    garment(1302, 13102, 0, 0, 0, 0, 0);
    assertEquals(100, returnToStock(1302).getResidualValuePercentage(), 0.001);
    // 20 weeks: no definition holds the age: 0 %
    garment(1303, 13102, 140, 0, 0, 0, 0);
    assertEquals(0, returnToStock(1303).getResidualValuePercentage(), 0.001);
    // a residual value set on the garment stands without the module RESIDUALVALUEHISTORY
    garment(1304, 13102, 35, 0, 30, 0, 0);
    assertEquals(30, returnToStock(1304).getResidualValuePercentage(), 0.001);

    // by washes: 25 of 100 leave 75 %; the replacement price is the one of the first use
    garment(1305, 13103, 35, 25, 0, 55, 66);
    DTOUniqueItemReturnToStock byWashes = returnToStock(1305);
    assertEquals(75, byWashes.getResidualValuePercentage(), 0.001);
    assertEquals(55, byWashes.getReplacementPrice(), 0.001);

    // by actual weeks in use: 26 of 52 weeks leave half of the last use's price 66 as the whole
    // replacement price, at 100 %
    garment(1306, 13104, 182, 0, 0, 55, 66);
    DTOUniqueItemReturnToStock byWeeksInUse = returnToStock(1306);
    assertEquals(100, byWeeksInUse.getResidualValuePercentage(), 0.001);
    assertEquals(33, byWeeksInUse.getReplacementPrice(), 0.001);

    // no product-list line of the garment's product: 0 % and no price
    garment(1307, 13105, 35, 0, 0, 0, 0);
    DTOUniqueItemReturnToStock withoutScheme = returnToStock(1307);
    assertEquals(0, withoutScheme.getResidualValuePercentage(), 0.001);
    assertEquals(0, withoutScheme.getReplacementPrice(), 0.001);
  }

  @Test
  void aPoolGarmentIsRatedByTheSchemeOfItsRelatedCustomerNotItsLastOne() throws Exception {
    scheme(13106, 1, 1, 1, 11, 100, 50);
    line(13106, 13106);
    scheme(13107, 1, 1, 1, 11, 100, 0);
    execute("insert into CUSTOMER (customer_id, customernumber, name) values (13102, 13102, 'Last Hospital')");
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,"
        + " replacementprice, residualvaluescheme_id) values (13107, 13102, 13106, 1, 1, 80, 13107)");
    garment(1308, 13106, 35, 0, 0, 0, 0);
    execute("update UNIQUEITEM set relatedcustomer_id = 13101, lastcustomer_id = 13102 where uniqueitem_id = 1308");

    // 5 weeks: 80 % by the related customer's scheme (60 % by the last customer's)
    assertEquals(80, returnToStock(1308).getResidualValuePercentage(), 0.001);
    assertEquals(80, queryLong("select residualvalue from UNIQUEITEM where uniqueitem_id = 1308"));
  }

  @Test
  void aPoolGarmentWithoutCustomerIsRatedByTheSchemeOfItsLastCustomer() throws Exception {
    scheme(13108, 1, 1, 1, 11, 100, 50);
    line(13108, 13108);
    garment(1309, 13108, 35, 0, 0, 0, 0);
    execute("update UNIQUEITEM set customer_id = null, lastcustomer_id = 13101 where uniqueitem_id = 1309");

    // 5 weeks: 80 % by the last customer's scheme, of its line's replacement price 80
    DTOUniqueItemReturnToStock dto = returnToStock(1309);
    assertEquals(80, dto.getResidualValuePercentage(), 0.001);
    assertEquals(80, dto.getReplacementPrice(), 0.001);
  }
}
