package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * An emblem template of a customer (EMBLEMTEMPLATE): its description and whether it is in use.
 */
public class EmblemTemplate extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private boolean active = true;

    public EmblemTemplate() {
        super();
    }

    public EmblemTemplate(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        super.fillDefaultValues();
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
