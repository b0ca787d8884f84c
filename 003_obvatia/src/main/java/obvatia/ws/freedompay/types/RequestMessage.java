/*
 * Collects everything one outbound call can carry: identifying strings, transaction data objects,
 * and one object for each service that can be requested. Callers fill it through the setters and
 * wrap it in Submit. JAXB then marshals each non-null field as a child element named after the
 * field and leaves out every field that is still null. With field access, JAXB reads the fields
 * directly, so the setters add no validation. Nothing here checks that needed parts are present or
 * that the chosen services fit together, and the empty propOrder leaves element order unspecified.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestMessage", propOrder = {

})
public class RequestMessage {

    // The identifier strings are sent exactly as set; no trimming, length or format check happens
    // in this class.
    protected String clientId;
    protected String storeId;
    protected String terminalId;
    protected String esKey;
    // Like every field here, each object typed as one of the Service classes is marshalled only
    // when non-null, so which of them are set decides which service elements the request contains.
    protected AdminService adminService;
    protected AutoRentalData autoRentalData;
    // The element name comes from the field, healthcareData, not from the type name
    // HealthcareDataWeb, because field access names elements after fields when no @XmlElement
    // overrides it.
    protected HealthcareDataWeb healthcareData;
    protected BillTo billTo;
    protected Card card;
    protected CCAuthService ccAuthService;
    protected CCCaptureService ccCaptureService;
    protected CCCreditService ccCreditService;
    protected CCFollowupService ccFollowupService;
    protected DccService dccService;
    // Emitted as a dcc element, separate from the dccService element above; the two are
    // independent fields, and setting one does not set the other.
    protected DccInfo dcc;
    protected String clerkId;
    protected ClientMetadata clientMetadata;
    protected String comments;
    protected DiscountService discountService;
    protected EfvOptions efvOptions;
    protected FleetData fleetData;
    protected FraudCheckService fraudCheckService;
    protected InquiryService inquiryService;
    protected HotelData hotelData;
    protected InvoiceDiscountDetail invoiceDiscountDetail;
    protected InvoiceHeader invoiceHeader;
    // Line items travel inside the ArrayOfItem wrapper rather than a bare list, so leaving this
    // null omits the whole items element.
    protected ArrayOfItem items;
    protected String language;
    protected LoyaltyService loyaltyService;
    protected MerchantDefinedData merchantDefinedData;
    // Same element name as on ReplyMessage; nothing in either class links the two values.
    protected String magicCookie;
    protected String merchantReferenceCode;
    protected String merchantBatchId;
    protected MessageService messageService;
    protected MobileService mobileService;
    // Same NetworkData type as on ReplyMessage, so an object read from a reply can be set here
    // directly; the setter keeps that same reference, and later changes to it affect both
    // messages.
    protected NetworkData networkData;
    protected OfflineControl offlineControl;
    // Nothing in this class fills these from a ReplyMessage; any value has to be set by the
    // caller.
    protected String orderRequestID;
    protected String orderRequestToken;
    protected Pos pos;
    protected PromoService promoService;
    // Totals live in their own object, and nothing here sums the items into it, so only the caller
    // keeps the two consistent.
    protected PurchaseTotals purchaseTotals;
    protected RestaurantData restaurantData;
    // Kept as one free-form string; no parsing or splitting happens here.
    protected String responseFlags;
    // SessionReply also holds a sessionKey string; no code here carries it over, so a caller
    // reusing one sets it here by hand.
    protected String sessionKey;
    protected SessionService sessionService;
    protected ShipFrom shipFrom;
    protected ShipTo shipTo;
    protected TokenCreateService tokenCreateService;
    protected VendControlService vendControlService;
    protected VoidService voidService;
    protected TORService torService;
    protected EodService eodService;

    // Returns the stored value, or null if it was never set; nothing is created lazily, unlike
    // TaxDetail.getTax().
    public String getClientId() {
        return clientId;
    }

    // Stores the argument as given, and calling it again simply replaces the earlier value; null
    // clears the field, so the element drops out of the next marshal.
    public void setClientId(String value) {
        this.clientId = value;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String value) {
        this.storeId = value;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String value) {
        this.terminalId = value;
    }

    public String getEsKey() {
        return esKey;
    }

    public void setEsKey(String value) {
        this.esKey = value;
    }

    public AdminService getAdminService() {
        return adminService;
    }

    public void setAdminService(AdminService value) {
        this.adminService = value;
    }

    public AutoRentalData getAutoRentalData() {
        return autoRentalData;
    }

    public void setAutoRentalData(AutoRentalData value) {
        this.autoRentalData = value;
    }

    public HealthcareDataWeb getHealthcareData() {
        return healthcareData;
    }

    public void setHealthcareData(HealthcareDataWeb value) {
        this.healthcareData = value;
    }

    public BillTo getBillTo() {
        return billTo;
    }

    public void setBillTo(BillTo value) {
        this.billTo = value;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card value) {
        this.card = value;
    }

    // Returns the same object that was set, so a caller may still fill in its fields after
    // attaching it, and those changes reach the XML as long as they happen before marshalling.
    public CCAuthService getCcAuthService() {
        return ccAuthService;
    }

    // Setting this does not clear any other service field; several services can be set on one
    // request, and nothing here rejects a combination.
    public void setCcAuthService(CCAuthService value) {
        this.ccAuthService = value;
    }

    public CCCaptureService getCcCaptureService() {
        return ccCaptureService;
    }

    public void setCcCaptureService(CCCaptureService value) {
        this.ccCaptureService = value;
    }

    public CCCreditService getCcCreditService() {
        return ccCreditService;
    }

    public void setCcCreditService(CCCreditService value) {
        this.ccCreditService = value;
    }

    public CCFollowupService getCcFollowupService() {
        return ccFollowupService;
    }

    public void setCcFollowupService(CCFollowupService value) {
        this.ccFollowupService = value;
    }

    public DccService getDccService() {
        return dccService;
    }

    public void setDccService(DccService value) {
        this.dccService = value;
    }

    public DccInfo getDcc() {
        return dcc;
    }

    public void setDcc(DccInfo value) {
        this.dcc = value;
    }

    public String getClerkId() {
        return clerkId;
    }

    public void setClerkId(String value) {
        this.clerkId = value;
    }

    public ClientMetadata getClientMetadata() {
        return clientMetadata;
    }

    public void setClientMetadata(ClientMetadata value) {
        this.clientMetadata = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

    public DiscountService getDiscountService() {
        return discountService;
    }

    public void setDiscountService(DiscountService value) {
        this.discountService = value;
    }

    public EfvOptions getEfvOptions() {
        return efvOptions;
    }

    public void setEfvOptions(EfvOptions value) {
        this.efvOptions = value;
    }

    public FleetData getFleetData() {
        return fleetData;
    }

    public void setFleetData(FleetData value) {
        this.fleetData = value;
    }

    public FraudCheckService getFraudCheckService() {
        return fraudCheckService;
    }

    public void setFraudCheckService(FraudCheckService value) {
        this.fraudCheckService = value;
    }

    public InquiryService getInquiryService() {
        return inquiryService;
    }

    public void setInquiryService(InquiryService value) {
        this.inquiryService = value;
    }

    public HotelData getHotelData() {
        return hotelData;
    }

    public void setHotelData(HotelData value) {
        this.hotelData = value;
    }

    public InvoiceDiscountDetail getInvoiceDiscountDetail() {
        return invoiceDiscountDetail;
    }

    public void setInvoiceDiscountDetail(InvoiceDiscountDetail value) {
        this.invoiceDiscountDetail = value;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader value) {
        this.invoiceHeader = value;
    }

    // Returns null until setItems is called, so callers create the ArrayOfItem themselves before
    // adding line items.
    public ArrayOfItem getItems() {
        return items;
    }

    public void setItems(ArrayOfItem value) {
        this.items = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public LoyaltyService getLoyaltyService() {
        return loyaltyService;
    }

    public void setLoyaltyService(LoyaltyService value) {
        this.loyaltyService = value;
    }

    public MerchantDefinedData getMerchantDefinedData() {
        return merchantDefinedData;
    }

    public void setMerchantDefinedData(MerchantDefinedData value) {
        this.merchantDefinedData = value;
    }

    public String getMagicCookie() {
        return magicCookie;
    }

    public void setMagicCookie(String value) {
        this.magicCookie = value;
    }

    public String getMerchantReferenceCode() {
        return merchantReferenceCode;
    }

    public void setMerchantReferenceCode(String value) {
        this.merchantReferenceCode = value;
    }

    public String getMerchantBatchId() {
        return merchantBatchId;
    }

    public void setMerchantBatchId(String value) {
        this.merchantBatchId = value;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    public void setMessageService(MessageService value) {
        this.messageService = value;
    }

    public MobileService getMobileService() {
        return mobileService;
    }

    public void setMobileService(MobileService value) {
        this.mobileService = value;
    }

    public NetworkData getNetworkData() {
        return networkData;
    }

    public void setNetworkData(NetworkData value) {
        this.networkData = value;
    }

    public OfflineControl getOfflineControl() {
        return offlineControl;
    }

    public void setOfflineControl(OfflineControl value) {
        this.offlineControl = value;
    }

    public String getOrderRequestID() {
        return orderRequestID;
    }

    public void setOrderRequestID(String value) {
        this.orderRequestID = value;
    }

    public String getOrderRequestToken() {
        return orderRequestToken;
    }

    public void setOrderRequestToken(String value) {
        this.orderRequestToken = value;
    }

    public Pos getPos() {
        return pos;
    }

    public void setPos(Pos value) {
        this.pos = value;
    }

    public PromoService getPromoService() {
        return promoService;
    }

    public void setPromoService(PromoService value) {
        this.promoService = value;
    }

    public PurchaseTotals getPurchaseTotals() {
        return purchaseTotals;
    }

    public void setPurchaseTotals(PurchaseTotals value) {
        this.purchaseTotals = value;
    }

    public RestaurantData getRestaurantData() {
        return restaurantData;
    }

    public void setRestaurantData(RestaurantData value) {
        this.restaurantData = value;
    }

    public String getResponseFlags() {
        return responseFlags;
    }

    public void setResponseFlags(String value) {
        this.responseFlags = value;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String value) {
        this.sessionKey = value;
    }

    public SessionService getSessionService() {
        return sessionService;
    }

    public void setSessionService(SessionService value) {
        this.sessionService = value;
    }

    public ShipFrom getShipFrom() {
        return shipFrom;
    }

    public void setShipFrom(ShipFrom value) {
        this.shipFrom = value;
    }

    public ShipTo getShipTo() {
        return shipTo;
    }

    public void setShipTo(ShipTo value) {
        this.shipTo = value;
    }

    public TokenCreateService getTokenCreateService() {
        return tokenCreateService;
    }

    public void setTokenCreateService(TokenCreateService value) {
        this.tokenCreateService = value;
    }

    public VendControlService getVendControlService() {
        return vendControlService;
    }

    public void setVendControlService(VendControlService value) {
        this.vendControlService = value;
    }

    public VoidService getVoidService() {
        return voidService;
    }

    public void setVoidService(VoidService value) {
        this.voidService = value;
    }

    public TORService getTorService() {
        return torService;
    }

    public void setTorService(TORService value) {
        this.torService = value;
    }

    public EodService getEodService() {
        return eodService;
    }

    public void setEodService(EodService value) {
        this.eodService = value;
    }
}
