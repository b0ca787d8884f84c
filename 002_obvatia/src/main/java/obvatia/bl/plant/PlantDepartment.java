package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A department of a plant (PLANTDEPARTMENT), such as the packing department, known by its code.
 */
public class PlantDepartment extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public PlantDepartment() {
        super();
    }

    public PlantDepartment(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
