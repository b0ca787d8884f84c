package obvatia.forms;

/**
 * The address panel of an address that is visited or written to (the mail and the delivery
 * address), as GenericAddressPanel shows it.
 */
public class GenericAddressMapPanel extends GenericAddressPanel {

    public final static long serialVersionUID = 1L;

    public GenericAddressMapPanel(boolean withTaxArea) {
        super(withTaxArea);
    }
}
