package obvatia.forms.contract;

import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.awt.Component;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The contract purchase orders a line can be charged on, by their number. An order that is no longer
 * offered but that a line carries can be added to the list (refreshExtraObjectAndSelect); with
 * highlighting on, it is shown in red.
 */
public class ContractPurchaseOrderComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    /** The orders offered by the last refresh. */
    private ArrayList<ContractPurchaseOrder> available = new ArrayList<ContractPurchaseOrder>();

    private ContractPurchaseOrderComboBox(boolean allowEmpty) {
        super(new POCodeMLDescriptionTableModel() {
            public final static long serialVersionUID = 1L;

            protected String getCode(Object po) {
                return ((ContractPurchaseOrder) po).getPoNumber();
            }

            protected String getDescription(Object po) {
                return null;
            }
        });
        setNotNull(!allowEmpty);
    }

    /**
     * @param allowEmpty whether no order may be chosen
     * @return a combo that offers nothing until it is refreshed
     */
    public static ContractPurchaseOrderComboBox createEmptyComboBox(boolean allowEmpty) {
        return new ContractPurchaseOrderComboBox(allowEmpty);
    }

    /**
     * @param highlight whether an order that is no longer offered is shown in red
     */
    public void setHighlightUnavailableObject(boolean highlight) {
        if (!highlight) {
            return;
        }
        final javax.swing.ListCellRenderer renderer = getRenderer();
        setRenderer(new DefaultListCellRenderer() {
            public final static long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                Component c = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null && !available.contains(value)) {
                    c.setForeground(Color.RED);
                }
                return c;
            }
        });
    }

    /**
     * Offers the orders that the customer's line of the product and line type can be charged on at
     * the invoice date.
     */
    public void refreshForInvoice(long customerID, long productID, Date invoiceDate, int invoiceLineType) {
        try {
            available = ProxyAppServer.getInstance().getContractMgr().getContractPurchaseOrdersForInvoice(customerID, productID, invoiceDate,
                    invoiceLineType);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
            available = new ArrayList<ContractPurchaseOrder>();
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(available);
    }

    /**
     * Chooses the order, adding it to the list when it is not offered.
     */
    public void refreshExtraObjectAndSelect(ContractPurchaseOrder order) {
        if (order != null && !((POCodeMLDescriptionTableModel) getModel()).getDataArray().contains(order)) {
            ArrayList<ContractPurchaseOrder> orders = new ArrayList<ContractPurchaseOrder>(available);
            orders.add(order);
            ((POCodeMLDescriptionTableModel) getModel()).setData(orders);
        }
        setSelectedItem(order);
    }
}
