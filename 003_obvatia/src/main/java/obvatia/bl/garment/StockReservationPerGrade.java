package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The part of a stock definition of one quality grade, whose quantities stock rooms hold per location.
 */
public class StockReservationPerGrade extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public StockReservationPerGrade() {
        super();
    }

    public StockReservationPerGrade(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
