package obvatia.bl;

/**
 * A plant, product or customer that has an image of its own in the My Uniform Assistant.
 */
public interface IMyUniformAssistantImage {

    /**
     * @return the ID of the image: the object's own ID; -1 while the object is new
     */
    public long getMyUniformAssistantImageID();

    public MyUniformAssistantImage getMyUniformAssistantImage();
}
