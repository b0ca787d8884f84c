/*
 * Holds text for a receipt: pan, a network label and a list of messages, each an optional JAXB
 * child element.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiptData", propOrder = {

        })
public class ReceiptData {

    protected String pan;
    protected String networkLabel;
    // Typed as ArrayOfString3, not ArrayOfString or the other numbered variants, so only an
    // ArrayOfString3 can be set here.
    protected ArrayOfString3 receiptMessages;

    public String getPan() {
        return pan;
    }

    public void setPan(String value) {
        this.pan = value;
    }

    public String getNetworkLabel() {
        return networkLabel;
    }

    public void setNetworkLabel(String value) {
        this.networkLabel = value;
    }

    public ArrayOfString3 getReceiptMessages() {
        return receiptMessages;
    }

    public void setReceiptMessages(ArrayOfString3 value) {
        this.receiptMessages = value;
    }

}
