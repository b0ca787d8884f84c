/*
 * Gives JAXB a way to create each type in the settings reply. That covers the root, the settings,
 * plant, range and department parts, and the nested CIDR and PD entries. Each method only returns
 * a new, empty instance.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantSettingsResponse createPackingAssistantSettingsResponse() {
        return new PackingAssistantSettingsResponse();
    }

    public PackingAssistantSettingsType createPackingAssistantSettingsType() {
        return new PackingAssistantSettingsType();
    }

    public PlantType createPlantType() {
        return new PlantType();
    }

    public ContainerIDCodeRangeType createContainerIDCodeRangeType() {
        return new ContainerIDCodeRangeType();
    }

    public PlantDepartmentType createPlantDepartmentType() {
        return new PlantDepartmentType();
    }

    /**
     * Nested entry classes have their own factory methods. Each name joins the outer and inner
     * class names.
     */
    public ContainerIDCodeRangeType.CIDR createContainerIDCodeRangeTypeCIDR() {
        return new ContainerIDCodeRangeType.CIDR();
    }

    public PlantDepartmentType.PD createPlantDepartmentTypePD() {
        return new PlantDepartmentType.PD();
    }
}
