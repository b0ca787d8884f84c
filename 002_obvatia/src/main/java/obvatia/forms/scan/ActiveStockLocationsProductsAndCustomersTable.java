/*
 * Lists the product and customer pairs of an active stock location. On add, it lets the user pick
 * a product and then a customer, each from all of its kind read from the server. Whether a row is
 * written to the server at once depends on the parent form's modify mode, which both addRow and
 * deleteRow check.
 */
package obvatia.forms.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationContent;
import obvatia.proxy.ProxyAppServer;

import java.util.function.Function;

/**
 * The products and customers an active stock location with multiple storage holds. For a location
 * that is stored already, a row added or deleted is stored at once; for a new one, the rows are
 * stored with it.
 */
public class ActiveStockLocationsProductsAndCustomersTable extends ActiveStockLocationChildTable {

    public final static long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public ActiveStockLocationsProductsAndCustomersTable(JActiveStockLocation parent) {
        super(parent, new String[] {"colProduct", "colCustomer"}, new Function[] {
                row -> ((ActiveStockLocationContent) row).getProduct().getCode(),
                row -> ((ActiveStockLocationContent) row).getCustomer().getNumber() + " - "
                        + ((ActiveStockLocationContent) row).getCustomer().getName()}, true);
    }

    protected Object addRow() throws Exception {
        // The column titles serve as the chooser titles. A null product stops the add before the
        // customers are read.
        Product product = choose(res.getString("colProduct"),
                ProxyAppServer.getInstance().getScanMgr().genericGetAll(null, Product.class), Product::getCode);
        if (product == null) {
            return null;
        }
        Customer customer = choose(res.getString("colCustomer"),
                ProxyAppServer.getInstance().getScanMgr().genericGetAll(null, Customer.class),
                each -> each.getNumber() + " - " + each.getName());
        if (customer == null) {
            return null;
        }
        ActiveStockLocationContent row = new ActiveStockLocationContent();
        row.setProduct(product);
        row.setCustomer(customer);
        // In modify mode the parent location exists, so the row gets its id and is created at
        // once. The id the server returns becomes the row's id, which a later deleteRow uses.
        if (parent.isModifyMode()) {
            row.setActiveStockLocationID(((ActiveStockLocation) parent.getObject()).getID());
            row.setID(ProxyAppServer.getInstance().getScanMgr().genericCreate(row));
        }
        return row;
    }

    protected void deleteRow(Object row) throws Exception {
        // Outside modify mode, nothing is deleted on the server.
        if (parent.isModifyMode()) {
            ProxyAppServer.getInstance().getScanMgr().genericDelete(((ActiveStockLocationContent) row).getID(),
                    ActiveStockLocationContent.class);
        }
    }
}
