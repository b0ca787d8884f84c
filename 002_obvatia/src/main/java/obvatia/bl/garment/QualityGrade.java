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
}
