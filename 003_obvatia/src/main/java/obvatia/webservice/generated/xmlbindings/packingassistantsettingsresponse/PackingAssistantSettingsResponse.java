/*
 * Bundles four independent parts, each set by its own setter. The caller builds them separately
 * and attaches them before marshalling. JAXB reads the fields directly and writes them in
 * propOrder sequence.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The settings of a mobile device's packing assistant, its plant, the plant's container ID code
 * ranges and the plant's departments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "settings",
    "plant",
    "containerIDCodeRange",
    "plantDepartments"
})
@XmlRootElement(name = "PackingAssistantSettingsResponse")
public class PackingAssistantSettingsResponse {

    // Every part is optional; any left null is omitted from the reply, not sent empty.
    @XmlElement(name = "Settings")
    protected PackingAssistantSettingsType settings;
    @XmlElement(name = "Plant")
    protected PlantType plant;
    // The range and department parts are wrappers whose entries are added to their own lists.
    @XmlElement(name = "ContainerIDCodeRange")
    protected ContainerIDCodeRangeType containerIDCodeRange;
    @XmlElement(name = "PlantDepartments")
    protected PlantDepartmentType plantDepartments;

    public void setSettings(PackingAssistantSettingsType value) {
        this.settings = value;
    }

    public void setPlant(PlantType value) {
        this.plant = value;
    }

    public void setContainerIDCodeRange(ContainerIDCodeRangeType value) {
        this.containerIDCodeRange = value;
    }

    public void setPlantDepartments(PlantDepartmentType value) {
        this.plantDepartments = value;
    }
}
