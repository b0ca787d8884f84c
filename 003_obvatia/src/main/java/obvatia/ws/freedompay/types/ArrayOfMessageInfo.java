package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfMessageInfo complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfMessageInfo", propOrder = {
    "message"
})
public class ArrayOfMessageInfo {

    // nillable keeps a null entry as an xsi:nil element, so list positions are preserved when
    // marshalled and read back.
    @XmlElement(nillable = true)
    protected List<MessageInfo> message;

    /**
     * Gets the value of the message property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the message property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMessage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MessageInfo }
     * 
     * 
     */
    public List<MessageInfo> getMessage() {
        // Created on first access, so callers never get null, even when the reply had no messages.
        // An empty list marshals no elements.
        if (message == null) {
            message = new ArrayList<MessageInfo>();
        }
        return this.message;
    }

}
