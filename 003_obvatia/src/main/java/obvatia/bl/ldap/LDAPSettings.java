package obvatia.bl.ldap;

import obvatia.bl.PersistentObject;

/**
 * The settings of an LDAP directory against which domain users log in.
 */
public class LDAPSettings extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public void fillDefaultValues() {
    }
}
