package obvatia.bl.customer;

import obvatia.bl.MyUniformAssistantImage;

/**
 * A customer's logo in the My Uniform Assistant (CUSTOMERIMAGE).
 */
public class CustomerImage extends MyUniformAssistantImage {

    public final static long serialVersionUID = 1L;

    public CustomerImage(long id) {
        super(id);
    }
}
