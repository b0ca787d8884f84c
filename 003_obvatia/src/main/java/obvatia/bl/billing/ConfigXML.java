/*
 * Carries the version, plant number and employee number as text, with plain getters and setters
 * and no checks. Each value stays null until it is set.
 */
package obvatia.bl.billing;

/**
 * The configuration that the Route Assistant handheld sends back with its upload.
 */
public class ConfigXML {

    private String version;
    private String plantNumber;
    private String employeeNumber;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlantNumber() {
        return plantNumber;
    }

    public void setPlantNumber(String plantNumber) {
        this.plantNumber = plantNumber;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }
}
