package obvatia.util;

import obvatia.bl.billing.CallXML;
import obvatia.bl.billing.ConfigXML;
import obvatia.bl.billing.InvContractTransPerCustXML;
import obvatia.bl.billing.InvoiceHeaderXML;
import obvatia.bl.billing.InvoiceLineXML;
import obvatia.bl.billing.SafetyCheckXML;
import obvatia.bl.billing.SafetyXML;
import obvatia.bl.billing.StopRouteTransactionXML;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XML that the Route Assistant handhelds send. A record is an element whose child
 * elements hold its fields; the handheld sends each record in the long tags of its plain XML or in
 * the short tags of its compressed form, the same tags that the download wrote. Times are "HH:mm"
 * or "HH:mm:ss", dates "yyyyMMdd", timestamps "yyyyMMddHHmmss", numbers with a '.' whatever the
 * locale, flags "Y" or "N"; an empty or missing field reads as 0, "" or false.
 */
public class XMLHelper {

    private XMLHelper() {
    }

    /**
     * Parses the text and returns the children of its first element named root (the document
     * element or one inside it). Text of white space between elements is dropped, so the first
     * child of an element is its first element.
     * @param charsetName the charset of the text's bytes
     * @throws Exception when the text is no XML, declares a document type or holds no element of that name
     */
    public static NodeList parseArgs(String xml, String root, String charsetName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        String charset = charsetName == null || "".equals(charsetName) ? "UTF-8" : charsetName;
        String text = xml.trim();
        if (!text.startsWith("<?xml"))
            text = "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>" + text;
        Document document = builder.parse(new ByteArrayInputStream(text.getBytes(charset)));
        removeWhiteSpace(document.getDocumentElement());
        Node rootNode = root.equals(document.getDocumentElement().getNodeName()) ? document.getDocumentElement()
                : document.getElementsByTagName(root).item(0);
        if (rootNode == null)
            throw new Exception("No element " + root + " in the XML");
        return rootNode.getChildNodes();
    }

    private static void removeWhiteSpace(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty() && children.getLength() > 1)
                node.removeChild(child);
            else if (child.getNodeType() == Node.ELEMENT_NODE)
                removeWhiteSpace(child);
        }
    }

    /**
     * @return the element's text, trimmed; "" when it has none
     */
    public static String getStringValue(Node node) {
        if (node == null || node.getTextContent() == null)
            return "";
        return node.getTextContent().trim();
    }

    public static long getLongValue(Node node) {
        String value = getStringValue(node);
        return "".equals(value) ? 0 : Long.parseLong(value);
    }

    public static int getIntValue(Node node) {
        String value = getStringValue(node);
        return "".equals(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * @return the number, read with '.' as its decimal separator whatever the locale
     */
    public static double getDoubleValueNoLocalePDA(Node node) {
        return toDouble(getStringValue(node));
    }

    /**
     * @return the time of "HH:mm" or "HH:mm:ss"; null when empty
     */
    public static Time getTimeValue(Node node) throws ParseException {
        return getTimeValue(getStringValue(node));
    }

    /**
     * @return the time of "HH:mm" or "HH:mm:ss"; null when null or empty
     */
    public static Time getTimeValue(String value) throws ParseException {
        if (value == null || "".equals(value.trim()))
            return null;
        String pattern = value.trim().length() > 5 ? "HH:mm:ss" : "HH:mm";
        return new Time(new SimpleDateFormat(pattern).parse(value.trim()).getTime());
    }

    /**
     * @return the date of "yyyyMMdd"; null when empty
     */
    public static Date getDateValue(Node node) throws ParseException {
        String value = getStringValue(node);
        if ("".equals(value))
            return null;
        return new Date(new SimpleDateFormat("yyyyMMdd").parse(value).getTime());
    }

    /**
     * @return the number in the node's child element of that name; 0 when it has none
     */
    public static long getLongValueNode(Node node, String name) {
        return getLongValue(getChild(node, name));
    }

    private static Node getChild(Node node, String name) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if (name.equals(children.item(i).getNodeName()))
                return children.item(i);
        return null;
    }

    /**
     * @return the texts of the record's child elements by their names
     */
    private static HashMap<String, String> getFields(Node node) {
        HashMap<String, String> fields = new HashMap<String, String>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
                fields.put(child.getNodeName(), getStringValue(child));
        }
        return fields;
    }

    /**
     * @return the first field of those names that the record holds; "" when none
     */
    private static String get(HashMap<String, String> fields, String... names) {
        for (String name : names)
            if (fields.get(name) != null)
                return fields.get(name);
        return "";
    }

    private static double toDouble(String value) {
        return value == null || "".equals(value.trim()) ? 0 : Double.parseDouble(value.trim().replace(',', '.'));
    }

    private static long toLong(String value) {
        return value == null || "".equals(value.trim()) ? 0 : Long.parseLong(value.trim());
    }

    private static int toInt(String value) {
        return value == null || "".equals(value.trim()) ? 0 : (int)Math.round(toDouble(value));
    }

    /**
     * @return the configuration of the handheld's Config element (its FileVersion, PlantNumber and
     *         EmployeeNumber)
     */
    public static ConfigXML getConfigXML(NodeList nodeList) {
        ConfigXML config = new ConfigXML();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if ("FileVersion".equals(node.getNodeName()))
                config.setVersion(getStringValue(node));
            else if ("PlantNumber".equals(node.getNodeName()))
                config.setPlantNumber(getStringValue(node));
            else if ("EmployeeNumber".equals(node.getNodeName()))
                config.setEmployeeNumber(getStringValue(node));
        }
        return config;
    }

    /**
     * @return the safety check of a SafetyCheck element (Code, Ok, NeedMaintenance)
     */
    public static SafetyCheckXML getSafetyXML(Node node) {
        HashMap<String, String> fields = getFields(node);
        return getSafety(get(fields, "Code"), get(fields, "Ok"), get(fields, "NeedMaintenance"));
    }

    /**
     * @return the safety check of a SafCk element (Code, Ok, NM)
     */
    public static SafetyCheckXML getSafetyZipXML(Node node) {
        HashMap<String, String> fields = getFields(node);
        return getSafety(get(fields, "Code"), get(fields, "Ok"), get(fields, "NM"));
    }

    /**
     * @return the safety check of a SafCk element of the EU 2.0 handheld (Code, Ok, NM)
     */
    public static SafetyCheckXML getSafetyZip20XML(Node node) {
        return getSafetyZipXML(node);
    }

    private static SafetyCheckXML getSafety(String code, String ok, String needsMaintenance) {
        SafetyXML safety = new SafetyXML();
        safety.setCode(code);
        safety.setOk("Y".equals(ok));
        safety.setNeedsMaintenance("Y".equals(needsMaintenance));
        return safety;
    }

    /**
     * @return the fields of a garment whose flags the handheld set, by element name
     */
    public static HashMap<String, String> getGarmentFlagsXML(Node node) {
        return getFields(node);
    }

    /**
     * @return the fields of a garment that the handheld marked for replacement, by element name
     */
    public static HashMap<String, String> getGarmentToReplaceXML(Node node) {
        return getFields(node);
    }

    /**
     * @return the fields of an inventory transaction, by element name
     */
    public static HashMap<String, String> getInvTransXML(Node node) {
        return getFields(node);
    }

    /**
     * @return the contract inventory transaction of a TR element: its CustID, RouteID and StopID,
     *         and all its fields by element name
     */
    public static InvContractTransPerCustXML getInvContractTransXML(Node node) {
        HashMap<String, String> fields = getFields(node);
        InvContractTransPerCustXML transaction = new InvContractTransPerCustXML();
        transaction.setCustID(toLong(get(fields, "CustID")));
        transaction.setRouteID(toLong(get(fields, "RouteID")));
        String stop = get(fields, "StopID");
        transaction.setStopID("".equals(stop) ? -1 : toLong(stop));
        transaction.setValues(fields);
        return transaction;
    }

    /**
     * @return the invoice of an Invoice element in long tags, with its lines (Invoice-Items)
     */
    public static InvoiceHeaderXML getInvoiceHeaderXML(Node node) {
        return getInvoiceHeader(node);
    }

    /**
     * @return the invoice of an Invoice element in short tags, with its lines (IIS)
     */
    public static InvoiceHeaderXML getInvoiceHeaderZipXML(Node node) {
        return getInvoiceHeader(node);
    }

    /**
     * @return the invoice of an Invoice element of the EU 2.0 handheld
     */
    public static InvoiceHeaderXML getInvoiceHeader20XML(Node node) {
        return getInvoiceHeader(node);
    }

    private static InvoiceHeaderXML getInvoiceHeader(Node node) {
        HashMap<String, String> fields = getFields(node);
        InvoiceHeaderXML invoice = new InvoiceHeaderXML();
        invoice.setID(toLong(get(fields, "ID")));
        invoice.setTotalPlusAdjustment(toDouble(get(fields, "TotalPlusAdjustments", "TPL")));
        invoice.setTotalMinusAdjustment(toDouble(get(fields, "TotalMinusAdjustments", "TMA")));
        invoice.setPayThisAmount(toDouble(get(fields, "PayThisAmount", "PAY")));
        invoice.setCashCollected(toDouble(get(fields, "CashCollected", "COL")));
        invoice.setAdjustmentReasonCode(get(fields, "UndeliverReasonCode", "UND"));
        invoice.setCheckNumber(get(fields, "CheckNumber", "CHK"));
        invoice.setPersonIdentification(get(fields, "PersonIdentification", "PI"));
        Node lines = getChild(node, "Invoice-Items");
        if (lines == null)
            lines = getChild(node, "IIS");
        if (lines != null) {
            NodeList lineNodes = lines.getChildNodes();
            for (int i = 0; i < lineNodes.getLength(); i++)
                if (lineNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                    invoice.getAllInvoiceLines().add(getInvoiceLine(lineNodes.item(i)));
        }
        return invoice;
    }

    private static InvoiceLineXML getInvoiceLine(Node node) {
        HashMap<String, String> fields = getFields(node);
        InvoiceLineXML line = new InvoiceLineXML();
        line.setID(toLong(get(fields, "LineID", "ID")));
        line.setCode(get(fields, "Code", "C"));
        line.setSizeCode(get(fields, "SizeCode", "SC"));
        line.setFinCode(get(fields, "FinishingMethodCode", "FM"));
        line.setAdjustmentBilledQty(toDouble(get(fields, "AdjustmentQuantity", "AQ")));
        line.setAdjustmentDeliveredQty(toDouble(get(fields, "AdjustmentDeliveredQuantity", "ADQ")));
        line.setAdjustmentAmount(toDouble(get(fields, "AdjustmentAmount", "AA")));
        line.setAdjustmentReasonCode(get(fields, "AdjustmentReasonCode", "ARC"));
        line.setOverAmount(toDouble(get(fields, "OverAmount", "OA")));
        line.setOrderingReasonCode(get(fields, "OrderingReasonCode", "ORC"));
        line.setOrderQty(toInt(get(fields, "OrderQty", "OQ")));
        line.setPickUpQty(toInt(get(fields, "PickUpQty", "PQ")));
        line.setSER(toInt(get(fields, "SER")));
        return line;
    }

    /**
     * @return the signature bitmap (Base64) of a signature element
     */
    public static String getSignXML(Node node) {
        return getStringValue(node);
    }

    /**
     * Puts the signature on the invoice of the list with the same number and route.
     * @return the list
     */
    public static ArrayList setInvSignInList(ArrayList invList, InvoiceHeaderXML invoiceSign) {
        for (int i = 0; i < invList.size(); i++) {
            InvoiceHeaderXML invoice = (InvoiceHeaderXML)invList.get(i);
            if (invoice.getID() == invoiceSign.getID() && invoice.getRouteID() == invoiceSign.getRouteID())
                invoice.setSignature(invoiceSign.getSignature());
        }
        return invList;
    }

    /**
     * @return the call of a Call element in long tags (Status, Category, Person, Notes,
     *         FollowupNotes, Wav)
     */
    public static CallXML getCallXML(Node node) {
        HashMap<String, String> fields = getFields(node);
        return getCall(get(fields, "Status"), get(fields, "Category"), get(fields, "Person"), get(fields, "Notes"),
            get(fields, "FollowupNotes"), get(fields, "Wav"));
    }

    /**
     * @return the call of a Call element in short tags (S, Cat, P, N, FN, Wav)
     */
    public static CallXML getCallZipXML(Node node) {
        HashMap<String, String> fields = getFields(node);
        return getCall(get(fields, "S"), get(fields, "Cat"), get(fields, "P"), get(fields, "N"), get(fields, "FN"), get(fields, "Wav"));
    }

    private static CallXML getCall(String status, String category, String person, String notes, String followUpNotes, String wav) {
        CallXML call = new CallXML();
        call.setStatus(toInt(status));
        call.setContactCategory(category);
        call.setContactPerson(toInt(person));
        call.setNotes(notes);
        call.setFollowUpNotes(followUpNotes);
        call.setVoiceMessageStr(wav);
        return call;
    }

    /**
     * @return the recording (Base64) of a call's Wav element
     */
    public static String getCallWavXML(Node node) {
        return getStringValue(node);
    }

    /**
     * @return the EU 2.0 transaction of a Transaction element, with its RouteID and StopID
     */
    public static StopRouteTransactionXML getStopTransactionXML(Node node, boolean routeYN, boolean stopYN, boolean delivYN) throws ParseException {
        HashMap<String, String> fields = getFields(node);
        StopRouteTransactionXML transaction = new StopRouteTransactionXML();
        transaction.setID(toLong(get(fields, "ID")));
        transaction.setRouteID(toLong(get(fields, "RouteID")));
        String stopID = get(fields, "StopID");
        transaction.setStopID("".equals(stopID) ? -1 : toLong(stopID));
        if (routeYN) {
            transaction.setStartTime(get(fields, "StartTime"));
            transaction.setEndTime(get(fields, "EndTime"));
            transaction.setDrivingDate(get(fields, "DrivingDate"));
            transaction.setEndDate(get(fields, "EndDate"));
            transaction.setStartMileage(toDouble(get(fields, "StartMileage")));
            transaction.setEndMileage(toDouble(get(fields, "EndMileage")));
            String reliefDriver = get(fields, "ReliefDriverNumber");
            transaction.setReliefDriverNumber("".equals(reliefDriver) ? -1 : toLong(reliefDriver));
            transaction.setVoucherAmount(toDouble(get(fields, "VoucherAmount")));
        }
        if (stopYN) {
            transaction.setArrivalTime(get(fields, "ArrivalTime"));
            transaction.setDepartureTime(get(fields, "DepartureTime"));
            transaction.setTravelMinutes(toInt(get(fields, "TravelMinutes")));
            transaction.setVisitMinutes(toInt(get(fields, "VisitMinutes")));
            transaction.setReasonCode(get(fields, "ReasonCode"));
            transaction.setNewStopNr(get(fields, "NewStopNr"));
            transaction.setCallNumber(get(fields, "CallNumber"));
            transaction.setDate(get(fields, "Date"));
            transaction.setPerson(get(fields, "Person"));
            transaction.setCategory(get(fields, "Category"));
            transaction.setStatus(toInt(get(fields, "Status")));
            transaction.setNotes(get(fields, "Notes"));
            transaction.setFollowNotes(get(fields, "FollowNotes"));
            transaction.setInitials(get(fields, "Initials"));
            transaction.setBarcode(get(fields, "Barcode"));
            transaction.setTimeScan(get(fields, "TimeScan"));
            transaction.setScanYN(get(fields, "ScanYN"));
            transaction.setDptCode(get(fields, "DptCode"));
            transaction.setConsCode(get(fields, "ConsCode"));
            if (!"".equals(get(fields, "GpsTime")))
                transaction.setGpsTime(new Timestamp(new SimpleDateFormat("yyyyMMddHHmmss").parse(get(fields, "GpsTime")).getTime()));
            if (!"".equals(get(fields, "GpsLength")))
                transaction.setGpsLength(Double.valueOf(toDouble(get(fields, "GpsLength"))));
            if (!"".equals(get(fields, "GpsWidth")))
                transaction.setGpsWidth(Double.valueOf(toDouble(get(fields, "GpsWidth"))));
            Node packingNotes = getChild(node, "PNList");
            if (packingNotes != null) {
                ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
                NodeList pnNodes = packingNotes.getChildNodes();
                for (int i = 0; i < pnNodes.getLength(); i++) {
                    ArrayList<String> packingNote = new ArrayList<String>();
                    packingNote.add(getStringValue(pnNodes.item(i)));
                    list.add(packingNote);
                }
                transaction.setPNList(list);
            }
            Node soilScans = getChild(node, "SoilScans");
            if (soilScans != null) {
                ArrayList<String> barcodes = new ArrayList<String>();
                NodeList scanNodes = soilScans.getChildNodes();
                for (int i = 0; i < scanNodes.getLength(); i++)
                    barcodes.add(getStringValue(scanNodes.item(i)));
                transaction.setSoilScans(barcodes);
            }
            Node soilCounts = getChild(node, "SoilCounts");
            if (soilCounts != null) {
                ArrayList<Long[]> counts = new ArrayList<Long[]>();
                NodeList countNodes = soilCounts.getChildNodes();
                for (int i = 0; i < countNodes.getLength(); i++) {
                    HashMap<String, String> count = getFields(countNodes.item(i));
                    counts.add(new Long[] {Long.valueOf(toLong(get(count, "LineID"))), Long.valueOf(toLong(get(count, "Qty")))});
                }
                transaction.setSoilCounts(counts);
            }
        }
        if (delivYN) {
            transaction.setLineID(get(fields, "LineID"));
            transaction.setFreqCode(get(fields, "FreqCode"));
            transaction.setDelQty(toInt(get(fields, "DelQty")));
            transaction.setPickQty(get(fields, "PickQty"));
        }
        return transaction;
    }
}
