/*
 * Lists the products with genericGetAll of the garment manager, under the selection criteria it is
 * given. deleteRecord removes one product by its ID. A new or chosen product is edited in a
 * JDataEntryDialog, which shares this panel's table model and builds a JProduct as its form.
 * ProductTableModel turns each Product into its three columns.
 */
package obvatia.forms.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The products, each with its description in the user's language and its colour; a product's form
 * (JProduct) opens in a dialog.
 */
public class ProductTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /**
     * Static so that the static nested ProductTableModel can read the column names from the same
     * bundle.
     */
    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("Product_Res");

    public ProductTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleProducts"));
        // The title is set before the table is populated.
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new ProductTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(conditions, Product.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getGarmentMgr().genericDelete(id, Product.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // The dialog gets the panel's access level and table model. createPresentationObject
        // builds a fresh JProduct each time it is called.
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JProduct();
            }
        };
        dialog.setTitleForm(res.getString("titleProduct"));
        return dialog;
    }

    /**
     * The products: code, description and colour.
     */
    private static class ProductTableModel extends ABSPOTableModel {

        public final static long serialVersionUID = 1L;

        public int getColumnCount() {
            // This count must match the three names in getColumnName and the cases 0 to 2 in
            // getValueAt; a higher index makes getColumnName throw ArrayIndexOutOfBoundsException.
            return 3;
        }

        public String getColumnName(int col) {
            return res.getString(new String[] {"colCode", "colDescription", "colColor"}[col]);
        }

        public Object getValueAt(int row, int col) {
            Product product = (Product) getObjectAt(row);
            switch (col) {
                case 0:
                    return product.getCode();
                case 1:
                    DescriptionObject description = product.getDescription(ABSSettings.getCurrentLanguage());
                    // The description is null when the product has none in the user's language.
                    return description == null ? null : description.getDescription();
                case 2:
                    // The colour is shown by its code, and is null when the product has no colour.
                    return product.getColor() == null ? null : product.getColor().getCode();
                default:
                    return null;
            }
        }
    }
}
