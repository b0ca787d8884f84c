/*
 * Wraps a reply's messages, held as a single ArrayOfMessageInfo element.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageReply", propOrder = {})
public class MessageReply {

	protected ArrayOfMessageInfo messages;

	// Unlike the promo lists, this is not created on demand, so it returns null until set or
	// unmarshalled.
	public ArrayOfMessageInfo getMessages() {
		return messages;
	}

	public void setMessages(ArrayOfMessageInfo value) {
		this.messages = value;
	}

}
