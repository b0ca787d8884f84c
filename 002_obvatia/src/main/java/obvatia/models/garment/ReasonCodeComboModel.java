package obvatia.models.garment;

import obvatia.models.POCodeMLDescriptionTableModel;

/**
 * The reasons to choose from, by their code and description.
 */
public class ReasonCodeComboModel extends POCodeMLDescriptionTableModel {

    public final static long serialVersionUID = 1L;
}
