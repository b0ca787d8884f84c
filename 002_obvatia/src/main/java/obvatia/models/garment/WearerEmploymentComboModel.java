package obvatia.models.garment;

import obvatia.models.POCodeMLDescriptionTableModel;

/**
 * The wearers to choose from, by their number and name.
 */
public class WearerEmploymentComboModel extends POCodeMLDescriptionTableModel {

    public final static long serialVersionUID = 1L;

    protected String getDescription(Object po) {
        return po.toString();
    }
}
