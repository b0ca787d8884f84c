/*
 * Offers business units in a one-column combo model that starts with an empty list.
 */
package obvatia.models.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.swing.table.ABSPOComboModel;

import java.util.ArrayList;

/**
 * The business units to choose from, each shown by its code and description.
 */
public class BusinessUnitComboModel extends ABSPOComboModel {

    public final static long serialVersionUID = 1L;

    public BusinessUnitComboModel() {
        super(new ArrayList());
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int row, int col) {
        BusinessUnit businessUnit = (BusinessUnit) getObjectAt(row);
        // A missing row or any column other than 0 gives null.
        if (businessUnit == null || col != 0) {
            return null;
        }
        // The code alone when there is no description, else code and description; for example,
        // code BU1 and description Main give "BU1 - Main".
        return businessUnit.getDescription() == null ? businessUnit.getCode() : businessUnit.getCode() + " - " + businessUnit.getDescription();
    }
}
