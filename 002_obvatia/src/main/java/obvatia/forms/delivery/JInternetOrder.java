/*
 * Edits one stock count record (InternetOrder) inside a JDataEntryDialog opened from a
 * StockCountEntryTable. For a new record the user picks a distribution point of a count schedule,
 * and the combo's action listener fills the lines with that point's uncounted lines; for a loaded
 * record the combo holds only its point and is disabled. The inner table model's list is handed
 * straight to the record on saving, so the counted quantities typed in are the ones stored. create
 * takes the date from the stock count entry and adds the new record to that entry's table model.
 */
package obvatia.forms.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The stock count of a distribution point of a count schedule on the count day of the stock count
 * entry: the counted quantity of each product of the distribution point's product list. A new count
 * is entered for a distribution point of the schedule; a processed count can't be changed.
 */
public class JInternetOrder extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private transient ABSResourceBundle res;
    private JABSComboBox cmbDistributionPoint;
    private LinesTableModel linesModel;

    protected void jbInit() {
        res = ABSResourceBundle.getBundle("InternetOrder_Res");
        cmbDistributionPoint = new JABSComboBox() {
            public final static long serialVersionUID = 1L;

            protected String getText(Object value) {
                if (value instanceof DistributionPoint) {
                    DistributionPoint distributionPoint = (DistributionPoint) value;
                    // Shows department number, point number and both descriptions: department 12,
                    // point 3 gives "12/3 " followed by the department description, " - " and the
                    // point description.
                    return distributionPoint.getDepartment().getNumber() + "/" + distributionPoint.getDistributionPointNumber()
                            + " " + distributionPoint.getDepartment().getDescription() + " - " + distributionPoint.getDescription();
                }
                return super.getText(value);
            }
        };
        cmbDistributionPoint.setNotNull(true);
        // Each selection change in the combo refills the lines through showNewLines.
        cmbDistributionPoint.addActionListener(e -> showNewLines());
        JLabel lblDistributionPoint = new JLabel(res.getString("lblDistributionPoint"));
        lblDistributionPoint.setLabelFor(cmbDistributionPoint);
        linesModel = new LinesTableModel();
        JTable tblLines = new JTable(linesModel);
        JScrollPane scrollLines = new JScrollPane(tblLines);
        scrollLines.setPreferredSize(new Dimension(560, 260));

        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(lblDistributionPoint, 0, 0);
        fields.addComponent(cmbDistributionPoint, 0, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
        add(scrollLines, BorderLayout.CENTER);
    }

    /**
     * Offers the distribution points of the customer's count schedule (none without a schedule).
     */
    public void setCustomerAndStockCountSchedule(Customer cust, StockCountSchedule stockCountSchedule) {
        // Old points are removed first, so with a null customer or schedule the combo is left
        // empty.
        cmbDistributionPoint.removeAllItems();
        if (cust == null || stockCountSchedule == null) {
            return;
        }
        try {
            for (DistributionPoint distributionPoint : ProxyAppServer.getInstance().getStockCountingMgr()
                    .getDistributionPointsForStockCountSchedule(stockCountSchedule.getID())) {
                cmbDistributionPoint.addItem(distributionPoint);
            }
        } catch (Exception ex) {
            // On a server error the combo keeps the points added before the failure.
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * A new count lists the products of the chosen distribution point, nothing counted yet.
     */
    private void showNewLines() {
        // mapObjectToScreen refills the combo and selects an item, which can fire this listener;
        // returning in modify mode keeps a loaded record's counted lines from being replaced by
        // new ones.
        if (isModifyMode()) {
            return;
        }
        ArrayList<InternetOrderLine> lines = new ArrayList<InternetOrderLine>();
        DistributionPoint distributionPoint = (DistributionPoint) cmbDistributionPoint.getSelectedItem();
        if (distributionPoint != null) {
            try {
                lines = ProxyAppServer.getInstance().getStockCountingMgr().getNewInternetOrderLines(distributionPoint.getID(),
                        ABSSettings.getCurrentLanguage().getID());
            } catch (Exception ex) {
                // After a failed read the table shows no lines.
                ExceptionHandler.handle(ex);
            }
        }
        linesModel.setLines(lines, true);
    }

    /**
     * @return the stock count entry whose table lists the count
     */
    private StockCountEntryTable getStockCountEntryTable() {
        JDataEntryDialog dialog = (JDataEntryDialog) SwingUtilities.getWindowAncestor(this);
        // Walks up from the dialog's table to the enclosing StockCountEntryTable, so the form must
        // be shown in a JDataEntryDialog whose table lies inside one; otherwise the cast fails or
        // the result is null.
        return (StockCountEntryTable) SwingUtilities.getAncestorOfClass(StockCountEntryTable.class, dialog.getTable());
    }

    public PersistentObject load(long oID) throws Exception {
        return ProxyAppServer.getInstance().getStockCountingMgr().getInternetOrder(oID, ABSSettings.getCurrentLanguage().getID());
    }

    /**
     * Creates the count for the count day of the stock count entry and adds it to the entry's table.
     */
    public void create() throws Exception {
        StockCountEntryTable stockCountEntry = getStockCountEntryTable();
        InternetOrder internetOrder = new InternetOrder();
        internetOrder.fillDefaultValues();
        // Default values are filled first and then overwritten with the chosen point and the lines
        // from the screen.
        mapScreenToObject(internetOrder);
        internetOrder.setDate(stockCountEntry.dfDate.getSQLDate());
        // The server returns the new ID, which is set on the record, and the record becomes
        // current, so a later store updates it instead of creating another.
        internetOrder.setID(ProxyAppServer.getInstance().getStockCountingMgr().genericCreate(internetOrder));
        setCurrentObject(internetOrder);
        // Adding to the entry's table model shows the new count there without reading the list
        // again.
        stockCountEntry.getTableModel().addObject(internetOrder);
    }

    public void store() throws Exception {
        InternetOrder internetOrder = (InternetOrder) getCurrentObject();
        mapScreenToObject(internetOrder);
        ProxyAppServer.getInstance().getStockCountingMgr().genericUpdate(internetOrder);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        InternetOrder internetOrder = (InternetOrder) po;
        cmbDistributionPoint.removeAllItems();
        cmbDistributionPoint.addItem(internetOrder.getDistributionPoint());
        cmbDistributionPoint.setSelectedItem(internetOrder.getDistributionPoint());
        // A loaded count keeps its distribution point: the combo holds only that point and cannot
        // be changed.
        cmbDistributionPoint.setEnabled(false);
        // Lines stay editable only while the record's status is below 3.
        linesModel.setLines(internetOrder.getInternetOrderLines(), internetOrder.getStatus() < 3);
    }

    protected void mapScreenToObject(PersistentObject po) {
        InternetOrder internetOrder = (InternetOrder) po;
        internetOrder.setDistributionPoint((DistributionPoint) cmbDistributionPoint.getSelectedItem());
        // The model's list itself is set on the record; no copy is made here.
        internetOrder.setInternetOrderLines(linesModel.lines);
    }

    /**
     * The lines of the count: product code and description, the quantity the distribution point
     * holds, the counted quantity (which the user enters) and the quantity to deliver.
     */
    private class LinesTableModel extends AbstractTableModel {

        public final static long serialVersionUID = 1L;

        private ArrayList<InternetOrderLine> lines = new ArrayList<InternetOrderLine>();
        private boolean editable;

        void setLines(ArrayList<InternetOrderLine> lines, boolean editable) {
            this.lines = lines;
            this.editable = editable;
            // The list is kept by reference and the whole table is redrawn.
            fireTableDataChanged();
        }

        public int getRowCount() {
            return lines.size();
        }

        public int getColumnCount() {
            return 5;
        }

        public String getColumnName(int col) {
            // Column names come from the keys colLine0 to colLine4.
            return res.getString("colLine" + col);
        }

        public Class getColumnClass(int col) {
            // Columns 0 and 1 are text; the other three are declared as integers.
            return col < 2 ? String.class : Integer.class;
        }

        public boolean isCellEditable(int row, int col) {
            // Only the counted quantity, column 3, can be edited, and only when setLines allowed
            // it.
            return editable && col == 3;
        }

        public Object getValueAt(int row, int col) {
            InternetOrderLine line = lines.get(row);
            switch (col) {
            case 0:
                return line.getProduct().getCode();
            case 1:
                return line.getProduct().getDescription();
            case 2:
                return Integer.valueOf(line.getOnSiteQuantity());
            case 3:
                return Integer.valueOf(line.getQuantity());
            default:
                return line.getDeliveryQuantity();
            }
        }

        public void setValueAt(Object value, int row, int col) {
            // Whatever the column, the value becomes the counted quantity, which only column 3 can
            // reach through editing; a null value counts as 0, and the form is flagged as changed.
            lines.get(row).setQuantity(value == null ? 0 : ((Integer) value).intValue());
            setSomethingChanged(true);
        }
    }
}
