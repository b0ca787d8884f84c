package obvatia.forms.plant;

import obvatia.bl.plant.PlantDepartment;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSPOComboModel;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * A combo box of the departments of a plant, shown by code and description.
 */
public class PlantDepartmentComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private PlantDepartmentComboBox() {
        super(new PlantDepartmentComboModel());
    }

    /**
     * @return a combo box with an empty list, until a plant's departments are read into it
     */
    public static PlantDepartmentComboBox createComboBox() {
        return new PlantDepartmentComboBox();
    }

    /**
     * Reads the departments of the plant into the list.
     */
    public void refreshPlantDepartmentsForPlantID(long plantID) {
        SelectionCriteria criteria = new SelectionCriteria();
        criteria.addCondition("plantID", 1, Long.valueOf(plantID), 9);
        try {
            ((PlantDepartmentComboModel) getModel()).setData(
                    ProxyAppServer.getInstance().getPlantMgr().genericGetAll(criteria, PlantDepartment.class));
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Reads the departments of the plant into the list.
     */
    public void refresh(long plantID) {
        refreshPlantDepartmentsForPlantID(plantID);
    }

    /**
     * Selects the department of the lowest code; nothing when the list is empty.
     */
    public void setMinValueSelected() {
        selectByCode(-1);
    }

    /**
     * Selects the department of the highest code; nothing when the list is empty.
     */
    public void setMaxValueSelected() {
        selectByCode(1);
    }

    /**
     * @param sign -1 for the lowest code, 1 for the highest
     */
    private void selectByCode(int sign) {
        PlantDepartment selected = null;
        for (int i = 0; i < getItemCount(); i++) {
            PlantDepartment plantDepartment = (PlantDepartment) getItemAt(i);
            if (selected == null || Integer.signum(plantDepartment.getCode().compareTo(selected.getCode())) == sign) {
                selected = plantDepartment;
            }
        }
        if (selected != null) {
            setSelectedItem(selected);
        }
    }

    private static class PlantDepartmentComboModel extends ABSPOComboModel {

        public final static long serialVersionUID = 1L;

        PlantDepartmentComboModel() {
            super(new ArrayList());
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int row, int col) {
            PlantDepartment plantDepartment = (PlantDepartment) getObjectAt(row);
            if (plantDepartment == null || col != 0) {
                return null;
            }
            return plantDepartment.getDescription() == null ? plantDepartment.getCode()
                    : plantDepartment.getCode() + " - " + plantDepartment.getDescription();
        }
    }
}
