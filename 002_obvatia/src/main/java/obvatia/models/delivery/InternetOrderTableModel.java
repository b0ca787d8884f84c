package obvatia.models.delivery;

import obvatia.bl.delivery.InternetOrder;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The stock counts of a customer's distribution points on a count day, one per row: department number
 * and description, distribution point number and description, status. The rows are the list given
 * itself (not a copy), so that a count added to the table is in the screen's list of counts too.
 */
public class InternetOrderTableModel extends AbstractTableModel implements IABSTableModel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("InternetOrder_Res");

    private ArrayList<InternetOrder> data = new ArrayList<InternetOrder>();

    public int getColumnCount() {
        return 5;
    }

    public String getColumnName(int col) {
        return res.getString("colInternetOrder" + col);
    }

    public Class getColumnClass(int col) {
        return col == 0 || col == 2 ? Long.class : String.class;
    }

    public int getRowCount() {
        return data.size();
    }

    public Object getValueAt(int row, int col) {
        InternetOrder order = data.get(row);
        switch (col) {
        case 0:
            return Long.valueOf(order.getDistributionPoint().getDepartment().getNumber());
        case 1:
            return order.getDistributionPoint().getDepartment().getDescription();
        case 2:
            return Long.valueOf(order.getDistributionPoint().getDistributionPointNumber());
        case 3:
            return order.getDistributionPoint().getDescription();
        default:
            return res.getString(order.getStatus() >= 3 ? "status3" : "status" + order.getStatus());
        }
    }

    public Object getObjectAt(int row) {
        return data.get(row);
    }

    @SuppressWarnings("unchecked")
    public void setData(Collection data) {
        if (data instanceof ArrayList) {
            this.data = (ArrayList<InternetOrder>) data;
        } else {
            this.data = data == null ? new ArrayList<InternetOrder>() : new ArrayList<InternetOrder>(data);
        }
        fireTableDataChanged();
    }

    public boolean isColumnSuposeToShow(int columnIndex) {
        return true;
    }

    public ArrayList getDataArray() {
        return data;
    }

    public void setDataArray(List data) {
        setData(data);
    }

    public void removeAllRows() {
        setData(null);
    }

    public void addObject(Object obj) {
        data.add((InternetOrder) obj);
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }
}
