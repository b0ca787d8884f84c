/*
 * Registers the package's JAXB-bound message types and hands out new instances of them. When a
 * JAXBContext is built from this package name, JAXB loads this class and learns the bound classes
 * through the return types of its create methods, so a type left out here must be reachable some
 * other way or that context will not know it. Each method is a plain no-argument factory: it keeps
 * no state, shares nothing with the others and can be called in any order. The objects it returns
 * are empty, with every field null until the caller sets it.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Holds no fields, so one instance can serve every caller; the public no-argument constructor
     * lets it be created reflectively.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a fresh object on every call, never a shared one, so two callers never see each
     * other's changes; the same holds for every create method below.
     */
    public SubmitResponse createSubmitResponse() {
        return new SubmitResponse();
    }

    public ReplyMessage createReplyMessage() {
        return new ReplyMessage();
    }

    public Submit createSubmit() {
        return new Submit();
    }

    public RequestMessage createRequestMessage() {
        return new RequestMessage();
    }

    public LoyaltyService createLoyaltyService() {
        return new LoyaltyService();
    }

    public AdminService createAdminService() {
        return new AdminService();
    }

    public PromoInfo createPromoInfo() {
        return new PromoInfo();
    }

    /**
     * The returned reply carries no nested parts: promos, invoice and items are all null, so each
     * has to be built with its own method here and set on it.
     */
    public PromoReply createPromoReply() {
        return new PromoReply();
    }

    public ArrayOfItemDiscounts createArrayOfItemDiscounts() {
        return new ArrayOfItemDiscounts();
    }

    public CCAuthService createCCAuthService() {
        return new CCAuthService();
    }

    public CCCaptureService createCCCaptureService() {
        return new CCCaptureService();
    }

    public EIDDetail createEIDDetail() {
        return new EIDDetail();
    }

    public DiscountMeta createDiscountMeta() {
        return new DiscountMeta();
    }

    public AutoRentalData createAutoRentalData() {
        return new AutoRentalData();
    }

    public EfvOptions createEfvOptions() {
        return new EfvOptions();
    }

    public CCCreditReply createCCCreditReply() {
        return new CCCreditReply();
    }

    public Item createItem() {
        return new Item();
    }

    public EodService createEodService() {
        return new EodService();
    }

    public CCFollowupReply createCCFollowupReply() {
        return new CCFollowupReply();
    }

    public MobileReply createMobileReply() {
        return new MobileReply();
    }

    /**
     * The returned PurchaseTotals has a null taxDetail; a TaxDetail made by createTaxDetail has to
     * be set on it separately.
     */
    public PurchaseTotals createPurchaseTotals() {
        return new PurchaseTotals();
    }

    public BillTo createBillTo() {
        return new BillTo();
    }

    public ItemPromos createItemPromos() {
        return new ItemPromos();
    }

    public HealthcareDataWeb createHealthcareDataWeb() {
        return new HealthcareDataWeb();
    }

    public ArrayOfDiscountInfo createArrayOfDiscountInfo() {
        return new ArrayOfDiscountInfo();
    }

    public VendProduct createVendProduct() {
        return new VendProduct();
    }

    public CCFollowupService createCCFollowupService() {
        return new CCFollowupService();
    }

    public FleetData createFleetData() {
        return new FleetData();
    }

    public InvoiceDiscountDetail createInvoiceDiscountDetail() {
        return new InvoiceDiscountDetail();
    }

    public CCCreditService createCCCreditService() {
        return new CCCreditService();
    }

    public ShipFrom createShipFrom() {
        return new ShipFrom();
    }

    public MessageReply createMessageReply() {
        return new MessageReply();
    }

    public DiscountInfo createDiscountInfo() {
        return new DiscountInfo();
    }

    public TORService createTORService() {
        return new TORService();
    }

    public VendControlService createVendControlService() {
        return new VendControlService();
    }

    public OfflineControl createOfflineControl() {
        return new OfflineControl();
    }

    public InquiryReply createInquiryReply() {
        return new InquiryReply();
    }

    public Card createCard() {
        return new Card();
    }

    public VendControlReply createVendControlReply() {
        return new VendControlReply();
    }

    public NetworkCustomData createNetworkCustomData() {
        return new NetworkCustomData();
    }

    public ArrayOfEIDDetail createArrayOfEIDDetail() {
        return new ArrayOfEIDDetail();
    }

    public SessionReply createSessionReply() {
        return new SessionReply();
    }

    public PromoService createPromoService() {
        return new PromoService();
    }

    /**
     * Every Pos field, including the track and chip values, starts null, and null fields are left
     * out of the XML when marshalled, so only what the caller sets is sent.
     */
    public Pos createPos() {
        return new Pos();
    }

    public ClientMetadata createClientMetadata() {
        return new ClientMetadata();
    }

    /**
     * ArrayOfString, ArrayOfString1, ArrayOfString2 and ArrayOfString3 are four distinct bound
     * types, not one; a field typed with one of them, such as ReceiptData.receiptMessages with
     * ArrayOfString3, only accepts that exact class.
     */
    public ArrayOfString1 createArrayOfString1() {
        return new ArrayOfString1();
    }

    public ArrayOfString2 createArrayOfString2() {
        return new ArrayOfString2();
    }

    public ArrayOfString3 createArrayOfString3() {
        return new ArrayOfString3();
    }

    public FraudCheckReply createFraudCheckReply() {
        return new FraudCheckReply();
    }

    public TaxDetail createTaxDetail() {
        return new TaxDetail();
    }

    public ArrayOfItemPromos createArrayOfItemPromos() {
        return new ArrayOfItemPromos();
    }

    public ItemDiscounts createItemDiscounts() {
        return new ItemDiscounts();
    }

    public VendProductList createVendProductList() {
        return new VendProductList();
    }

    public VoidService createVoidService() {
        return new VoidService();
    }

    public TokenCreateReply createTokenCreateReply() {
        return new TokenCreateReply();
    }

    public ArrayOfLoyaltyProgramData createArrayOfLoyaltyProgramData() {
        return new ArrayOfLoyaltyProgramData();
    }

    public ArrayOfItem createArrayOfItem() {
        return new ArrayOfItem();
    }

    public RestaurantData createRestaurantData() {
        return new RestaurantData();
    }

    public CCCaptureReply createCCCaptureReply() {
        return new CCCaptureReply();
    }

    public LoyaltyProgramData createLoyaltyProgramData() {
        return new LoyaltyProgramData();
    }

    /**
     * InvoicePromos fills PromoReply.invoice, while ArrayOfItemPromos from createArrayOfItemPromos
     * fills PromoReply.items; the two are distinct types and not interchangeable.
     */
    public InvoicePromos createInvoicePromos() {
        return new InvoicePromos();
    }

    public DccReply createDccReply() {
        return new DccReply();
    }

    public MobileService createMobileService() {
        return new MobileService();
    }

    public DccInfo createDccInfo() {
        return new DccInfo();
    }

    public MerchantDefinedData createMerchantDefinedData() {
        return new MerchantDefinedData();
    }

    public DiscountService createDiscountService() {
        return new DiscountService();
    }

    public TokenCreateService createTokenCreateService() {
        return new TokenCreateService();
    }

    /**
     * TaxDetailItem and TaxDetail are separate types; only TaxDetail is what
     * PurchaseTotals.taxDetail accepts.
     */
    public TaxDetailItem createTaxDetailItem() {
        return new TaxDetailItem();
    }

    public ArrayOfMessageInfo createArrayOfMessageInfo() {
        return new ArrayOfMessageInfo();
    }

    public TokenInformation createTokenInformation() {
        return new TokenInformation();
    }

    public AdminReply createAdminReply() {
        return new AdminReply();
    }

    public EodReply createEodReply() {
        return new EodReply();
    }

    public MessageService createMessageService() {
        return new MessageService();
    }

    public NetworkData createNetworkData() {
        return new NetworkData();
    }

    public LoyaltyReply createLoyaltyReply() {
        return new LoyaltyReply();
    }

    public MessageInfo createMessageInfo() {
        return new MessageInfo();
    }

    public InquiryService createInquiryService() {
        return new InquiryService();
    }

    public ArrayOfNetworkCustomData createArrayOfNetworkCustomData() {
        return new ArrayOfNetworkCustomData();
    }

    public InvoiceHeader createInvoiceHeader() {
        return new InvoiceHeader();
    }

    public SessionService createSessionService() {
        return new SessionService();
    }

    public VoidReply createVoidReply() {
        return new VoidReply();
    }

    public ArrayOfString createArrayOfString() {
        return new ArrayOfString();
    }

    public DccService createDccService() {
        return new DccService();
    }

    public FraudCheckService createFraudCheckService() {
        return new FraudCheckService();
    }

    public CCAuthReply createCCAuthReply() {
        return new CCAuthReply();
    }

    public ShipTo createShipTo() {
        return new ShipTo();
    }

    public ReceiptData createReceiptData() {
        return new ReceiptData();
    }

    public DiscountReply createDiscountReply() {
        return new DiscountReply();
    }

    public TORReply createTORReply() {
        return new TORReply();
    }

    /**
     * ArrayOfPromoInfo is the type PromoReply.promos expects; single PromoInfo objects from
     * createPromoInfo are separate objects and are not wrapped into it by this factory.
     */
    public ArrayOfPromoInfo createArrayOfPromoInfo() {
        return new ArrayOfPromoInfo();
    }

    public HotelData createHotelData() {
        return new HotelData();
    }

    public ArrayOfDiscountMeta createArrayOfDiscountMeta() {
        return new ArrayOfDiscountMeta();
    }

}
