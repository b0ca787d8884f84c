/*
 * Carries a repeated promo element plus three XML attributes. JAXB fills the fields directly, and
 * the list getter creates the list only when first needed.
 */
package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ItemPromos complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemPromos", propOrder = { "promo" })
public class ItemPromos {

	protected List<String> promo;
	// id, tag and reasonCode are written as attributes of the enclosing element, not as child
	// elements.
	@XmlAttribute(name = "id")
	protected String id;
	@XmlAttribute(name = "tag")
	protected String tag;
	@XmlAttribute(name = "reasonCode")
	protected String reasonCode;

	// Hands back the live list, so anything added through it appears in the marshalled XML. The
	// field stays null until this is called or the object is unmarshalled.
	public List<String> getPromo() {
		if (promo == null) {
			promo = new ArrayList<>();
		}
		return this.promo;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String value) {
		this.tag = value;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String value) {
		this.reasonCode = value;
	}

}
