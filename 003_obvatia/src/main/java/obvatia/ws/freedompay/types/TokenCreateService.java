package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for TokenCreateService complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TokenCreateService", propOrder = {
    
})
public class TokenCreateService {

    // Field access with an empty propOrder binds each unannotated field to a child element of the
    // same name, in no fixed order. A null field is left out of the marshalled XML.
    protected String type;
    protected String disableVerification;
    protected String posData;
    protected String dynExp;
    // run is written as an attribute of the element itself, not as a child. It is kept as a
    // String, so nothing here checks its value.
    @XmlAttribute(name = "run")
    protected String run;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the disableVerification property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDisableVerification() {
        return disableVerification;
    }

    /**
     * Sets the value of the disableVerification property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDisableVerification(String value) {
        this.disableVerification = value;
    }

    /**
     * Gets the value of the posData property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPosData() {
        return posData;
    }

    /**
     * Sets the value of the posData property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPosData(String value) {
        this.posData = value;
    }

    /**
     * Gets the value of the dynExp property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDynExp() {
        return dynExp;
    }

    /**
     * Sets the value of the dynExp property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDynExp(String value) {
        this.dynExp = value;
    }

    /**
     * Gets the value of the run property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRun() {
        return run;
    }

    /**
     * Sets the value of the run property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setRun(String value) {
        this.run = value;
    }

}
