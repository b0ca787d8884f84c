/*
 * Starts the test server with the My Uniform Assistant module and drives JProduct and
 * JABSColorSearchField. One test stores a colour and reopens the product, and two query the colour
 * search field directly. Another loads an image file into a product and checks that it survives a
 * store and a reload. Stored changes are read back through a new form instance or through the
 * proxy.
 */
package obvatia.forms.product;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import obvatia.bl.product.Color;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductImage;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The product screen against a running server licensed for plant 01 with the My Uniform Assistant:
 * a product's colour, picked with the colour search field, and its image.
 */
class ProductScreensTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin("MYUNIFORMASSISTANT");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void colourPickedForAProductIsShownWhenReopened() throws Exception {
    JProduct form = new JProduct();
    form.load(1601L);
    // The colour is looked up by its code and set as the field's object; store() then saves it
    // with product 1601.
    form.srfColor.setPersistentObject(form.srfColor.getPersistentObjectForCode("WHITE"));
    form.store();

    JProduct reopened = new JProduct();
    reopened.load(1601L);
    assertEquals("WHITE", ((Color) reopened.srfColor.getPersistentObject()).getCode());
    assertEquals("Towel", reopened.txtDescription.getText());
    // Every row whose column 0 is TOWEL must show WHITE in column 2; if no row matches, the loop
    // checks nothing.
    IABSTableModel products = (IABSTableModel) new ProductTable(0).getTable().getModel();
    for (int row = 0; row < products.getRowCount(); row++)
      if ("TOWEL".equals(products.getValueAt(row, 0)))
        assertEquals("WHITE", products.getValueAt(row, 2));
  }

  @Test
  void colourSearchWithNoMatchFindsNothing() throws Exception {
    // An anonymous subclass gives the test access to the row count of the search results model.
    var field = new JABSColorSearchField() {
      int found() {
        return tblSearchResultsModel.getRowCount();
      }
    };
    // The table model is initialised before any rows are added to it.
    field.initTableModel();
    SelectionCriteria sc = new SelectionCriteria();
    // The condition on code uses the pattern "X%", and no seeded colour matches it, so no rows are
    // added.
    sc.addCondition("code", 14, "X%", 9);
    field.addRowsInTableModelForCondition(null, sc);
    assertEquals(0, field.found());
    assertNull(field.getPersistentObjectForCode("NOSUCH"));
  }

  @Test
  void aColourForOneEmblemDefinitionIsFoundOnlyWithThatFilter() {
    JABSColorSearchField field = new JABSColorSearchField();
    // NAVY is not found without a filter, and it is found once the field filters on emblem
    // definition 1.
    assertNull(field.getPersistentObjectForCode("NAVY"), "without a filter only colours for both definitions");
    field.setFilterOnEmblemDefinition(1);
    assertEquals("NAVY", ((Color) field.getPersistentObjectForCode("NAVY")).getCode());
  }

  @Test
  void imageLoadedForAProductIsShownWhenReopened() throws Exception {
    File file = File.createTempFile("logo", ".png");
    // The image is 800 pixels wide, wider than the 600-pixel result, so the scaling path is taken.
    ImageIO.write(new BufferedImage(800, 100, BufferedImage.TYPE_INT_RGB), "png", file);
    JProduct form = new JProduct();
    Product product = (Product) form.load(1602L);
    // what the image component does with the file the user chose
    String kept = product.getMyUniformAssistantImage().getImage().buildInternalImageFromFile(file);
    assertEquals(600, ImageIO.read(new File(kept)).getWidth(), "scaled down to the largest width");
    Files.delete(new File(kept).toPath());
    form.store();

    // Checks through the proxy that the server holds a non-empty image for product 1602.
    assertTrue(proxy.getAppServerMgr().getMyUniformAssistantImage(1602L, ProductImage.class).getInternalImageSize() > 0);
    JProduct reopened = new JProduct();
    Product stored = (Product) reopened.load(1602L);
    // The reopened product's image size must equal the size held in memory before store().
    assertEquals(product.getMyUniformAssistantImage().getImage().getInternalImageSize(),
        stored.getMyUniformAssistantImage().getImage().getInternalImageSize());
    Files.delete(file.toPath());
  }
}
