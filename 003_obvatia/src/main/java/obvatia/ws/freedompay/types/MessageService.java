/*
 * Maps to an element with one optional attribute, run, and no child elements. When run is null,
 * the element is written with no attribute at all.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageService", propOrder = {})
public class MessageService {

	@XmlAttribute(name = "run")
	protected String run;

	public String getRun() {
		return run;
	}

	public void setRun(String value) {
		this.run = value;
	}

}
