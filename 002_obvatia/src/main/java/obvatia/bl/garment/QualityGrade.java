/*
 * Holds one stock quality grade as a described persistent record, with a code and a flag for
 * whether the grade counts as new garments. Until a setter runs, the code is null and the flag is
 * false.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A quality grade of stock (new, used ...).
 */
public class QualityGrade extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public QualityGrade() {
        super();
    }

    public QualityGrade(long id) {
        super(id);
    }

    private String code;
    private boolean newGarment;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isNewGarment() {
        return newGarment;
    }

    public void setNewGarment(boolean newGarment) {
        this.newGarment = newGarment;
    }
}
