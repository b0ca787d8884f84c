package obvatia.dto.plant;

import java.io.Serializable;

/**
 * A business unit as the login offers it: its ID, description and plant.
 */
public class DTOBusinessUnit implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final String description;
    private final long plantId;

    public DTOBusinessUnit(long id, String description, long plantId) {
        this.id = id;
        this.description = description;
        this.plantId = plantId;
    }

    public long getID() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public long getPlantId() {
        return plantId;
    }
}
