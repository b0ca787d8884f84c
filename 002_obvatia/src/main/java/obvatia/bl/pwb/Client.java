package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * A client of the residential laundry (a resident or a private person), known by its client
 * number.
 */
public class Client extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long clientNumber;

    public Client() {
        super();
    }

    public Client(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        clientNumber = 0;
    }

    public long getClientNumber() {
        return clientNumber;
    }
}
