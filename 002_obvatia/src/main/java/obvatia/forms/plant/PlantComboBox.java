package obvatia.forms.plant;

import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSPOComboModel;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * A combo box of the plants, shown by code and name.
 */
public class PlantComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private PlantComboBox(PlantComboModel model) {
        super(model);
    }

    /**
     * Creates a combo box of all plants, the first chosen.
     * @param withNullValue whether the list starts with an empty choice (no plant)
     */
    public static PlantComboBox createComboBox(boolean withNullValue) {
        ArrayList plants = new ArrayList();
        if (withNullValue) {
            plants.add(null);
        }
        try {
            plants.addAll(ProxyAppServer.getInstance().getPlantMgr().getAllPlants());
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        return new PlantComboBox(new PlantComboModel(plants));
    }

    /**
     * The plants of the combo box; the empty choice is null.
     */
    private static class PlantComboModel extends ABSPOComboModel {

        public final static long serialVersionUID = 1L;

        PlantComboModel(ArrayList data) {
            super(data);
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int row, int col) {
            Plant plant = (Plant) getObjectAt(row);
            if (plant == null || col != 0) {
                return null;
            }
            return plant.getName() == null ? plant.getCode() : plant.getCode() + " " + plant.getName();
        }
    }
}
