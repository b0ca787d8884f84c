package obvatia.forms.customer;

import obvatia.bl.customer.Department;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSPOComboModel;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * A combo box of the departments of a customer, shown by number and description.
 */
public class DepartmentComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private DepartmentComboBox() {
        super(new DepartmentComboModel());
    }

    /**
     * @return a combo box with an empty list, until a customer's departments are read into it
     */
    public static DepartmentComboBox createComboBox() {
        return new DepartmentComboBox();
    }

    /**
     * Reads the departments of the customer into the list.
     */
    public void refresh(long customerID) {
        SelectionCriteria criteria = new SelectionCriteria();
        criteria.addCondition("customerID", 1, Long.valueOf(customerID), 9);
        try {
            ((DepartmentComboModel) getModel()).setData(
                    ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(criteria, Department.class));
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    private static class DepartmentComboModel extends ABSPOComboModel {

        public final static long serialVersionUID = 1L;

        DepartmentComboModel() {
            super(new ArrayList());
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int row, int col) {
            Department department = (Department) getObjectAt(row);
            if (department == null || col != 0) {
                return null;
            }
            return department.getDescription() == null ? String.valueOf(department.getNumber())
                    : department.getNumber() + " - " + department.getDescription();
        }
    }
}
