package obvatia.bl.tls;

import obvatia.bl.PersistentObject;

/**
 * A TLS certificate kept in the database.
 */
public class SecurityCertificate extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public void fillDefaultValues() {
    }
}
