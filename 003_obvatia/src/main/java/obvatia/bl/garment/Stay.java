package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * Where an item or a container is (STAY row), by its stay type and number, e.g. type 2 number 61:
 * loaded on the truck.
 */
public class Stay extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int stayNr;

    public Stay() {
        super();
    }

    public Stay(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public int getStayNr() {
        return stayNr;
    }

    public void setStayNr(int stayNr) {
        this.stayNr = stayNr;
    }
}
