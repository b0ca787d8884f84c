package obvatia.ws.vertex;

import com.vertexinc.oseries.services.lookuptaxareas90.LookupTaxAreasWS90;
import com.vertexinc.oseries.services.types90.PostalAddressType;
import com.vertexinc.oseries.services.types90.TaxAreaResponseType;
import com.vertexinc.oseries.services.types90.TaxAreaResultType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

/**
 * Stand-in for the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0, SOAP), an outside
 * service. It answers at http://localhost:port/vertex/LookupTaxAreas90 and serves its WSDL there
 * with ?wsdl, which the VERTEXADDCLEANINGURL setting names. It looks the address up in a small table
 * of its own (postal code and city to tax area, with the state and county):
 * <ul>
 * <li>rows with the address's postal code and city: confidence 100;</li>
 * <li>else rows with its postal code (the city is corrected): confidence 90;</li>
 * <li>else rows with its city (the postal code is corrected): confidence 50;</li>
 * <li>else no row: the service answers with a fault, "No tax area found ...".</li>
 * </ul>
 * The street lines come back as they were sent.
 *
 * <pre>
 *   java obvatia.ws.vertex.VertexTaxAreaStandIn [port]     (default 8096)
 * </pre>
 */
public class VertexTaxAreaStandIn {

    public static final int DEFAULT_PORT = 8096;

    /** Postal code, city, state, county and tax area of each address the stand-in knows. */
    private static final String[][] TAX_AREAS = {
        {"62701", "Springfield", "IL", "Sangamon", "141670000"},
        {"62702", "Springfield", "IL", "Sangamon", "141670010"},
        {"65801", "Springfield", "MO", "Greene", "260770000"},
        {"30301", "Atlanta", "GA", "Fulton", "110600000"},
        {"30303", "Atlanta", "GA", "Fulton", "110600010"},
        {"10001", "New York", "NY", "New York", "330610000"},
    };

    private final List<PostalAddressType> lookups = Collections.synchronizedList(new ArrayList<PostalAddressType>());
    private Endpoint endpoint;

    /**
     * Starts answering on the port.
     * @return the WSDL's address, for the VERTEXADDCLEANINGURL setting
     */
    public String start(int port) {
        String address = "http://localhost:" + port + "/vertex/LookupTaxAreas90";
        endpoint = Endpoint.publish(address, new Port(this));
        return address + "?wsdl";
    }

    public void stop() {
        if (endpoint != null) {
            endpoint.stop();
            endpoint = null;
        }
    }

    /**
     * @return the addresses looked up, oldest first
     */
    public List<PostalAddressType> getLookups() {
        return new ArrayList<PostalAddressType>(lookups);
    }

    /**
     * @return the tax areas of the address, best first
     * @throws WebServiceException (a fault to the caller) when the table holds none
     */
    protected TaxAreaResponseType lookUp(PostalAddressType address) {
        TaxAreaResponseType response = new TaxAreaResponseType();
        addRows(response, address, 100, true, true);
        if (response.getTaxAreaResult().isEmpty())
            addRows(response, address, 90, true, false);
        if (response.getTaxAreaResult().isEmpty())
            addRows(response, address, 50, false, true);
        if (response.getTaxAreaResult().isEmpty())
            throw new WebServiceException("No tax area found for the address " + address.getPostalCode() + " " + address.getCity());
        return response;
    }

    private static void addRows(TaxAreaResponseType response, PostalAddressType address, int confidence, boolean samePostalCode,
            boolean sameCity) {
        for (String[] row : TAX_AREAS) {
            if (samePostalCode && !row[0].equals(trim(address.getPostalCode())))
                continue;
            if (sameCity && !row[1].equalsIgnoreCase(trim(address.getCity())))
                continue;
            PostalAddressType found = new PostalAddressType();
            found.setStreetAddress1(address.getStreetAddress1());
            found.setStreetAddress2(address.getStreetAddress2());
            found.setPostalCode(row[0]);
            found.setCity(row[1]);
            found.setMainDivision(row[2]);
            found.setSubDivision(row[3]);
            found.setCountry(address.getCountry());
            TaxAreaResultType result = new TaxAreaResultType();
            result.setTaxAreaId(new BigInteger(row[4]));
            result.setConfidenceIndicator(Integer.valueOf(confidence));
            result.getPostalAddress().add(found);
            response.getTaxAreaResult().add(result);
        }
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * The service's port, which passes each lookup to the stand-in.
     */
    @WebService(serviceName = "LookupTaxAreasWSService90", portName = "LookupTaxAreasPort90",
            targetNamespace = "urn:vertexinc:oseries:services:LookupTaxAreas:9:0",
            endpointInterface = "com.vertexinc.oseries.services.lookuptaxareas90.LookupTaxAreasWS90")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public static class Port implements LookupTaxAreasWS90 {

        private final VertexTaxAreaStandIn standIn;

        public Port(VertexTaxAreaStandIn standIn) {
            this.standIn = standIn;
        }

        @Override
        public VertexEnvelope lookupTaxAreas90(VertexEnvelope request) {
            PostalAddressType address = request.getTaxAreaRequest().getTaxAreaLookup().getPostalAddress();
            standIn.lookups.add(address);
            VertexEnvelope answer = new VertexEnvelope();
            answer.setTaxAreaResponse(standIn.lookUp(address));
            System.out.println("Vertex lookup " + address.getPostalCode() + " " + address.getCity() + ": "
                    + answer.getTaxAreaResponse().getTaxAreaResult().size() + " tax area(s)");
            return answer;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("Vertex tax-area lookup stand-in, WSDL at " + new VertexTaxAreaStandIn().start(port));
    }
}
