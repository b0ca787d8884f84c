/*
 * Unmarshals a route handheld's upload: a root element wrapping one required PDARouteDataUSUpload
 * element with thirteen plain string children. Three identify the plant, device and version, and
 * the rest each carry a whole text as character data. Callers read the wrapper through
 * getPDARouteDataUSUpload, then the single texts through the nested class's getters. There are no
 * setters, so values arrive only through JAXB's field access, and both classes implement
 * Serializable with their own version ids.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The route data that a Route Assistant handheld (US) uploads: the plant and device, the version of
 * its application, and the routes, invoices, calls, signatures, safety checks, garment and
 * inventory transactions and its configuration, each an XML text in the handheld's own form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pdaRouteDataUSUpload"
})
@XmlRootElement(name = "PDARouteDataUSUploadRequest")
public class PDARouteDataUSUploadRequest implements Serializable {

    // Public and fixed at 1; changing it makes instances serialized before the change unreadable
    // by Java deserialization.
    public final static long serialVersionUID = 1L;

    // Required only in the schema sense: unless a schema is set on the unmarshaller, JAXB does not
    // check it, and a request without this element leaves the field and the getter's result null.
    @XmlElement(name = "PDARouteDataUSUpload", required = true)
    protected PDARouteDataUSUploadRequest.PDARouteDataUSUpload pdaRouteDataUSUpload;

    public PDARouteDataUSUploadRequest.PDARouteDataUSUpload getPDARouteDataUSUpload() {
        return pdaRouteDataUSUpload;
    }

    // The payload itself; every field here is optional, so any getter may return null when its
    // element was missing from the request.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "plantCode",
        "pdaCode",
        "versionPDA",
        "routes",
        "allInvoices",
        "contactCalls",
        "signatures",
        "safetyChecks",
        "allGarmentFlags",
        "allGarmentsToReplace",
        "allInventoryTransactions",
        "allInventoryContractTransactions",
        "configXML"
    })
    public static class PDARouteDataUSUpload implements Serializable {

        // The nested class has its own version id because it is serialized as part of the outer
        // request.
        public final static long serialVersionUID = 1L;

        @XmlElement(name = "PlantCode")
        protected String plantCode;
        @XmlElement(name = "PDACode")
        protected String pdaCode;
        @XmlElement(name = "VersionPDA")
        protected String versionPDA;
        // Holds the element's text content as one unparsed string, so any XML inside it must be
        // parsed by whoever reads it.
        @XmlElement(name = "Routes")
        protected String routes;
        @XmlElement(name = "AllInvoices")
        protected String allInvoices;
        @XmlElement(name = "ContactCalls")
        protected String contactCalls;
        @XmlElement(name = "Signatures")
        protected String signatures;
        @XmlElement(name = "SafetyChecks")
        protected String safetyChecks;
        @XmlElement(name = "AllGarmentFlags")
        protected String allGarmentFlags;
        @XmlElement(name = "AllGarmentsToReplace")
        protected String allGarmentsToReplace;
        @XmlElement(name = "AllInventoryTransactions")
        protected String allInventoryTransactions;
        @XmlElement(name = "AllInventoryContractTransactions")
        protected String allInventoryContractTransactions;
        // Last in propOrder; the elements of the incoming document are expected in this listed
        // sequence.
        @XmlElement(name = "ConfigXML")
        protected String configXML;

        public String getPlantCode() {
            return plantCode;
        }

        public String getPDACode() {
            return pdaCode;
        }

        public String getVersionPDA() {
            return versionPDA;
        }

        public String getRoutes() {
            return routes;
        }

        public String getAllInvoices() {
            return allInvoices;
        }

        public String getContactCalls() {
            return contactCalls;
        }

        public String getSignatures() {
            return signatures;
        }

        public String getSafetyChecks() {
            return safetyChecks;
        }

        public String getAllGarmentFlags() {
            return allGarmentFlags;
        }

        public String getAllGarmentsToReplace() {
            return allGarmentsToReplace;
        }

        public String getAllInventoryTransactions() {
            return allInventoryTransactions;
        }

        public String getAllInventoryContractTransactions() {
            return allInventoryContractTransactions;
        }

        public String getConfigXML() {
            return configXML;
        }
    }
}
