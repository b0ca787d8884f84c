package obvatia.models.billing;

import obvatia.models.POCodeMLDescriptionTableModel;

/**
 * The special charges to choose from, by their code and description.
 */
public class SpecialChargeComboModel extends POCodeMLDescriptionTableModel {

    public final static long serialVersionUID = 1L;
}
