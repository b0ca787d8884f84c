package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A business unit of a plant; a session works in one business unit.
 */
public class BusinessUnit extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private Plant plant;
    private String code;

    public BusinessUnit() {
        super();
    }

    public BusinessUnit(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
