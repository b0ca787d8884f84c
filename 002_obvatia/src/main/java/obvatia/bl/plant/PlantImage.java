package obvatia.bl.plant;

import obvatia.bl.MyUniformAssistantImage;

/**
 * A plant's image in the My Uniform Assistant (PLANTIMAGE).
 */
public class PlantImage extends MyUniformAssistantImage {

    public final static long serialVersionUID = 1L;

    public PlantImage(long id) {
        super(id);
    }
}
