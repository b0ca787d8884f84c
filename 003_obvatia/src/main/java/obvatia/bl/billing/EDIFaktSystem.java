package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the row counter, the cached entities and
 * the SimpleDateFormat fields, which are not thread-safe, belong to one export run.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {

	private ABSResourceBundle res1;
	protected static final char DECIMAL_SEPARATOR = '.';
	protected static final char SPACE = ' ';
	protected static final char REPLACE_SEPARATOR = ',';
	protected static final char SEPARATOR = ';';
	protected static final char ENDING_CHAR = 26;

	protected static final String NEWLINE = "\r\n";

	protected static final String PIPE = "|";

	private static final String TAB = "\t";
	private static final String UNDERSCORE = "_";
	private static final String LOG_NAME = "ExpEDIFAKT";

	private static final String CRLF = "\r\n";

	private static final long CUSTOMERNR_253 = 253L;
	private static final long CUSTOMERNR_248 = 248L;
	private static final long CUSTOMERNR_264 = 264L;
	
	private static final long CUSTOMERNR_218 = 218L;

	// Excel file Parameters for column width
	public static final int COL1 = 12;
	public static final int COL2 = 10;
	public static final int COL3 = 12;
	public static final int COL4 = 30;
	public static final int COL5 = 14;
	public static final int COL6 = 20;

	// OIO Head
	public static final String OIO_HEAD_TEXT = "HEAD"; //This text is for identification at beginning of line
	public static final byte OIO_HEAD_LEN = 15; //The length of the first field
	public static final String OIO_HEAD_VERSION = "1.5";
	public static final byte OIO_HEAD_VERSION_LEN = 5; // Length of the version text

	/**
	 * Read once when the bean is constructed, so it is the session of the thread that created this
	 * instance.
	 */
	protected Session session = AppServer.getCurrentSession();

	protected IPDCustomer pdCustomer;
	protected IPDContactPerson pdContactPerson;
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDInvoiceLineType pdInvoiceLineType;
	protected IPDInvoiceLine pdInvoiceLine;
	protected IPDBusinessUnit pdBusinessUnit;
	protected IPDPlant pdPlant;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDProduct pdProduct;
	protected IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
	protected IPDWeighingCategory pdWeighingCategory;
	protected IPDWearerFunction pdWearerFunction;
	protected IPDPackingNote pdPackingNote;
	protected IPDPackingNoteLine pdPackingNoteLine;
	protected IPDContractsPerCustomer pdContractsPerCustomer;
	protected IPDTaxGroup pdTaxGroup;
	protected IPDBankInstitution pdBankInstitution;
	protected IPDAddress pdAddress;
	protected IPDCountry pdCountry;
	protected IPDEmployee pdEmployee;
	protected IPDGenericInvoiceHeaderForExport pdGenericInvoiceHeaderForExport;

	protected SimpleDateFormat dateFormat;
	protected SimpleDateFormat dateTimeFormat;
	protected DecimalFormat floatFormat;
	/**
	 * This format groups thousands and always prints two decimals, so 1234.5 prints "1,234.50"
	 * with default-locale symbols.
	 */
	protected DecimalFormat floatFormat1 = new DecimalFormat("#,##0.00");
	protected SimpleDateFormat dateFormatS = new SimpleDateFormat("dd/MM/yy");
	protected SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd.MM.yyyy");
	protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
	protected SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyMMdd");
	protected SimpleDateFormat dateTimeFormat1 = new SimpleDateFormat("dd.MM.yyyy HH':'mm':'ss");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	protected SimpleDateFormat timeFormat2 = new SimpleDateFormat("HHmm");

	private NumberFormat nf0;
	private NumberFormat nf1;
	private NumberFormat nf2;
	
	private int volvoNumberOfRows = 0;
	
	private static final int VOLVO_MAX_NR_OF_AMOUNT_DECIMALS = 2;
	private static final int VOLVO_MAX_NR_OF_PRICE_DECIMALS = 2;

	protected InvoiceLineType[] invoiceLineTypes;

	protected BusinessUnit businessUnit;

	protected String laundryGroupVATNo;
	protected long ediGeneralInvNo;
	protected long lastResValueDebtorID = -1L;
	protected String charsetName = "";
	private boolean hasEdiFaktLgr;
	private boolean hasEdiFaktVolvo;
	private boolean hasEdiFaktStd;
	private int bookKeepingSystem;
	

	// Initialisation
	@PostConstruct
	public void initialize() throws ServerArchipelException {
		// The bundle locale combines the session language, lowercased, with the JVM default
		// country.
		res1 = ABSResourceBundle.getBundle("EdiFakt_Res",
				new Locale(session.getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
		Plant plant = null;
		try {
			// If this lookup fails, plant stays null. Every later plant-dependent setting then
			// falls back: a 0 setting, a null VAT number and all module flags false.
			plant = session.getCurrentBusinessUnit().getPlant();
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "" + e.getMessage());
		}
		// Decide Charset
		int chset = 0;
		try {
			// This still runs with a null plant. Any failure leaves chset at 0, and charsetName is
			// derived from that.
			chset = AppServer.getInstance().getIntSettingValue(plant, "EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
			chset = 0;
		}

		charsetName = ABSUtil.getCharsetForSystemSetting(chset);

		dateFormat = new SimpleDateFormat("yyyyMMdd");
		// This produces an underscore, eight date digits, an underscore, the hour, a literal h and
		// the minutes, for example "_..._09h05".
		dateTimeFormat = new SimpleDateFormat("'_'yyyyMMdd'_'HH'h'mm");
		// The format has at least one decimal and at most two, with no grouping. With HALF_UP, 3
		// prints "3.0" and 1.125 prints "1.13". The separator follows the default locale.
		floatFormat = new DecimalFormat("###0.0#");
		floatFormat.setRoundingMode(RoundingMode.HALF_UP);

		try {
			if(plant != null) {
				// laundryGroupVATNo stays null when there is no plant or the lookup fails.
				laundryGroupVATNo = AppServer.getInstance().getStringSettingValue(plant, "LAUNDRYGROUPVATNO");
			}
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}

		hasEdiFaktLgr = false;
		if(plant != null) {
			hasEdiFaktLgr = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "EDIFAKTLGR");
		}
		
		hasEdiFaktVolvo = false;
		if(plant != null) {
			hasEdiFaktVolvo = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "EDIFAKTVOLVO");
		}
		
		hasEdiFaktStd = false;
		if(plant != null) {
			hasEdiFaktStd = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "EDIFAKTSTD");
		}
		
		// nf0 prints whole numbers without grouping, using default HALF_EVEN rounding, so 2.5
		// prints "2" and 3.5 prints "4". ParseIntegerOnly affects parsing only.
		nf0 = NumberFormat.getInstance();
		nf0.setMinimumFractionDigits(0);
		nf0.setMaximumFractionDigits(0);
		nf0.setParseIntegerOnly(true);
		nf0.setGroupingUsed(false);

		// nf1 and nf2 are configured identically: exactly two decimals and no grouping, so 1234.5
		// prints "1234.50". Parsing "12.75" yields 12.
		nf1 = NumberFormat.getInstance();
		nf1.setMinimumFractionDigits(2);
		nf1.setMaximumFractionDigits(2);
		nf1.setParseIntegerOnly(true);
		nf1.setGroupingUsed(false);

		nf2 = NumberFormat.getInstance();
		nf2.setMinimumFractionDigits(2);
		nf2.setMaximumFractionDigits(2);
		nf2.setParseIntegerOnly(true);
		nf2.setGroupingUsed(false);
		
		try {
			// Like EXPORTCHARSET, this is read even with a null plant and falls back to 0 on any
			// error.
			bookKeepingSystem = AppServer.getInstance().getIntSettingValue(plant, "BOOKKEEPINGSYSTEM");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting BOOKKEEPINGSYSTEM");
			bookKeepingSystem = 0;
		}
	}

}
