/*
 * Binds the ClientMetadata XML type for JAXB, describing the calling application and its
 * environment as twelve optional text fields. JAXB reads and writes the fields directly and
 * accepts the child elements in any order. It drops null fields when marshalling, so only the
 * values a caller sets appear in the XML.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClientMetadata", propOrder = {

})
public class ClientMetadata {

    // Each field is a same-named child element; no field carries an annotation, so the Java names
    // are the element names in the XML.
    protected String applicationName;
    protected String applicationVersion;
    protected String workstationId;
    protected String applicationUser;
    protected String environment;
    protected String library;
    protected String libraryVersion;
    protected String securityLibrary;
    protected String securityLibraryVersion;
    // These two are text like the rest, so values are sent exactly as given, with no parsing into
    // booleans or numbers.
    protected String testRun;
    protected String testCase;
    protected String poiDeviceIdentifier;

    public String getApplicationName() {
        return applicationName;
    }

    // Setters keep the reference given. Because String is immutable, only another setter call can
    // change the stored value, and null clears the element.
    public void setApplicationName(String value) {
        this.applicationName = value;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String value) {
        this.applicationVersion = value;
    }

    public String getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(String value) {
        this.workstationId = value;
    }

    public String getApplicationUser() {
        return applicationUser;
    }

    public void setApplicationUser(String value) {
        this.applicationUser = value;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String value) {
        this.environment = value;
    }

    public String getLibrary() {
        return library;
    }

    public void setLibrary(String value) {
        this.library = value;
    }

    public String getLibraryVersion() {
        return libraryVersion;
    }

    public void setLibraryVersion(String value) {
        this.libraryVersion = value;
    }

    public String getSecurityLibrary() {
        return securityLibrary;
    }

    public void setSecurityLibrary(String value) {
        this.securityLibrary = value;
    }

    public String getSecurityLibraryVersion() {
        return securityLibraryVersion;
    }

    public void setSecurityLibraryVersion(String value) {
        this.securityLibraryVersion = value;
    }

    public String getTestRun() {
        return testRun;
    }

    public void setTestRun(String value) {
        this.testRun = value;
    }

    public String getTestCase() {
        return testCase;
    }

    public void setTestCase(String value) {
        this.testCase = value;
    }

    public String getPoiDeviceIdentifier() {
        return poiDeviceIdentifier;
    }

    public void setPoiDeviceIdentifier(String value) {
        this.poiDeviceIdentifier = value;
    }

}
