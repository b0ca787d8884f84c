/*
 * Keeps a dialog as a persistent row whose inherited description is joined by five more
 * description texts, each held in its own field and read or written through a plain getter and
 * setter, with no other logic.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A dialog (screen) of the client that a plant's licence lets its users open.
 */
public class Dialogs extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    /** The description in Dutch, German, French, Danish and Spanish. */
    private String description2;
    private String description3;
    private String description4;
    private String description5;
    private String description6;

    public Dialogs() {
        super();
    }

    public Dialogs(long id) {
        super(id);
    }

    /**
     * No code in this class ever gives the five description fields a value, not even a
     * fillDefaultValues, so each stays null until its setter runs and callers must handle a
     * missing translation.
     */
    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public String getDescription4() {
        return description4;
    }

    public void setDescription4(String description4) {
        this.description4 = description4;
    }

    public String getDescription5() {
        return description5;
    }

    public void setDescription5(String description5) {
        this.description5 = description5;
    }

    public String getDescription6() {
        return description6;
    }

    public void setDescription6(String description6) {
        this.description6 = description6;
    }
}
