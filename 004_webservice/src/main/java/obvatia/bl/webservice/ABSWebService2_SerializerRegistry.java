/*
 * Builds a JAX-RPC type mapping registry that binds each Java type exchanged with the urn:ABS
 * service to a SOAP 1.1 encoded XML type, and to one object that both writes and reads it.
 * getRegistry starts from the standard registry that BasicService creates and takes its SOAP 1.1
 * encoding mapping. For each of 82 Java types it builds a QName and a serializer, wraps the
 * serializer in a ReferenceableSerializerImpl, and hands it to registerSerializer. The entries
 * fall into three groups: 28 request and response wrapper structs for service operations, 32 data
 * types from the LinenAssist package, and 22 one-dimensional arrays whose element type names one
 * of those data types or the SOAP int type. registerSerializer puts the same object behind
 * singleton serializer and deserializer factories, so both directions of a mapping share one
 * instance. No state is kept between calls; each call asks createStandardTypeMappingRegistry for
 * its starting registry.
 */
package obvatia.bl.webservice;

import obvatia.bl.webservice.LinenAssist.CPU__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.CP__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.CleanCountStruct__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.ConsPointUploadParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.ConsumptionPointParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.ContainerStruct__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.Cust__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.CustomerParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.DayParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.DayW__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.DepartmentParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.DepartmentUploadParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.DeptU__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.Dept__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.DistributionPointStruct__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.Download__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.InputProcessContainer__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownloadReturnParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownload__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.LinenParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.PackingNoteLineStruct__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.PackingNoteStruct__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.PlantStruct__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.PrdU__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.Prd__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.ProductParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.ProductUploadParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.RouteParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.RouteW__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.StockLevelStruct__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.UploadInfoParam__ABSWebService2__SOAPSerializer;
import obvatia.bl.webservice.LinenAssist.Upload__ABSWebService2__SOAPSerializer;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.ObjectArraySerializer;
import com.sun.xml.rpc.encoding.ReferenceableSerializerImpl;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.SOAPVersion;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

/**
 * Declares no fields, so an instance carries no state and getRegistry depends only on what it
 * builds inside the method. Implementing SerializerConstants makes that interface's constants
 * usable unqualified, yet every constructor call below spells out the SOAP 1.1 encoding URI as a
 * literal string.
 */
public class ABSWebService2_SerializerRegistry implements SerializerConstants
{
    
    /**
     * Every one of the 82 entries below follows the same steps: build the XML type QName in the
     * urn:ABS namespace, construct the matching serializer with the SOAP 1.1 encoding style URI,
     * wrap it in ReferenceableSerializerImpl with SOAPVersion.SOAP_11, then register it under a
     * Java class. A new entry must repeat all of these steps, and the Java class passed on must be
     * the class the serializer actually reads and writes. If any construction or registration
     * throws, the exception leaves the method and no registry is returned.
     */
    public TypeMappingRegistry getRegistry()
    {
        // The custom entries are added to the mappings that the standard registry already
        // provides; the registry is not built from scratch.
        TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
        registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
        // This SOAP 1.1 encoding mapping is the only one that receives registrations. Every
        // registerSerializer call passes soap_tm11, and every serializer is built with the same
        // encoding URI and SOAPVersion.SOAP_11, so these three must stay consistent when entries
        // are added.
        TypeMapping soap_tm11 = registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
        registry.getTypeMapping("");
        // Operation wrappers are named after the operation for requests and after the operation
        // name plus "Response" for replies. This response pairs with the
        // linenAssistantTransferCounts2 request registered under q73 further down.
        QName q1 = new QName("urn:ABS", "linenAssistantTransferCounts2Response");
        // Every operation wrapper passes false as its second constructor argument and true as its
        // third. Every LinenAssist data type and every array below passes true for both, so false
        // marks the 28 wrapper entries and nothing else.
        IDeliveryWebMgr_linenAssistantTransferCounts2_ResponseStruct__ABSWebService2__SOAPSerializer ser1 = (new IDeliveryWebMgr_linenAssistantTransferCounts2_ResponseStruct__ABSWebService2__SOAPSerializer(q1, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        // The first flag given to ReferenceableSerializerImpl matches the wrapped serializer's
        // second constructor argument throughout the method: false for wrappers, true for data
        // types and arrays.
        ReferenceableSerializerImpl ser1_ref = new ReferenceableSerializerImpl(false, ser1, SOAPVersion.SOAP_11);
        // The cast to javax.xml.rpc.encoding.Serializer matches registerSerializer's parameter
        // type. registerSerializer later casts the same object to Deserializer as well.
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts2_ResponseStruct.class, q1, (javax.xml.rpc.encoding.Serializer) ser1_ref);
        // Request wrapper for linenAssistantTransferFixedInfo3; its response counterpart is q17.
        // The Counts and FixedInfo operations each have versions 2 through 5, each with a request
        // and a response entry, which makes 16 of the 28 wrappers.
        QName q2 = new QName("urn:ABS", "linenAssistantTransferFixedInfo3");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo3_RequestStruct__ABSWebService2__SOAPSerializer ser2 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo3_RequestStruct__ABSWebService2__SOAPSerializer(q2, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser2_ref = new ReferenceableSerializerImpl(false, ser2, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo3_RequestStruct.class, q2, (javax.xml.rpc.encoding.Serializer) ser2_ref);
        // Array entries use three QNames: the array type, the element name, and the element type.
        // ArrayOfCust is the array's own XML type name.
        QName q3 = new QName("urn:ABS", "ArrayOfCust");
        // The element name "item" has an empty namespace URI, so each array member is named by an
        // unqualified item element. All 22 arrays here use this same element name.
        QName q4 = new QName("", "item");
        // This element type QName has the same value as q122, under which Cust itself is
        // registered further down. Both must change together if the schema type name changes.
        QName q5 = new QName("urn:ABS", "Cust");
        // Rank 1 with no explicit dimensions describes a one-dimensional array. Cust.class is the
        // component type of the Cust[] class registered just below, and the two must agree.
        ObjectArraySerializer ser3 = new ObjectArraySerializer(q3, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q4, q5, obvatia.bl.webservice.LinenAssist.Cust.class, 1, null, SOAPVersion.SOAP_11);
        // Unlike the wrappers, arrays pass true to ReferenceableSerializerImpl, in line with the
        // true first flag given to ObjectArraySerializer.
        ReferenceableSerializerImpl ser3_ref = new ReferenceableSerializerImpl(true, ser3, SOAPVersion.SOAP_11);
        // ArrayOfCust is registered before Cust itself. The method keeps no fixed order between
        // arrays and their element types: ArrayOfDept comes just before Dept, while
        // ArrayOfPackingNoteLineStruct comes well after PackingNoteLineStruct.
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Cust[].class, q3, (javax.xml.rpc.encoding.Serializer) ser3_ref);
        // Request wrapper for linenAssistantTransferFixedInfo2; the matching response is
        // registered next under q9.
        QName q6 = new QName("urn:ABS", "linenAssistantTransferFixedInfo2");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo2_RequestStruct__ABSWebService2__SOAPSerializer ser4 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo2_RequestStruct__ABSWebService2__SOAPSerializer(q6, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser4_ref = new ReferenceableSerializerImpl(false, ser4, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo2_RequestStruct.class, q6, (javax.xml.rpc.encoding.Serializer) ser4_ref);
        // Request wrapper for linenAssistantUpload; its response, linenAssistantUploadResponse, is
        // q120 near the end of the method.
        QName q7 = new QName("urn:ABS", "linenAssistantUpload");
        IDeliveryWebMgr_linenAssistantUpload_RequestStruct__ABSWebService2__SOAPSerializer ser5 = (new IDeliveryWebMgr_linenAssistantUpload_RequestStruct__ABSWebService2__SOAPSerializer(q7, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser5_ref = new ReferenceableSerializerImpl(false, ser5, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantUpload_RequestStruct.class, q7, (javax.xml.rpc.encoding.Serializer) ser5_ref);
        // UploadInfoParam is registered only as a single value. No ArrayOfUploadInfoParam entry is
        // created here, so a UploadInfoParam[] has no mapping from this method.
        QName q8 = new QName("urn:ABS", "UploadInfoParam");
        UploadInfoParam__ABSWebService2__SOAPSerializer ser6 = (new UploadInfoParam__ABSWebService2__SOAPSerializer(q8, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser6_ref = new ReferenceableSerializerImpl(true, ser6, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.UploadInfoParam.class, q8, (javax.xml.rpc.encoding.Serializer) ser6_ref);
        QName q9 = new QName("urn:ABS", "linenAssistantTransferFixedInfo2Response");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo2_ResponseStruct__ABSWebService2__SOAPSerializer ser7 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo2_ResponseStruct__ABSWebService2__SOAPSerializer(q9, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser7_ref = new ReferenceableSerializerImpl(false, ser7, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo2_ResponseStruct.class, q9, (javax.xml.rpc.encoding.Serializer) ser7_ref);
        // PackingNoteLineStruct is registered here, long before ArrayOfPackingNoteLineStruct (q48
        // to q50), whose element type QName q50 has the same value as q10.
        QName q10 = new QName("urn:ABS", "PackingNoteLineStruct");
        PackingNoteLineStruct__ABSWebService2__SOAPSerializer ser8 = (new PackingNoteLineStruct__ABSWebService2__SOAPSerializer(q10, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser8_ref = new ReferenceableSerializerImpl(true, ser8, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.PackingNoteLineStruct.class, q10, (javax.xml.rpc.encoding.Serializer) ser8_ref);
        // Response wrapper for getContainerStockInfo; its request is q85.
        QName q11 = new QName("urn:ABS", "getContainerStockInfoResponse");
        IDeliveryWebMgr_getContainerStockInfo_ResponseStruct__ABSWebService2__SOAPSerializer ser9 = (new IDeliveryWebMgr_getContainerStockInfo_ResponseStruct__ABSWebService2__SOAPSerializer(q11, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser9_ref = new ReferenceableSerializerImpl(false, ser9, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_getContainerStockInfo_ResponseStruct.class, q11, (javax.xml.rpc.encoding.Serializer) ser9_ref);
        // Response wrapper for exchangeCartAssistTestConnection; its request is q21.
        QName q12 = new QName("urn:ABS", "exchangeCartAssistTestConnectionResponse");
        IDeliveryWebMgr_exchangeCartAssistTestConnection_ResponseStruct__ABSWebService2__SOAPSerializer ser10 = (new IDeliveryWebMgr_exchangeCartAssistTestConnection_ResponseStruct__ABSWebService2__SOAPSerializer(q12, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser10_ref = new ReferenceableSerializerImpl(false, ser10, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_exchangeCartAssistTestConnection_ResponseStruct.class, q12, (javax.xml.rpc.encoding.Serializer) ser10_ref);
        // ArrayOfStockLevelStruct names StockLevelStruct (q15) as its element type; the single
        // StockLevelStruct entry is q113 near the end of the method.
        QName q13 = new QName("urn:ABS", "ArrayOfStockLevelStruct");
        QName q14 = new QName("", "item");
        QName q15 = new QName("urn:ABS", "StockLevelStruct");
        ObjectArraySerializer ser11 = new ObjectArraySerializer(q13, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q14, q15, obvatia.bl.webservice.LinenAssist.StockLevelStruct.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser11_ref = new ReferenceableSerializerImpl(true, ser11, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.StockLevelStruct[].class, q13, (javax.xml.rpc.encoding.Serializer) ser11_ref);
        // DeptU gets its single-value registration here; ArrayOfDeptU (q68 to q70) later names the
        // same QName as its element type.
        QName q16 = new QName("urn:ABS", "DeptU");
        DeptU__ABSWebService2__SOAPSerializer ser12 = (new DeptU__ABSWebService2__SOAPSerializer(q16, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser12_ref = new ReferenceableSerializerImpl(true, ser12, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DeptU.class, q16, (javax.xml.rpc.encoding.Serializer) ser12_ref);
        // Response wrapper for linenAssistantTransferFixedInfo3, matching the request at q2.
        QName q17 = new QName("urn:ABS", "linenAssistantTransferFixedInfo3Response");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo3_ResponseStruct__ABSWebService2__SOAPSerializer ser13 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo3_ResponseStruct__ABSWebService2__SOAPSerializer(q17, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser13_ref = new ReferenceableSerializerImpl(false, ser13, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo3_ResponseStruct.class, q17, (javax.xml.rpc.encoding.Serializer) ser13_ref);
        // ArrayOfCP uses CP (q20) as its element type, which has the same value as q86 used for
        // the single CP entry. CP and CPU are separate types, each with its own array.
        QName q18 = new QName("urn:ABS", "ArrayOfCP");
        QName q19 = new QName("", "item");
        QName q20 = new QName("urn:ABS", "CP");
        ObjectArraySerializer ser14 = new ObjectArraySerializer(q18, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q19, q20, obvatia.bl.webservice.LinenAssist.CP.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser14_ref = new ReferenceableSerializerImpl(true, ser14, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CP[].class, q18, (javax.xml.rpc.encoding.Serializer) ser14_ref);
        // Request wrapper for exchangeCartAssistTestConnection, matching the response at q12.
        QName q21 = new QName("urn:ABS", "exchangeCartAssistTestConnection");
        IDeliveryWebMgr_exchangeCartAssistTestConnection_RequestStruct__ABSWebService2__SOAPSerializer ser15 = (new IDeliveryWebMgr_exchangeCartAssistTestConnection_RequestStruct__ABSWebService2__SOAPSerializer(q21, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser15_ref = new ReferenceableSerializerImpl(false, ser15, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_exchangeCartAssistTestConnection_RequestStruct.class, q21, (javax.xml.rpc.encoding.Serializer) ser15_ref);
        // Request wrapper for linenAssistantTransferCounts4; its response is q61.
        QName q22 = new QName("urn:ABS", "linenAssistantTransferCounts4");
        IDeliveryWebMgr_linenAssistantTransferCounts4_RequestStruct__ABSWebService2__SOAPSerializer ser16 = (new IDeliveryWebMgr_linenAssistantTransferCounts4_RequestStruct__ABSWebService2__SOAPSerializer(q22, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser16_ref = new ReferenceableSerializerImpl(false, ser16, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts4_RequestStruct.class, q22, (javax.xml.rpc.encoding.Serializer) ser16_ref);
        // ArrayOfProductParam's element type matches q114, the single ProductParam registration.
        // ProductParam and ProductUploadParam are distinct types with distinct arrays
        // (ArrayOfProductUploadParam is q55).
        QName q23 = new QName("urn:ABS", "ArrayOfProductParam");
        QName q24 = new QName("", "item");
        QName q25 = new QName("urn:ABS", "ProductParam");
        ObjectArraySerializer ser17 = new ObjectArraySerializer(q23, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q24, q25, obvatia.bl.webservice.LinenAssist.ProductParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser17_ref = new ReferenceableSerializerImpl(true, ser17, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ProductParam[].class, q23, (javax.xml.rpc.encoding.Serializer) ser17_ref);
        // PrdU is registered singly here; ArrayOfPrdU (q39 to q41) repeats the same QName as its
        // element type in q41.
        QName q26 = new QName("urn:ABS", "PrdU");
        PrdU__ABSWebService2__SOAPSerializer ser18 = (new PrdU__ABSWebService2__SOAPSerializer(q26, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser18_ref = new ReferenceableSerializerImpl(true, ser18, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.PrdU.class, q26, (javax.xml.rpc.encoding.Serializer) ser18_ref);
        // Response wrapper for linenAssistantTransferFixedInfo4, paired with the request at q119.
        QName q27 = new QName("urn:ABS", "linenAssistantTransferFixedInfo4Response");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo4_ResponseStruct__ABSWebService2__SOAPSerializer ser19 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo4_ResponseStruct__ABSWebService2__SOAPSerializer(q27, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser19_ref = new ReferenceableSerializerImpl(false, ser19, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo4_ResponseStruct.class, q27, (javax.xml.rpc.encoding.Serializer) ser19_ref);
        // LinenAssistantDownloadReturnParam is a data type, not a wrapper, so it takes the
        // true/true flags. It has no array entry.
        QName q28 = new QName("urn:ABS", "LinenAssistantDownloadReturnParam");
        LinenAssistantDownloadReturnParam__ABSWebService2__SOAPSerializer ser20 = (new LinenAssistantDownloadReturnParam__ABSWebService2__SOAPSerializer(q28, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser20_ref = new ReferenceableSerializerImpl(true, ser20, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.LinenAssistantDownloadReturnParam.class, q28, (javax.xml.rpc.encoding.Serializer) ser20_ref);
        // Response wrapper for linenAssistantDownload; its request is q90.
        QName q29 = new QName("urn:ABS", "linenAssistantDownloadResponse");
        IDeliveryWebMgr_linenAssistantDownload_ResponseStruct__ABSWebService2__SOAPSerializer ser21 = (new IDeliveryWebMgr_linenAssistantDownload_ResponseStruct__ABSWebService2__SOAPSerializer(q29, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser21_ref = new ReferenceableSerializerImpl(false, ser21, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantDownload_ResponseStruct.class, q29, (javax.xml.rpc.encoding.Serializer) ser21_ref);
        // ArrayOfConsPointUploadParam's element type equals q38, registered just below.
        // ConsPointUploadParam and ConsumptionPointParam are different types, each with its own
        // array.
        QName q30 = new QName("urn:ABS", "ArrayOfConsPointUploadParam");
        QName q31 = new QName("", "item");
        QName q32 = new QName("urn:ABS", "ConsPointUploadParam");
        ObjectArraySerializer ser22 = new ObjectArraySerializer(q30, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q31, q32, obvatia.bl.webservice.LinenAssist.ConsPointUploadParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser22_ref = new ReferenceableSerializerImpl(true, ser22, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ConsPointUploadParam[].class, q30, (javax.xml.rpc.encoding.Serializer) ser22_ref);
        // ArrayOfDayParam's element type equals q72, the single DayParam entry. DayParam and DayW
        // are separate types with separate arrays.
        QName q33 = new QName("urn:ABS", "ArrayOfDayParam");
        QName q34 = new QName("", "item");
        QName q35 = new QName("urn:ABS", "DayParam");
        ObjectArraySerializer ser23 = new ObjectArraySerializer(q33, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q34, q35, obvatia.bl.webservice.LinenAssist.DayParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser23_ref = new ReferenceableSerializerImpl(true, ser23, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DayParam[].class, q33, (javax.xml.rpc.encoding.Serializer) ser23_ref);
        // Request wrapper for ABSServerConnect; its response is the last entry of the method,
        // q125.
        QName q36 = new QName("urn:ABS", "ABSServerConnect");
        IDeliveryWebMgr_ABSServerConnect_RequestStruct__ABSWebService2__SOAPSerializer ser24 = (new IDeliveryWebMgr_ABSServerConnect_RequestStruct__ABSWebService2__SOAPSerializer(q36, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser24_ref = new ReferenceableSerializerImpl(false, ser24, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_ABSServerConnect_RequestStruct.class, q36, (javax.xml.rpc.encoding.Serializer) ser24_ref);
        // ConsumptionPointParam single-value entry; its array form is q81 to q83.
        QName q37 = new QName("urn:ABS", "ConsumptionPointParam");
        ConsumptionPointParam__ABSWebService2__SOAPSerializer ser25 = (new ConsumptionPointParam__ABSWebService2__SOAPSerializer(q37, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser25_ref = new ReferenceableSerializerImpl(true, ser25, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ConsumptionPointParam.class, q37, (javax.xml.rpc.encoding.Serializer) ser25_ref);
        QName q38 = new QName("urn:ABS", "ConsPointUploadParam");
        ConsPointUploadParam__ABSWebService2__SOAPSerializer ser26 = (new ConsPointUploadParam__ABSWebService2__SOAPSerializer(q38, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser26_ref = new ReferenceableSerializerImpl(true, ser26, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ConsPointUploadParam.class, q38, (javax.xml.rpc.encoding.Serializer) ser26_ref);
        // ArrayOfPrdU; Prd has its own separate array, ArrayOfPrd, at q94.
        QName q39 = new QName("urn:ABS", "ArrayOfPrdU");
        QName q40 = new QName("", "item");
        QName q41 = new QName("urn:ABS", "PrdU");
        ObjectArraySerializer ser27 = new ObjectArraySerializer(q39, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q40, q41, obvatia.bl.webservice.LinenAssist.PrdU.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser27_ref = new ReferenceableSerializerImpl(true, ser27, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.PrdU[].class, q39, (javax.xml.rpc.encoding.Serializer) ser27_ref);
        // CustomerParam single-value entry; ArrayOfCustomerParam (q74 to q76) names it as its
        // element type. Cust, a different type, has its own array at q3.
        QName q42 = new QName("urn:ABS", "CustomerParam");
        CustomerParam__ABSWebService2__SOAPSerializer ser28 = (new CustomerParam__ABSWebService2__SOAPSerializer(q42, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser28_ref = new ReferenceableSerializerImpl(true, ser28, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CustomerParam.class, q42, (javax.xml.rpc.encoding.Serializer) ser28_ref);
        // ArrayOfDepartmentParam's element type equals q78, the single DepartmentParam
        // registration.
        QName q43 = new QName("urn:ABS", "ArrayOfDepartmentParam");
        QName q44 = new QName("", "item");
        QName q45 = new QName("urn:ABS", "DepartmentParam");
        ObjectArraySerializer ser29 = new ObjectArraySerializer(q43, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q44, q45, obvatia.bl.webservice.LinenAssist.DepartmentParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser29_ref = new ReferenceableSerializerImpl(true, ser29, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DepartmentParam[].class, q43, (javax.xml.rpc.encoding.Serializer) ser29_ref);
        // CPU is compared as a full QName, so it does not collide with CP at q86. Its array is q97
        // to q99.
        QName q46 = new QName("urn:ABS", "CPU");
        CPU__ABSWebService2__SOAPSerializer ser30 = (new CPU__ABSWebService2__SOAPSerializer(q46, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser30_ref = new ReferenceableSerializerImpl(true, ser30, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CPU.class, q46, (javax.xml.rpc.encoding.Serializer) ser30_ref);
        // DepartmentUploadParam single-value entry; its array, ArrayOfDepartmentUploadParam, is
        // q116 to q118.
        QName q47 = new QName("urn:ABS", "DepartmentUploadParam");
        DepartmentUploadParam__ABSWebService2__SOAPSerializer ser31 = (new DepartmentUploadParam__ABSWebService2__SOAPSerializer(q47, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser31_ref = new ReferenceableSerializerImpl(true, ser31, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DepartmentUploadParam.class, q47, (javax.xml.rpc.encoding.Serializer) ser31_ref);
        // Registered long after its element type PackingNoteLineStruct (q10), showing that the
        // order of entries in this method is not tied to dependencies between types.
        QName q48 = new QName("urn:ABS", "ArrayOfPackingNoteLineStruct");
        QName q49 = new QName("", "item");
        QName q50 = new QName("urn:ABS", "PackingNoteLineStruct");
        ObjectArraySerializer ser32 = new ObjectArraySerializer(q48, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q49, q50, obvatia.bl.webservice.LinenAssist.PackingNoteLineStruct.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser32_ref = new ReferenceableSerializerImpl(true, ser32, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.PackingNoteLineStruct[].class, q48, (javax.xml.rpc.encoding.Serializer) ser32_ref);
        // Response wrapper for linenAssistantTransferCounts5; its request is q100.
        QName q51 = new QName("urn:ABS", "linenAssistantTransferCounts5Response");
        IDeliveryWebMgr_linenAssistantTransferCounts5_ResponseStruct__ABSWebService2__SOAPSerializer ser33 = (new IDeliveryWebMgr_linenAssistantTransferCounts5_ResponseStruct__ABSWebService2__SOAPSerializer(q51, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser33_ref = new ReferenceableSerializerImpl(false, ser33, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts5_ResponseStruct.class, q51, (javax.xml.rpc.encoding.Serializer) ser33_ref);
        // Response wrapper for processContainerCounts; its request is q124.
        QName q52 = new QName("urn:ABS", "processContainerCountsResponse");
        IDeliveryWebMgr_processContainerCounts_ResponseStruct__ABSWebService2__SOAPSerializer ser34 = (new IDeliveryWebMgr_processContainerCounts_ResponseStruct__ABSWebService2__SOAPSerializer(q52, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser34_ref = new ReferenceableSerializerImpl(false, ser34, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_processContainerCounts_ResponseStruct.class, q52, (javax.xml.rpc.encoding.Serializer) ser34_ref);
        // ArrayOfInteger is the one array whose element type is not in urn:ABS. Its only extra
        // QName is the element name; no element type QName is built here.
        QName q53 = new QName("urn:ABS", "ArrayOfInteger");
        QName q54 = new QName("", "item");
        // The element type is the SOAP encoding int constant, and the element class is
        // java.lang.Integer. No Integer entry is registered in this method, so handling of that
        // element type comes from the mappings the registry already holds.
        ObjectArraySerializer ser35 = new ObjectArraySerializer(q53, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q54, SOAPConstants.QNAME_TYPE_INT, java.lang.Integer.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser35_ref = new ReferenceableSerializerImpl(true, ser35, SOAPVersion.SOAP_11);
        // The registered Java type is Integer[], the boxed array class, which is a different class
        // from int[].
        registerSerializer(soap_tm11, java.lang.Integer[].class, q53, (javax.xml.rpc.encoding.Serializer) ser35_ref);
        // ArrayOfProductUploadParam's element type equals q67, the single ProductUploadParam
        // entry.
        QName q55 = new QName("urn:ABS", "ArrayOfProductUploadParam");
        QName q56 = new QName("", "item");
        QName q57 = new QName("urn:ABS", "ProductUploadParam");
        ObjectArraySerializer ser36 = new ObjectArraySerializer(q55, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q56, q57, obvatia.bl.webservice.LinenAssist.ProductUploadParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser36_ref = new ReferenceableSerializerImpl(true, ser36, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ProductUploadParam[].class, q55, (javax.xml.rpc.encoding.Serializer) ser36_ref);
        // ArrayOfRouteParam's element type equals q121. RouteParam and RouteW are distinct types
        // with distinct arrays (ArrayOfRouteW is q104).
        QName q58 = new QName("urn:ABS", "ArrayOfRouteParam");
        QName q59 = new QName("", "item");
        QName q60 = new QName("urn:ABS", "RouteParam");
        ObjectArraySerializer ser37 = new ObjectArraySerializer(q58, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q59, q60, obvatia.bl.webservice.LinenAssist.RouteParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser37_ref = new ReferenceableSerializerImpl(true, ser37, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.RouteParam[].class, q58, (javax.xml.rpc.encoding.Serializer) ser37_ref);
        // Response wrapper for linenAssistantTransferCounts4, completing the pair begun at q22.
        QName q61 = new QName("urn:ABS", "linenAssistantTransferCounts4Response");
        IDeliveryWebMgr_linenAssistantTransferCounts4_ResponseStruct__ABSWebService2__SOAPSerializer ser38 = (new IDeliveryWebMgr_linenAssistantTransferCounts4_ResponseStruct__ABSWebService2__SOAPSerializer(q61, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser38_ref = new ReferenceableSerializerImpl(false, ser38, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts4_ResponseStruct.class, q61, (javax.xml.rpc.encoding.Serializer) ser38_ref);
        // ContainerStruct is registered only as a single value; no array of it is mapped here.
        QName q62 = new QName("urn:ABS", "ContainerStruct");
        ContainerStruct__ABSWebService2__SOAPSerializer ser39 = (new ContainerStruct__ABSWebService2__SOAPSerializer(q62, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser39_ref = new ReferenceableSerializerImpl(true, ser39, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ContainerStruct.class, q62, (javax.xml.rpc.encoding.Serializer) ser39_ref);
        // ArrayOfDept is registered immediately before Dept; its element type q65 has the same
        // value as q66 on the next entry.
        QName q63 = new QName("urn:ABS", "ArrayOfDept");
        QName q64 = new QName("", "item");
        QName q65 = new QName("urn:ABS", "Dept");
        ObjectArraySerializer ser40 = new ObjectArraySerializer(q63, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q64, q65, obvatia.bl.webservice.LinenAssist.Dept.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser40_ref = new ReferenceableSerializerImpl(true, ser40, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Dept[].class, q63, (javax.xml.rpc.encoding.Serializer) ser40_ref);
        QName q66 = new QName("urn:ABS", "Dept");
        Dept__ABSWebService2__SOAPSerializer ser41 = (new Dept__ABSWebService2__SOAPSerializer(q66, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser41_ref = new ReferenceableSerializerImpl(true, ser41, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Dept.class, q66, (javax.xml.rpc.encoding.Serializer) ser41_ref);
        // ProductUploadParam single-value entry, matching the element type q57 of
        // ArrayOfProductUploadParam.
        QName q67 = new QName("urn:ABS", "ProductUploadParam");
        ProductUploadParam__ABSWebService2__SOAPSerializer ser42 = (new ProductUploadParam__ABSWebService2__SOAPSerializer(q67, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser42_ref = new ReferenceableSerializerImpl(true, ser42, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ProductUploadParam.class, q67, (javax.xml.rpc.encoding.Serializer) ser42_ref);
        // ArrayOfDeptU; its element QName q70 has the same value as q16 from the earlier single
        // DeptU entry.
        QName q68 = new QName("urn:ABS", "ArrayOfDeptU");
        QName q69 = new QName("", "item");
        QName q70 = new QName("urn:ABS", "DeptU");
        ObjectArraySerializer ser43 = new ObjectArraySerializer(q68, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q69, q70, obvatia.bl.webservice.LinenAssist.DeptU.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser43_ref = new ReferenceableSerializerImpl(true, ser43, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DeptU[].class, q68, (javax.xml.rpc.encoding.Serializer) ser43_ref);
        // Request wrapper for linenAssistantTransferCounts3; its response is q107.
        QName q71 = new QName("urn:ABS", "linenAssistantTransferCounts3");
        IDeliveryWebMgr_linenAssistantTransferCounts3_RequestStruct__ABSWebService2__SOAPSerializer ser44 = (new IDeliveryWebMgr_linenAssistantTransferCounts3_RequestStruct__ABSWebService2__SOAPSerializer(q71, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser44_ref = new ReferenceableSerializerImpl(false, ser44, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts3_RequestStruct.class, q71, (javax.xml.rpc.encoding.Serializer) ser44_ref);
        // DayParam single-value entry, matching element type q35 of ArrayOfDayParam.
        QName q72 = new QName("urn:ABS", "DayParam");
        DayParam__ABSWebService2__SOAPSerializer ser45 = (new DayParam__ABSWebService2__SOAPSerializer(q72, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser45_ref = new ReferenceableSerializerImpl(true, ser45, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DayParam.class, q72, (javax.xml.rpc.encoding.Serializer) ser45_ref);
        // Request wrapper for linenAssistantTransferCounts2, answering the response registered
        // first in the method under q1.
        QName q73 = new QName("urn:ABS", "linenAssistantTransferCounts2");
        IDeliveryWebMgr_linenAssistantTransferCounts2_RequestStruct__ABSWebService2__SOAPSerializer ser46 = (new IDeliveryWebMgr_linenAssistantTransferCounts2_RequestStruct__ABSWebService2__SOAPSerializer(q73, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser46_ref = new ReferenceableSerializerImpl(false, ser46, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts2_RequestStruct.class, q73, (javax.xml.rpc.encoding.Serializer) ser46_ref);
        // ArrayOfCustomerParam, with element type equal to q42.
        QName q74 = new QName("urn:ABS", "ArrayOfCustomerParam");
        QName q75 = new QName("", "item");
        QName q76 = new QName("urn:ABS", "CustomerParam");
        ObjectArraySerializer ser47 = new ObjectArraySerializer(q74, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q75, q76, obvatia.bl.webservice.LinenAssist.CustomerParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser47_ref = new ReferenceableSerializerImpl(true, ser47, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CustomerParam[].class, q74, (javax.xml.rpc.encoding.Serializer) ser47_ref);
        // Prd single-value entry; ArrayOfPrd (q94 to q96) names it as its element type.
        QName q77 = new QName("urn:ABS", "Prd");
        Prd__ABSWebService2__SOAPSerializer ser48 = (new Prd__ABSWebService2__SOAPSerializer(q77, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser48_ref = new ReferenceableSerializerImpl(true, ser48, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Prd.class, q77, (javax.xml.rpc.encoding.Serializer) ser48_ref);
        QName q78 = new QName("urn:ABS", "DepartmentParam");
        DepartmentParam__ABSWebService2__SOAPSerializer ser49 = (new DepartmentParam__ABSWebService2__SOAPSerializer(q78, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser49_ref = new ReferenceableSerializerImpl(true, ser49, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DepartmentParam.class, q78, (javax.xml.rpc.encoding.Serializer) ser49_ref);
        // InputProcessContainer is registered only as a single value, with no array form here.
        QName q79 = new QName("urn:ABS", "InputProcessContainer");
        InputProcessContainer__ABSWebService2__SOAPSerializer ser50 = (new InputProcessContainer__ABSWebService2__SOAPSerializer(q79, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser50_ref = new ReferenceableSerializerImpl(true, ser50, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.InputProcessContainer.class, q79, (javax.xml.rpc.encoding.Serializer) ser50_ref);
        // RouteW single-value entry; ArrayOfRouteW (q104 to q106) uses the same QName as its
        // element type.
        QName q80 = new QName("urn:ABS", "RouteW");
        RouteW__ABSWebService2__SOAPSerializer ser51 = (new RouteW__ABSWebService2__SOAPSerializer(q80, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser51_ref = new ReferenceableSerializerImpl(true, ser51, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.RouteW.class, q80, (javax.xml.rpc.encoding.Serializer) ser51_ref);
        // ArrayOfConsumptionPointParam, with element type equal to q37.
        QName q81 = new QName("urn:ABS", "ArrayOfConsumptionPointParam");
        QName q82 = new QName("", "item");
        QName q83 = new QName("urn:ABS", "ConsumptionPointParam");
        ObjectArraySerializer ser52 = new ObjectArraySerializer(q81, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q82, q83, obvatia.bl.webservice.LinenAssist.ConsumptionPointParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser52_ref = new ReferenceableSerializerImpl(true, ser52, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ConsumptionPointParam[].class, q81, (javax.xml.rpc.encoding.Serializer) ser52_ref);
        // DistributionPointStruct is registered only as a single value.
        QName q84 = new QName("urn:ABS", "DistributionPointStruct");
        DistributionPointStruct__ABSWebService2__SOAPSerializer ser53 = (new DistributionPointStruct__ABSWebService2__SOAPSerializer(q84, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser53_ref = new ReferenceableSerializerImpl(true, ser53, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DistributionPointStruct.class, q84, (javax.xml.rpc.encoding.Serializer) ser53_ref);
        // Request wrapper for getContainerStockInfo, pairing with the response at q11.
        QName q85 = new QName("urn:ABS", "getContainerStockInfo");
        IDeliveryWebMgr_getContainerStockInfo_RequestStruct__ABSWebService2__SOAPSerializer ser54 = (new IDeliveryWebMgr_getContainerStockInfo_RequestStruct__ABSWebService2__SOAPSerializer(q85, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser54_ref = new ReferenceableSerializerImpl(false, ser54, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_getContainerStockInfo_RequestStruct.class, q85, (javax.xml.rpc.encoding.Serializer) ser54_ref);
        // CP single-value entry; its value matches q20, the element type of ArrayOfCP.
        QName q86 = new QName("urn:ABS", "CP");
        CP__ABSWebService2__SOAPSerializer ser55 = (new CP__ABSWebService2__SOAPSerializer(q86, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser55_ref = new ReferenceableSerializerImpl(true, ser55, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CP.class, q86, (javax.xml.rpc.encoding.Serializer) ser55_ref);
        // ArrayOfDayW, with element type equal to q112, the DayW entry near the end of the method.
        QName q87 = new QName("urn:ABS", "ArrayOfDayW");
        QName q88 = new QName("", "item");
        QName q89 = new QName("urn:ABS", "DayW");
        ObjectArraySerializer ser56 = new ObjectArraySerializer(q87, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q88, q89, obvatia.bl.webservice.LinenAssist.DayW.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser56_ref = new ReferenceableSerializerImpl(true, ser56, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DayW[].class, q87, (javax.xml.rpc.encoding.Serializer) ser56_ref);
        // Request wrapper for linenAssistantDownload, pairing with the response at q29.
        QName q90 = new QName("urn:ABS", "linenAssistantDownload");
        IDeliveryWebMgr_linenAssistantDownload_RequestStruct__ABSWebService2__SOAPSerializer ser57 = (new IDeliveryWebMgr_linenAssistantDownload_RequestStruct__ABSWebService2__SOAPSerializer(q90, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser57_ref = new ReferenceableSerializerImpl(false, ser57, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantDownload_RequestStruct.class, q90, (javax.xml.rpc.encoding.Serializer) ser57_ref);
        // QName local parts are compared case-sensitively, so LinenAssistantDownload here and the
        // lower-case linenAssistantDownload wrapper at q90 are distinct XML types and do not
        // collide. This one is a data type with true/true flags.
        QName q91 = new QName("urn:ABS", "LinenAssistantDownload");
        LinenAssistantDownload__ABSWebService2__SOAPSerializer ser58 = (new LinenAssistantDownload__ABSWebService2__SOAPSerializer(q91, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser58_ref = new ReferenceableSerializerImpl(true, ser58, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.LinenAssistantDownload.class, q91, (javax.xml.rpc.encoding.Serializer) ser58_ref);
        // PlantStruct is registered only as a single value.
        QName q92 = new QName("urn:ABS", "PlantStruct");
        PlantStruct__ABSWebService2__SOAPSerializer ser59 = (new PlantStruct__ABSWebService2__SOAPSerializer(q92, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser59_ref = new ReferenceableSerializerImpl(true, ser59, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.PlantStruct.class, q92, (javax.xml.rpc.encoding.Serializer) ser59_ref);
        // Download is a data type distinct from the linenAssistantDownload wrapper and from
        // LinenAssistantDownload; it is registered only as a single value.
        QName q93 = new QName("urn:ABS", "Download");
        Download__ABSWebService2__SOAPSerializer ser60 = (new Download__ABSWebService2__SOAPSerializer(q93, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser60_ref = new ReferenceableSerializerImpl(true, ser60, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Download.class, q93, (javax.xml.rpc.encoding.Serializer) ser60_ref);
        // ArrayOfPrd, with element type equal to q77.
        QName q94 = new QName("urn:ABS", "ArrayOfPrd");
        QName q95 = new QName("", "item");
        QName q96 = new QName("urn:ABS", "Prd");
        ObjectArraySerializer ser61 = new ObjectArraySerializer(q94, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q95, q96, obvatia.bl.webservice.LinenAssist.Prd.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser61_ref = new ReferenceableSerializerImpl(true, ser61, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Prd[].class, q94, (javax.xml.rpc.encoding.Serializer) ser61_ref);
        // ArrayOfCPU, with element type equal to q46.
        QName q97 = new QName("urn:ABS", "ArrayOfCPU");
        QName q98 = new QName("", "item");
        QName q99 = new QName("urn:ABS", "CPU");
        ObjectArraySerializer ser62 = new ObjectArraySerializer(q97, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q98, q99, obvatia.bl.webservice.LinenAssist.CPU.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser62_ref = new ReferenceableSerializerImpl(true, ser62, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CPU[].class, q97, (javax.xml.rpc.encoding.Serializer) ser62_ref);
        // Request wrapper for linenAssistantTransferCounts5, paired with the response at q51.
        QName q100 = new QName("urn:ABS", "linenAssistantTransferCounts5");
        IDeliveryWebMgr_linenAssistantTransferCounts5_RequestStruct__ABSWebService2__SOAPSerializer ser63 = (new IDeliveryWebMgr_linenAssistantTransferCounts5_RequestStruct__ABSWebService2__SOAPSerializer(q100, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser63_ref = new ReferenceableSerializerImpl(false, ser63, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts5_RequestStruct.class, q100, (javax.xml.rpc.encoding.Serializer) ser63_ref);
        // Request wrapper for linenAssistantTransferFixedInfo5; its response is q123.
        QName q101 = new QName("urn:ABS", "linenAssistantTransferFixedInfo5");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo5_RequestStruct__ABSWebService2__SOAPSerializer ser64 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo5_RequestStruct__ABSWebService2__SOAPSerializer(q101, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser64_ref = new ReferenceableSerializerImpl(false, ser64, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo5_RequestStruct.class, q101, (javax.xml.rpc.encoding.Serializer) ser64_ref);
        // PackingNoteStruct is registered singly. Only its line type, PackingNoteLineStruct, has
        // an array entry.
        QName q102 = new QName("urn:ABS", "PackingNoteStruct");
        PackingNoteStruct__ABSWebService2__SOAPSerializer ser65 = (new PackingNoteStruct__ABSWebService2__SOAPSerializer(q102, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser65_ref = new ReferenceableSerializerImpl(true, ser65, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.PackingNoteStruct.class, q102, (javax.xml.rpc.encoding.Serializer) ser65_ref);
        // Upload is a data type separate from the linenAssistantUpload wrappers; it is registered
        // only as a single value.
        QName q103 = new QName("urn:ABS", "Upload");
        Upload__ABSWebService2__SOAPSerializer ser66 = (new Upload__ABSWebService2__SOAPSerializer(q103, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser66_ref = new ReferenceableSerializerImpl(true, ser66, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Upload.class, q103, (javax.xml.rpc.encoding.Serializer) ser66_ref);
        // ArrayOfRouteW, with element type equal to q80.
        QName q104 = new QName("urn:ABS", "ArrayOfRouteW");
        QName q105 = new QName("", "item");
        QName q106 = new QName("urn:ABS", "RouteW");
        ObjectArraySerializer ser67 = new ObjectArraySerializer(q104, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q105, q106, obvatia.bl.webservice.LinenAssist.RouteW.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser67_ref = new ReferenceableSerializerImpl(true, ser67, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.RouteW[].class, q104, (javax.xml.rpc.encoding.Serializer) ser67_ref);
        // Response wrapper for linenAssistantTransferCounts3, paired with the request at q71.
        QName q107 = new QName("urn:ABS", "linenAssistantTransferCounts3Response");
        IDeliveryWebMgr_linenAssistantTransferCounts3_ResponseStruct__ABSWebService2__SOAPSerializer ser68 = (new IDeliveryWebMgr_linenAssistantTransferCounts3_ResponseStruct__ABSWebService2__SOAPSerializer(q107, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser68_ref = new ReferenceableSerializerImpl(false, ser68, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferCounts3_ResponseStruct.class, q107, (javax.xml.rpc.encoding.Serializer) ser68_ref);
        // ArrayOfCleanCountStruct, whose element type matches q115 registered a few entries later.
        QName q108 = new QName("urn:ABS", "ArrayOfCleanCountStruct");
        QName q109 = new QName("", "item");
        QName q110 = new QName("urn:ABS", "CleanCountStruct");
        ObjectArraySerializer ser69 = new ObjectArraySerializer(q108, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q109, q110, obvatia.bl.webservice.LinenAssist.CleanCountStruct.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser69_ref = new ReferenceableSerializerImpl(true, ser69, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CleanCountStruct[].class, q108, (javax.xml.rpc.encoding.Serializer) ser69_ref);
        // LinenParam is registered only as a single value.
        QName q111 = new QName("urn:ABS", "LinenParam");
        LinenParam__ABSWebService2__SOAPSerializer ser70 = (new LinenParam__ABSWebService2__SOAPSerializer(q111, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser70_ref = new ReferenceableSerializerImpl(true, ser70, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.LinenParam.class, q111, (javax.xml.rpc.encoding.Serializer) ser70_ref);
        // DayW single-value entry, matching element type q89 of ArrayOfDayW.
        QName q112 = new QName("urn:ABS", "DayW");
        DayW__ABSWebService2__SOAPSerializer ser71 = (new DayW__ABSWebService2__SOAPSerializer(q112, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser71_ref = new ReferenceableSerializerImpl(true, ser71, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DayW.class, q112, (javax.xml.rpc.encoding.Serializer) ser71_ref);
        // StockLevelStruct single-value entry, matching element type q15 of
        // ArrayOfStockLevelStruct.
        QName q113 = new QName("urn:ABS", "StockLevelStruct");
        StockLevelStruct__ABSWebService2__SOAPSerializer ser72 = (new StockLevelStruct__ABSWebService2__SOAPSerializer(q113, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser72_ref = new ReferenceableSerializerImpl(true, ser72, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.StockLevelStruct.class, q113, (javax.xml.rpc.encoding.Serializer) ser72_ref);
        // ProductParam single-value entry, matching element type q25 of ArrayOfProductParam.
        QName q114 = new QName("urn:ABS", "ProductParam");
        ProductParam__ABSWebService2__SOAPSerializer ser73 = (new ProductParam__ABSWebService2__SOAPSerializer(q114, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser73_ref = new ReferenceableSerializerImpl(true, ser73, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.ProductParam.class, q114, (javax.xml.rpc.encoding.Serializer) ser73_ref);
        // CleanCountStruct single-value entry, matching element type q110 of
        // ArrayOfCleanCountStruct.
        QName q115 = new QName("urn:ABS", "CleanCountStruct");
        CleanCountStruct__ABSWebService2__SOAPSerializer ser74 = (new CleanCountStruct__ABSWebService2__SOAPSerializer(q115, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser74_ref = new ReferenceableSerializerImpl(true, ser74, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.CleanCountStruct.class, q115, (javax.xml.rpc.encoding.Serializer) ser74_ref);
        // ArrayOfDepartmentUploadParam, with element type equal to q47.
        QName q116 = new QName("urn:ABS", "ArrayOfDepartmentUploadParam");
        QName q117 = new QName("", "item");
        QName q118 = new QName("urn:ABS", "DepartmentUploadParam");
        ObjectArraySerializer ser75 = new ObjectArraySerializer(q116, true, true, "http://schemas.xmlsoap.org/soap/encoding/", q117, q118, obvatia.bl.webservice.LinenAssist.DepartmentUploadParam.class, 1, null, SOAPVersion.SOAP_11);
        ReferenceableSerializerImpl ser75_ref = new ReferenceableSerializerImpl(true, ser75, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.DepartmentUploadParam[].class, q116, (javax.xml.rpc.encoding.Serializer) ser75_ref);
        // Request wrapper for linenAssistantTransferFixedInfo4, paired with the response at q27.
        QName q119 = new QName("urn:ABS", "linenAssistantTransferFixedInfo4");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo4_RequestStruct__ABSWebService2__SOAPSerializer ser76 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo4_RequestStruct__ABSWebService2__SOAPSerializer(q119, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser76_ref = new ReferenceableSerializerImpl(false, ser76, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo4_RequestStruct.class, q119, (javax.xml.rpc.encoding.Serializer) ser76_ref);
        // Response wrapper for linenAssistantUpload, completing the pair begun at q7.
        QName q120 = new QName("urn:ABS", "linenAssistantUploadResponse");
        IDeliveryWebMgr_linenAssistantUpload_ResponseStruct__ABSWebService2__SOAPSerializer ser77 = (new IDeliveryWebMgr_linenAssistantUpload_ResponseStruct__ABSWebService2__SOAPSerializer(q120, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser77_ref = new ReferenceableSerializerImpl(false, ser77, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantUpload_ResponseStruct.class, q120, (javax.xml.rpc.encoding.Serializer) ser77_ref);
        // RouteParam single-value entry, matching element type q60 of ArrayOfRouteParam.
        QName q121 = new QName("urn:ABS", "RouteParam");
        RouteParam__ABSWebService2__SOAPSerializer ser78 = (new RouteParam__ABSWebService2__SOAPSerializer(q121, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser78_ref = new ReferenceableSerializerImpl(true, ser78, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.RouteParam.class, q121, (javax.xml.rpc.encoding.Serializer) ser78_ref);
        // Cust single-value entry; its QName has the same value as q5, the element type of the
        // ArrayOfCust registered near the top.
        QName q122 = new QName("urn:ABS", "Cust");
        Cust__ABSWebService2__SOAPSerializer ser79 = (new Cust__ABSWebService2__SOAPSerializer(q122, true, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser79_ref = new ReferenceableSerializerImpl(true, ser79, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.LinenAssist.Cust.class, q122, (javax.xml.rpc.encoding.Serializer) ser79_ref);
        // Response wrapper for linenAssistantTransferFixedInfo5, paired with the request at q101.
        QName q123 = new QName("urn:ABS", "linenAssistantTransferFixedInfo5Response");
        IDeliveryWebMgr_linenAssistantTransferFixedInfo5_ResponseStruct__ABSWebService2__SOAPSerializer ser80 = (new IDeliveryWebMgr_linenAssistantTransferFixedInfo5_ResponseStruct__ABSWebService2__SOAPSerializer(q123, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser80_ref = new ReferenceableSerializerImpl(false, ser80, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_linenAssistantTransferFixedInfo5_ResponseStruct.class, q123, (javax.xml.rpc.encoding.Serializer) ser80_ref);
        // Request wrapper for processContainerCounts, paired with the response at q52.
        QName q124 = new QName("urn:ABS", "processContainerCounts");
        IDeliveryWebMgr_processContainerCounts_RequestStruct__ABSWebService2__SOAPSerializer ser81 = (new IDeliveryWebMgr_processContainerCounts_RequestStruct__ABSWebService2__SOAPSerializer(q124, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser81_ref = new ReferenceableSerializerImpl(false, ser81, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_processContainerCounts_RequestStruct.class, q124, (javax.xml.rpc.encoding.Serializer) ser81_ref);
        // Response wrapper for ABSServerConnect, paired with the request at q36; it is the last of
        // the 28 wrappers.
        QName q125 = new QName("urn:ABS", "ABSServerConnectResponse");
        IDeliveryWebMgr_ABSServerConnect_ResponseStruct__ABSWebService2__SOAPSerializer ser82 = (new IDeliveryWebMgr_ABSServerConnect_ResponseStruct__ABSWebService2__SOAPSerializer(q125, false, true, "http://schemas.xmlsoap.org/soap/encoding/"));
        ReferenceableSerializerImpl ser82_ref = new ReferenceableSerializerImpl(false, ser82, SOAPVersion.SOAP_11);
        registerSerializer(soap_tm11, obvatia.bl.webservice.IDeliveryWebMgr_ABSServerConnect_ResponseStruct.class, q125, (javax.xml.rpc.encoding.Serializer) ser82_ref);
        // The returned registry holds the standard mappings plus the 82 entries added to its SOAP
        // 1.1 encoding mapping.
        return registry;
    }
    
    /**
     * Wraps ser in both a serializer factory and a deserializer factory, so one shared instance
     * serves both directions for the given Java class and XML type. The argument must also
     * implement Deserializer: the cast on the next line throws ClassCastException before
     * tm.register runs, which leaves that type unregistered and ends getRegistry with the
     * exception.
     */
    private static void registerSerializer(TypeMapping tm, Class javaType, QName xmlType, Serializer ser) {
        SingletonDeserializerFactory factory = new SingletonDeserializerFactory((Deserializer)ser);
        // Binds the Java class and XML QName together with both factories in the given mapping.
        // The serializer factory is created inline here, while the deserializer factory was built
        // first, but both hand out the same ser object.
        tm.register(javaType, xmlType, 
                new com.sun.xml.rpc.encoding.SingletonSerializerFactory(ser),
                factory);
    }
}
