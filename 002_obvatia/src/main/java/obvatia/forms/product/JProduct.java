/*
 * Edits one Product through the garment manager of ProxyAppServer. The constructor starts with a
 * blank Product as the current object, so create() has one to fill. load() replaces it with the
 * stored product and shows it. create() and store() copy the screen into the current object before
 * the server call. mapObjectToScreen and mapScreenToObject move the code, the description and the
 * colour themselves, and pass the product to the image component for its part.
 */
package obvatia.forms.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.MyUniformAssistantImage;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Color;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JImageComponent;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The form of one product: its code, its description in the user's language and its colour; the
 * image tab shows the garment picture of its repair points and, with the My Uniform Assistant, the
 * product's image there, which can be replaced by an image file.
 */
public class JProduct extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /**
     * The labels and tab titles come from Product_Res; transient keeps the bundle out of the
     * panel's Java serialization.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Product_Res");

    final JABSStringTextField txtCode = new JABSStringTextField();
    final JABSStringTextField txtDescription = new JABSStringTextField();
    final JABSColorSearchField srfColor = new JABSColorSearchField();
    /**
     * Assigned in the constructor rather than here, because it takes this form and whether the
     * server has the My Uniform Assistant module.
     */
    final JImageComponent imageComponent;

    public JProduct() {
        txtCode.setColumns(20);
        txtCode.setNotNull(true);
        txtDescription.setColumns(30);
        // The module check runs once, so the image tab keeps the setting it had when the form was
        // built.
        imageComponent = new JImageComponent(MyUniformAssistantImage.Code.PRODUCT,
                ProxyAppServer.getInstance().hasModule("MYUNIFORMASSISTANT"), this);
        // The image component's parts are set up here, before layoutForm asks initialize() for the
        // panel of the image tab.
        imageComponent.initializeComponents();
        // Until load() runs, create() fills and stores this blank product.
        setCurrentObject(new Product());
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        // Rows 0 and 1 hold the code and description, and row 2 the colour; labels go in column 0
        // and fields in column 1.
        addField(fields, "colCode", txtCode, 0);
        addField(fields, "colDescription", txtDescription, 1);
        // The colour is laid out by hand because addField only takes a JABSStringTextField.
        JLabel lblColor = new JLabel(res.getString("colColor"));
        fields.addComponent(lblColor, 2, 0);
        fields.addComponent(srfColor, 2, 1);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(res.getString("tabGeneral"), fields);
        tabs.addTab(res.getString("tabImage"), imageComponent.initialize());
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    private void addField(ABSGridBagPanel fields, String key, JABSStringTextField field, int row) {
        JLabel label = new JLabel(res.getString(key));
        // setLabelFor ties the label to its field, so the label's mnemonic moves the focus there.
        label.setLabelFor(field);
        fields.addComponent(label, row, 0);
        fields.addComponent(field, row, 1);
    }

    public PersistentObject load(long oID) throws Exception {
        Product product = ProxyAppServer.getInstance().getGarmentMgr().genericLoad(oID, Product.class);
        // Both images are loaded onto the product before it becomes the current object and is
        // shown.
        imageComponent.loadMyUniformAssistantImage(product);
        imageComponent.loadImageForRepairPointerSelection(product);
        setCurrentObject(product);
        mapObjectToScreen(product);
        return product;
    }

    public void create() throws Exception {
        Product product = (Product) getCurrentObject();
        // The type of merchandise is always set to 1 on creation; the form has no field for it.
        product.setTypeOfMerchandise(1);
        mapScreenToObject(product);
        // The new ID is written back, so a later store() updates this record rather than creating
        // another.
        product.setID(ProxyAppServer.getInstance().getGarmentMgr().genericCreate(product));
    }

    public void store() throws Exception {
        Product product = (Product) getCurrentObject();
        mapScreenToObject(product);
        ProxyAppServer.getInstance().getGarmentMgr().genericUpdate(product);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        Product product = (Product) po;
        txtCode.setText(product.getCode());
        DescriptionObject description = product.getDescription(ABSSettings.getCurrentLanguage());
        // A product with no description in the user's language shows an empty field.
        txtDescription.setText(description == null ? null : description.getDescription());
        srfColor.setPersistentObject(product.getColor());
        imageComponent.mapObjectToScreen(product);
    }

    protected void mapScreenToObject(PersistentObject po) {
        Product product = (Product) po;
        // The code is trimmed and upper-cased, so " ab12 " is saved as "AB12".
        product.setCode(txtCode.getText().trim().toUpperCase());
        product.setAllDescriptions(ABSSettings.getCurrentLanguage(), txtDescription.getText().trim());
        product.setColor((Color) srfColor.getPersistentObject());
        imageComponent.mapScreenToObject(product);
    }
}
