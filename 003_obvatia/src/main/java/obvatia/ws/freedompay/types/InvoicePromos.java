/*
 * Wraps a repeated promo string element in a JAXB bean whose list is created only when first
 * needed.
 */
package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for InvoicePromos complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoicePromos", propOrder = { "promo" })
public class InvoicePromos {

	protected List<String> promo;

	// Returns the live list and creates it on the first call. There is no setter, so callers add
	// promos to this list directly.
	public List<String> getPromo() {
		if (promo == null) {
			promo = new ArrayList<>();
		}
		return this.promo;
	}

}
