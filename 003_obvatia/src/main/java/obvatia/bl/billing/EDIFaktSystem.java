/*
 * Builds invoice export files for electronic invoicing in several layouts: tagged fixed-width
 * records for one invoice per file (writeInvoiceToFile), long fixed-width record sets with
 * consolidated and residual-value invoices (the Seeberger methods), EDIFACT-style segments (the
 * Volvo methods), pipe-separated header and line files (exportInvoicesToEDI), and one fixed-width
 * record per invoice line (the Ripplinger methods). The public entry points load the business
 * unit, open the writers and pick a layout from plant modules, system settings, the master
 * account's EDI method or the debtor number. The string builders then read shared instance state
 * that the entry points must set first: businessUnit, invoiceLineTypes, ediGeneralInvNo,
 * laundryGroupVATNo and the volvoNumberOfRows segment counter. Consolidation folds each exported
 * line into an in-memory consolidated InvoiceHeader through updateConsolidatedInvoice, and the
 * consolidated builders then write its lines and totals.
 */
package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.EDIFactNumber;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.billing.PDGenericInvoiceHeaderForExport;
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
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the mutable fields below (business unit,
 * sequence numbers, segment counter, last debtor seen) belong to that one instance. initialize
 * runs after construction and loads the settings and formats that every export method relies on.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {

	/**
	 * Resource bundle for every log, progress and error text. initialize loads it with the session
	 * language, so messages follow the user who started the export.
	 */
	private ABSResourceBundle res1;
	protected static final char DECIMAL_SEPARATOR = '.';
	protected static final char SPACE = ' ';
	protected static final char REPLACE_SEPARATOR = ',';
	protected static final char SEPARATOR = ';';
	/**
	 * Holds the same character value that exportToEDIFaktSeeberger writes as a literal after the
	 * closing general record of its export file.
	 */
	protected static final char ENDING_CHAR = 26;

	protected static final String NEWLINE = "\r\n";

	protected static final String PIPE = "|";

	private static final String TAB = "\t";
	private static final String UNDERSCORE = "_";
	private static final String LOG_NAME = "ExpEDIFAKT";

	private static final String CRLF = "\r\n";

	/**
	 * These four debtor numbers match the literals that exportInvoicesToEDI and the pipe-separated
	 * builders compare against when they choose whether and how to export an invoice.
	 */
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
	/**
	 * writeInvoiceToFile writes the same text and widths as literals ("HEAD" padded to 15, "1.5"
	 * padded to 5), so changing these constants alone does not change the output.
	 */
	public static final byte OIO_HEAD_LEN = 15; //The length of the first field
	public static final String OIO_HEAD_VERSION = "1.5";
	public static final byte OIO_HEAD_VERSION_LEN = 5; // Length of the version text

	/**
	 * Taken from AppServer when the instance is built. Language, current business unit, user name
	 * and locale are all read from this session, so exports carry the identity of whoever created
	 * the bean.
	 */
	protected Session session = AppServer.getCurrentSession();

	/**
	 * Data-access objects used by the export methods. Each method dereferences its DAO without a
	 * null check, so these must be set before the first export call.
	 */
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

	/**
	 * Set in initialize to "yyyyMMdd". Used for the dated file names of the two side files in
	 * exportToEDIFaktSeeberger.
	 */
	protected SimpleDateFormat dateFormat;
	/**
	 * Set in initialize to a pattern that yields an underscore, the eight-digit date, another
	 * underscore, the hour, a literal 'h' and the minutes. It is appended to log file names, so
	 * two runs within the same minute share one log file and the second run appends to it.
	 */
	protected SimpleDateFormat dateTimeFormat;
	/**
	 * Set in initialize to at most two decimals with HALF_UP rounding.
	 */
	protected DecimalFormat floatFormat;
	/**
	 * Two decimals with grouping. Used for amounts in the Seeberger protocol and condensed files.
	 * The grouping and decimal symbols follow the default locale.
	 */
	protected DecimalFormat floatFormat1 = new DecimalFormat("#,##0.00");
	/**
	 * The SimpleDateFormat instances are plain fields and are not synchronized, which matches the
	 * one-instance-per-run prototype scope.
	 */
	protected SimpleDateFormat dateFormatS = new SimpleDateFormat("dd/MM/yy");
	protected SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * "yyyyMMdd" is the date form inside the Seeberger records and the Volvo DTM segment.
	 */
	protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * "yyMMdd" together with timeFormat2 "HHmm" forms the date and time pair in the Volvo UNB
	 * segment.
	 */
	protected SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyMMdd");
	protected SimpleDateFormat dateTimeFormat1 = new SimpleDateFormat("dd.MM.yyyy HH':'mm':'ss");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	protected SimpleDateFormat timeFormat2 = new SimpleDateFormat("HHmm");

	/**
	 * Number formats configured in initialize. nf0 has no decimals; nf1 and nf2 have exactly two.
	 * None of them use grouping.
	 */
	private NumberFormat nf0;
	private NumberFormat nf1;
	private NumberFormat nf2;
	
	/**
	 * Segment counter for the current Volvo invoice message. getVolvoInvoice resets it, each
	 * segment builder increments it, and getVolvoInvoiceTrailer writes it into UNT. It only holds
	 * a correct count while one message is being built at a time.
	 */
	private int volvoNumberOfRows = 0;
	
	private static final int VOLVO_MAX_NR_OF_AMOUNT_DECIMALS = 2;
	private static final int VOLVO_MAX_NR_OF_PRICE_DECIMALS = 2;

	/**
	 * Filled by retrieveInvoiceLineTypes and indexed by invoice line type ID in
	 * getEANNumberAndNANNumber. Any path that resolves EAN numbers must load it first.
	 */
	protected InvoiceLineType[] invoiceLineTypes;

	/**
	 * Set by the entry points from the session's current business unit (the scheduled OIO path
	 * leaves it untouched). The Seeberger and Volvo builders read its ILN and VAT numbers and its
	 * plant.
	 */
	protected BusinessUnit businessUnit;

	/**
	 * Value of the LAUNDRYGROUPVATNO setting. It stays null when there is no plant or the lookup
	 * throws. It is written into the SE party records of the Seeberger layouts and the first field
	 * of the Ripplinger records.
	 */
	protected String laundryGroupVATNo;
	/**
	 * Drawn from the EDIGENERALINVNO sequence once per Seeberger or Volvo run. It serves as the
	 * run-wide reference in the 105 ABO records, the closing 500 record, the condensed file, and
	 * the UNB/UNH/UNT references.
	 */
	protected long ediGeneralInvNo;
	/**
	 * Starts at -1 and remembers the last debtor for which residual-value processing printed its
	 * heading. It is never reset, so on a reused instance the heading is skipped for a debtor that
	 * matches the previous call's last debtor.
	 */
	protected long lastResValueDebtorID = -1L;
	/**
	 * Charset name derived from the EXPORTCHARSET setting in initialize. Every OutputStreamWriter
	 * in this class encodes with it.
	 */
	protected String charsetName = "";
	/**
	 * Module flags read per plant in initialize. exportInvoicesToEDIFakt uses them to decide which
	 * of its layouts to write; both the LGR and the Volvo/standard paths can run in one call.
	 */
	private boolean hasEdiFaktLgr;
	private boolean hasEdiFaktVolvo;
	private boolean hasEdiFaktStd;
	/**
	 * Value of the BOOKKEEPINGSYSTEM setting. A value of 10 sends exportInvoicesToEDIFakt straight
	 * to the DAO export instead of writing files here. It falls back to 0 when the lookup fails.
	 */
	private int bookKeepingSystem;
	

	// Initialisation
	@PostConstruct
	public void initialize() throws ServerArchipelException {
		// The bundle locale combines the session language code in lower case with the country of
		// the JVM default locale.
		res1 = ABSResourceBundle.getBundle("EdiFakt_Res",
				new Locale(session.getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
		// The plant stays null if the session has no current business unit. The following lookups
		// either skip themselves or pass the null on to AppServer.
		Plant plant = null;
		try {
			plant = session.getCurrentBusinessUnit().getPlant();
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "" + e.getMessage());
		}
		// Decide Charset
		int chset = 0;
		try {
			// A failed read of EXPORTCHARSET is logged and replaced by 0, so a charset is always
			// derived below.
			chset = AppServer.getInstance().getIntSettingValue(plant, "EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
			chset = 0;
		}

		// Maps the numeric setting to a charset name. The writers created later depend on it being
		// a name the JVM accepts.
		charsetName = ABSUtil.getCharsetForSystemSetting(chset);

		dateFormat = new SimpleDateFormat("yyyyMMdd");
		// Quoted parts are literals. Only the date, hour and minute digits vary, so the stamp has
		// minute resolution.
		dateTimeFormat = new SimpleDateFormat("'_'yyyyMMdd'_'HH'h'mm");
		// "###0.0#" prints one or two decimals, for example 2.5 as "2.5" and 2.456 as "2.46" under
		// the HALF_UP mode set next.
		floatFormat = new DecimalFormat("###0.0#");
		floatFormat.setRoundingMode(RoundingMode.HALF_UP);

		try {
			if(plant != null) {
				// Only read when a plant exists. A ServerArchipelException is logged, and the VAT
				// number then stays null for the whole instance.
				laundryGroupVATNo = AppServer.getInstance().getStringSettingValue(plant, "LAUNDRYGROUPVATNO");
			}
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}

		// Each module flag starts false and becomes true only when a plant exists and has that
		// module licensed.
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
		
		// NumberFormat.getInstance follows the default locale. With zero decimals and no grouping,
		// 1234567 formats as "1234567" and 12.6 rounds to "13". It formats invoice, debtor and
		// reference numbers.
		nf0 = NumberFormat.getInstance();
		nf0.setMinimumFractionDigits(0);
		nf0.setMaximumFractionDigits(0);
		nf0.setParseIntegerOnly(true);
		nf0.setGroupingUsed(false);

		// nf1 always prints two decimals, for example 1234.5 as "1234.50". The decimal symbol
		// depends on the locale, which is why callers pass the result through removeDot to get an
		// implied-decimal digit string such as "123450".
		nf1 = NumberFormat.getInstance();
		nf1.setMinimumFractionDigits(2);
		nf1.setMaximumFractionDigits(2);
		nf1.setParseIntegerOnly(true);
		nf1.setGroupingUsed(false);

		// Same settings as nf1. Used for tax rates in the Volvo TAX segments, for example 21 as
		// "21.00" (or "21,00" in a comma locale).
		nf2 = NumberFormat.getInstance();
		nf2.setMinimumFractionDigits(2);
		nf2.setMaximumFractionDigits(2);
		nf2.setParseIntegerOnly(true);
		nf2.setGroupingUsed(false);
		
		try {
			// Unlike the other plant lookups this one is not guarded by a null check; a null plant
			// goes to AppServer, and any exception falls back to 0.
			bookKeepingSystem = AppServer.getInstance().getIntSettingValue(plant, "BOOKKEEPINGSYSTEM");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting BOOKKEEPINGSYSTEM");
			bookKeepingSystem = 0;
		}
	}
	
	/**
	 * Writes one invoice with its lines to a file in the export directory.
	 *
	 * @param invoiceHD invoiceHeader which contains invoice lines
	 * @param exportDirName directory the file is written to
	 * @return the EDI method of the invoice's debtor
	 */
	private int writeInvoiceToFile(InvoiceHeader invoiceHD, File exportDirName) {
		// Numbers the INV_LIN records of this invoice from 1 upwards.
		int linenumber = 1;
		
		// The extension encodes the debtor's EDI method: 3 gives ".EDI", 4 gives ".OIO", and any
		// other method still gets a full file, named ".err".
		String fileName = "BTS" + invoiceHD.getInvoiceNumber() + ".err";
		int ediMethod = invoiceHD.getDebtor().getEdiMethod();
		
		if(ediMethod == 3){
			fileName = "BTS" + invoiceHD.getInvoiceNumber() + ".EDI" ;
		}
		if(ediMethod == 4){
			fileName = "BTS" + invoiceHD.getInvoiceNumber() + ".OIO";
		}
		// The file is overwritten (append false), so re-exporting an invoice replaces its earlier
		// file of the same name.
		File file = new File(exportDirName, fileName);
		
		FileOutputStream fos = null;
		OutputStreamWriter outputWriter = null;
		
		try{
			fos = new FileOutputStream(file, false);
			outputWriter = new OutputStreamWriter(fos, this.charsetName);
			
			// Every record starts with a tag padded to 15 characters, followed by fixed-width
			// fields. formatString cuts longer values to the width, so field contents can be
			// silently shortened.
			outputWriter.write(formatString("HEAD",15));
			outputWriter.write(formatString("1.5",5));
			outputWriter.write("\r\n");
			
			outputWriter.write(formatString("INV", 15));
			
			// The invoice number is printed without grouping and split after its third digit, for
			// example 1234567 becomes "123-4567", "123" becomes "123-" and "12" becomes "12-".
			String invoiceNR = nf0.format(invoiceHD.getInvoiceNumber());
			outputWriter.write(formatString(((invoiceNR.length() < 3) ? invoiceNR : invoiceNR.substring(0, 3)) + "-" +  ((invoiceNR.length() > 3) ? invoiceNR.substring(3) : ""), 35));
			
			outputWriter.write(formatString(invoiceHD.getInvoiceDate().toString(), 10));
			// A negative pay amount marks the document as a credit, written as "PCM"; otherwise
			// "PIE" is written.
			outputWriter.write(formatString((invoiceHD.getPayThisAmount() < 0) ? "PCM" : "PIE", 35));
			
			outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
			
			// Uses the bill-to EAN number when one is present, otherwise the literal "DK". The
			// same choice is repeated for the INV_BY record.
			if(invoiceHD.getBillToEANNumber()!= null && invoiceHD.getBillToEANNumber().length() > 0){
				outputWriter.write(formatString(invoiceHD.getBillToEANNumber(), 35));
			}else {
				outputWriter.write(formatString("DK",35));
			}
			// Identifies the payer by the pay-by customer's number when set, otherwise by the
			// debtor's number.
			outputWriter.write(formatString(nf0.format(((invoiceHD.getPayByCustomer() != null) ? invoiceHD.getPayByCustomer().getNumber() : invoiceHD.getDebtor().getNumber())),35));
			
			outputWriter.write(formatString("Liniespecificeret", 35));
			
			outputWriter.write(formatString(invoiceHD.getInvoiceDate().toString(), 10));
			outputWriter.write("\r\n");
			
			// When the header carries an EDI date, an extra note line is written before the
			// comments.
			if(invoiceHD.getEDIDate() != null){
				outputWriter.write(formatString("INV_NOTE", 15));
				outputWriter.write(formatString("Bemaerk: Annulere tidligere fremsendte", 70));
				outputWriter.write("\r\n");
			}
			String comment = invoiceHD.getInvoiceComments();
			// Invoice comments are written in chunks of 70 characters, one INV_NOTE record each.
			// For example a 150-character comment gives chunks of 70, 70 and 10. Each chunk is
			// also trimmed by formatString.
			while (comment != null && comment.length() > 0) {
				outputWriter.write(formatString("INV_NOTE", 15));
				outputWriter.write(formatString(comment, 70));
				outputWriter.write("\r\n");
				if (comment.length() <= 70) {
					comment = "";
				} else {
					comment = comment.substring(70);
				}
			}
			
			outputWriter.write(formatString("INV_BY", 15));
			
			if(invoiceHD.getBillToEANNumber()!= null && invoiceHD.getBillToEANNumber().length() > 0){
				outputWriter.write(formatString(invoiceHD.getBillToEANNumber(), 35));
			}else {
				outputWriter.write(formatString("DK",35));
			}			
			
			outputWriter.write(formatString("EAN", 15));
			
			// Accounting string taken from the bill-to side of the header.
			outputWriter.write(formatString(invoiceHD.getAccountingStringFromBillTo(), 35));
			
			outputWriter.write(formatString(invoiceHD.getBillToCustomer().getName(), 35));
			outputWriter.write(formatString("Fakturering", 35));
			outputWriter.write(formatString(invoiceHD.getStreet1(),35));
			
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("", 35));
			
			outputWriter.write(formatString(invoiceHD.getCity(), 35));
			outputWriter.write(formatString(invoiceHD.getZipCode(), 9));
			outputWriter.write(formatString(invoiceHD.getBillToCustomer().getCountry().getCode(), 2));
			outputWriter.write("\r\n");
			
			outputWriter.write(formatString("INV_BY_CTA", 15));
			
			// The contact identifier is "000" followed by the debtor number, for example debtor
			// 4711 gives "0004711".
			outputWriter.write(formatString("000" + nf0.format(invoiceHD.getDebtor().getNumber()), 35));
			
			outputWriter.write(formatString(invoiceHD.getDebtor().getName(), 35));					
			
			outputWriter.write(formatString(invoiceHD.getDebtor().getPhoneNo(), 35));
			outputWriter.write(formatString(invoiceHD.getDebtor().getFaxNo(), 35));
			outputWriter.write(formatString(invoiceHD.getDebtor().getEMail(), 35));
			
			outputWriter.write(formatString("INDKOBSANSVARLIG",35));
			outputWriter.write("\r\n");
			
			// The supplier block is mostly fixed literals. EDI method 4 switches the identifier
			// and its qualifier (CVR instead of EAN).
			outputWriter.write(formatString("INV_SU", 15));
			
			outputWriter.write(formatString((ediMethod == 4) ? "12345678" : "5700000000000", 35));
			outputWriter.write(formatString((ediMethod == 4) ? "CVR" : "EAN", 15));
			
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("Example Textile Service A/S", 35));
			outputWriter.write(formatString("Betaling", 35));		
			outputWriter.write(formatString("Examplevej 1", 35));
			outputWriter.write(formatString("",35));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("Exampleby", 35));
			outputWriter.write(formatString("1000", 9));
			outputWriter.write(formatString("DK", 2));
			
			// The business unit's VAT number, description and plant contact data follow the fixed
			// supplier address.
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getVatNumber(), 15));
			outputWriter.write(formatString("CVR",15));
			outputWriter.write(formatString("", 35));
			
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getDescription(), 35));
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getPlant().getPhoneNo(), 35));
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getPlant().getFaxNo(), 35));
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getPlant().getEMail(), 35));			
			outputWriter.write("\r\n");
			
			// Payment-terms record: a fixed code, the due date, and a payment reference.
			outputWriter.write(formatString("INV_PAT_01", 15));
			outputWriter.write(formatString("71", 15));
			outputWriter.write(formatString(invoiceHD.getPaymentTermsDueDate().toString(), 10));
			
			
			outputWriter.write(formatString("INDBETALINGSKORT", 20));
			// payment reference: invoice number padded with zeros plus check digit
			outputWriter.write(formatString(String.valueOf(invoiceHD.getInvoiceNumber()), 14, true, '0') + 
					ABSUtil.getCheckDigitDK2(ABSUtil.LeftPad(String.valueOf(invoiceHD.getInvoiceNumber()), 14, '0')));
			// The account fields after the reference are fixed literals.
			outputWriter.write(formatString("87654321", 8));
			// blank
			outputWriter.write(formatString("", 1));
			outputWriter.write(formatString("87654321", 34));
			outputWriter.write(formatString("FIK", 10));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("3100", 35));
			outputWriter.write(formatString("Danske Bank", 35));
			outputWriter.write(formatString("", 20));
			outputWriter.write(formatString("", 20));
			
			
			outputWriter.write("\r\n");
			
			// This list is modified below: leading tax lines are removed through the iterator and
			// the billed quantities of later lines are overwritten. Callers that reuse the header
			// after this method see the changed lines.
			List<InvoiceLine> lines = invoiceHD.getInvoiceLines();
			if (!lines.isEmpty()) { // write tax line(s)
				Iterator<InvoiceLine> lineIterator = lines.iterator();
				InvoiceLine line;
				// sum[0] adds the taxable base (over amount), sum[1] adds the tax amount, and
				// sum[2] adds the percentages, with 0 counted as 25.
				double[] sum = new double[3];
				byte numberOfTaxLines = 0;
				// leading tax lines are summed and removed; the first other line ends the scan
				while (lineIterator.hasNext()) {
					line = lineIterator.next();
					if (line.getInvoiceLineType().getType() == 18) {
						// Every leading tax line (type 18) is counted and removed, but only the
						// first two are summed. For example three leading tax lines at 25, 25 and
						// 25 give a summed percentage of 50.
						if (numberOfTaxLines < 2){// only the first two tax lines are summed
							sum[0] += ((InvoiceLineVarious)line).getOverAmount();
							sum[1] += line.getAmount();
							sum[2] += ((((InvoiceLineVarious)line).getPercentage() == 0) ? 25 : ((InvoiceLineVarious)line).getPercentage());
						}
						numberOfTaxLines++;
						lineIterator.remove();
					} else {
						// The scan stops at the first non-tax line. Tax lines that come after it
						// stay in the list and are later written as ordinary INV_LIN records.
						break;
					}
				}
				if (numberOfTaxLines > 0) {
					outputWriter.write(formatString("INV_TAX", 15));
					outputWriter.write(formatString("VAT", 10));
					// Amounts are written as absolute values with two implied decimals,
					// left-padded with zeros to 18 digits. For example 1234.5 becomes
					// "000000000000123450".
					String amountText = String.valueOf(nf1.format(Math.abs(sum[0])));
					
					// remove the decimal separator
					amountText = removeDot(amountText);
					
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
					amountText = String.valueOf(nf1.format(Math.abs(sum[1])));
					amountText = removeDot(amountText);
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
					outputWriter.write(formatString("VAT", 10));
					// The summed percentage is written through String.valueOf and cut to two
					// characters, for example 25.0 gives "25" and 50.0 gives "50".
					outputWriter.write(formatString(String.valueOf(sum[2]), 2));
					// The same base and tax amounts are written a second time after the rate, so
					// the record carries each pair twice.
					amountText = String.valueOf(nf1.format(Math.abs(sum[0])));
					amountText = removeDot(amountText);
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));					
					amountText = String.valueOf(nf1.format(Math.abs(sum[1])));
					amountText = removeDot(amountText);
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
					outputWriter.write("\r\n");
				}
			}
			// The totals record carries the amount excluding VAT and the amount to pay, both as
			// absolute values, so a credit note shows positive totals here.
			outputWriter.write(formatString("INV_LEG", 15));
			String amountText = String.valueOf(nf1.format(Math.abs(invoiceHD.getTotalAmountExclVAT())));
			amountText = removeDot(amountText);
			outputWriter.write(formatString(amountText, 18, true, '0'));
			outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
			//total incl taxes
			amountText = String.valueOf(nf1.format(Math.abs(invoiceHD.getPayThisAmount())));
			amountText = removeDot(amountText);
			outputWriter.write(formatString( amountText, 18, true, '0'));
			outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
			outputWriter.write("\r\n");
			
			// loop through all invoice lines
			Iterator lineIterator = lines.iterator();
			while (lineIterator.hasNext()) {
				
				InvoiceLine line = (InvoiceLine)lineIterator.next();
				
				StringBuffer lineBuffer = new StringBuffer("");
				lineBuffer.append(formatString("INV_LIN", 15));
				// The line reference is the line number left-padded with zeros to five digits, a
				// space, and the invoice number in 29 characters, for example "00003 4711".
				lineBuffer.append(formatString(String.valueOf(linenumber++), 5, true, '0') + " " + formatString(String.valueOf(invoiceHD.getInvoiceNumber()), 29));
				
				/*
				 * quantities of these line types are divided by the service value
				 */	
				if (line.getInvoiceLineType().getType() == 2 || 
						line.getInvoiceLineType().getType() == 1 ||
						line.getInvoiceLineType().getType() == 5){
					if(line.getService() > 1){
						line.setBilledQty(line.getBilledQty()/line.getService());						
					}else {
						line.setBilledQty(line.getAdjustmentBilledQty());						
					}
				}
				
				// Types 16 and 6 are written with quantity 1, and their amount is taken as stored
				// rather than recomputed.
				if (line.getInvoiceLineType().getType() == 16 ||
						line.getInvoiceLineType().getType() == 6) {
					line.setBilledQty(1);					
				}

				// The quantity is written as an absolute value with four implied decimals,
				// rounded. For example 2.5 becomes 25000, left-padded with zeros to 18 digits.
				amountText = String.valueOf(Math.round(10000*Math.abs(line.getBilledQty())));
				lineBuffer.append(formatString(amountText , 18, true ,'0'));				
				
				// quantity name
				lineBuffer.append(formatString("STK", 3));					
				
				// quantitycd
				lineBuffer.append(formatString("N/A", 6));
				// For all types except 16 and 6 the written amount is recomputed as adjusted
				// quantity times price, so it can differ from the stored line amount when the
				// quantity was changed above.
				double amount = line.getAmount();
				if (line.getInvoiceLineType().getType() != 16 &&
						line.getInvoiceLineType().getType() != 6) {
					amount = line.getBilledQty() * line.getPrice();
				}				
				amountText = String.valueOf(nf1.format(Math.abs(amount)));
				amountText = removeDot(amountText);
				lineBuffer.append(formatString(amountText, 18, true ,'0'));
				lineBuffer.append(formatString(invoiceHD.getCurrency().getCode(), 3));
				
				lineBuffer.append("\r\n");
				outputWriter.write(lineBuffer.toString());
				
				// A cost-center export flag of 1 takes the requisition number, EAN number and
				// accounting string from the line's cost center; any other value uses the invoice
				// header's values.
				int exportEDI = line.getCostCenter().getExportEdi();
				
				outputWriter.write(formatString("INV_LIN_REF",15));
				
				
				if(exportEDI == 1){
					outputWriter.write(formatString(line.getCostCenter().getRequisitionNumber(),35));
				}else {
					outputWriter.write(formatString(invoiceHD.getRequisitionNumber(),35));
				}
				
				
				outputWriter.write(formatString("N/A", 35));
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_REF_DP", 15));
				
				if(exportEDI == 1){
					outputWriter.write(formatString(line.getCostCenter().getEanNumber(), 35));				
					outputWriter.write(formatString("EAN", 15));
					outputWriter.write(formatString(line.getCostCenter().getAccountingString(), 35));
					
				} else {				
					// In the header-based case the delivery EAN comes from the line's own invoice
					// header, while the accounting string comes from the invoice being written.
					outputWriter.write(formatString(line.getInvoiceHeader().getDelToEANNumber(), 35));
					outputWriter.write(formatString("EAN",15));
					outputWriter.write(formatString(invoiceHD.getAccountingString(),35));				
				}
				
				// The delivery-point record combines customer name, customer number with
				// cost-center code, the EDI contact person and the delivery address. The contact
				// person and delivery address must be present on the line's header.
				outputWriter.write(formatString(line.getInvoiceHeader().getCustomer().getName(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getCustomer().getNumber() + " " + line.getCostCenter().getCode(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getName(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getPhone(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getFax(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getEMail(), 35));
				
				outputWriter.write(formatString("", 3));
				outputWriter.write(formatString("Leveringsadresse", 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getStreet(),35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getStreet2(),35));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getCity(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getZipCode(), 9));
				outputWriter.write(formatString(line.getInvoiceHeader().getCustomer().getCountry().getCode(), 2));
				
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_DR", 15));
				
				// A next-period start date turns the date record into a "PERIOD" with end and
				// start dates; without it the record is a "DELIVERYDATE" that uses the invoice
				// date.
				if (invoiceHD.getNextPeriodStartDate() != null) {
					outputWriter.write(formatString("PERIOD", 35));
				} else {
					outputWriter.write(formatString("DELIVERYDATE", 35));
				}
				outputWriter.write(formatString("2", 35));
				if (invoiceHD.getNextPeriodEndDate() != null) {
					outputWriter.write(formatString(line.getInvoiceHeader().getNextPeriodEndDate().toString(), 10));
				} else {
					outputWriter.write(formatString(line.getInvoiceHeader().getInvoiceDate().toString(), 10));
				}
				
				outputWriter.write(formatString("", 35));
				if (invoiceHD.getNextPeriodStartDate() != null) {
					outputWriter.write(formatString(line.getInvoiceHeader().getNextPeriodStartDate().toString(), 10));
				} else {
					outputWriter.write(formatString("", 10));
				}
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 10));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 10));
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_ITEM", 15));
				
				// A line without a code is written as "N/A".
				if (line.getCode() != null) {
					outputWriter.write(formatString(line.getCode(), 35));
				} else {
					outputWriter.write(formatString("N/A", 35));
				}
				
			
				outputWriter.write(formatString("N/A", 15));
				outputWriter.write(formatString(line.getDescription(), 70));
				
				// Empty fields of fixed width keep every following field at its expected column.
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 70));
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 70));
				outputWriter.write(formatString("", 6));
				
				outputWriter.write("\r\n");
				
				// The base price record uses the line price, or the line amount for types 16 and
				// 6, as an absolute value with two implied decimals.
				outputWriter.write(formatString("INV_LIN_PRI_BP", 15));
				
				
				if (line.getInvoiceLineType().getType() != 16 &&
						line.getInvoiceLineType().getType() != 6) {
					amountText = String.valueOf(nf1.format(Math.abs(line.getPrice())));
				}else {
					amountText = String.valueOf(nf1.format(Math.abs(line.getAmount())));
				}
				amountText = removeDot(amountText);
				outputWriter.write(formatString(amountText, 18, true, '0'));
				outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
				
				/*
				 * quantities of these line types are divided by the service value
				 */
				if (line.getInvoiceLineType().getType() == 2 || 
						line.getInvoiceLineType().getType() == 1 ||
						line.getInvoiceLineType().getType() == 5){
					if(line.getService() > 1){
						line.setAdjustmentBilledQty(line.getAdjustmentBilledQty() / line.getService());
					}
				}

				if (line.getInvoiceLineType().getType() == 16 ||
						line.getInvoiceLineType().getType() == 6) {
					line.setAdjustmentBilledQty(1);					
				}
				
				// Both branches write a whole number, but the order of abs and rounding differs.
				// For -2.5, type 2 takes abs first and rounds to 3, while the other types round
				// first to -2 and write 2. For positive values both give the same result.
				if (line.getInvoiceLineType().getType() == 2) {
					amountText = String.valueOf(Math.abs(line.getAdjustmentBilledQty()));
					amountText = String.valueOf(Math.round(Double.parseDouble(amountText)));
					amountText = removeDot(amountText);
				} else {
					amountText = String.valueOf(Math.abs(Math.round(line.getAdjustmentBilledQty())));
					amountText = String.valueOf(Math.round(Double.parseDouble(amountText)));
					amountText = removeDot(amountText);
				}
				// The quantity is left-aligned in 35 characters and padded with spaces, not zeros.
				outputWriter.write(formatString(amountText, 35, false, ' '));
				// Type 1 lines carry the unit "LEJ"; every other type carries "STK".
				outputWriter.write(formatString(((line.getInvoiceLineType().getType() == 1) ? "LEJ" : "STK"), 3));
				outputWriter.write(formatString("N/A", 6));
				outputWriter.write("\r\n");
				
				// The net price record repeats the price choice of the base price record, together
				// with the adjustment quantity rounded to a whole number.
				outputWriter.write(formatString("INV_LIN_PRI", 15));
				if (line.getInvoiceLineType().getType() != 16 &&
						line.getInvoiceLineType().getType() != 6) {
					amountText = String.valueOf(nf1.format(Math.abs(line.getPrice())));
				} else {
					amountText = String.valueOf(nf1.format(Math.abs(line.getAmount())));
				}
				amountText = removeDot(amountText);
				outputWriter.write(formatString(amountText, 18, true,'0'));
				outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
				
				amountText = String.valueOf(Math.abs(Math.round(line.getAdjustmentBilledQty())));
				amountText = removeDot(amountText);
				
				outputWriter.write(formatString(amountText, 35, false, ' '));
				outputWriter.write(formatString(((line.getInvoiceLineType().getType() == 1) ? "LEJ" : "STK"), 3));
				outputWriter.write(formatString("N/A", 6));
				outputWriter.write("\r\n");
				
				
			}

		} catch(IOException e){
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		} finally {
			// The writer is closed before its underlying stream. Any close failure is logged and
			// not rethrown.
			try {
				if(outputWriter != null){
					outputWriter.close();
				}
				if(fos != null){
					fos.close();
				}
			} catch(IOException e){
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		}
		
		// Returned whether or not the write succeeded. The caller uses it to choose the EDI or OIO
		// log for the summary line.
		return ediMethod;

	}
	
	/**
	 * Exports invoices to EDIFakt/OIO for the given plant process and job scheduler id.
	 *
	 * @param plantprocess plant process
	 * @param invoiceJobSchedulerID id of the invoice job scheduler
	 * @exception ServerArchipelException
	 */
	public void exportInvoicesToEDIFaktOIO(PlantProcess plantprocess, long invoiceJobSchedulerID) throws ServerArchipelException{
		// Scheduler entry point. It passes no listener, method 0, no dates and -1 ranges, which
		// the main overload ignores anyway: with a plant process it selects invoices by the job
		// scheduler ID alone.
		exportInvoicesToEDIFaktOIO(null, plantprocess, 0, null, null, -1L, -1L, -1L, -1L, -1L, -1L, null, null, invoiceJobSchedulerID);
	}


	/**
	 * Writes one file per selected invoice through writeInvoiceToFile, marks each exported invoice
	 * with an EDI date in its own transaction, and reports to the progress listener (interactive)
	 * or to EDI, OIO and error logs (scheduled). Nothing happens unless the plant has the
	 * EDIFAKTOIO module.
	 */
	public void exportInvoicesToEDIFaktOIO(ProxyCallbackProgressListener pl, PlantProcess plantprocess,
            int ediMethod, Date fromDate, Date toDate, long minDebtorNr, long maxDebtorNr, long minPayByNr, long maxPayByNr,
            long minInvoiceFrequency, long maxInvoiceFrequency, String minCluster, String maxCluster, long invoiceJobSchedulerID) throws ServerArchipelException {

		Plant plant = null;

		// Without a plant process the current session's business unit and its plant are loaded,
		// and the businessUnit field is set as a side effect.
		if (plantprocess == null) // not exported from scheduler
		{
			businessUnit = new BusinessUnit(session.getCurrentBusinessUnit().getID());

			pdBusinessUnit.loadInfo(businessUnit);
			pdPlant.loadInfo(businessUnit.getPlant());
			plant = businessUnit.getPlant();

		} else {
			plant = plantprocess.getPlant();
			pdPlant.loadInfo(plant);
		}

		// map each invoice line type to its description in the plant's language
		ArrayList types = pdInvoiceLineType.getCollection(null);
		Iterator typeIterator = types.iterator();
		HashMap invoiceLineTypesDesc = new HashMap();

		while (typeIterator.hasNext()) {
			InvoiceLineType ilt = (InvoiceLineType) typeIterator.next();
			invoiceLineTypesDesc.put(String.valueOf(ilt.getType()),
					ilt.getDescription(plant.getLanguage()) != null && plant.getLanguage() != null
							&& ilt.getDescription(plant.getLanguage()).getDescription() != null
									? ilt.getDescription(plant.getLanguage()).getDescription() : "");
		}

		// module EDIFAKTOIO checked
		if (!AppServer.getInstance().hasModuleForPlant(plant.getCode(), "EDIFAKTOIO"))
			return;

		boolean exportedFromScheduledProcess = plantprocess != null;

		ScheduledProcessLogFile logEDI = null;
		ScheduledProcessLogFile logOIO = null;
		ScheduledProcessLogFile logERR = null;

		try {
			// Scheduled runs keep three logs. All three share
			// the process log name and last-run timestamp. EDI and OIO carry "_Ok" and errors
			// carry "_Failed". The log names are built from plantprocess.
			if (exportedFromScheduledProcess) {
				// Scheduled runs open three logs that share the process log name and last-run
				// stamp: "_EDI" and "_OIO" logs marked "_Ok", and the plain name marked "_Failed"
				// for errors.
				logEDI = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName() + "_EDI", ABSUtil.getTimestampToString(plantprocess.getLastRun()),
						"_Ok", 3, ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant()));

				logOIO = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName() + "_OIO", ABSUtil.getTimestampToString(plantprocess.getLastRun()),
						"_Ok", 3, ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant()));

				logERR = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(), ABSUtil.getTimestampToString(plantprocess.getLastRun()),
						"_Failed", 3, ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant()));

			}

			// Without an EDIFAKTDIRECTORY setting the run reports the problem and returns. The
			// finally block still ends any logs that were opened.
			String sExportDirName = AppServer.getInstance().getStringSettingValue(plant, "EDIFAKTDIRECTORY");

			if (sExportDirName == null) {
				if (exportedFromScheduledProcess)
					logERR.addMessageLine(res1.getString("sysSettingNotDefined"));
				else if (pl != null)
					pl.setErrorMessage(res1.getString("sysSettingNotDefined"));

				return;
			}

			// A directory that cannot be created raises ServerArchipelException. The general catch
			// below logs it and reports it.
			File exportDirName = new File(sExportDirName);
			if (!exportDirName.exists()) {
				boolean created = exportDirName.mkdirs();
				if (!created)
					throw new ServerArchipelException("File " + exportDirName.getName() + " cannot be created!");
			}

			ArrayList invoices = new ArrayList();

			// Interactive runs filter by method, dates, debtor, pay-by, frequency and cluster
			// ranges. Scheduled runs select by job scheduler ID only.
			if (!exportedFromScheduledProcess)
				invoices = pdGenericInvoiceHeaderForExport.getInvoicesForEDIFaktOIO(ediMethod, fromDate, toDate, minDebtorNr,
						maxDebtorNr, minPayByNr, maxPayByNr, minInvoiceFrequency, maxInvoiceFrequency, minCluster, maxCluster, invoiceJobSchedulerID);
			else
				invoices = pdGenericInvoiceHeaderForExport.getInvoicesForEDIFaktOIO(null, invoiceJobSchedulerID);

			// Report heading: title, export timestamp cut to 24 characters, and user name,
			// followed by column headers.
			String line1 = res1.getString("exportEDIOIO");
			String line2 = res1.getString("export") + " " + res1.getString("date-time") + " "
					+ ABSUtil.getFixLengthString(dateTimeFormat1.format(new Date(System.currentTimeMillis())), 24);
			String line3 = res1.getString("user") + " " + session.getSysUserProfile().getName();

			String line5 = formatString(res1.getString("Customer"), 33, true) + " " + formatString(res1.getString("Customer"), 10);

			String lineSeparator = formatString("", 80, '-');

			StringBuffer headers = new StringBuffer("");
			headers.append(formatString(res1.getString("Invoice") + " #", 12) + " ");
			headers.append(formatString(res1.getString("invDate"), 10) + " ");
			headers.append(formatString(res1.getString("billTo"), 9, true) + " ");
			headers.append(formatString(res1.getString("payBy"), 9) + " ");
			headers.append(formatString(res1.getString("name"), 20) + " ");
			headers.append(formatString(res1.getString("invAmt"), 8, true) + " ");
			headers.append(formatString(res1.getString("currency"), 8, true) + " ");

			// Interactive runs write the heading to the listener when there is one. Scheduled runs
			// write it to both the EDI and the OIO log, because each log later gets its own
			// invoice lines.
			if (!exportedFromScheduledProcess) {
				if (pl != null) {
					pl.setMessage(line1);
					pl.setMessage(line2);
					pl.setMessage(line3);
					pl.setMessage("");
					pl.setMessage(headers.toString());
					pl.setMessage(line5);
					pl.setMessage(lineSeparator);
				}
			} else {
				logEDI.addMessageLine(line1);
				logEDI.addMessageLine(line2);
				logEDI.addMessageLine(line3);
				logEDI.addMessageLine("");
				logEDI.addMessageLine(headers.toString());
				logEDI.addMessageLine(line5);
				logEDI.addMessageLine(lineSeparator);

				logOIO.addMessageLine(line1);
				logOIO.addMessageLine(line2);
				logOIO.addMessageLine(line3);
				logOIO.addMessageLine("");
				logOIO.addMessageLine(headers.toString());
				logOIO.addMessageLine(line5);
				logOIO.addMessageLine(lineSeparator);
			}

			// These counters are only advanced in scheduled runs and give the per-log totals at
			// the end.
			int countOIO = 0;
			int countEDI = 0;

			try {

				if (!invoices.isEmpty()) {
					Iterator it = invoices.iterator();

					if (pl != null)
						pl.setNoOfUnitsBar(invoices.size());

					while (it.hasNext()) {

						InvoiceHeader ih = (InvoiceHeader) it.next();

						StringBuffer invoiceLine = new StringBuffer("");

						if (ih != null) {
							// The file is written before the invoice is marked. A failing mark is
							// only logged, so the file stays and the invoice can be selected again
							// in a later run.
							int invoiceEDIMethod = writeInvoiceToFile(ih, exportDirName);
							try {
								self(this).updateInvoiceHeader(ih);
							} catch (Exception e) {
								ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
							}

							// Summary row: invoice number (12), date (10), debtor number
							// right-aligned (9), pay-by number and name or a blank number with the
							// debtor name, amount and currency.
							invoiceLine.append(formatString(nf0.format(ih.getInvoiceNumber()), 12) + " ");
							invoiceLine.append(formatString(ih.getInvoiceDate().toString(), 10) + " ");
							invoiceLine.append(formatString(nf0.format(ih.getDebtor().getNumber()), 9, true) + " ");

							if (ih.getPayByCustomer() != null) {

								invoiceLine
										.append(formatString(nf0.format(ih.getPayByCustomer().getNumber()), 9) + " ");
								invoiceLine.append(formatString(ih.getPayByCustomer().getName(), 20) + " ");

							} else {
								invoiceLine.append(formatString("", 9) + " ");
								invoiceLine.append(formatString(ih.getDebtor().getName(), 20) + " ");
							}
							// The pay amount goes through String.valueOf and is cut to 8
							// characters before right alignment, for example 12345.678 shows as
							// "12345.67".
							invoiceLine.append(formatString(String.valueOf(ih.getPayThisAmount()), 8, true) + " ");
							invoiceLine.append(formatString(ih.getCurrency().getCode(), 8, true) + " ");

							if (!exportedFromScheduledProcess) {
								if (pl != null) {
									pl.setMessage(invoiceLine.toString());
									pl.incrementBar();
								}
							} else {
								// In scheduled runs an invoice is logged and counted only when its
								// EDI method is 3 or 4. Invoices written to ".err" files appear in
								// neither log.
								if (invoiceEDIMethod == 3) {
									logEDI.addMessageLine(invoiceLine.toString());
									countEDI++;
								}

								if (invoiceEDIMethod == 4) {
									logOIO.addMessageLine(invoiceLine.toString());
									countOIO++;
								}
							}
						}
					}
				}
			} catch (ProcessCancelledException cancelException) {
				ExceptionHandlerServer.handleWithLogOnly(cancelException, cancelException.getMessage());
				try {
					if (exportedFromScheduledProcess)
						logERR.addMessageLine(cancelException.getMessage());
					else
						pl.setErrorMessage(cancelException.getMessage());
				} catch (ServerArchipelException | ProcessCancelledException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
			}

			if (!exportedFromScheduledProcess) {
				if (pl != null)
					pl.setMessage(lineSeparator);
			} else {
				logEDI.addMessageLine(lineSeparator);
				logOIO.addMessageLine(lineSeparator);
			}

			if (!exportedFromScheduledProcess) {
				if (pl != null)
					pl.setMessage(res1.getString("totalNumberOfInvoices") + " " + invoices.size());
			} else {
				// Scheduled totals come from the per-method counters, while the interactive total
				// is the number of invoices selected.
				logEDI.addMessageLine(res1.getString("totalNumberOfInvoices") + " " + String.valueOf(countEDI));
				logOIO.addMessageLine(res1.getString("totalNumberOfInvoices") + " " + String.valueOf(countOIO));
			}

		} catch (RuntimeException e) {
			throw e;
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());

			if (pl != null || logERR != null)
				showMessage(pl, logERR, true, ex.getMessage(), exportedFromScheduledProcess);

		} finally {
			try {
				if (logEDI != null)
					logEDI.end();
				if (logOIO != null)
					logOIO.end();
				if (logERR != null)
					logERR.end();
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		}
	}
	
	
	/**
	 * Runs in a new transaction that commits on its own, so each invoice's EDI mark survives even
	 * if a later invoice fails. A header whose ID differs from its parent header ID gets the
	 * current date written to EDIDate of invoiceheaderediinfo. A header that is its own parent
	 * goes through the DAO's consolidated-invoice update instead.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updateInvoiceHeader(InvoiceHeader ih) throws ServerArchipelException
	{
		if(ih.getID() != ih.getParentInvoiceHeaderID())
		{
			((PDGenericInvoiceHeaderForExport) this.pdGenericInvoiceHeaderForExport).updateColumn("invoiceheaderediinfo", "InvoiceHeader_ID", Long.valueOf(ih.getID()), "EDIDate",
					new Date(System.currentTimeMillis()), 1);
		}
		else
			pdGenericInvoiceHeaderForExport.updateEDIForConsolidatedInvoices(ih.getID());	
	}

	
	
	/**
	 * With bookkeeping system 10 the DAO performs the export for the master account. Otherwise
	 * this method writes a log file and one export file and fills the export file with the
	 * Ripplinger, Seeberger and/or Volvo/standard layouts, depending on the plant modules and the
	 * master account's EDI method.
	 */
	public void exportInvoicesToEDIFakt(ProxyCallbackProgressListener pl,
			long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException {
		if (bookKeepingSystem == 10) {
			try {
				Customer masterAccount = new Customer(masterAccountID);
				pdCustomer.load(masterAccount);
				pdGenericInvoiceHeaderForExport.exportInvoicesToEDIFakt(masterAccount, fromDate, toDate);
			} catch(Exception ex) {
				// Errors on the DAO path go through the full exception handler rather than
				// log-only handling.
				ExceptionHandlerServer.handle(ex);
			}
		} else {
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			FileOutputStream los = null;
			OutputStreamWriter oswlog = null;
			FileOutputStream losV = null;
			OutputStreamWriter oswlogV = null;
			try {
				Customer masterAccount = new Customer(masterAccountID);
				
				pdCustomer.load(masterAccount);
				
				// Log name is "ExpEDIFAKT_", the master account's search name and the minute
				// stamp, followed by ".log". An existing file of that name is appended to.
				File logFile = new File(ABSFolders.getInstance().getLogFolder(), "ExpEDIFAKT_" + masterAccount.getSearchName() + "_" + dateTimeFormat.format(new java.util.Date()) + ".log");
				los = new FileOutputStream(logFile.getAbsolutePath(), logFile.exists());
				oswlog = new OutputStreamWriter(los, charsetName);
				
				// Sets the businessUnit field and loads its plant. Every string builder used below
				// reads them.
				businessUnit = new BusinessUnit(session.getCurrentBusinessUnit().getID());
				pdBusinessUnit.loadInfo(businessUnit);
				pdPlant.loadInfo(businessUnit.getPlant());
				
				// A missing directory or file name setting ends the export before any export file
				// exists. The listener must be non-null here.
				String exportDirName = AppServer.getInstance().getStringSettingValue(businessUnit.getPlant(), "EDIFAKTDIRECTORY");
				if (exportDirName == null) {
					pl.setErrorMessage(res1.getString("sysSettingNotDefined"));
					return;
				}
				String exportFileName = AppServer.getInstance().getStringSettingValue(businessUnit.getPlant(), "EDIFAKTFILENAME");
				if (exportFileName == null) {
					pl.setErrorMessage(res1.getString("sysSettingNotDefined1"));
					return;
				}
				// The export file name is the setting, "_", the search name and ".txt", for
				// example setting "INV" and search name "MA1" give "INV_MA1.txt".
				exportFileName += "_" + masterAccount.getSearchName() + ".txt";
				
				File dir = new File(exportDirName);
				if (!dir.exists()) {
					boolean created = dir.mkdirs();
					if (!created) {
						throw new ServerArchipelException("File " + dir.getName()+ " cannot be created!");
					}
				}
				File file = new File(exportDirName, exportFileName);
				// The export file is overwritten on each run, unlike the log file.
				fos = new FileOutputStream(file.getAbsolutePath(), false);
				osw = new OutputStreamWriter(fos, charsetName);
				// Only the LGR layout gets the master account and date range heading in this log.
				if (hasEdiFaktLgr) {
					oswlog.write(res1.getString("masterAccount") + " " + masterAccount.getNumber() + " " + masterAccount.getName() + "\r\n");
					oswlog.write(res1.getString("fromDate") + " " + ABSUtil.getDefaultDateFormat().format(fromDate) + " " + res1.getString("to") + " " + ABSUtil.getDefaultDateFormat().format(toDate) + "\r\n");
				}
				// A business unit without an ILN number stops the export after the empty export
				// file has been created.
				if (businessUnit.getILNNumber() == 0) {
					this.showErrorMessage(pl, oswlog, res1.getString("ILN_Number_not") + " " + businessUnit.getCode());
					return;
				}
				
				// Loads the line type table that the EAN lookup indexes into. Every layout below
				// resolves EAN numbers, so this must come first.
				this.retrieveInvoiceLineTypes();
				
				
				// With the LGR module, EDI method 1 selects the Ripplinger layout and 2 the
				// Seeberger layout. Other methods write nothing in this branch.
				if (hasEdiFaktLgr) {
					if (masterAccount.getEdiMethod() == 1) {
						exportToEDIFaktRipplinger(pl, osw, oswlog, masterAccount, fromDate, toDate);
					} else {
						if (masterAccount.getEdiMethod() == 2) {
							exportToEDIFaktSeeberger(exportDirName, pl, osw, oswlog, masterAccount,
								fromDate, toDate);
						}
					}
				}
				// The Volvo/standard layout writes into the same export file, so a plant with both
				// LGR and Volvo/standard modules gets both layouts in one file. Its progress goes
				// to a separate log in an INVOICE subfolder.
				if (hasEdiFaktVolvo || hasEdiFaktStd) {
					String folder = null;
					// When no log folder is configured, the INVOICE folder is created relative to
					// the working directory.
					if (ABSFolders.getInstance().getLogFolder().length() > 0) {
						folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "INVOICE";
					} else {
						folder = "INVOICE";
					}
					File dirV = new File(folder);
					if (!dirV.exists()) {
						boolean created = dirV.mkdirs();
						if (!created) {
							throw new ServerArchipelException("File " + dirV.getName() + " cannot be created!");
						}
					}
					File logFileV = new File(folder, "ExpEDIFAKT_" + masterAccount.getSearchName() + "_" + dateTimeFormat.format(new java.util.Date()) + ".log");
					losV = new FileOutputStream(logFileV.getAbsolutePath(), logFileV.exists());
					oswlogV = new OutputStreamWriter(losV, charsetName);
					
					String module = null;
					// When both modules are present, EDIFAKTVOLVO wins over EDIFAKTSTD.
					if (hasEdiFaktVolvo) {
						module = "EDIFAKTVOLVO";
					} else if (hasEdiFaktStd) {
						module = "EDIFAKTSTD";
					}
					exportToEDIFaktVolvo(pl, osw, oswlogV, businessUnit, masterAccount, fromDate,
							toDate, module);
				}
			} catch(IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				try {
					this.showErrorMessage(pl, oswlog, res1.getString("Error") + " " + ex.getMessage());
				} catch(IOException ioe) {
					ExceptionHandlerServer.handle(ioe);
				}
			} finally {
				// Closes the export writer, the main log and the Volvo log, each before its
				// stream. A close failure is reported without masking an earlier exception.
				try {
					if (osw != null)
						osw.close();
					if (fos != null)
						fos.close();
					if (oswlog != null)
						oswlog.close();
					if (los != null)
						los.close();
					if (oswlogV != null)
						oswlogV.close();
					if (losV != null)
						losV.close();
				} catch(Exception ex2) {
					try {
						ExceptionHandlerServer.handle(ex2, "", "", false, true);
					} catch(Exception e1) {
					}
				}
			}
		}
	}

	/**
	 * Returns the given line (counted from 1) of a multi-line text,
	 * or an empty string if there is no such line.
	 *
	 * @param origString
	 * @param lineNr
	 * @return
	 */
	private String getRemarkLine(String origString, int lineNr) {
		// Null, empty text and line numbers below 1 all yield "".
		if ((origString == null) || ("".equals(origString)) || (lineNr <= 0))
			return "";
		String hlp = origString;
		ArrayList lines = new ArrayList();
		char chCR = (char)13;
		char chLF = (char)10;
		int minPos = hlp.indexOf(chLF);
		while (minPos >= 0) {
			lines.add(hlp.substring(0, minPos));
			if (minPos + 1 <= hlp.length())
				hlp = hlp.substring(minPos + 1, hlp.length());
			else
				hlp = "";
			minPos = hlp.indexOf(chLF);
		}
		lines.add(hlp);
		// Asking for a line beyond the last one returns "" rather than failing.
		if (lines.size() < lineNr)
			return "";
		else
			return (String)lines.get(lineNr - 1);
	}

	
	/**
	 * Turns the residual-value invoices of one debtor into week records and one consolidated
	 * residual invoice. It writes every week record with residual lines to the export file, then
	 * the consolidated record set and its protocol row. It returns the consolidated amount
	 * excluding VAT and the VAT as a two-element list, or an empty list when no line was exported.
	 */
	private ArrayList processResidualValueInvoiceLinesSeeberger(ProxyCallbackProgressListener pl,
		ArrayList resInvoices, Date toDate, OutputStreamWriter exportFile,
		OutputStreamWriter logFile, OutputStreamWriter consolidatedWriter,
		double taxPerc, String debtorRemark, boolean showLogMessage) throws ServerArchipelException, IOException {
		Iterator itInvoices = resInvoices.iterator();
		InvoiceHeader cih = null;
		long minInvoiceNumber = -1;
		long maxInvoiceNumber = -1;
		InvoiceHeader ih;
		Date lastMonday = null;
		ArrayList weekInvoices;
		Iterator itWInvoices;
		InvoiceHeader wih;
		String str;
		boolean invoiceExported = false;
		ArrayList result = new ArrayList();
		
		while (itInvoices.hasNext()) {
			ih = (InvoiceHeader)itInvoices.next();
			long debtorID = ih.getDebtor().getID();
			// Prints the processing heading once for each new debtor. The field keeps its value
			// between calls, so the heading is suppressed when a call starts with the debtor the
			// previous call ended with.
			if (lastResValueDebtorID != debtorID) {
				this.showMessage(pl, logFile, res1.getString("msgProcessingResidualValueInvocies") + " " + ih.getDebtor().getNumber());
				lastResValueDebtorID = debtorID;
			}
			// The consolidated header is created on the first invoice. It draws the next
			// EDIINVNUMBER value, uses the debtor both as debtor and customer, and takes toDate as
			// invoice date.
			if (cih == null) {
				cih = new InvoiceHeader();
				cih.setInvoiceNumber(AppServer.getInstance().getSSNextVal(businessUnit.getPlant(), "EDIINVNUMBER", session.getLocale()));
				cih.setDebtor(ih.getDebtor());
				cih.setCustomer(ih.getDebtor()); 
				cih.setInvoiceDate(toDate);
				cih.setInvoiceLines(new ArrayList());
				cih.setStartDate(ih.getStartDate());
				cih.setEndDate(ih.getEndDate());
			} else {
				// The consolidated period widens to the earliest start date and the latest end
				// date of all invoices; null dates do not narrow it.
				if ((ih.getStartDate() != null) 
						&& ((cih.getStartDate() == null)
								|| ((cih.getStartDate() != null) 
										&& (ABSUtil.compareSQLDates(cih.getStartDate(), ih.getStartDate()) > 0)))) {
					cih.setStartDate(ih.getStartDate());
				}
				if ((ih.getEndDate() != null) 
						&& ((cih.getEndDate() == null)
								|| ((cih.getEndDate() != null) 
										&& (ABSUtil.compareSQLDates(cih.getEndDate(), ih.getEndDate()) < 0)))) {
					cih.setEndDate(ih.getEndDate());
				}
			}
			// The lowest and highest original invoice numbers become the two DQ references of the
			// consolidated record set.
			if ((minInvoiceNumber == -1) || (minInvoiceNumber > ih.getInvoiceNumber())) {
				minInvoiceNumber = ih.getInvoiceNumber();
			}
			if ((maxInvoiceNumber == -1) || (maxInvoiceNumber < ih.getInvoiceNumber())) {
				maxInvoiceNumber = ih.getInvoiceNumber();
			}
			// Residual lines come back grouped as week invoice headers, with product descriptions
			// in the plant language.
			weekInvoices = pdInvoiceLine.getResValueLinesForEDIFaktSeeburger(ih, businessUnit.getPlant().getLanguage().getID());
			
			if ((weekInvoices != null) && (!weekInvoices.isEmpty())) {
				invoiceExported = false;
				itWInvoices = weekInvoices.iterator();
				while (itWInvoices.hasNext()) {
					wih = (InvoiceHeader)itWInvoices.next();
					if ((lastMonday == null) || (ABSUtil.compareSQLDates(lastMonday, wih.getInvoiceDate()) < 0)) {
						lastMonday = wih.getInvoiceDate();
					}
					// A null result means none of the week's lines had an EAN number. Lines that
					// were exported have already been added to the consolidated header.
					str = this.getResidualInvoiceSeebergerAsString(pl, logFile, cih, ih, wih, taxPerc);
					if (str != null) {
						exportFile.write(str);
						invoiceExported = true;
					}
				}
				if (invoiceExported) {
					this.showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("successfully_exported"));
				} else {
					this.showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("not_exported_No_Residual_Line"));
				}
			} else if (showLogMessage) {
				this.showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("not_exported_No_Residual_Lines"));
			}

		}
		
		// The consolidated invoice is written only when at least one residual line reached it,
		// which happens inside getResidualInvoiceSeebergerAsString.
		if ((cih != null) 
				&& (cih.getInvoiceLines() != null)
				&& (!cih.getInvoiceLines().isEmpty())) {
			str = this.getResidualConsolidatedInvoiceSeebergerAsString(cih, toDate, minInvoiceNumber, maxInvoiceNumber,
					taxPerc, debtorRemark);
			result = new ArrayList(2);
			// Reads the totals that the consolidated builder stored on the header, so this has to
			// follow the string build.
			result.add(0, Double.valueOf(cih.getTotalAmountExclVAT()));
			result.add(1, Double.valueOf(cih.getTotalMinusAdjustment()));
			exportFile.write(str);
			// Adds the consolidated invoice to the protocol file.
			this.exportConsolidatedInvoiceSeeberger(consolidatedWriter, cih, toDate);
		} 
		return result;
	}

    /**
     * Writes the Seeberger layout for one master account. Invoices are processed debtor by debtor,
     * and each debtor's week records are written while their lines are folded into a consolidated
     * invoice that is written when the debtor changes. Residual-value invoices are collected and
     * written after each debtor's consolidated invoice. The run ends with a general 500 record, a
     * condensed summary file and a protocol file. It expects the invoices to come grouped by
     * debtor, otherwise one debtor produces several consolidated invoices.
     */
    public void exportToEDIFaktSeeberger(String directory, ProxyCallbackProgressListener pl,
    		OutputStreamWriter exportFile, OutputStreamWriter logFile,
    		Customer masterAccount, Date fromDate, Date toDate) throws ServerArchipelException, java.io.IOException {

        FileOutputStream fos1 = null, fos2 = null;
        OutputStreamWriter osw1 = null, osw2 = null;

        try{

            // One general number per run, shared by the 105 ABO references of all consolidated
            // invoices, the closing 500 record and the condensed file.
            ediGeneralInvNo = AppServer.getInstance().getSSNextVal(businessUnit.getPlant(),"EDIGENERALINVNO", session.getLocale());

            Date today = new Date(System.currentTimeMillis());
            // Two side files are created next to the export: search name + "1_" + date (condensed
            // summary) and search name + "2_" + date (protocol). Both are overwritten.
            File file = new File(directory, masterAccount.getSearchName() + "1_" + dateFormat.format(today) + ".txt");
            fos1 = new FileOutputStream(file.getAbsolutePath(), false);
            osw1 = new OutputStreamWriter(fos1, charsetName);

            file = new File(directory, masterAccount.getSearchName() + "2_" + dateFormat.format(today) + ".txt");
            fos2 = new FileOutputStream(file.getAbsolutePath(), false);
            osw2 = new OutputStreamWriter(fos2, charsetName);

            ArrayList invoices = pdInvoiceHeader.getInvoicesForEDIFaktSeeburger(masterAccount.getID(),fromDate, toDate);
            // With no invoices the method returns after creating the side files. The finally block
            // closes them, leaving them empty.
            if (invoices == null || invoices.isEmpty()) {
            	showErrorMessage(pl, logFile, res1.getString("No_Invoice_found_"));
                return;    // exit
            }

            //header for the second file
            osw2.write(ABSUtil.getFixLengthString(dateTimeFormat1.format(today),24));
            osw2.write(ABSUtil.getFixLengthString("Protokoll EDI-Rechnungen von " + businessUnit.getDescription(),57));
            osw2.write(ABSUtil.getFixLengthString("SEITE 1",9) + "\r\n");
            osw2.write(ABSUtil.getFixLengthString("",24));
            osw2.write(ABSUtil.getFixLengthString("",66) + "\r\n");
            osw2.write(ABSUtil.getFixLengthString("ILN-RE-EMPFÄNGER",20));
            osw2.write(ABSUtil.getFixLengthString("MARKT",12));
            osw2.write(ABSUtil.getFixLengthString("RECHNUNGSNUMMER",17));
            osw2.write(ABSUtil.getFixLengthString("RECHNUNGSDATUM",16));
            osw2.write(ABSUtil.getFixLengthString("WÄHRUNG",15));
            osw2.write(ABSUtil.getFixLengthString("NTO.BETRAG",10) + "\r\n");

            // The invoice contact person of the master account is printed at the bottom of the
            // condensed file.
            ContactPerson contactPerson = pdContactPerson.getInvoiceContactPerson(masterAccount.getID());
            // One tax percentage is fetched for the whole master account and period, and it is
            // applied to every taxable line of every invoice in this run.
            double taxPerc = pdInvoiceLine.getTaxPercForEDIFaktSeeburger(masterAccount.getID(), fromDate, toDate);
            double totalAmountExclVAT = 0;
            double totalVATAmount = 0;

            long minInvoiceNumber = -1;
            long maxInvoiceNumber = -1;
            Date lastMonday = null;
            Iterator itInvoices = invoices.iterator();
            long lastDebtorID = -1;
            InvoiceHeader cih = null;
            boolean invoiceExported = false;

            // The listener is used without a null check, so this layout needs an interactive
            // caller.
            pl.setNoOfUnitsBar(invoices.size());

            ArrayList resValueInvoices = new ArrayList();
            String firstDebtorRemarkLine = "", secondDebtorRemarkLine = "";

            while(itInvoices.hasNext()) {

                InvoiceHeader ih = (InvoiceHeader) itInvoices.next();

                pl.incrementBar(); //increment the progress bar

                long debtorID = ih.getDebtor().getID();

                // Invoices whose debtor or customer has no ILN number are skipped before the
                // debtor grouping, so they neither start nor flush a debtor group.
                if (ih.getDebtor().getIlnNumber() == 0) {
                	showErrorMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_ILN") + " " + ih.getDebtor().getNumber());
                    continue;
                }
                if (ih.getCustomer().getIlnNumber() == 0) {
                	showErrorMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_ILN1") + " " + ih.getCustomer().getNumber());
                    continue;
                }

                // A debtor change first flushes the previous debtor's consolidated invoice and
                // residual invoices, then starts a new consolidated invoice for the current
                // debtor.
                if (debtorID != lastDebtorID) {

                	// For the first debtor the remark lines are read here. For later debtors they
                	// are read after the flush, so the flush still writes the previous debtor's
                	// remarks.
                	if (lastDebtorID == -1) {
                		firstDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 1).trim();
                		if ("".equals(firstDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark"));
                		}
                		secondDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 2).trim();
                		if ("".equals(secondDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark2"));
                		}
                	}

                	//create the consolidated invoice for the last customer
                    if (cih != null && cih.getInvoiceLines() != null && !cih.getInvoiceLines().isEmpty()) {
                    	//it is not the first time and there are invoice lines for this invoice
                    	String str = getConsolidatedInvoiceSeebergerAsString(cih, toDate, minInvoiceNumber, maxInvoiceNumber,
                    			taxPerc, firstDebtorRemarkLine);

                    	// Run totals add each consolidated invoice rounded to two decimals.
                    	// getTotalMinusAdjustment carries the VAT the consolidated builder stored
                    	// there.
                    	totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round(cih.getTotalAmountExclVAT(), 2);
                    	totalVATAmount = totalVATAmount + ABSUtil.round(cih.getTotalMinusAdjustment(), 2);
                    	//write to the export file
                        exportFile.write(str);

                        exportConsolidatedInvoiceSeeberger(osw2, cih, toDate);
                    }

                    //now the residual value lines

                    //process the residual value invoice in a separate logic
                    if (resValueInvoices != null && !resValueInvoices.isEmpty()) {
                    	//particular case for the residual value
                    	ArrayList amounts = processResidualValueInvoiceLinesSeeberger(pl, resValueInvoices, toDate, exportFile,
                    			logFile, osw2, taxPerc, secondDebtorRemarkLine, true);

                    	if (amounts != null && amounts.size() == 2) {
                    		totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round((Double)amounts.get(0),2);
                    		totalVATAmount = totalVATAmount +  ABSUtil.round((Double)amounts.get(1), 2);
                    	}
                    	// Cleared so the next debtor starts with an empty residual list.
                    	resValueInvoices.clear();
                    }

                    showMessage(pl, logFile, res1.getString("msgProcessingInvoices") + " " + ih.getDebtor().getNumber());
                	//initialize the consolidated invoice
                	if (lastDebtorID != -1) {
                		//it is not the first time
                		firstDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 1).trim();
                		if ("".equals(firstDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark"));
                		}
                		secondDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 2).trim();
                		if ("".equals(secondDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark2"));
                		}
                	}
                    lastDebtorID = debtorID;
                	// Each debtor gets a fresh consolidated header with its own EDIINVNUMBER
                	// value, period taken from the first invoice.
                	cih = new InvoiceHeader();

                    cih.setInvoiceNumber(AppServer.getInstance().getSSNextVal(businessUnit.getPlant(),"EDIINVNUMBER", session.getLocale()));
                    cih.setDebtor(ih.getDebtor());
                    cih.setCustomer(ih.getDebtor());

                    cih.setInvoiceDate(toDate);
                    cih.setStartDate(ih.getStartDate());
                    cih.setEndDate(ih.getEndDate());

                    cih.setInvoiceLines(new ArrayList());

                    // Per-debtor tracking is reset so the DQ references cover only this debtor's
                    // invoices.
                    minInvoiceNumber = -1;
                    maxInvoiceNumber = -1;
                    lastMonday = null;
                    invoiceExported = false;

            	} else {
            		//adjust the start and end date
            		if (cih != null && ih.getStartDate() != null &&
            		   (cih.getStartDate() == null || (cih.getStartDate() != null &&
            		   ABSUtil.compareSQLDates(cih.getStartDate(), ih.getStartDate()) > 0))) {
            			cih.setStartDate(ih.getStartDate());
            		}
            		if (cih != null && ih.getEndDate() != null &&
                    		   (cih.getEndDate() == null || (cih.getEndDate() != null &&
                    		   ABSUtil.compareSQLDates(cih.getEndDate(), ih.getEndDate()) < 0))) {
            			cih.setEndDate(ih.getEndDate());
                    }
            	}

                //find out the min and the max invoice number
                if (minInvoiceNumber == -1 || (minInvoiceNumber > ih.getInvoiceNumber())) {
                	minInvoiceNumber = ih.getInvoiceNumber();
                }
                if (maxInvoiceNumber == -1 || (maxInvoiceNumber < ih.getInvoiceNumber())) {
                	maxInvoiceNumber = ih.getInvoiceNumber();
                }

            	//take the lines that are not residual
                ArrayList weekInvoices = pdInvoiceLine.getLinesForEDIFaktSeeburger(ih);
                //take the residual line - if it is the case
                InvoiceLineProduct resValueInvoiceLines = pdInvoiceLine.getResidualLineForEDIFaktSeeburger(ih);

                boolean hasResValueLines = true;
                if (resValueInvoiceLines == null) {
                	hasResValueLines = false;
                }

                if (hasResValueLines) {
                	if (resValueInvoiceLines.getTaxGroup() != null) {
                    	ih.setSpecial(true);
                    }
                    else {
                    	ih.setSpecial(false);
                    }
                	resValueInvoices.add(ih);
                }

                // An invoice without regular lines is reported and skipped after it may have been
                // queued for residual processing.
                if(weekInvoices == null || weekInvoices.isEmpty()) {
                	showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_No_Lines"));
                	continue;
                }

                //create a new Invoice for each week (With the invoice lines for the week)
                invoiceExported = false;
                Iterator itWInvoices = weekInvoices.iterator();

                while (itWInvoices.hasNext()) {
                    //get the invoice for the week
                    InvoiceHeader wih = (InvoiceHeader) itWInvoices.next();

                    if (lastMonday == null || ABSUtil.compareSQLDates(lastMonday, wih.getInvoiceDate()) < 0) {
                    	lastMonday = wih.getInvoiceDate();
                    }

                    //multiple invoices for the same customer invoice
                    String str = getInvoiceSeebergerAsString(pl, logFile, cih, ih, wih, taxPerc);
                    if (str != null) {
                    	//it was exported
                    	exportFile.write(str);
                    	invoiceExported = true;
                    }

                }

                if (invoiceExported) {
                	showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("successfully_exported"));
                } else {
                	showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_No_Line"));
                }
            }

            //for the lastCustomer->create the consolidated invoice
            if (cih != null && cih.getInvoiceLines() != null && !cih.getInvoiceLines().isEmpty()) {
            	//it is not the first time and there are invoice lines for this invoice
            	String str = getConsolidatedInvoiceSeebergerAsString(cih, toDate, minInvoiceNumber, maxInvoiceNumber,
            			taxPerc, firstDebtorRemarkLine);

            	totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round(cih.getTotalAmountExclVAT(), 2);
        		totalVATAmount = totalVATAmount + ABSUtil.round(cih.getTotalMinusAdjustment(), 2);
            	//write to the export file
                exportFile.write(str);

                exportConsolidatedInvoiceSeeberger(osw2, cih, toDate);
            }

          //now the residual value lines

            //process the residual value invoice in a separate logic
            if (resValueInvoices != null && !resValueInvoices.isEmpty()) {
            	//particular case for the residual value
            	ArrayList amounts = processResidualValueInvoiceLinesSeeberger(pl, resValueInvoices, toDate,
            			exportFile, logFile, osw2, taxPerc, secondDebtorRemarkLine, false);

            	if (amounts != null && amounts.size() == 2) {
            		totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round((Double)amounts.get(0),2);
            		totalVATAmount = totalVATAmount +  ABSUtil.round((Double)amounts.get(1), 2);
            	}

            	resValueInvoices.clear();
            }

            // Gross total of the run: amounts excluding VAT plus VAT, rounded to two decimals.
            double totalBrutto = ABSUtil.round(totalAmountExclVAT + totalVATAmount, 2);

            //write the last line for the general record
            StringBuffer sbuf = new StringBuffer(1000);
            // The general 500 record closes the export file. It carries the run number, toDate,
            // the business unit and master account ILN numbers twice, the tax rate, and the run
            // totals; the remaining value fields are zero.
            sbuf.append("500");                 //record id
            sbuf.append("01");                  //sub-record id/invoice type
            sbuf.append("393");                 //function code/EDIFACT
            sbuf.append(ABSUtil.getFixLengthString(ediGeneralInvNo + "", 17));  //invoice number (general record)
            sbuf.append(dateFormat2.format(toDate));    //invoice date
            sbuf.append("0");                   //m = modifier invoice, 1 per l. storno

            sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));    //ILN sender
            sbuf.append(ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(), 13, true));   //ILN receiver (debtor id)
            sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));    //ILN issuer (the same as sender)
            sbuf.append(ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(), 13, true));   //ILN consignee (customer id)
            // The rate is written in hundredths of a percent, truncated, for example 19.0 becomes
            // 1900.
            sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc*100), 4, true));           //%MWST

            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));    //invoice value without tax, tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));    //invoice value without tax, tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));    //invoice value with tax
            sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));   //tax percentage in % for the invoice value without tax, tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));       //first tax amount with the rate from %MWST - tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));       //second tax amount with a different rate  - tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));       //third tax amount with a different rate  - tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));   //tax percentage in % for the invoice value without tax, tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));        //first tax amount - tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));             //second tax amount - tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));             //third tax amount - tax-free

            // Amounts are written with three implied decimals: rounded to cents, then multiplied
            // by 10. For example 1234.56 becomes 123456 and then 1234560, padded to 18 digits.
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalBrutto, 2) * 100) * 10, 18, true));
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalVATAmount, 2) * 100) * 10, 18, true)); //invoice value tax amount (for price with rate from %MWST)
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100) * 10, 18, true)); //invoice value without tax
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalBrutto, 2) * 100) * 10, 18, true)); //invoice value with tax
            sbuf.append("EUR");
            sbuf.append(ABSUtil.getFixLengthLong(0, 12, true));
            sbuf.append(ABSUtil.getFixLengthString(" ", 35));
            sbuf.append(ABSUtil.getFixLengthString(" ", 8));
            sbuf.append(ABSUtil.getFixLengthString(" ", 8));   //ship from
            sbuf.append(ABSUtil.getFixLengthString(" ", 8));   //ship to
            sbuf.append(ABSUtil.getFixLengthString(" ", 618));
            sbuf.append("\r\n");

            exportFile.write(sbuf.toString());
            // A single character with code 26 follows the general record as the last character
            // written to the export file in this method.
            exportFile.write((char)26);

            // The condensed file summarizes the whole run as a single invoice list numbered with
            // the run's general number.
            exportCondensedInvoiceSeeberger(osw1, businessUnit, masterAccount,
            		toDate, ediGeneralInvNo,
            		totalAmountExclVAT, taxPerc, totalVATAmount, totalBrutto,
            		contactPerson);

            //write the last costs
            osw2.write(ABSUtil.getFixLengthString("",68));
            osw2.write(ABSUtil.getFixLengthString("SUMME",10));
            osw2.write(ABSUtil.LeftPad(floatFormat1.format(ABSUtil.round(totalAmountExclVAT,2)),12) + "\r\n");
            osw2.write(ABSUtil.getFixLengthString("",68));
            osw2.write(ABSUtil.getFixLengthString("ENDSUMMEN",10) + "\r\n");
            osw2.write(ABSUtil.getFixLengthString("",68));
            osw2.write(ABSUtil.getFixLengthString("SUMME",10));
            osw2.write(ABSUtil.LeftPad(floatFormat1.format(ABSUtil.round(totalAmountExclVAT,2)),12) + "\r\n");
            osw2.write("* * * * * ENDE DES BERICHTS * * * * *\r\n");

        }
        finally{
            // Only the two side files are closed here. The export and log writers belong to the
            // caller and stay open.
            try
            {
                if (osw1 != null) osw1.close();
                if (fos1 != null) fos1.close();
                if (osw2 != null) osw2.close();
                if (fos2 != null) fos2.close();
            } catch (Exception e) {
                try {ExceptionHandlerServer.handle(e, "", "", false, true);} catch (Exception e1) {}
            }
        }
    }

    /**
     * Writes one protocol row for a consolidated invoice: debtor ILN (13 digits in 20 columns),
     * search name, invoice number, toDate, currency and amount. The amount is the total the
     * consolidated builder stored, so this must run after it.
     */
    private void exportConsolidatedInvoiceSeeberger(OutputStreamWriter osw, InvoiceHeader invoiceHeader,
    		Date toDate) throws java.io.IOException {

    	osw.write(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(),13,true),20));
        osw.write(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getSearchName(),12));
        osw.write(ABSUtil.getFixLengthString(invoiceHeader.getInvoiceNumber() + "",17));
        osw.write(ABSUtil.getFixLengthString(dateFormat1.format(toDate),16));
        osw.write(ABSUtil.getFixLengthString("  EUR  ",15));
        // The amount is right-aligned to 10 characters after formatting with grouping, for example
        // 1234.5 becomes "1,234.50" in an English locale.
        osw.write(ABSUtil.LeftPad(floatFormat1.format(ABSUtil.round(invoiceHeader.getTotalAmountExclVAT(),2)),10) + "\r\n");
    }
	
	// Writes the condensed invoice as a text file with fixed line width.
	private void exportCondensedInvoiceSeeberger(OutputStreamWriter osw,
			BusinessUnit businessUnit, Customer masterAccount, Date toDate,
			long condensedInvNo,double totalAmountExclVAT,
			double taxPerc,double totalVATAmount,double totalBrutto,
			ContactPerson contactPerson) throws IOException{
		// Every row of this summary is 120 characters wide, built from fixed-width columns of 47,
		// 48 and 25 characters, with dashed separator lines of the same width.
		osw.write(getLine('-',120) + "\r\n");
		osw.write("EAN101PR                               Verdichtete Sammelabrechnung\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Rechnungsersteller",47));
		osw.write(ABSUtil.getFixLengthString("| Datenlieferant",48));
		osw.write(ABSUtil.getFixLengthString("| Gesamtanzahl Blatt: 1",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Name: Musterfirma Textilpflege AG",47));
		osw.write(ABSUtil.getFixLengthString("| Name: Musterfirma Textilpflege AG",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("ILN: " + ABSUtil.getFixLengthLong(businessUnit.getILNNumber(),13,true),47));
		osw.write(ABSUtil.getFixLengthString("| ILN: " + ABSUtil.getFixLengthLong(businessUnit.getILNNumber(),13,true),48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");		
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Rechnungsempfänger",47));
		osw.write(ABSUtil.getFixLengthString("| Übertragungsdatum der DFÜ Datei",48));
		osw.write(ABSUtil.getFixLengthString("| Fortlaufende Sende-Nr.",25) + "\r\n");
		// The recipient block shows the master account's ILN and name, the transfer date (toDate)
		// and the run's general number.
		osw.write(ABSUtil.getFixLengthString("ILN: " + ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(),13,true),47));
		osw.write(ABSUtil.getFixLengthString("| " + dateFormat1.format(toDate),48));
		osw.write(ABSUtil.getFixLengthString("| der Datei " + condensedInvNo,25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(masterAccount.getName(),47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		String str="";
		// A master account without an invoice address gets empty street and zip lines instead of
		// failing.
		if (masterAccount.getInvoiceAddress()!=null){
			str=masterAccount.getInvoiceAddress().getStreet();
		}
		osw.write(ABSUtil.getFixLengthString(str,47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		str="";
		if (masterAccount.getInvoiceAddress()!=null){
			str=masterAccount.getInvoiceAddress().getZipCode();
		}
		osw.write(ABSUtil.getFixLengthString(str,47) );
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write("Aufstellung aller Rechnungslisten:\r\n");
		osw.write(getLine('-',120) + "\r\n");
		// The invoice list table uses column widths 19, 12, 14, 18, 8, 18, 22 and 9, which add up
		// to the 120-character row width.
		osw.write(ABSUtil.getFixLengthString("ILN -",19));
		osw.write(ABSUtil.getFixLengthString("| Reli Nr",12));
		osw.write(ABSUtil.getFixLengthString("| Reli",14));
		osw.write(ABSUtil.getFixLengthString("| Steuerpflicht.",18));
		osw.write(ABSUtil.getFixLengthString("| Ust %",8));
		osw.write(ABSUtil.getFixLengthString("| Ust Betrag",18));
		osw.write(ABSUtil.getFixLengthString("| Endbetrag",22));
		osw.write(ABSUtil.getFixLengthString("| WKZ",9) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Rechnungsersteller",19));
		osw.write(ABSUtil.getFixLengthString("|",12));
		osw.write(ABSUtil.getFixLengthString("| Datum",14));
		osw.write(ABSUtil.getFixLengthString("| Betrag.",18));
		osw.write(ABSUtil.getFixLengthString("|",8));
		osw.write(ABSUtil.getFixLengthString("|",18));
		osw.write(ABSUtil.getFixLengthString("|",22));
		osw.write(ABSUtil.getFixLengthString("|",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("" + ABSUtil.getFixLengthLong(businessUnit.getILNNumber(),13,true),19));
		// The list number is the run's general number left-padded with zeros to seven digits, for
		// example 42 becomes "0000042".
		osw.write(ABSUtil.getFixLengthString("| " + ABSUtil.LeftPad(String.valueOf(condensedInvNo),7,'0'),12));
		osw.write(ABSUtil.getFixLengthString("| " + dateFormat1.format(toDate),14));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalAmountExclVAT, 2)),18));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(taxPerc),8));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalVATAmount,2)),18));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalBrutto,2)),22));
		osw.write(ABSUtil.getFixLengthString("| EUR",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		// Five empty table rows follow the single filled row.
		for (int i=0;i<5;i++){
			osw.write(ABSUtil.getFixLengthString(" ",19));
			osw.write(ABSUtil.getFixLengthString("| ",12));
			osw.write(ABSUtil.getFixLengthString("| ",14));
			osw.write(ABSUtil.getFixLengthString("| ",18));
			osw.write(ABSUtil.getFixLengthString("| ",8));
			osw.write(ABSUtil.getFixLengthString("| ",18));
			osw.write(ABSUtil.getFixLengthString("| ",22));
			osw.write(ABSUtil.getFixLengthString("| ",9) + "\r\n");
			osw.write(getLine('-',120) + "\r\n");
		}
		// The totals table uses widths 32, 9, 35, 35 and 9, again 120 characters in total.
		osw.write(ABSUtil.getFixLengthString("Steuerflicht. Betrag",32));
		osw.write(ABSUtil.getFixLengthString("| Ust %",9));
		osw.write(ABSUtil.getFixLengthString("| Ust Betrag",35));
		osw.write(ABSUtil.getFixLengthString("| Endbetrag",35));
		osw.write(ABSUtil.getFixLengthString("| WKZ",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",32));
		osw.write(ABSUtil.getFixLengthString("|",9));
		osw.write(ABSUtil.getFixLengthString("|",35));
		osw.write(ABSUtil.getFixLengthString("|",35));
		osw.write(ABSUtil.getFixLengthString("|",9) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Total:  " + floatFormat1.format(ABSUtil.round(totalAmountExclVAT, 2)),32));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(taxPerc),9));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalVATAmount,2)),35));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalBrutto,2)),35));
		osw.write(ABSUtil.getFixLengthString("| EUR",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Ansprechpartner:",37));
		osw.write(ABSUtil.getFixLengthString("Tel",26));
		osw.write(ABSUtil.getFixLengthString("Fax",26));
		osw.write(ABSUtil.getFixLengthString("eMail",31) + "\r\n");
		// A missing contact person leaves the contact columns empty.
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getName(),37));
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getPhone(),26));
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getFax(),26));
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getEMail(),31) + "\r\n");
	}
	
	/**
	 * Returns ch repeated width times; a width of zero or less yields "".
	 */
	private String getLine(char ch,int width){
		StringBuffer buff=new StringBuffer(width);
		for (int i=0;i< width;i++){
			buff.append(ch);
		}
		return buff.toString();
	}

	/**
	 * Builds the record set of one consolidated invoice: head 100, four 105 references (first and
	 * last original invoice, run number, period), note 110, tax 115, four 120 parties, a 200 and
	 * 280 pair per line, and a 400 summary. It stores the computed totals on the header, which the
	 * callers read afterwards.
	 */
	private String getConsolidatedInvoiceSeebergerAsString(InvoiceHeader invoiceHeader, Date toDate, long firstInvNo, long lastInvNo, double taxPerc, String debtorRemark){
        StringBuffer sbuf = new StringBuffer(5000);
        sbuf.append("100");         // Alignment
        sbuf.append("01");          // EDI Version
        sbuf.append("380");         // Message Code
        sbuf.append(ABSUtil.getFixLengthString("9",3));          // EDI Check
        sbuf.append(ABSUtil.getFixLengthString("42",3));          // EDI Deviation Code
        sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(),35)); // Invoice-Number
        sbuf.append(ABSUtil.getFixLengthString(" ",3));         // Invoice-Assignment Key
        sbuf.append(ABSUtil.getFixLengthString(" ",3));         // Invoice Type Code
        sbuf.append(ABSUtil.getFixLengthString("ABO",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));        // Reference Number
		sbuf.append(ABSUtil.getFixLengthString(" ",931));		// Filler for Alignment
		sbuf.append("\r\n");

        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("137");                                         // Date Code of the Invoice
        sbuf.append(dateFormat2.format(toDate));                    // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString("DQ",3));
        // The first and the last original invoice numbers of the debtor are referenced with the DQ
        // qualifier, in two separate records.
        sbuf.append(ABSUtil.getFixLengthString(""+firstInvNo,35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("102",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",16));            // Start Date and End Date are not given
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");


        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("137");                                         // Date Code of the Invoice
        sbuf.append(dateFormat2.format(toDate));                    // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString("DQ",3));
        sbuf.append(ABSUtil.getFixLengthString(""+lastInvNo,35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("102",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",16));            // Start Date and End Date are not given
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("183");                                         // Date Code of the Invoice
        sbuf.append(dateFormat2.format(toDate));                    // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString("ABO",3));
        // References the run's general number, so ediGeneralInvNo must have been drawn before this
        // builder runs.
        sbuf.append(ABSUtil.getFixLengthString(""+ediGeneralInvNo,35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("102",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",16));            // Start Date and End Date are not given
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("263");                                         // Delivery Note Code
        sbuf.append(ABSUtil.getFixLengthString(" ",8));             // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString(" ",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("718",3));
        // The period field is the start and end dates as eight digits each, or eight blanks for a
        // missing date, 16 characters in total.
        String hlpStr =(invoiceHeader.getStartDate() == null) ? ABSUtil.getFixLengthString(" ",8) : dateFormat2.format(invoiceHeader.getStartDate());
        hlpStr += (invoiceHeader.getEndDate() == null) ? ABSUtil.getFixLengthString(" ",8) : dateFormat2.format(invoiceHeader.getEndDate());


        sbuf.append(ABSUtil.getFixLengthString(hlpStr,16));         // Start Date and End Date
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("110");                                         // Alignement
        sbuf.append("01");                                          // EDI Version
        sbuf.append("ZZZ");
        // Only the first remark line of the debtor is used, cut or padded to 70 characters.
        sbuf.append(ABSUtil.getFixLengthString(debtorRemark,70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",666));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("115");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("EUR");                                         // CurrencyCode
        sbuf.append(ABSUtil.getFixLengthString(" ",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",3));
        // The tax rate is in hundredths of a percent, truncated, for example 19 gives 1900.
        sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc * 100), 4, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",1));
        sbuf.append(ABSUtil.getFixLengthLong(0,12,true));
        sbuf.append(ABSUtil.getFixLengthString("4",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",990));           // Filler for Alignement
        sbuf.append("\r\n");

        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("SU "); // Anbieter                                    // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(businessUnit.getInternalVatNumber(), 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No ZipCode here
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No country
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",204));           // Filler for Alignement
        sbuf.append("\r\n");

        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("BY "); //Käufer                                   // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        // A debtor without an invoice address gets blank street, city and zip fields. The debtor's
        // country must be present.
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(),9));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",9));
        }
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(),9));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString( ""+invoiceHeader.getDebtor().getNumber(),     35));            // Debtor number
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",204));           // Filler for Alignement
        sbuf.append("\r\n");


        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("DP ");      // Inhaber                                   // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getDebtor().getNumber(),35));
        sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getDebtor().getNumber(),35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getStreet(),35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){            
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(),9));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",9));
        }
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(),9));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString( ""+invoiceHeader.getDebtor().getNumber(),     35));            // Debtor number
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",204));           // Filler for Alignement
        sbuf.append("\r\n");

        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("SE "); // Lieferant                                   // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true)); // Business Unit ILN Number
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No ZipCode here
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No country
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The supplier record ends with the laundry group VAT number in a 169-character field.
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169));
        sbuf.append("\r\n");


        // Write all the InvoiceLines
        int seqNo = 0;
        // Every line here is cast to InvoiceLineProduct, which holds because
        // updateConsolidatedInvoice casts each line it adds.
        Iterator itLines = invoiceHeader.getInvoiceLines().iterator();

        double totalAmountExclVAT = 0;
        double totalTaxableAmount = 0;
        while(itLines.hasNext()){
            InvoiceLine ilp =(InvoiceLine)itLines.next();
            seqNo++;

			sbuf.append("200");                                         // Alignment
			sbuf.append("01");                                          // EDI Version

			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true)); 		// Sequential Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));

			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));        	// Position Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			// The product EAN and the dummy NAN number were overwritten with the resolved values
			// when the line was folded in, so these fields show the resolved numbers.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(((InvoiceLineProduct)ilp).getProduct().getEANNumber(), 13, true),35));	// Product Number (EAN)
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));        // Buyer Article Number
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(((InvoiceLineProduct)ilp).getDummyNANNumber(), 13, true),13));	// NAN-Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));        // 22 fillers to get the positions correct
			sbuf.append(ABSUtil.getFixLengthString(ilp.getCode(), 35));        // Supplier Material Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));        // Material Group
			sbuf.append(ABSUtil.getFixLengthString(ilp.getDescription(), 35));        // Material Short Description
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));        // Material Long Description
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));          // Number of Packaging Units
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));          // Quantity of Material per Packaging Unit
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));			// Packaging Unit
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));			// Batch Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Country of Origin
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Country of Origin of Raw Material
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Preferential Origin Country
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Tariff Number not necessary here.
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));          // Assembly Number
			sbuf.append(ABSUtil.getFixLengthString("V", 3));			// Price Type (V = normal price)
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			// Quantity with three implied decimals, truncated, for example 2.5 becomes 2500.
			sbuf.append(ABSUtil.getFixLengthLong((long)(ilp.getBilledQty()*1000), 15, true));       // Quantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));       		// Unit of Quantity
			sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(ilp.getAmount(), 2) *100)) * 10, 18, true));       // Net-Value of Position in Currency
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Gross Value of the Position in Currency
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Unit Price including Taxes and Customs
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));       	   // Filler
			sbuf.append("\r\n");

			sbuf.append("280");                                          // Alignment
			sbuf.append("01");                                           // EDI Version
			sbuf.append("AAA");                                          // Qualifier (AAA = Price Including all Taxes and Charges)
			// Price with four implied decimals, truncated, for example 1.25 becomes 12500.
			sbuf.append(ABSUtil.getFixLengthLong((long)(ilp.getPrice() * 10000), 15, true));       // Pricing for Unit
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));		// Price Quantity
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));           // Price Quantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));       		    // Scale Value for Price Qantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));       		    // Base Value for Price 'To Quantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));       		// Condition Type
			// Lines with a tax group get the run's tax rate; lines without one get 0 and are
			// excluded from the VAT base.
			if (ilp.getTaxGroup() != null){
                sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc * 100), 4, true));       // Taxes from Condition
            }else{
                sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));       // Taxes from Condition
            }
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));      		// Shipping Point hier nicht
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));       		   // Milk Surveillance Code
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));       		   // Filler
			sbuf.append("\r\n");

            // Every line adds to the amount excluding VAT, and only taxed lines add to the VAT
            // base. For example lines of 100.00 (taxed) and 50.00 (untaxed) at 19 percent give
            // 150.00, VAT 19.00 and a gross 169.00.
            totalAmountExclVAT += ABSUtil.round(ilp.getAmount(),2);
            if(ilp.getTaxGroup() != null){
                totalTaxableAmount+= ABSUtil.round(ilp.getAmount(),2);
            }
        }

        totalAmountExclVAT=ABSUtil.round(totalAmountExclVAT,2);
        totalTaxableAmount=ABSUtil.round(totalTaxableAmount,2);
        double vatAmount = ABSUtil.round(totalTaxableAmount *taxPerc/100,2);
        double bruttoAmount = ABSUtil.round(totalAmountExclVAT + vatAmount,2);

        sbuf.append("400");                                             // Alignment
        sbuf.append("01");                                              // EDI Version
        // The position count is the number of 200 records written, five digits.
        sbuf.append(ABSUtil.getFixLengthLong(seqNo, 5, true));      // Number of Positions

        sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));          // Document Currency Including Decimal Point

        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Packaging in Position Quantity
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Gross Weight in KG
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Net Weight in KG
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Gross-Volume
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Net Volumen
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Area in Square Centimeter

        sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));           // Currency Code Including Decimal Point
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Gross Value of Product
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Cost Value
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Charges
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Rebate in Part

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Tax of Rebate
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));
        sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));           // Currency Code Including Decimal Point
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); // Total Discounts and Allowance Amount
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); // Tax Irrelevant Discount Amount
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); // Tax Relevant Discount Amount
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Tax of Rebate
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Tax, Including Rounding Correction
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(totalAmountExclVAT,2) *100)) * 10, 18,true));           // Value of Goods
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(vatAmount,2) *100)) * 10, 18,true));           // Tax Charge

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Tax Not Converted
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(totalAmountExclVAT,2) *100)) * 10, 18,true)); // Net Value Invoice

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Value of rebate
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Freight Charges

        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(bruttoAmount,2) *100)) * 10, 18,true));  // Payable Amount
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(bruttoAmount, 2) *100)) * 10, 18,true));  // Gross Value of Products
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Freight incl. All Taxes

        sbuf.append(ABSUtil.getFixLengthString(" ", 3));           // Assignment Key from Text Target
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Summe Weight Position in KG
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Total Amount of Quantity Ordered
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Total Amount of Quantity Supplied
        sbuf.append(ABSUtil.getFixLengthString(" ", 459));           // Filler for Alignment
        sbuf.append("\r\n");


		// Stores the totals on the header for exportToEDIFaktSeeberger and
		// exportConsolidatedInvoiceSeeberger, which read them after this call.
		invoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);
		invoiceHeader.setTotalMinusAdjustment(vatAmount);
        return sbuf.toString();
    }
	
	/**
	 * Builds the fixed-width EDI invoice text for a residual consolidated invoice:
	 * header, reference, note, tax, party, line and summary records.
	 */
	private String getResidualConsolidatedInvoiceSeebergerAsString(InvoiceHeader invoiceHeader, Date toDate, long firstInvNo, long lastInvNo, double taxPerc, String debtorRemark) {
		StringBuffer sbuf = new StringBuffer(5000);
		//Document Head Invoice (00, mandatory)
		sbuf.append("100");
		sbuf.append("01");
		sbuf.append("380");
		sbuf.append(ABSUtil.getFixLengthString("9", 3));
		sbuf.append(ABSUtil.getFixLengthString("42", 3));
		sbuf.append(ABSUtil.getFixLengthString("" + invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 931));
	
		sbuf.append("\r\n");
		
		//Document Head Reference (05, conditional)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("137");
		sbuf.append(dateFormat2.format(toDate));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3));
		sbuf.append(ABSUtil.getFixLengthString("" + firstInvNo, 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
	
		sbuf.append("\r\n");
		
		//Document Head Reference (05, conditional)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("137");
		sbuf.append(dateFormat2.format(toDate));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3));
		sbuf.append(ABSUtil.getFixLengthString("" + lastInvNo, 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		
		sbuf.append("\r\n");
		
		//Document Head Reference (05, conditional)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("183");
		sbuf.append(dateFormat2.format(toDate));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		sbuf.append(ABSUtil.getFixLengthString("" + ediGeneralInvNo, 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		
		sbuf.append("\r\n");
		
		//Document Head Reference: invoice period (start and end date)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("263");
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("718", 3));
		String hlpStr = (invoiceHeader.getStartDate() == null) ? ABSUtil.getFixLengthString(" ", 8) : dateFormat2.format(invoiceHeader.getStartDate());
		hlpStr += (invoiceHeader.getEndDate() == null) ? ABSUtil.getFixLengthString(" ", 8) : dateFormat2.format(invoiceHeader.getEndDate());
		sbuf.append(ABSUtil.getFixLengthString(hlpStr, 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		
		sbuf.append("\r\n");
		
		//Note(10, optional)
		sbuf.append("110");
		sbuf.append("01");
		sbuf.append("ZZZ");
		sbuf.append(ABSUtil.getFixLengthString(debtorRemark, 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 666));
		
		sbuf.append("\r\n");
		
		//Document Head Totals (15, optional)
		sbuf.append("115");
		sbuf.append("01");
		sbuf.append("EUR");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4 , true)); //VAT rate in hundredths of a percent, e.g. 20% == 2000
		sbuf.append(ABSUtil.getFixLengthString(" ", 1));
		sbuf.append(ABSUtil.getFixLengthLong(0, 12 , true));
		sbuf.append(ABSUtil.getFixLengthString("4", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 990));
		
		sbuf.append("\r\n");
		
		//Name and Address Header (20, optional)
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("SU ");
		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(businessUnit.getInternalVatNumber(), 35)); //vat
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		
		sbuf.append("\r\n");
		
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("BY ");// Buyer(Party to whom the goods are invoiced, previously Invoice to Party)
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35)); //Debtor name
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35)); //Street
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35)); //City
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9)); //Zip code
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		}
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(), 9)); //Country 
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35)); //Debtor number
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("DP ");
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString (" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35));
		sbuf.append(ABSUtil.getFixLengthString (" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35)); //Debtor name
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35)); //Street
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35)); //City
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9)); //Zip code
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		}
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(), 9)); //Country 
		
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35)); //Debtor number
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		
		sbuf.append("\r\n");
		
		
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("SE ");
		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169)); //Laundry group VAT number
		sbuf.append("\r\n");
		
		// Residual lines are OutOfCirculationHistory objects added by the matching
		// updateConsolidatedInvoice overload, so each position also gets a 210 wearer record.
		Iterator itLines = invoiceHeader.getInvoiceLines().iterator();
		int seqNo = 0;
		double totalAmountExclVAT = 0, totalTaxableAmount = 0;
		while (itLines.hasNext()) {
			OutOfCirculationHistory ilp = (OutOfCirculationHistory) itLines.next();
			seqNo++;
			sbuf.append("200");
			sbuf.append("01");
			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			long lineEAN = ilp.getProduct().getEANNumber();
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(lineEAN, 13, true), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(ilp.getDummyNANNumber(), 13, true), 13)); //NAN
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getCode(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			// The short description is the product description in the plant language, not a line
			// description.
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getDescription(this.businessUnit.getPlant().getLanguage()).getDescription(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString("V", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			// Quantity with three implied decimals, for example 3 becomes 3000.
			sbuf.append(ABSUtil.getFixLengthLong(ilp.getQuantity() * 1000, 15, true)); //Quantity with three implied decimals
			sbuf.append(ABSUtil.getFixLengthString(" ", 1)); 
			sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(ilp.getAmount(), 2) * 100)*10, 18, true)); //Amount with three implied decimals
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));
			sbuf.append("\r\n");
			// Name and Address Item (21, optional)
			String wearerName = (ilp.getWearerEmployment() != null) ? ilp.getWearerEmployment().getWearer().getFullName() : "";
			sbuf.append("210");
			sbuf.append("01");
			sbuf.append("ZZZ");
			sbuf.append(ABSUtil.getFixLengthString(wearerName, 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 666));
	
			sbuf.append("\r\n");
			
			// Monetary Item (28, optional)
			sbuf.append("280");
			sbuf.append("01");
			sbuf.append("AAA");
			// residual value with four implied decimals
			double ddd = ABSUtil.round(ilp.getResidualValue(), ilp.getCurrency().getInvoiceAmountDecimals());
			long dddl = (long) ABSUtil.round(ddd * 10000, 0);
			
			sbuf.append(ABSUtil.getFixLengthLong(dddl, 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8)); 
			sbuf.append(ABSUtil.getFixLengthString(" ", 8)); 
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			// lines with a workstation code are taxable
			if (!"".equals(ilp.getWorkstationCode())) {
				sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4, true));
			} else {
				sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
			}
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));
			sbuf.append("\r\n");
			
			totalAmountExclVAT += ABSUtil.round(ilp.getAmount(), 2);
			if (!"".equals(ilp.getWorkstationCode())) {
				totalTaxableAmount += ABSUtil.round(ilp.getAmount(), 2);
			}
		}
		totalAmountExclVAT = ABSUtil.round(totalAmountExclVAT, 2);
		totalTaxableAmount = ABSUtil.round(totalTaxableAmount, 2);
		// VAT is taken only on the taxable residual amounts, rounded to two decimals.
		double vatAmount = ABSUtil.round((totalTaxableAmount * taxPerc) / 100, 2);
		double bruttoAmount = ABSUtil.round(totalAmountExclVAT + vatAmount, 2);
		
		//Summary Detail (40, mandatory)
		sbuf.append("400");
		sbuf.append("01");
		sbuf.append(ABSUtil.getFixLengthLong(seqNo, 5, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true)); //Total amount excluding VAT
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(vatAmount, 2) * 100)*10, 18, true)); //VAT amount
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
	
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(bruttoAmount, 2) * 100)*10, 18, true)); //Brutto invoice amount
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(bruttoAmount, 2) * 100)*10, 18, true)); //Balance, same as brutto
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 459));
		sbuf.append("\r\n");
		
		//- Include this when the invoice for one invoice header is finished:
		invoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);
		invoiceHeader.setTotalMinusAdjustment(vatAmount);
		
		//- Return the created EDI String
		return sbuf.toString();
	}

	/**
	 * Builds the records of one week invoice and folds each exported line into the consolidated
	 * invoice. Lines without an EAN number are reported and left out. It returns null when no line
	 * was exported, so the caller writes nothing for that week.
	 */
	private String getInvoiceSeebergerAsString(
			ProxyCallbackProgressListener pl, OutputStreamWriter logFile,
			InvoiceHeader consInvoiceHeader, InvoiceHeader invoiceHeader,
			InvoiceHeader weekInvoiceHeader,
			double taxPerc) throws ServerArchipelException,
			IOException {

		StringBuffer sbuf = new StringBuffer(5000);

		// FIRMA-SEGMENTTYP: 100
		sbuf.append("100");

		sbuf.append("01");
		// Vorgangskennung: "325"
		sbuf.append("325");
		sbuf.append(ABSUtil.getFixLengthString("9", 3));
		sbuf.append(ABSUtil.getFixLengthString("42", 3));
		// Nummer der Datei: Nummer der Rechnung
		sbuf.append(ABSUtil.getFixLengthString("" + invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 931));

		sbuf.append("\r\n");

		// BELEGSEGMENTE: 105
		// 1. Segment: Rechnungsdatum
		sbuf.append("105");

		sbuf.append("01");
		sbuf.append("137");
		// Datum: 8 Stellen JJJJMMTT, danach 4 Stellen Uhrzeit (hier 0000)
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000"); 
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3)); 
// Bezugsnummer: Rechnungsnummer
		sbuf.append(ABSUtil.getFixLengthString("" + invoiceHeader.getInvoiceNumber(), 35)); 
// Nummer der Unterlage: bleibt leer
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString("102", 3)); 
// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));

		sbuf.append("\r\n");

		// 2. Segment: Datum der Wochenrechnung
		sbuf.append("105");

		sbuf.append("01");
		// The second reference carries the week invoice's date.
		sbuf.append("35 ");
		// Datum: 8 Stellen JJJJMMTT, danach 4 Stellen Uhrzeit (hier 0000)
		sbuf.append(dateFormat2.format(weekInvoiceHeader.getInvoiceDate()));
		sbuf.append("0000"); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
// Nummer der Unterlage: bleibt leer
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString("102", 3)); 
// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));

		sbuf.append("\r\n");

		// 3. Segment: Bezug auf die Sammelrechnung
		sbuf.append("105");

		sbuf.append("01");
		// The third reference points to the consolidated invoice by its number, so the
		// consolidated header must exist and be numbered before this runs.
		sbuf.append("171");
		// Datum: 8 Stellen JJJJMMTT, danach 4 Stellen Uhrzeit (hier 0000)
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000"); 
		sbuf.append(ABSUtil.getFixLengthString("IV", 3)); 
// Bezugsnummer: Nummer der Sammelrechnung
		sbuf.append(ABSUtil.getFixLengthString(
				"" + consInvoiceHeader.getInvoiceNumber(), 35)); 
// Nummer der Unterlage: bleibt leer
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString("102", 3)); 
// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));

		sbuf.append("\r\n");

		// Währung und Steuersatz: 115
		sbuf.append("115");

		sbuf.append("01");
		sbuf.append("EUR");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 1));
		sbuf.append(ABSUtil.getFixLengthLong(0, 12, true));
		sbuf.append(ABSUtil.getFixLengthString("4", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 990));

		sbuf.append("\r\n");

		// HANDELSBETEILIGTE: 120

		// 1. Segment: SU (eigener Betrieb)
		sbuf.append("120");

		sbuf.append("01");
		sbuf.append("SU ");

		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(businessUnit.getInternalVatNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));

		sbuf.append("\r\n");

		// 2. Segment: BY (Debitor der Rechnung)
		sbuf.append("120");

		sbuf.append("01");
		sbuf.append("BY ");

		// ILN des Debitors
		sbuf.append(ABSUtil.getFixLengthLong(
				invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The BY block reads the debtor's invoice address without a null check, so the debtor
		// needs one; only the DP block below accepts a missing address.
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The BY block's number field carries the customer number, while the DP block below
		// carries the debtor number in its reference field.
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));

		sbuf.append("\r\n");

		// 3. Segment: DP (Kunde der Rechnung)
		sbuf.append("120");

		sbuf.append("01");
		sbuf.append("DP ");

		// ILN des Kunden
		sbuf.append(ABSUtil.getFixLengthLong(
				invoiceHeader.getCustomer().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// Debitornummer
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getDebtor().getNumber(), 35));
		// Rechnungsnummer
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null) {
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getStreet(), 35));
		} else {
			sbuf.append(ABSUtil.getFixLengthString(" ",
				 35));
		}
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null) {
			sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getInvoiceAddress().getCity(), 35));
		} else {
			sbuf.append(ABSUtil.getFixLengthString(" ",
				 35));
		}
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null) {
			sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getInvoiceAddress().getZipCode(), 9));
		} else {
			sbuf.append(ABSUtil.getFixLengthString(" ",
				9));
		}
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));

		sbuf.append("\r\n");

		// 4. Segment: SE
		sbuf.append("120");

		sbuf.append("01");
		sbuf.append("SE ");

		// ILN identisch mit dem SU-Segment
		sbuf.append(ABSUtil.getFixLengthLong(
				businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));

		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The SE record ends with the laundry group VAT number in 169 characters.
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169));

		sbuf.append("\r\n");

		// POSITIONSDATENSATZ: 200
		Iterator itLines = weekInvoiceHeader.getInvoiceLines().iterator();
		InvoiceLine ilp;

		int seqNo = 0;
		double totalAmountExclVAT = 0;
		boolean lineExported = false;
		while (itLines.hasNext()) {

			ilp = (InvoiceLine) itLines.next();
			String ean = "";
			String nan = "";
			String lineEANNUmberAndNANNumber;
			// Format: "EAN|NAN"
			lineEANNUmberAndNANNumber = getEANNumberAndNANNumber(weekInvoiceHeader, ilp);
			if (!lineEANNUmberAndNANNumber.isEmpty()
					&& lineEANNUmberAndNANNumber.length() > 1) {
				ean = lineEANNUmberAndNANNumber.substring(0,lineEANNUmberAndNANNumber.indexOf('|'));
				if (lineEANNUmberAndNANNumber.indexOf('|')+1 < lineEANNUmberAndNANNumber.length()) {
					nan = lineEANNUmberAndNANNumber.substring( lineEANNUmberAndNANNumber.indexOf('|')+1,lineEANNUmberAndNANNumber.length() );
				}
			}

			// Zeilen ohne EAN-Nummer werden nicht exportiert
			if (ean == null || ean.isEmpty() || "0".equals(ean)) {
				showErrorMessage(pl, logFile, res1.getString("Invoice") + " "
						+ weekInvoiceHeader.getInvoiceNumber() + " "
						+ res1.getString("_line") + " "
						+ ilp.getLineNumber() + " "
						+ res1.getString("not_exported_") + " "
						+ res1.getString("EAN_number_not") + " " + ilp.getCode());
				continue;
			}
			seqNo++;

			// Vorgangskennung: "200"
			sbuf.append("200");

			sbuf.append("01");

			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			// The EAN string is parsed as a long and written as 13 zero-padded digits inside a
			// 35-character field.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(ean
					.isEmpty() ? 0 : Long.parseLong(ean), 13, true), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(nan
					.isEmpty() ? 0 : Long.parseLong(nan), 13, true), 13));
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getCode(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getDescription(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString("V", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			sbuf.append(ABSUtil.getFixLengthLong((long) (ilp.getBilledQty() * 1000), 15, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			// Amount with three implied decimals: rounded to cents, then multiplied by 10.
			sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(ilp.getAmount(),2) * 100) * 10, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));

			sbuf.append("\r\n");

			// PREIS DATENSATZ: 280
			// Vorgangskennung: "280"
			sbuf.append("280");

			sbuf.append("01");

			// AAA = Preis ohne MWSt.
			sbuf.append("AAA");
			sbuf.append(
					ABSUtil.getFixLengthLong((long) (ilp.getPrice() * 10000), 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			if (ilp.getTaxGroup() != null) {
				sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4, true));
			} else {
				sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
			}
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));

			sbuf.append("\r\n");
			// The week total only covers lines that were written.
			totalAmountExclVAT += ABSUtil.round(ilp.getAmount(),2);
			lineExported = true;

			((InvoiceLineProduct) ilp).getProduct().setEANNumber(ean.isEmpty() ? 0 : Long.parseLong(ean));
			((InvoiceLineProduct) ilp).setDummyNANNumber(nan.isEmpty() ? 0 : Long.parseLong(nan));
			// Folds the written line into the consolidated invoice by type, code, EAN and price.
			updateConsolidatedInvoice(consInvoiceHeader, ilp);
		}

// Summensatz: 400
		totalAmountExclVAT = ABSUtil.round(totalAmountExclVAT,2);
		sbuf.append("400");

		sbuf.append("01");

		sbuf.append(ABSUtil.getFixLengthLong(seqNo, 5, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));

		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));

		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));

		sbuf.append(ABSUtil.getFixLengthString(" ", 3));

		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 459));

		sbuf.append("\r\n");

		// The week total is stored on the week header.
		weekInvoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);

		return (lineExported ? sbuf.toString() : null);
	}

	/**
	 * Builds the records of one residual-value week invoice. Each OutOfCirculationHistory line is
	 * resolved to an EAN through a temporary product line, written with a 210 wearer record and a
	 * 280 residual value record, and folded into the consolidated residual invoice. It returns
	 * null when no line had an EAN number.
	 */
	private String getResidualInvoiceSeebergerAsString(ProxyCallbackProgressListener pl, OutputStreamWriter logFile,
			InvoiceHeader consInvoiceHeader, InvoiceHeader invoiceHeader, InvoiceHeader weekInvoiceHeader, double taxPerc) throws ServerArchipelException, IOException {

		StringBuffer sbuf = new StringBuffer(5000);
		
		// Nachrichtenrumpf 100 (Invoice start)
		sbuf.append("100");
		sbuf.append("01");
		sbuf.append("325");
		sbuf.append(ABSUtil.getFixLengthString("9", 3));
		sbuf.append(ABSUtil.getFixLengthString("42", 3));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 931));
		sbuf.append("\r\n");
		// Nachrichtenrumpf 105 (Invoice date)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("137");
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		sbuf.append("\r\n");
		// Nachrichtenrumpf 105 (Status date)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("35 ");
		sbuf.append(dateFormat2.format(weekInvoiceHeader.getInvoiceDate()));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		sbuf.append("\r\n");
		//Reference to consolidated invoice header
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("171");
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("IV", 3));
		sbuf.append(ABSUtil.getFixLengthString(""+consInvoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		sbuf.append("\r\n");
		// Currency info and tax percentage
		sbuf.append("115");
		sbuf.append("01");
		sbuf.append("EUR");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc*100), 4, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 1));
		sbuf.append(ABSUtil.getFixLengthLong(0, 12, true));
		sbuf.append(ABSUtil.getFixLengthString("4", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 990));
		sbuf.append("\r\n");
		// Seller info
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("SU ");
		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(businessUnit.getInternalVatNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		// Invoice Address
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("BY ");
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		// customer invoicing address
		
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("DP ");
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getCustomer().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getDebtor().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null)
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getStreet(), 35));
		else
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));		
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null)
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getCity(), 35));
		else
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null)
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getZipCode(), 9));
		else
			sbuf.append(ABSUtil.getFixLengthString(" ", 9));		
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		// Supplier address 
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("SE ");
		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169));
		sbuf.append("\r\n");//end of "120 SE"
		
		Iterator itLines = weekInvoiceHeader.getInvoiceLines().iterator();
		
		/*
		getEANNumberAndNANNumber(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine);
        this method return value consists of 2 numbers:
        first number is EAN number, second is NAN number
        format:
        eannumber|nannumber
        if EAN number is not existing, it means that exporting of data is not allowed
		*/
		
		int seqNo = 0;
		double totalAmountExclVAT = 0;
		boolean lineExported = false; 
		while (itLines.hasNext()) {
			OutOfCirculationHistory ilp = (OutOfCirculationHistory) itLines.next();
			
			// The temporary line carries product, size, line type 7 and finishing method -1, so
			// the ordinary EAN lookup can be reused for a residual line that has no invoice line
			// of its own.
			InvoiceLineProduct lineForEan = new InvoiceLineProduct();
			lineForEan.setProduct(ilp.getProduct());
			lineForEan.setSizeDefinition(ilp.getSizeDefinition()); 
			lineForEan.setInvoiceLineType(new InvoiceLineType(7));
			lineForEan.getInvoiceLineType().setType(7); 
			lineForEan.setFinishingMethod(new FinishingMethod(-1));
			
			// Passing true marks the lookup as one for residual value lines, which
			// calculateEANNumber passes on to EDIFactNumber.
			String lineEANNUmberAndNANNumber = getEANNumberAndNANNumber(weekInvoiceHeader, lineForEan, true);
			
			String ean = "";
			String nan = "";
			
			if (!lineEANNUmberAndNANNumber.isEmpty() && lineEANNUmberAndNANNumber.length()>1) {				
				ean = lineEANNUmberAndNANNumber.substring(0, lineEANNUmberAndNANNumber.indexOf('|'));
				if (lineEANNUmberAndNANNumber.indexOf('|')+1 < lineEANNUmberAndNANNumber.length())
					nan = lineEANNUmberAndNANNumber.substring(lineEANNUmberAndNANNumber.indexOf('|')+1, lineEANNUmberAndNANNumber.length());				
			}
			
			// Lines whose product has no EAN number are reported with the product code and skipped
			// without taking a sequence number.
			if (ean==null || ean.isEmpty() || "0".equals(ean)) {
				//this invoice cant not be exported because of ean numner not defined 
				showErrorMessage(pl, logFile, "\t"+res1.getString("Invoice")+" " + weekInvoiceHeader.getInvoiceNumber() + " "+res1.getString("_product")+" " + ilp.getProduct().getCode() + 
						" "+res1.getString("not_exported_")+" "+res1.getString("EAN_number_not_defined"));
				continue;				
			}
			
			seqNo++;
			sbuf.append("200");
			sbuf.append("01");
			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(ean.isEmpty() ? 0 : Long.parseLong(ean), 13, true), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(nan.isEmpty() ? 0 : Long.parseLong(nan), 13, true), 13));
						
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getCode(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getDescription(businessUnit.getPlant().getLanguage()).getDescription(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			
			sbuf.append(ABSUtil.getFixLengthString("V", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			sbuf.append(ABSUtil.getFixLengthLong(ilp.getQuantity()*1000, 15, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(ilp.getAmount(), 2) * 100)*10, 18, true));
			
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));
			sbuf.append("\r\n");
			
			//210 - Wearer name
			String wearerName = "";
			if (ilp.getWearerEmployment() != null) {
				wearerName = ilp.getWearerEmployment().getWearer().getFullName();
			}
			sbuf.append("210");
			sbuf.append("01");
			sbuf.append("ZZZ");
			sbuf.append(ABSUtil.getFixLengthString(wearerName, 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 666));
			sbuf.append("\r\n");
			
			//280 - Residual value
			sbuf.append("280");
			sbuf.append("01");
			sbuf.append("AAA");

			// The residual value is rounded to the currency's invoice decimals, then written with
			// four implied decimals, for example 12.5 becomes 125000.
			double ddd = ABSUtil.round(ilp.getResidualValue(), ilp.getCurrency().getInvoiceAmountDecimals());
			long dddl = (long)ABSUtil.round(ddd*10000,0);
			
			sbuf.append(ABSUtil.getFixLengthLong(dddl, 15, true));	
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			
			// The tax rate in the 280 record follows the special flag of the week header.
			if (weekInvoiceHeader.isSpecial()) {
				sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc*100), 4, true));
			} else {
				sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
			}
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));
			
			sbuf.append("\r\n");
			
			totalAmountExclVAT += ABSUtil.round(ilp.getAmount(), 2);
			lineExported = true;
			
			// The workstation code records the original invoice's special flag: "A" when set, ""
			// otherwise. The consolidated residual builder later treats "A" lines as taxable.
			if (invoiceHeader.isSpecial()) {
				ilp.setWorkstationCode("A");
			} else {
				ilp.setWorkstationCode("");
			}
			
			// Resolved EAN and NAN numbers are stored back on the line so consolidation and the
			// consolidated records use them.
			ilp.getProduct().setEANNumber(ean.isEmpty() ? 0 : Long.parseLong(ean));
			ilp.setDummyNANNumber(nan.isEmpty() ? 0 : Long.parseLong(nan));
			
			updateConsolidatedInvoice(consInvoiceHeader, ilp);						
		}
		
		totalAmountExclVAT = ABSUtil.round(totalAmountExclVAT, 2);
		
		
		// The 400 summary carries only the amount excluding VAT, repeated in the value, net,
		// payable and gross fields; the VAT fields stay zero.
		sbuf.append("400");
		sbuf.append("01");
		sbuf.append(ABSUtil.getFixLengthLong(seqNo, 5, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 459));
		sbuf.append("\r\n");
		
		
		// The week total is stored on the week header.
		weekInvoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);
		
		if (lineExported) {
			return sbuf.toString();
		} else {
			return null;
		}				
		
	}
	
	/**
	 * Add invoice line amount and quantity values to a consolidated invoice, in case the 'main' invoice line characteristics are the same.
	 * Those characteristics are:
	 * <ul>
	 * <li>Invoice line type;</li>
	 * <li>Code;</li>
	 * <li>EAN-number of the product;</li>
	 * <li>Price.</li>
	 * </ul>
	 * In case the 'main' invoice line characteristics are not found, the invoice line is added to the consolidated invoice.
	 * 
	 * @param consInvoiceHeader the consolidated invoice
	 * @param ilp the invoice line product which must be consolidated or added
	 */
	private void updateConsolidatedInvoice(InvoiceHeader consInvoiceHeader, InvoiceLine ilp){
		// The consolidated line list is created on first use.
		if (consInvoiceHeader.getInvoiceLines() == null){
			consInvoiceHeader.setInvoiceLines(new ArrayList());
		}
		InvoiceLineProduct ilp1 = (InvoiceLineProduct)ilp;
		Iterator it = consInvoiceHeader.getInvoiceLines().iterator();
		while (it.hasNext()){
			InvoiceLineProduct cilp = (InvoiceLineProduct)it.next();
			// A line matches when line type ID, code, product EAN and price are all equal; the
			// price is compared as an exact double. The consolidated line's code must be non-null
			// for equals.
			if ((cilp.getInvoiceLineType().getID() == ilp.getInvoiceLineType().getID()) &&
			    (cilp.getCode().equals(ilp.getCode())) &&
			    (cilp.getProduct().getEANNumber() == ilp1.getProduct().getEANNumber()) &&
			    (cilp.getPrice() == ilp.getPrice())){
				// A match adds quantity (rounded to six decimals) and amount (each rounded to
				// cents first). For example quantities 2 and 3 at amounts 3.00 and 4.50 become 5
				// and 7.50.
				cilp.setBilledQty(ABSUtil.round(cilp.getBilledQty() + ilp.getBilledQty(), 6));
				cilp.setAmount(ABSUtil.round(ABSUtil.round(cilp.getAmount(), 2) + ABSUtil.round(ilp.getAmount(), 2), 2));
				return;
			}
		}
		// An unmatched line is added as the same object, so later merges change that line and its
		// values.
		consInvoiceHeader.getInvoiceLines().add(ilp);
	}
		
	/**
	 * Return true in case ilpOOC and ilOOC both have no wearer employment, or both have wearer employments
	 * with the same wearers (wearers without ID are compared on full name). Otherwise, return false.
	 * @param ilpOOC the consolidated out of circulation line
	 * @param ilOOC the out of circulation line to compare with
	 * @return true when the wearers of both lines are the same
	 */
	private boolean compareOnWearer(OutOfCirculationHistory ilpOOC, OutOfCirculationHistory ilOOC){
		// Two lines without wearer employments are treated as the same wearer; one with and one
		// without are different.
		if (ilpOOC.getWearerEmployment() == null && ilOOC.getWearerEmployment() == null)
			return true;
		else if (ilpOOC.getWearerEmployment() != null && ilOOC.getWearerEmployment() != null){
			// When both wearers have ID -1 they are compared by full name, with null names counted
			// as "". If only one has ID -1, the ID comparison below returns false.
			if (ilOOC.getWearerEmployment().getWearer().getID() == -1 &&
				ilpOOC.getWearerEmployment().getWearer().getID() == -1){
				String hlp1 = ilpOOC.getWearerEmployment().getWearer().getFullName();
				if (hlp1 == null)
					hlp1 = "";
				String hlp2 = ilOOC.getWearerEmployment().getWearer().getFullName();
				if (hlp2 == null)
					hlp2 = "";
				return hlp1.equals(hlp2);
			} else{
				return ilpOOC.getWearerEmployment().getWearer().getID() == ilOOC.getWearerEmployment().getWearer().getID();
			}
		} else{
			return false;
		}
	}
	
	/**
	 * Add out of circulation invoice line amount(s) to a consolidated invoice, in case the 'main' out of circulation invoice line characteristics
	 * are the same. Those characteristics are:
	 * <ul>
	 * <li>product code/wearer/residual value;</li>
	 * </ul>
	 * In case the 'main' characteristics are not found, the line is added to the consolidated invoice.
	 * 
	 * @param consInvoiceHeader the consolidated invoice header
	 * @param ilOOC the invoice line with 'Out of circulation' information
	 */
	private void updateConsolidatedInvoice(InvoiceHeader consInvoiceHeader, OutOfCirculationHistory ilOOC){
		if (consInvoiceHeader.getInvoiceLines() == null){
			consInvoiceHeader.setInvoiceLines(new ArrayList());
		}
		Iterator it = consInvoiceHeader.getInvoiceLines().iterator();
		while (it.hasNext()){
			OutOfCirculationHistory cilp = (OutOfCirculationHistory)it.next();
			// A match needs the same product code, the same wearer and an exactly equal residual
			// value.
			if ((cilp.getProduct().getCode().equals(ilOOC.getProduct().getCode())) &&
			     compareOnWearer(cilp, ilOOC) &&
			    (cilp.getResidualValue() == ilOOC.getResidualValue())){
				// Quantities are added without rounding; amounts are added after rounding each to
				// cents.
				cilp.setQuantity(cilp.getQuantity() + ilOOC.getQuantity());
				cilp.setAmount(ABSUtil.round(ABSUtil.round(cilp.getAmount(), 2) + ABSUtil.round(ilOOC.getAmount(), 2), 2));
				// Once any merged line is taxable (non-empty workstation code), the consolidated
				// line is marked "A" and stays taxable.
				if (!"".equals(ilOOC.getWorkstationCode()))
					cilp.setWorkstationCode("A");
				return;
			}
		}
		// An unmatched line is added as the same object and becomes the target of later merges.
		consInvoiceHeader.getInvoiceLines().add(ilOOC);
	}
	
	/**
	 * Retrieve EAN-number and NAN-number of a product, based on customer, size, finishing method and date details.
	 * 
	 * @param customer the customer
	 * @param product the product to be found
	 * @param sizeDefinition the size of the product to be found
	 * @param finMethod the finishing method of the product to be found
	 * @param date the date details which should be used
	 * @return String with EAN-number at the first position, NAN-number at the second position with a separator in between
	 * @throws ServerArchipelException
	 */
	private String getEANNumberOfProduct(Customer customer, Product product, SizeDefinition sizeDefinition, FinishingMethod finMethod, Date date) throws ServerArchipelException{
		ProductListPerCustomer plpc = null;
		// Without a finishing method the customer product list is not consulted, and the product's
		// own EAN is used.
		if (finMethod != null)
			plpc = pdProductListPerCustomer.getProductListPerCustomer(date, customer.getID(), product.getID(), sizeDefinition.getID(), finMethod.getID(), -1, false, true);
		if (plpc != null){
			pdProductListPerCustomer.loadInfo(plpc);
			
			// Non-positive EAN or NAN numbers become empty parts, for example EAN 0 and NAN 5 give
			// "|5", and both zero give "|".
			return (plpc.getEANNumber() > 0 ? plpc.getEANNumber() : "") + "|" + (plpc.getNANNumber() > 0 ? plpc.getNANNumber() : "");
		} else{
			Product product1 = new Product(product.getID());
			pdProduct.loadInfo(product1);
			// The fallback always has an empty NAN part. A product EAN of 0 yields "0|", which
			// callers treat as missing.
			return product1.getEANNumber() + "|";
		}
	}

	
	/** Retrieve EAN-number and NAN-number based on customer, size, finishing method and type of invoice line and date 
	 * details of an invoice line.
	 * 
	 * @param invoiceHeader
	 * @param invoiceLine
	 * @return String with EAN-number and NAN-number separated by '|'
	 * @throws ServerArchipelException
	 */
	private String getEANNumberAndNANNumber(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) throws ServerArchipelException {
		// Ordinary invoice lines go through the lookup without the residual-value flag.
		return getEANNumberAndNANNumber(invoiceHeader, invoiceLine, false);
	}
	
	/** Retrieve EAN-number and NAN-number based on customer, size, finishing method and type of invoice line and date 
	 * details of an invoice line.
	 * 
	 * @param invoiceHeader
	 * @param invoiceLine
	 * @param isForResidValueLines
	 * @return String with EAN-number and NAN-number separated by '|'
	 * @throws ServerArchipelException
	 */
	private String getEANNumberAndNANNumber(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine, boolean isForResidValueLines) throws ServerArchipelException{
		String ean = "";
		String nan = "";
		
		// Only product lines get a customer-specific lookup; every other line falls through to the
		// line type's default EAN at the end.
		if (invoiceLine instanceof InvoiceLineProduct){
			InvoiceLineProduct invoiceLineProduct = (InvoiceLineProduct)invoiceLine;
			if (invoiceLineProduct.getProduct() != null){
				// The product path looks up the customer's product list at the invoice date for
				// the line's product, size and finishing method.
				String eanNumber = getEANNumberOfProduct(invoiceHeader.getCustomer(), 
						invoiceLineProduct.getProduct(), invoiceLineProduct.getSizeDefinition(), invoiceLineProduct.getFinishingMethod(), invoiceHeader.getInvoiceDate());
			
				// Splits the "EAN|NAN" answer; a NAN part is taken only when something follows the
				// separator.
				if (!eanNumber.isEmpty() && eanNumber.length() > 1){
					ean  = eanNumber.substring(0, eanNumber.indexOf('|'));
					if ((eanNumber.indexOf('|')+1) < eanNumber.length())
						nan  = eanNumber.substring(eanNumber.indexOf('|')+1, eanNumber.length());
				}
				
				// A usable product EAN is expanded through calculateEANNumber and returned with
				// its NAN. Otherwise the NAN found here is still appended to the line type default
				// below.
				if (ean != null && !ean.isEmpty() && !"0".equals(ean))
					return calculateEANNumber(Long.parseLong(ean), isForResidValueLines) + "|" + nan;
			} else if (invoiceLineProduct.getWeighingCategory() != null){
				// Lines with a weighing category use the first matching customer entry. Its own
				// EAN wins unless it is -999, then the category's EAN unless that is -999 as well,
				// and otherwise the line type default applies.
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("weighingcategory_id", 1, invoiceLineProduct.getWeighingCategory().getID(), 9);
				sc.addCondition("customer_id", 1, invoiceHeader.getCustomer().getID(), 9);
				ArrayList res1ult = pdWeighingCategoryPerCustomer.getCollection(sc);
				if (res1ult != null && !res1ult.isEmpty()){
					WeighingCategoryPerCustomer wcpc = (WeighingCategoryPerCustomer)res1ult.get(0);
					if (wcpc.getEANNumber() != -999){
						return calculateEANNumber(wcpc.getEANNumber(), isForResidValueLines) + "|";
					} else if (wcpc.getWeighingCategory().getEANNumber() != -999){
						return calculateEANNumber(wcpc.getWeighingCategory().getEANNumber(), isForResidValueLines) + "|";
					}
				}
			} else if (invoiceLineProduct.getInvoiceLineType().getID() == 1){
				// line type is 'Person' so EAN-number of wearer function of employments can be used
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("code", 1, invoiceLineProduct.getCode(), 9);
				sc.addCondition("customer_id", 1, invoiceHeader.getCustomer().getID(), 9);
				// For line type ID 1 the wearer function with the line's code and the invoice's
				// customer supplies the EAN, unless it is -999.
				ArrayList res1ult = pdWearerFunction.getCollection(sc);
				if (res1ult != null && !res1ult.isEmpty()){
					WearerFunction wf = (WearerFunction)res1ult.get(0);
					if (wf.getEANNumber() != -999){
						return calculateEANNumber(wf.getEANNumber(), isForResidValueLines) + "|";
					}
				}
			}
		}
		
		// The fallback indexes invoiceLineTypes by line type ID, so the table must be loaded and
		// the ID must be between 0 and 34. A default EAN of 0 returns "|" plus any NAN, which
		// callers treat as having no EAN.
		if (invoiceLineTypes[(int)invoiceLine.getInvoiceLineType().getID()].getEANNumber() == 0)
			return "|"+nan;
		else
			return calculateEANNumber(invoiceLineTypes[(int)invoiceLine.getInvoiceLineType().getID()].getEANNumber(), isForResidValueLines) + "|"+nan;
	}

	
	/**
	 * Calculate the full EAN-number based on the ILN-number of the business unit.
	 */
	private long calculateEANNumber(long eanNumber, boolean isForResidValueLines){
		// Depends on businessUnit being loaded, because its ILN number is the base of the
		// calculated EAN.
		return EDIFactNumber.calculateEANNumber(businessUnit.getILNNumber(), eanNumber, isForResidValueLines);
	}
	
	/**
	 * Retrieve invoice line types and store them in an array.
	 * 
	 * @throws ServerArchipelException 
	 */
	private void retrieveInvoiceLineTypes() throws ServerArchipelException {
		// Creates one entry per line type ID from 0 to 34. Entry 0 is created but not loaded, so
		// its EAN number stays at the InvoiceLineType default.
		invoiceLineTypes = new InvoiceLineType[35];
		// read all types of invoice line codes from DB
		for (int i = 0; i < invoiceLineTypes.length; i++){
			invoiceLineTypes[i] = new InvoiceLineType(i);
		}
		// One DAO load per type, 34 in all, on every call.
		for (int i = 1; i < invoiceLineTypes.length; i++){
			pdInvoiceLineType.loadInfo(invoiceLineTypes[i]);
		}
	} // private void retrieveInvoiceLineTypes()
	
	
	/**
	 * Display an error message on log and write it to log file.
	 * 
	 * @param proxyPL
	 * @param log
	 * @param message
	 * @throws IOException
	 */
	private void showErrorMessage (ProxyCallbackProgressListener proxyPL, OutputStreamWriter log, String message) throws IOException{
		// Either sink may be null; messages go to the log with a CRLF line end.
		if (proxyPL != null)
			proxyPL.setErrorMessage(message);
		if (log != null)
			log.write(message + "\r\n");
	}

	
	/**
	 * Display a warning on log and write it to log file.
	 * 
	 * @param proxyPL
	 * @param log
	 * @param message
	 * @throws IOException
	 */
	private void showWarningMessage (ProxyCallbackProgressListener proxyPL, OutputStreamWriter log, String message) throws IOException{
		if (proxyPL != null)
			proxyPL.setWarningMessage(message);
		if (log != null)
			log.write(message + "\r\n");
	}

	
	/**
	 * Display a message on log and write it to log file.
	 * 
	 * @param proxyPL
	 * @param log
	 * @param message
	 * @throws IOException
	 */
	private void showMessage (ProxyCallbackProgressListener proxyPL, OutputStreamWriter log, String message) throws IOException{
		if (proxyPL != null)
			proxyPL.setMessage(message);
		if (log != null)
			log.write(message + "\r\n");
	}
	
	
	/**
	 * Display a message on the progress listener, or write it to the scheduled process log when running as scheduled process.
	 */
	private void showMessage (ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, boolean isError, String message, boolean scheduledProcess) throws ServerArchipelException{
		// Interactive runs with a listener get the message there, as error or normal text.
		// Otherwise the message goes to the scheduled log when one exists, with a CRLF appended
		// before addMessageLine.
		if (!scheduledProcess && proxyPL != null){
			if (isError)
				proxyPL.setErrorMessage(message);
			else
				proxyPL.setMessage(message);
		} else if (log != null) {
			log.addMessageLine(message + "\r\n");
		}
	}
	
	
	/**
	 * Export invoices matching the given criteria to EDIFACT file format.
	 * @param pl
	 * @param clusterID
	 * @param invoiceFrequencyID
	 * @param minCustomerNr
	 * @param maxCustomerNr
	 * @param minInvoiceNr
	 * @param maxInvoiceNr
	 * @param fromDate
	 * @param toDate
	 * @param excludeCustInACluster
	 * @param excludeManualInvoices
	 * @return the invoices that where exported
	 * @throws ServerArchipelException
	 */
	public ArrayList exportInvoicesToEDI(ProxyCallbackProgressListener pl, long clusterID, long invoiceFrequencyID, long minCustomerNr, long maxCustomerNr, long minInvoiceNr, long maxInvoiceNr, 
			Date fromDate, Date toDate, boolean excludeCustInACluster, boolean excludeManualInvoices) throws ServerArchipelException{
		FileOutputStream fosIH = null;
		OutputStreamWriter oswIH = null;
		FileOutputStream fosIL = null;
		OutputStreamWriter oswIL = null;
		FileOutputStream los = null;
		OutputStreamWriter oswlog = null;
		ArrayList invoices = null;
		try{
			// The listener is used without a null check, so this export needs an interactive
			// caller.
			pl.setMessage(res1.getString("Export_to_EDIFAKT"));
						
			// Log name is "ExportInvoicesToEDIFAKT" plus the minute stamp and ".log"; an existing
			// file of that name is appended to.
			File logFile = new File(ABSFolders.getInstance().getLogFolder(), "ExportInvoicesToEDIFAKT" + dateTimeFormat.format(new java.util.Date()) + ".log");
			los = new FileOutputStream(logFile.getAbsolutePath(), logFile.exists());
			oswlog = new OutputStreamWriter(los, charsetName);
			
			// Line types load before the business unit; both are ready before the first invoice is
			// written.
			retrieveInvoiceLineTypes();
			
			businessUnit = new BusinessUnit(session.getCurrentBusinessUnit().getID());
			pdBusinessUnit.loadInfo(businessUnit);
			pdPlant.loadInfo(businessUnit.getPlant());

			
			// get the directory for the EDIFAKT files
			String exportDirName = AppServer.getInstance().getStringSettingValue(businessUnit.getPlant(), "EDIFAKTDIRECTORY");
			if (exportDirName == null){
				pl.setErrorMessage(res1.getString("EDIFAKTDIRECTORY_not"));
				return invoices;
			}
			// The header and line files have fixed names and are opened for appending, so each run
			// adds to the records of earlier runs until something else removes the files.
			String exportFileNameIH = "ZREDIH.HDR";
			String exportFileNameIL = "ZREDIL.LIN";
			
			File dir = new File(exportDirName);
			if (!dir.exists()){
				boolean created = dir.mkdirs();
				if (!created){
					throw new ServerArchipelException("File " + dir.getName() + " cannot be created!");
				}
			}			
			File fileIH = new File(exportDirName, exportFileNameIH);
			fosIH = new FileOutputStream(fileIH.getAbsolutePath(), true);
			oswIH = new OutputStreamWriter(fosIH, charsetName);			
			File fileIL = new File(exportDirName, exportFileNameIL);
			fosIL = new FileOutputStream(fileIL.getAbsolutePath(), true);
			oswIL = new OutputStreamWriter(fosIL, charsetName);			
			
			// The selection filters by cluster, frequency, customer and invoice number ranges,
			// dates and the two exclusion flags.
			invoices = pdInvoiceHeader.getInvoicesForEdiFAKT(clusterID, invoiceFrequencyID, minCustomerNr, maxCustomerNr, minInvoiceNr, maxInvoiceNr, fromDate, toDate, excludeCustInACluster, excludeManualInvoices);
			
			if (invoices == null || invoices.isEmpty()){
				showWarningMessage(pl, oswlog, res1.getString("No_invoice_found_to"));
				return invoices;
			} else{
				pl.setNoOfSubunitsBar(invoices.size());
				// process invoices for export to EDIFAKT
				Iterator it = invoices.iterator();
				while (it.hasNext()){
					InvoiceHeader ih = (InvoiceHeader)it.next();
					// Each invoice gets the session's business unit as its invoicing business unit
					// before export.
					ih.setInvoiceBusinessUnit(businessUnit);
					// Only debtors 253, 248, 264 and 218 are exported; other invoices just advance
					// the progress bar.
					if (ih.getDebtor().getNumber() == 253 ||
						ih.getDebtor().getNumber() == 248 ||
						ih.getDebtor().getNumber() == 264 ||
						ih.getDebtor().getNumber() == 218)
						exportInvoiceToEDI(pl, oswIH, oswIL, oswlog, ih);
					
					pl.incrementSubUnitsBar();
				}
			}
		} catch (Exception ex){
			try{
				pl.setErrorMessage(res1.getString("Error") + " " + ex.getMessage());
				ExceptionHandlerServer.handle(ex);
			} catch (Exception ex1){
				ExceptionHandlerServer.handleWithLogOnly(ex1, "");
			}
			return null;
		} finally{
			try{
				if (oswIH != null)
					oswIH.close();
				if (fosIH != null)
					fosIH.close();
				if (oswIL != null)
					oswIL.close();
				if (fosIL != null)
					fosIL.close();
				if (oswlog != null)
					oswlog.close();
				if (los != null)
					los.close();
			} catch (Exception ex){
				ExceptionHandlerServer.handle(ex, "", "", false, true);
			}
		}
		return invoices;
	}

	/**
	 * Export the header and the extended lines of an invoice to the EDIFACT files.
	 * 
	 * @param pl the progress listener
	 * @param oswIH writer of the invoice header file
	 * @param oswIL writer of the invoice line file
	 * @param oswlog writer of the log file
	 * @param invoiceHeader the invoice to export
	 * @throws IOException
	 * @throws ServerArchipelException
	 */
	private void exportInvoiceToEDI(ProxyCallbackProgressListener pl, OutputStreamWriter oswIH, OutputStreamWriter oswIL, OutputStreamWriter oswlog, InvoiceHeader invoiceHeader) 
				throws IOException, ServerArchipelException{
		try{
			String msgNotExported = res1.getString("Invoice") + " " + invoiceHeader.getInvoiceNumber() + " "+res1.getString("not_exported_");
			SelectionCriteria sc = new SelectionCriteria();
			// Selects the lines of this header that are marked extend, with two further conditions
			// on line types 27 and 26.
			sc.addCondition("invoiceHeader", 1, invoiceHeader.getID(), 9);
			sc.addCondition("extend", 1, Boolean.TRUE, 9);
			sc.addCondition("invoiceLineType", 2, 27L, 9);	// BsInfo memo
			sc.addCondition("invoiceLineType", 2, 26L, 9);
			ArrayList lines = pdInvoiceLine.getCollection(sc, false);
			// An invoice without matching lines is reported as a warning and produces neither a
			// header nor line records.
			if (lines == null || lines.isEmpty()){
				showWarningMessage(pl, oswlog, msgNotExported + " " + res1.getString("No_extended_line"));
				return;
			}
			

			String lineIH = "";
			
			// Debtors 253 and 248 share one header and line layout; every other debtor reaching
			// this method (264, 218) uses the other.
			if (invoiceHeader.getDebtor().getNumber() == 253 ||
				invoiceHeader.getDebtor().getNumber() == 248)
					lineIH = getEDI_ExportLine_IH_253_248(invoiceHeader)+"\r\n";
			else
				lineIH = getEDI_ExportLine_IH_264_218(invoiceHeader)+"\r\n";
			oswIH.write(lineIH);
			
			String lineIL = "";
			// write the invoice lines
			Iterator it = lines.iterator();
			while (it.hasNext()){
				lineIL = "";
				InvoiceLine invoiceLine = (InvoiceLine)it.next();
				// Type 18 lines are left out of the line file.
				if (invoiceLine.getInvoiceLineType().getType() == 18)
					continue;
				if (invoiceHeader.getDebtor().getNumber() == 253 ||
						invoiceHeader.getDebtor().getNumber() == 248)
					lineIL = getEDI_ExportLine_IL_253_248(invoiceHeader, invoiceLine)+"\r\n";
				else
					lineIL = getEDI_ExportLine_IL_264_218(invoiceHeader, invoiceLine)+"\r\n";
				oswIL.write(lineIL);
			}
			showMessage(pl, oswlog, res1.getString("Invoice") + " " + invoiceHeader.getInvoiceNumber() + " " + res1.getString("successfully_exported"));
		} catch (ProcessCancelledException ex){
			throw (ProcessCancelledException)ex;
		} catch (Exception ex){
			ExceptionHandlerServer.handle(ex, "", "", false, true);
			showErrorMessage(pl, oswlog, res1.getString("Error_") + " " + ex.getMessage());
		}
	}

	/**
	 * transform invoice nr to the last 7 digits
	 */
	private String getLast7Digits(long invoiceNumber){
		return ABSUtil.getLastNDigits(String.valueOf(invoiceNumber), 7);
	}

	/**
	 * write an invoice header to a string and return it
	 * 
	 * @param invoiceHeader
	 * @return the formatted invoice header line
	 */
	private String getEDI_ExportLine_IH_253_248(InvoiceHeader invoiceHeader){
		String exportLine = "";
	
		// The last seven digits of the invoice number, zero-padded to 7 and then space-padded to
		// 10, for example 4711 becomes "0004711" followed by three spaces.
		String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
		String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
		strHelp = ABSUtil.rightPad(strHelp, 10, ' ');
		exportLine = exportLine.concat(strHelp+"|"); //1. Factuurnummer 10A R
		exportLine = exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate())+"|"); //2. Factuurdatum 9 R
		// The posting number is the same digits zero-padded to 8.
		exportLine = exportLine.concat(ABSUtil.LeftPad(invNrStr, 8, '0')+"|"); //3. PostNR  8 R FactuurNummer
		// A negative pay amount gives "C"; invoice types 4 and 1 give "I"; every other type gives
		// "D".
		if (invoiceHeader.getPayThisAmount() < 0){
			strHelp = "C"; //CreditNota 1 R
		}else if (invoiceHeader.getInvoiceType() == 4 
				|| invoiceHeader.getInvoiceType() == 1){
			strHelp = "I"; //Factuur
		}else{
			strHelp = "D"; //Dekking
		}
		exportLine =  exportLine.concat(strHelp+"|"); //4. PostSoort 1 R letterwaarde = C - Creditnota, I - Invoice, D-dekking
		exportLine =  exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate())+"|"); //5. soortdoc 3 R
		exportLine =  exportLine.concat(" |"); //6. Documentnummer 8
		exportLine =  exportLine.concat(" |"); //7. Boekjaar 4
		// Debtor 253 writes company code "BRC", debtor 248 writes "BWG".
		exportLine =  exportLine.concat((invoiceHeader.getDebtor().getNumber() == 253 ? "BRC" : "BWG") + "|"); //8. Bedrijfcode Klantnummer 3
		
		// The contract code is right-padded with spaces to 6 for debtor 253 and left-padded with
		// zeros to 5 for debtor 248.
		strHelp = HelperTools.trim2(invoiceHeader.getContractCode());
		if (invoiceHeader.getDebtor().getNumber() == 253)
			strHelp = ABSUtil.rightPad(strHelp, 6, ' '); //9. ContractID 6
		else
			strHelp = ABSUtil.LeftPad(strHelp, 5, '0'); //9. ContractID 5
		
		exportLine = exportLine.concat(strHelp + "|"); 
		
		exportLine = exportLine.concat(invoiceHeader.getCurrency().getCode()+"|"); //10.Valuta / Val lengte = 3
		for(int i=0;i<4;i++){ //11 ..14 is creator naam, wachtwoord, laatste wijziging aantal correcties
			exportLine =  exportLine.concat(" |");
		}
		
		
		// Empty name, street or city values are replaced by a single space, and each is cut to 21
		// characters.
		strHelp = invoiceHeader.getCustomer().getLegalName(); //15. Klantnaam 21  
		if (strHelp == null || strHelp.length() == 0 )
			strHelp = " ";
		exportLine = exportLine.concat(ABSUtil.getFirstNDigits(strHelp, 21) + "|");
			
		// The customer must have a visit address, which is dereferenced without a check.
		strHelp = invoiceHeader.getCustomer().getVisitAddress().getStreet();
		if (strHelp == null || strHelp.length() == 0 )
			strHelp = " ";
		exportLine = exportLine.concat(ABSUtil.getFirstNDigits(strHelp, 21)+"|");
		strHelp = invoiceHeader.getCustomer().getVisitAddress().getCity();
		if (strHelp == null || strHelp.length() == 0 )
			strHelp = " ";
		exportLine = exportLine.concat(ABSUtil.getFirstNDigits(strHelp, 21)+"|");
		
		// Eighteen empty fields keep the two amount fields at their positions.
		for (int i = 0; i < 18; i++){
			exportLine =  exportLine.concat(" |");
		}
		
		// For credit notes a negative amount is written positive, for example a pay amount of -50
		// and an excluding-VAT amount of -40 give 40 and 50.
		double amt = invoiceHeader.getTotalAmountExclVAT();
		if ((invoiceHeader.getPayThisAmount() < 0) && (amt < 0))
			amt = -1*amt;
		exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2)+"|"); 
		
		amt = invoiceHeader.getPayThisAmount();
		if ((invoiceHeader.getPayThisAmount() < 0) && (amt < 0))
			amt = -1*amt;
		exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2)+"|"); 

		for(int i=0;i<4;i++){
			exportLine =  exportLine.concat(" |");
		}
		return exportLine;
	} //private String getEDI_ExportLine_IH_253_248(InvoiceHeader invoiceHeader)
    
   private String getEDI_ExportLine_IH_264_218(InvoiceHeader invoiceHeader) {
        
        String exportLine = "";
        
        String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
        String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
        strHelp = ABSUtil.rightPad(strHelp, 10, (char) ' ');
        exportLine = exportLine.concat(strHelp + "|");
        
        // This layout puts the document type letter before the date, unlike the 253/248 layout.
        if (invoiceHeader.getPayThisAmount() < 0) {
        	strHelp = "C";
        } else {
            if (invoiceHeader.getInvoiceType() == 4 ||
            	invoiceHeader.getInvoiceType() == 1) {
            	strHelp = "I";
            } else {
                strHelp = "D";
            } 
        }
        exportLine = exportLine.concat(strHelp + "|");
        
        exportLine = exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate()) + "|");
        
        exportLine = exportLine.concat(ABSUtil.LeftPad(invNrStr, 8, '0') + "|");

        exportLine = exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate()) + "|");
        
        exportLine = exportLine.concat("LICU" + "|");
        
        // Debtor 218 writes "MUMU"; every other debtor here writes "MUCD".
        exportLine = exportLine.concat((invoiceHeader.getDebtor().getNumber()==218 ? "MUMU" : "MUCD") + "|");
        
        // The contract code is left-padded with zeros to 13 characters.
        exportLine = exportLine.concat(ABSUtil.LeftPad(HelperTools.trim2(invoiceHeader.getContractCode()), 13, '0') + "|");
                
        // customer as "legal name,street,city"
        strHelp = "";
        if (invoiceHeader.getCustomer() != null) {
	        if (invoiceHeader.getCustomer().getLegalName() != null) {
	        	strHelp = strHelp + invoiceHeader.getCustomer().getLegalName();
	        }
        }
        strHelp = strHelp + ",";
        if (invoiceHeader.getCustomer() != null) {
        	if (invoiceHeader.getCustomer().getVisitAddress()!= null) {
        		if (invoiceHeader.getCustomer().getVisitAddress().getStreet()!= null) {
        			strHelp = strHelp + invoiceHeader.getCustomer().getVisitAddress().getStreet();
        		}
        	}
        }
        strHelp = strHelp + ",";
        if (invoiceHeader.getCustomer() != null) {
        	if (invoiceHeader.getCustomer().getVisitAddress() != null) {
        		if (invoiceHeader.getCustomer().getVisitAddress().getCity() != null) {
        			strHelp = strHelp + invoiceHeader.getCustomer().getVisitAddress().getCity();
        		}
        	}
        }
        exportLine = exportLine.concat(ABSUtil.getFirstNDigits(ABSUtil.rightPad(strHelp, 35, (char) ' '), 35) + "|");
        
        exportLine = exportLine.concat(invoiceHeader.getCurrency().getCode() + "|");
        
        for(int i=0; i<4; i++) { exportLine = exportLine.concat(" " + "|");}
        
        double amt = invoiceHeader.getTotalAmountExclVAT();
        if (invoiceHeader.getPayThisAmount() < 0 && amt < 0) {
            amt  = -1 * amt;
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");
        
        // The VAT amount is derived as amount to pay minus amount excluding VAT, for example
        // 121.00 - 100.00 = 21.00. It is made positive for credit notes.
        amt = invoiceHeader.getPayThisAmount() - invoiceHeader.getTotalAmountExclVAT();
        if (invoiceHeader.getPayThisAmount() < 0 && amt < 0) {
            amt  = -1 * amt;
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");
        
        amt = invoiceHeader.getPayThisAmount();
        if (invoiceHeader.getPayThisAmount() < 0 && amt < 0) {
            amt  = -1 * amt;
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");

        return exportLine;
    }
    
    
    private String getEDI_ExportLine_IL_253_248(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) {
        
        String exportLine = "";
        
        String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
        String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
        strHelp = ABSUtil.rightPad(strHelp, 10, (char) ' ');
        exportLine = exportLine.concat(strHelp + "|");

        // The line number is zero-padded to six digits.
        exportLine = exportLine.concat(ABSUtil.getFixLengthLong(invoiceLine.getLineNumber(), 6, true) + "|");
        
        for(int i=0; i<3; i++) { exportLine = exportLine.concat(" " + "|");}
        
        exportLine = exportLine.concat(ABSUtil.getFirstNDigits(invoiceLine.getDescription(), 32) + "|");
        
        String strQty = ""; 
        // Quantities without a fraction are written as a whole number, e.g.
        // 3.0 gives "3"; otherwise the full double is written, e.g. 2.5 gives "2.5". The same
        // string is repeated further down the record.
        if (invoiceLine.getBilledQty() == (long)invoiceLine.getBilledQty()) {
        	strQty = String.valueOf((long)invoiceLine.getBilledQty());
        } else {
        	strQty = String.valueOf(invoiceLine.getBilledQty()).replace(',', '.');
        } 
        exportLine = exportLine.concat(strQty + "|"); 
        
        // Amounts are written as absolute values in the line records, for credit notes as well.
        double amt = invoiceLine.getAmount();
        if (amt < 0) {
            amt  = -1 * amt;
        }
        // A price of -999 counts as 0, and a zero price with a non-zero quantity is derived as
        // amount divided by quantity, for example 30 over 4 gives 7.5.
        double price = invoiceLine.getPrice()==-999 ? 0: invoiceLine.getPrice();
        if ((price == 0) && (invoiceLine.getBilledQty() != 0)) {
            price = amt /  invoiceLine.getBilledQty(); 
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(price, '.', 2) + "|");
        exportLine = exportLine.concat("1" + "|"); 
        exportLine = exportLine.concat("NAR" + "|"); 
        exportLine = exportLine.concat(" " + "|"); 
        exportLine = exportLine.concat("1" + "|");          

        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");

        // Lines without a tax group get a blank VAT code and zero rate and amount.
        if (invoiceLine.getTaxGroup() == null) {
            exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        } else {
	        String exportVATCode = getVatCode(invoiceLine.getTaxGroup().getCode(),
	                invoiceHeader.getCustomer().getCountry().getID());
	        // Only the first character of the export VAT code is written.
	        exportLine = exportLine.concat(exportVATCode.trim().substring(0,1) + "|");

	        // The rate comes from the header's tax line (type 18) whose code matches the line's
	        // tax group.
	        double percentage = getVATRate(invoiceHeader.getID(), invoiceLine.getTaxGroup().getCode());
	        exportLine = exportLine.concat(ABSUtil.getDouble(percentage, '.', 2) + "|");
            // VAT is rate times line amount over 100, rounded to two decimals and made positive,
            // for example 21 percent of -100 gives 21.00.
            double vatAmount = ABSUtil.round(percentage * invoiceLine.getAmount() / 100, 2);
            if (vatAmount < 0) {
                vatAmount  = -1 * vatAmount;
            }
	        exportLine = exportLine.concat(ABSUtil.getDouble(vatAmount, '.', 2) + "|");
        } 
        
		for(int i=0; i<3; i++) { exportLine = exportLine.concat(" " + "|");}
		
        exportLine = exportLine.concat(strQty + "|"); 
        for(int i=0; i<15; i++) { exportLine = exportLine.concat(" " + "|");}

        return exportLine;
    }
    

    
    private String getEDI_ExportLine_IL_264_218(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) {
        
        String exportLine = "";
        
        String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
        String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
        strHelp = ABSUtil.rightPad(strHelp, 10, (char) ' ');
        exportLine = exportLine.concat(strHelp + "|");

        exportLine = exportLine.concat(ABSUtil.getFixLengthLong(invoiceLine.getLineNumber(), 6, true) + "|");
        
        // Fixed 13-digit value written in the third field of every line record of this layout.
        exportLine = exportLine.concat("0000000217916" + "|");
        
        exportLine = exportLine.concat("LICU" + "|");
        
        // The description is trimmed and cut to 35 characters; it must not be null.
        exportLine = exportLine.concat(ABSUtil.getFirstNDigits(invoiceLine.getDescription().trim(), 35) + "|");
        
        String strQty = ""; 
        if (invoiceLine.getBilledQty() == (long)invoiceLine.getBilledQty()) {
        	strQty = String.valueOf((long)invoiceLine.getBilledQty());
        } else {
        	strQty = String.valueOf(invoiceLine.getBilledQty()).replace(',', '.');
        } 
        exportLine = exportLine.concat(strQty + "|");
        
        double amt = invoiceLine.getAmount();
        if (amt < 0) {
            amt  = -1 * amt;
        }
        double price = invoiceLine.getPrice()==-999 ? 0: invoiceLine.getPrice();
        if ((price == 0) && (invoiceLine.getBilledQty() != 0)) {
            price = amt /  invoiceLine.getBilledQty(); 
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(price, '.', 2) + "|");
        
        exportLine = exportLine.concat("1" + "|"); 
        exportLine = exportLine.concat("NAR" + "|"); 
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");
        
        // A missing, null or blank tax group code produces the same empty VAT fields.
        if (invoiceLine.getTaxGroup() == null) {
        	exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        } else if (invoiceLine.getTaxGroup().getCode() == null) {
        	exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        }else if ("".equals(invoiceLine.getTaxGroup().getCode().trim())) {
        	exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        } else {
	        String exportVATCode = getVatCode(invoiceLine.getTaxGroup().getCode(),
	                invoiceHeader.getCustomer().getCountry().getID());
	        exportLine = exportLine.concat(exportVATCode.trim().substring(0,1) + "|");
	
	        double percentage = getVATRate(invoiceHeader.getID(), invoiceLine.getTaxGroup().getCode());
	        exportLine = exportLine.concat(ABSUtil.getDouble(percentage, '.', 2) + "|");
            double vatAmount = ABSUtil.round(percentage * invoiceLine.getAmount() / 100, 2);
	        if (vatAmount < 0) {
	            vatAmount  = -1 * vatAmount;
	        }
            exportLine = exportLine.concat(ABSUtil.getDouble(vatAmount, '.', 2) + "|"); 
        } 

        return exportLine;
    }
    

    protected double getVATRate(long invoiceHeaderID, String taxGroupCode) {

        // Searches the header's type 18 lines for the given tax group code.
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("invoiceHeader", 1, Long.valueOf(invoiceHeaderID), 9);
        sc.addCondition("invoiceLineType", 1, Long.valueOf(18L), 9);
        sc.addCondition("code", 1, taxGroupCode, 9);

        try {
            
            ArrayList lines = pdInvoiceLine.getCollection(sc, false);
            // No matching line, a line of another class, or any error all yield a rate of 0.0.
            if (lines == null || lines.isEmpty()) return 0.0;
            if (!(lines.get(0) instanceof InvoiceLineVarious)) return 0.0;
            
            return ((InvoiceLineVarious) lines.get(0)).getPercentage();
            
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            return 0.0;
        }

    }
    
    protected String getVatCode(String taxGroupCode, long countryID)  {
        
        try {
            // Returns the tax group's export code for the country when it is set and not blank.
            // Otherwise, and on any error, the tax group code itself is returned.
            TaxGroup tg = pdTaxGroup.getTaxGroupForCode(taxGroupCode, countryID);
            if ((tg == null) || (tg.getExportCode() == null) || ("".equals(tg.getExportCode().trim()))) return taxGroupCode;
            return tg.getExportCode();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            return taxGroupCode;
        }
    }   
    
    /*
     * Exports the invoices of a master account in EDIFACT format (Volvo or standard)
     * and writes the progress to the log.
     */
    public void exportToEDIFaktVolvo(ProxyCallbackProgressListener pl, 
            OutputStreamWriter exportFile,
            OutputStreamWriter logFile,
            BusinessUnit bu, 
            Customer masterAccount, 
            Date fromDate,
            Date toDate,
            String module) throws ServerArchipelException, IOException {

    	// The two leading blank messages separate this layout's report from earlier output in the
    	// same log.
    	showMessage(pl, logFile, " ");
    	showMessage(pl, logFile, " ");
    	
        Date cDate = new Date(System.currentTimeMillis());
        
        if (module.equals("EDIFAKTVOLVO")) {
        	showMessage(pl, logFile, res1.getString("titleVolvo")); 
        } else if (module.equals("EDIFAKTSTD")) {
        	showMessage(pl, logFile, res1.getString("titleStd")); 
        } 
        showMessage(pl, logFile, res1.getString("user") + " " + session.getSysUserProfile().getName());
        showMessage(pl, logFile,res1.getString("date-time")	+ " " + dateTimeFormat1.format(cDate)); 
        showMessage(pl, logFile, " ");
        showMessage(pl, logFile, res1.getString("selection"));
        showMessage(pl, logFile, res1.getString("masterAccount") + ": " 
                + masterAccount.getNumber() + " " + masterAccount.getName());
        showMessage(pl, logFile, res1.getString("fromInvDate") + " " 
                + dateFormat3.format(fromDate) 
                + " " + res1.getString("to") + " " + dateFormat3.format(toDate));
        showMessage(pl, logFile, " ");
        
        // The DAO selects the master account's invoices in the date range for the given module.
        ArrayList invoices = pdInvoiceHeader.getInvoicesForEDIFaktVolvo(masterAccount.getID(), fromDate, toDate, module);
        
        // With no invoices only an error message is written; no interchange header, number or
        // trailer is produced.
        if ((invoices == null) || (invoices.isEmpty())) {
        	showErrorMessage(pl, logFile, res1.getString("No_invoice_found_to"));
        } else {
            
            String supplierAddress = "";
            try {
	            // A missing supplier address is reported as a warning and written as an empty
	            // value in UNB.
	            supplierAddress = AppServer.getInstance().getStringSettingValue(bu.getPlant(), "EDISUPPLIERADDRESS");
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res1.getString("msgErrSystemSetting") + " EDISUPPLIERADDRESS");
                showWarningMessage(pl, logFile, res1.getString("msgErrSystemSetting") + " EDISUPPLIERADDRESS");
                supplierAddress = "";
            }

            // generate edi file reference number
            ediGeneralInvNo = AppServer.getInstance().getSSNextVal(bu.getPlant(), "EDIGENERALINVNO", session.getLocale());
        	
        	showMessage(pl, logFile, res1.getString("refNr") + " " + ediGeneralInvNo);

            showMessage(pl, logFile,
                    "-------------------------------------------------------------------------------------------------------");

            showMessage(pl, logFile, formatString(res1.getString("Invoice"), 12)
                    + " " + formatString(res1.getString("Invoice"), 10)
                    + " " + formatString(res1.getString("billToCustomer"), 43) 
                    + " " + formatString(res1.getString("Invoice"), 14, true)
                    );
            showMessage(pl, logFile, formatString(res1.getString("invNumber"), 20) 
                    + " " + formatString(res1.getString("invDate"), 10)
                    + " " + formatString("", 43)
                    + " " + formatString(res1.getString("invAmt"), 14, true)
                    ); 
            showMessage(pl, logFile,
                    "-------------------------------------------------------------------------------------------------------");

            // The listener is used without a null check, so this export needs an interactive
            // caller.
            pl.setNoOfUnitsBar(invoices.size());
            double totalAmount = 0;
            double amt = 0;
            int noOfSegments = 0;

            // Both formats start with zero decimals and no grouping; the loop sets their decimals
            // per invoice currency.
            NumberFormat numberFormatAmount = NumberFormat.getInstance();
            numberFormatAmount.setMinimumFractionDigits(0);
            numberFormatAmount.setMaximumFractionDigits(0);
            numberFormatAmount.setGroupingUsed(false);

            NumberFormat numberFormatPrice = NumberFormat.getInstance();
            numberFormatPrice.setMinimumFractionDigits(0);
            numberFormatPrice.setMaximumFractionDigits(0);
            numberFormatPrice.setGroupingUsed(false);
            
            ContactPerson cp = null;
            ContractsPerCustomer cc = null;
            ContractsPerCustomer mcc = null;

            /*
             * for getting the master account contracts PerCustomer
             */
            mcc = pdContractsPerCustomer.getYoungestAndActiveContract(masterAccount.getID());                        

            /*
             * fill in address and country of the plant (used by getVolvoFileHeader)
             */
            pdAddress.loadInfo(bu.getPlant().getAddress());
            pdCountry.loadInfo(bu.getPlant().getCountry());
            
            int invSeqNr = 0; // sequence number of the invoice within the file
            ArrayList taxLines = null;
            // The default laundry bank is looked up by code. Any failure leaves it null, and the
            // FII segment then gets empty bank fields.
            BankInstitution defaultLaundryBank = null;
            try {
                long idBank = HelperService.getIDByCode("BANKINSTITUTION", "DEFAULTLAUNDRYBANK", "BANKINSTITUTION_ID", "Y");
                defaultLaundryBank = new BankInstitution(idBank); 
                pdBankInstitution.loadInfo(defaultLaundryBank);
            } catch (Exception e) {
                defaultLaundryBank = null;
            }

            String sbuf = "";
            
            /*
             * write file header segment(s) (global) 
             */
            sbuf = getVolvoFileHeader(bu, masterAccount, mcc, supplierAddress, cDate, ediGeneralInvNo, module, numberFormatAmount);
            exportFile.write(sbuf);
            exportFile.flush();

            long prevDebtor = -1;
            int amtDecimals = 0;
            int priceDecimals = 0;
            int maxDecimals = -1;
            for (Iterator i1 = invoices.iterator(); i1.hasNext();) { 
                
                InvoiceHeader ih = (InvoiceHeader) i1.next(); 
                invSeqNr += 1;
                
                /* at most 2 decimals for amounts and prices */
                amtDecimals = (ih.getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : ih.getCurrency().getInvoiceAmountDecimals());
                priceDecimals = (ih.getCurrency().getDecimals() > 2 ? 2 : ih.getCurrency().getDecimals());
                
                /*
                 * format numbers for the currency of the invoice
                 */
                if (amtDecimals > maxDecimals) maxDecimals = amtDecimals;
                numberFormatAmount.setMinimumFractionDigits(amtDecimals);
                numberFormatAmount.setMaximumFractionDigits(amtDecimals);
                numberFormatPrice.setMinimumFractionDigits(priceDecimals);
                numberFormatPrice.setMaximumFractionDigits(priceDecimals);
                
                // The total adds each invoice's pay amount after rounding to that invoice's
                // decimals.
                amt = ABSUtil.round(ih.getPayThisAmount(), amtDecimals);
                totalAmount += amt;

                // Contact person and contract are refreshed when the debtor differs from the
                // previous invoice, so interleaved debtors trigger repeated lookups.
                if (prevDebtor != ih.getDebtor().getID()) {
                    /*
                     * for getting the invoice contactPerson (can change with each debtor)
                     */
                    cp = pdContactPerson.getInvoiceContactPerson(ih.getDebtor().getID());        
                    
                    /*
                     * for getting the youngest and active contract PerCustomer (which holds the sales person)
                     */
                    cc = pdContractsPerCustomer.getYoungestAndActiveContract(ih.getDebtor().getID());                        

                    if (cc != null && cc.getSalesPerson() != null)
                        pdEmployee.loadInfo(cc.getSalesPerson());
                    
                    prevDebtor = ih.getDebtor().getID();
                }
                
                // A header that is its own parent is exported with the lines of its consolidated
                // invoices; every other header uses its own lines.
                if (ih.getID() == ih.getParentInvoiceHeaderID()) {
                    ih.setInvoiceLines(pdInvoiceLine.getAllLinesForConsolidatedVolvoExport(ih.getID()));                  
                } else {
    	            ih.setInvoiceLines(pdInvoiceLine.getAllLinesForVolvoExport(ih.getID()));    
                }
                
                // The tax lines feed both the per-line tax rate lookup and the tax summary
                // segments.
                taxLines = pdInvoiceLine.getAllTaxLinesForVolvoExport(ih.getID());

                showMessage(pl, logFile, formatString(nf0.format(ih.getInvoiceNumber()),12) 
                        + " " + formatString(dateFormat3.format(ih.getInvoiceDate()),10)  
                        + " " + formatString(nf0.format(ih.getDebtor().getNumber()),12, true) 
                        + " " + formatString(ih.getDebtor().getName(),30) 
                        + " " + formatString(numberFormatAmount.format(amt), 14, true));

                // The message reference combines the interchange number and this invoice's
                // position in the file.
                sbuf = getVolvoInvoice(bu, ih, taxLines, 
                        ediGeneralInvNo, invSeqNr, cc, cp, defaultLaundryBank, 
                        numberFormatAmount, numberFormatPrice, module);
                exportFile.write(sbuf);
                exportFile.flush();

                pl.incrementBar();
            }            

            /*
             * write file trailer segment(s) (global) 
             */
            sbuf = getVolvoFileTrailer(invoices.size(), ediGeneralInvNo);
            exportFile.write(sbuf);  
            exportFile.flush();

            // The grand total uses the largest decimal count of any invoice.
            numberFormatAmount.setMinimumFractionDigits(maxDecimals);
            numberFormatAmount.setMaximumFractionDigits(maxDecimals);

            showMessage(pl, logFile,
                    "-------------------------------------------------------------------------------------------------------");
            showMessage(pl, logFile, formatString(res1.getString("TotalInvoices"), 23)
                    + " " + formatString("" + invoices.size(), 12, true)
                    + " " + formatString(res1.getString("TotalInvoiceAmount"), 30, true)
                    + " " + formatString(numberFormatAmount.format(totalAmount), 14, true));
            showMessage(pl, logFile, formatString(res1.getString("NumberOfSegments"), 23)
                    + " " + formatString(""+noOfSegments, 12, true));
        }
   }

    private String getVolvoFileHeader(BusinessUnit bu, Customer masterAccount, ContractsPerCustomer cc, String supplierAddress, Date currentDate, long ediGeneralInvNo,String module,NumberFormat numberFormatAmount) {
        String sbuf = "";
        // The service string advice differs by module: the Volvo module writes a fixed '.', while
        // the standard module writes the decimal symbol of the amount format's locale.
        if(module.equals("EDIFAKTVOLVO")){
            sbuf += "UNA:+.? '";
        }else if(module.equals("EDIFAKTSTD")){
            DecimalFormat format=(DecimalFormat)numberFormatAmount;
            // Sets HALF_UP on the same format object the invoices use later, so the change also
            // affects every amount written after the header.
            format.setRoundingMode(RoundingMode.HALF_UP);
            DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
            char decSeparator = symbols.getDecimalSeparator();
            sbuf += "UNA:+"+decSeparator+"? '";
        }
        sbuf += "\r\n";
        // UNB combines syntax "UNOC:1", sender (supplier address and plant name), recipient
        // (purchase order and legacy customer number), date yyMMdd and time HHmm, and the
        // interchange number.
        sbuf += "UNB+UNOC:1+" + trimString(supplierAddress) + ":" + trimString(bu.getPlant().getName()) + "+" +
                (cc != null ? trimString(cc.getPurchaseOrder()) : "") + ":" + trimString(masterAccount.getLegacyCustomerNumber()) + "+" +
                trimString(dateFormat4.format(currentDate)) + ":" + trimString(timeFormat2.format(currentDate)) + "+" +
                trimString(nf0.format(ediGeneralInvNo)) + "'";
        sbuf += "\r\n";
        return sbuf;
    }

    private String getVolvoFileTrailer(int noOfInvoicesInTheFile, long ediGeneralInvNo) {
        // UNZ carries the number of messages and repeats the interchange number from UNB.
        String sbuf = "UNZ+";
        sbuf += trimString(nf0.format(noOfInvoicesInTheFile)) + "+" + trimString(nf0.format(ediGeneralInvNo)) + "'";
        sbuf += "\r\n";
        return sbuf;
    }

    /**
     * Generates an EDI invoice message based on an <code>InvoiceHeader</code> instance.
     * @param bu  Business Unit.
     * @param ih  Invoice Header.
     * @param ediGeneralInvNo Interchange number of the EDI file.
     * @param invSeqNr  Sequence number of the invoice within the file.
     * @param cc  Contract Per Customer.
     * @param cp  Contact Person.
     * @param defaultLaundryBank  Default Laundry Bank.
     * @param module  EDI Module (EDIFAKTVOLVO or EDIFAKTSTD).
     * @return EDI invoice message as single string.
     */
    private String getVolvoInvoice(BusinessUnit bu, InvoiceHeader ih, ArrayList taxLines, long ediGeneralInvNo, int invSeqNr, ContractsPerCustomer cc, ContactPerson cp, BankInstitution defaultLaundryBank,NumberFormat numberFormatAmount,NumberFormat numberFormatPrice,String module) throws ServerArchipelException {
        InvoiceLine il = null;
        Iterator it = null;
        // The segment counter restarts for each message so UNT counts only this message's
        // segments.
        volvoNumberOfRows = 0;

        StringBuffer sb = new StringBuffer(getVolvoInvocieHeader(bu, ih, ediGeneralInvNo, invSeqNr, cp, cc, defaultLaundryBank, module));

        if ((ih.getInvoiceLines() != null) && !ih.getInvoiceLines().isEmpty()) {
            int seqInvLine = 0;
            il = null;
            it = ih.getInvoiceLines().iterator();
            while (it.hasNext()) {
                il = (InvoiceLine)it.next();
                seqInvLine++;
                // Each line is linked to the header because the line builder reads currency, date
                // and customer through il.getInvoiceHeader().
                il.setInvoiceHeader(ih);
                sb.append(getVolvoInvoiceLine(il, seqInvLine, cc,numberFormatAmount,numberFormatPrice, taxLines));
            }
        }

        // The totals follow the lines, then one tax summary per tax line, then the trailer with
        // the final count.
        sb.append(getVolvoInvoiceTotal(ih,numberFormatAmount));

        if ((taxLines != null) && !taxLines.isEmpty()) {
            InvoiceLineVarious ilv = null;
            it = taxLines.iterator();
            while (it.hasNext()) {
                ilv = (InvoiceLineVarious)it.next();
                ilv.setInvoiceHeader(ih);
                sb.append(getVolvoTaxLine(ilv,numberFormatAmount));
            }
        }

        sb.append(getVolvoInvoiceTrailer(ediGeneralInvNo, invSeqNr));
        return sb.toString();
    }

    private String getVolvoInvocieHeader(BusinessUnit bu, InvoiceHeader ih, long ediGeneralInvNo, int seqNr, ContactPerson invoiceContact, ContractsPerCustomer cc, BankInstitution defaultLaundryBank,String module) {
        String sbuf = "";
        volvoNumberOfRows++;
        // The message reference is interchange number times 1000 plus the invoice's position, for
        // example 57 and position 3 give 57003. UNT repeats the same value.
        sbuf += "UNH+" + trimString(nf0.format((ediGeneralInvNo * 1000) + seqNr)) + "+INVOIC:D:03A:UN:GMI012'";
        sbuf += "\r\n";
        volvoNumberOfRows++;
        sbuf += "BGM+380+" + trimString(nf0.format(ih.getInvoiceNumber())) + "'";
        sbuf += "\r\n";
        sbuf += "DTM+137:" + trimString(dateFormat2.format(ih.getInvoiceDate())) + ":102'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        // The GEI segment is written for the Volvo module only.
        if(module.equals("EDIFAKTVOLVO")){
            sbuf += "GEI+OM+::272'";
            volvoNumberOfRows++;
            sbuf += "\r\n";
        }
        String billToCustomer="";
        String BY_QF="::91++";
        // For the standard module, BY identifies the buyer by the customer ILN with qualifier 9,
        // or by the debtor number with 91 when there is no ILN. The Volvo module leaves the
        // identifier empty with qualifier 91.
        if(module.equals("EDIFAKTSTD")){
            billToCustomer+=(ih.getCustomer().getIlnNumber()>0 ? ih.getCustomer().getIlnNumber() : ih.getDebtor().getNumber());
            BY_QF="::"+(ih.getCustomer().getIlnNumber()>0 ? "9" : "91")+"++";
        }
        // City and zip code come from the invoice's address, the name and country from the debtor.
        sbuf += "NAD+BY+" + billToCustomer + BY_QF + trimString(ih.getDebtor().getName()) + "++" + trimString(ih.getAddress().getCity()) + "++" +
                trimString(ih.getAddress().getZipCode()) + "+" + trimString(ih.getDebtor().getCountry().getCode()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "RFF+VA:" + trimString(ih.getDebtor().getVatNumber()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "CTA+PD+:" + trimString(invoiceContact != null ? invoiceContact.getName() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "COM+" + trimString(invoiceContact != null ? invoiceContact.getPhone() : "") + ":TE'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        // The delivery party is identified by the debtor's legacy customer number with qualifier
        // 92.
        sbuf += "NAD+ST+" + trimString(ih.getDebtor().getLegacyCustomerNumber()) + "::92'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        String supplier=trimString(cc != null ? cc.getCode() : "");
        String SE_QF="";
        // For the standard module, SE uses the business unit's ILN (qualifier 9), or the contract
        // code (92) when there is no ILN. The Volvo module uses the contract code without a
        // qualifier part.
        if(module.equals("EDIFAKTSTD")){
            supplier=""+(bu.getILNNumber()>0 ? bu.getILNNumber() : trimString(cc != null ? cc.getCode() : ""));
            SE_QF="::"+(bu.getILNNumber()>0 ? "9" : "92")+"++";
        }
        sbuf += "NAD+SE+" + supplier + SE_QF + trimString(bu.getPlant().getName()) + "++" + trimString(bu.getPlant().getAddress().getCity()) + "++" +
                trimString(bu.getPlant().getAddress().getZipCode()) + "+" + trimString(bu.getPlant().getCountry().getCode()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "RFF+VA:" + trimString(bu.getVatNumber()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        // Both contact segments name the contract's sales person and give the plant's phone
        // number; without a contract or sales person the name is empty.
        sbuf += "CTA+AD+:" + trimString(cc != null && cc.getSalesPerson() != null ? cc.getSalesPerson().getName() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "COM+" + trimString(bu.getPlant().getPhoneNo()) + ":TE'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "CTA+SR+:" + trimString(cc != null && cc.getSalesPerson() != null ? cc.getSalesPerson().getName() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "COM+" + trimString(bu.getPlant().getPhoneNo()) + ":TE'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        String parmaNumber=trimString(cc != null ? cc.getCode() : "");
        String PE_QF="";
        // PE follows the same identifier choice as SE. Its name field is the contract code
        // directly followed by the plant name.
        if(module.equals("EDIFAKTSTD")){
            parmaNumber=""+(bu.getILNNumber()>0 ? bu.getILNNumber() : trimString(cc != null ? cc.getCode() : ""));
            PE_QF="::"+(bu.getILNNumber()>0 ? "9" : "92")+"++";
        }
        sbuf += "NAD+PE+" + parmaNumber + PE_QF + trimString(cc != null ? cc.getCode() : "") + trimString(bu.getPlant().getName()) + "++" +
                trimString(bu.getPlant().getAddress().getCity()) + "++" + trimString(bu.getPlant().getAddress().getZipCode()) + "+" +
                trimString(bu.getPlant().getCountry().getCode()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        // Bank account and description come from the default laundry bank, or are empty when none
        // was found.
        sbuf += "FII+BF+" + trimString(defaultLaundryBank != null ? defaultLaundryBank.getLaundryBankAccount() : "") + ":" + trimString(bu.getPlant().getName()) + "+::::::" +
                trimString(defaultLaundryBank != null ? defaultLaundryBank.getDescription() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "CUX+2:" + trimString(ih.getCurrency().getCode()) + ":4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        return sbuf;
    }

    private String getVolvoInvoiceTotal(InvoiceHeader ih,NumberFormat numberFormatAmount) {
        String sbuf = "";

        // Totals use the currency's invoice decimals capped at two.
        int decimals = ih.getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : ih.getCurrency().getInvoiceAmountDecimals();
        double payThisAmt = ABSUtil.round(ih.getPayThisAmount(), decimals);
        double totalAmtExclVat = ABSUtil.round(ih.getTotalAmountExclVAT(), decimals);
        // The tax total is the difference of the rounded amounts, for example 121.00 - 100.00 =
        // 21.00.
        double taxAmt = payThisAmt - totalAmtExclVat;
        double roundAmt = ABSUtil.round(ih.getRoundingAmount(), decimals);

        sbuf += "UNS+S'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+77:" + trimString(numberFormatAmount.format(payThisAmt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+125:" + trimString(numberFormatAmount.format(totalAmtExclVat)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+176:" + trimString(numberFormatAmount.format(taxAmt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+79:" + trimString(numberFormatAmount.format(totalAmtExclVat)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        // The rounding amount segment is written only when the rounded value is not zero, so the
        // segment count varies per invoice.
        if (roundAmt != 0) {
            sbuf += "MOA+165:" + trimString(numberFormatAmount.format(roundAmt)) + "::4'";
            volvoNumberOfRows++;
            sbuf += "\r\n";
        }

        return sbuf;
    }

    private String getVolvoInvoiceTrailer(long ediGeneralInvNo, int seqNr) {
        String sbuf = "";
        // The counter is advanced for UNT itself before writing, so the count covers every segment
        // from UNH to UNT.
        volvoNumberOfRows++;
        sbuf += "UNT+" + trimString(nf0.format(volvoNumberOfRows)) + "+" + trimString(nf0.format((ediGeneralInvNo * 1000) + seqNr)) + "'";
        sbuf += "\r\n";
        return sbuf;
    }

    /**
     * Retrieve the tax percentage for an <code>InvoiceLine</code> instance.
     * @param il Invoice Line;
     * @param taxLines List of <code>InvoiceLineVarious</code> instances;
     * @return Tax rate, as double number (e.g. 21.00).
     */
    private double getVolvoTaxRateForInvoiceLine(InvoiceLine il, ArrayList taxLines) {
        double perc = 0.0;
        // Lines without a tax group or code get 0.
        if ((il == null) || (il.getTaxGroup() == null) || (il.getTaxGroup().getCode() == null)) {
            return perc;
        }
        if ((taxLines != null) && !taxLines.isEmpty()) {
            InvoiceLineVarious ilv = null;
            Iterator it = taxLines.iterator();
            boolean found = false;
            // The first tax line with the same code supplies the rate; without a match the rate
            // stays 0.
            while (!found && it.hasNext()) {
                ilv = (InvoiceLineVarious)it.next();
                if ((ilv != null) && (ilv.getCode() != null) && ilv.getCode().equals(il.getTaxGroup().getCode())) {
                    perc = ilv.getPercentage();
                    found = true;
                }
            }
        }
        return perc;
    }

    /**
     * Formats an invoice line based on EDI file specification.
     * @param il Invoice Line instance
     * @param ilSeqNr Line number for current invoice (il)
     * @param cc Contract per Customer
     * @return Formatted invoice line segments as a single string
     * @throws ServerArchipelException
     */
    private String getVolvoInvoiceLine(InvoiceLine il, int ilSeqNr, ContractsPerCustomer cc,NumberFormat numberFormatAmount,NumberFormat numberFormatPrice, ArrayList taxLines) throws ServerArchipelException {
        String sbuf = "";

        int decimals = il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals();
        int priceDecimals = ((il.getInvoiceHeader().getCurrency().getDecimals() > 2) ? 2 : il.getInvoiceHeader().getCurrency().getDecimals());
        double amt = ABSUtil.round(il.getAmount(), decimals);
        // Quantity is rounded to a whole number; price and unit price use the currency's price
        // decimals capped at two.
        double billedQty = ABSUtil.round(il.getBilledQty(), 0);
        double discPerc = ABSUtil.round(il.getDiscountPercentage(), 2);
        double price = ABSUtil.round(il.getPrice(), priceDecimals);
        // The unit price applies the line discount, for example a price of 10.00 with 15 percent
        // discount gives 8.50.
        double unitPrice = ABSUtil.round(price * (100 - discPerc) / 100, priceDecimals);
        double taxRate = ABSUtil.round(getVolvoTaxRateForInvoiceLine(il, taxLines), 2);
        // Line VAT is the rounded amount times the rate, for example 100.00 at 21 percent gives
        // 21.00.
        double taxAmt = ABSUtil.round(amt * taxRate / 100, decimals);

        sbuf += "LIN+" + trimString(nf0.format(ilSeqNr)) + "++";
        volvoNumberOfRows++;
        String eanNumber = "00000";
        ProductListPerCustomer plpc = null;
        if (il instanceof InvoiceLineProduct) {
            InvoiceLineProduct invoiceLineProduct = (InvoiceLineProduct)il;
            // Only stored product lines (ID above -1) are looked up in the customer's product list
            // for the invoice date.
            if (invoiceLineProduct.getID() > -1) {
                plpc = pdProductListPerCustomer.getProductListPerCustomer(il.getInvoiceHeader().getInvoiceDate(),
                                                                          il.getInvoiceHeader().getCustomer().getID(),
                                                                          invoiceLineProduct.getProduct().getID(),
                                                                          invoiceLineProduct.getSizeDefinition().getID(),
                                                                          invoiceLineProduct.getFinishingMethod().getID());
            }
        }
        // A positive product-list EAN is left-padded with zeros to at least five digits, for
        // example 42 becomes "00042". Without one the default "00000" is written.
        if (plpc != null && plpc.getEANNumber() > 0) {
            eanNumber = String.valueOf(plpc.getEANNumber());
            int eanLength = eanNumber.length();
            if (eanLength > 0 && eanLength < 5) {
                for (int i = 0; i < (5 - eanLength); i++) {
                    eanNumber = "0" + eanNumber;
                }
            }
        }
        sbuf += eanNumber + ":IN'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        String nanNumber = "";
        // A positive NAN number is left-padded with zeros to 13 digits.
        if (plpc != null && plpc.getNANNumber() > 0) {
            nanNumber = String.valueOf(plpc.getNANNumber());
            int nanLength = nanNumber.length();
            if (nanLength > 0 && nanLength < 13) {
                for (int i = 0; i < (13 - nanLength); i++) {
                    nanNumber = "0" + nanNumber;
                }
            }
        }
        // When a product-list entry exists the PIA segment carries its NAN number (which may be
        // empty); otherwise it carries the line code.
        sbuf += "PIA+1+" + (plpc != null ? nanNumber : trimString(il.getCode())) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "IMD+++:::" + trimString(il.getDescription()) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";

        boolean isSTK=false;
        try {
            // The database code decides where the quantity qualifier goes: "QTY+4:n" for "STK",
            // "QTY+n:4" otherwise. A failing lookup uses the second form.
            isSTK = "STK".equals(AppServer.getInstance().getDatabaseCode());
        } catch (Exception e) {
            isSTK = false;
            ExceptionHandlerServer.handleWithLogOnly(e,"");
        }
        if(isSTK){
            sbuf += "QTY+4:" + trimString(nf0.format(billedQty)) + "'";
        }else {
            sbuf += "QTY+" + trimString(nf0.format(billedQty)) + ":4'";
        }

        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+38:" + trimString(numberFormatAmount.format(amt)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "PRI+AAB:" + trimString(numberFormatPrice.format(unitPrice)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        // Each line references the contract's purchase order, or an empty value without a
        // contract.
        sbuf += "RFF+ON:" + trimString(cc != null ? cc.getPurchaseOrder() : "") + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "TAX+7+VAT+++:::" + trimString(nf2.format(taxRate)) + "+S'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+124:" + trimString(numberFormatAmount.format(taxAmt)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        return sbuf;
    }

    private String getVolvoTaxLine(InvoiceLineVarious il,NumberFormat numberFormatAmount) {
        String sbuf = "";

        int decimals = il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : il.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals();
        // A tax line writes its rate, tax amount and taxable base, each rounded to the capped
        // currency decimals.
        double taxRate = ABSUtil.round(il.getPercentage(), 2);
        double amt = ABSUtil.round(il.getAmount(), decimals);
        double overAmt = ABSUtil.round(il.getOverAmount(), decimals);

        sbuf += "TAX+7+VAT+++:::" + trimString(nf2.format(taxRate)) + "'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+124:" + trimString(numberFormatAmount.format(amt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        sbuf += "MOA+125:" + trimString(numberFormatAmount.format(overAmt)) + "::4'";
        volvoNumberOfRows++;
        sbuf += "\r\n";
        return sbuf;
    }
	
	/*** EDIFakt Ripplinger ***/
	
	public void exportToEDIFaktRipplinger(	ProxyCallbackProgressListener pl,
											OutputStreamWriter exportFile, OutputStreamWriter logFile,
											Customer masterAccount, Date fromDate, Date toDate) 
				throws ServerArchipelException, IOException{
		// Selects the master account's invoices in the date range; the listener must be non-null.
		ArrayList invoices = pdInvoiceHeader.getInvoicesForEDIFaktRipplinger(masterAccount.getID(), fromDate, toDate);
		if(invoices != null && !invoices.isEmpty()){
			pl.setNoOfUnitsBar(invoices.size());
			Iterator itInvoices = invoices.iterator();
			while(itInvoices.hasNext()){
				InvoiceHeader ih = (InvoiceHeader)itInvoices.next();
				
				// Check EDI number (GLN number)
				if(ih.getInvoiceBusinessUnit().getILNNumber() == 0){
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
							res1.getString("buNotExported") + " "  + ih.getInvoiceBusinessUnit().getCode() + " " + ih.getInvoiceBusinessUnit().getDescription() + " " +
							res1.getString("not_defined"));
					pl.incrementBar();
					continue;
				}
				if(ih.getDebtor().getIlnNumber() == 0){
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
							res1.getString("msgDebtor") + " " + ih.getDebtor().getNumber() + " " + ih.getDebtor().getName() + " " +
							res1.getString("not_defined"));
					pl.incrementBar();
					continue;
				}
				if(ih.getCustomer().getIlnNumber() == 0){
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
							res1.getString("msgCustomer") + " " + ih.getCustomer().getNumber() + " " + ih.getCustomer().getName() + " " +
							res1.getString("not_defined"));
					pl.incrementBar();
					continue;
				}
				
				ArrayList invoiceLines = pdInvoiceLine.getLinesForEDIFaktRipplinger(ih);
				if(invoiceLines != null && !invoiceLines.isEmpty()){
					
					// get fixed parts and seq no
					pl.setNoOfSubunitsBar(invoiceLines.size());
					// Sequence numbers start at 1 per invoice and advance for skipped lines as
					// well, so gaps show which lines were left out.
					int seqNr = 1;
					// The invoice-level parts are built once and repeated in every line record of
					// the invoice.
					String partAG = getInvoiceRipplingerAsStringFieldsAG(ih);
					String partIBU = getInvoiceRipplingerAsStringFields_I_BU(ih, masterAccount);
					String partDAEF = getInvoiceRipplingerAsStringFieldsDAEF(ih);
					int linesOK = 0;
					
					// write invoice lines to file
					ih.setInvoiceLines(invoiceLines);
					Iterator itLines = invoiceLines.iterator();
					while(itLines.hasNext()){
						InvoiceLine il = (InvoiceLine)itLines.next();
						
						String ean = "";
						// The EAN part of the lookup decides whether a line can be exported; its
						// NAN part is not used in this layout.
						String eanNr = getEANNumberAndNANNumber(il.getInvoiceHeader(), il);
						if(!eanNr.isEmpty() && eanNr.length()>1){
							ean = eanNr.substring(0, eanNr.indexOf('|'));
						}
						
						if(ean != null && !ean.isEmpty() && !"0".equals(ean)){
							// A record is the 37-character AG part, the sequence number in seven
							// digits, the invoice and business unit part, the line part and the
							// closing DAEF part, which ends with CRLF.
							String line = partAG + ABSUtil.getFixLengthLong(seqNr, 7, true) + partIBU +
									getInvoiceRipplingerAsStringFieldsBVCZ(il, Long.parseLong(ean)) + partDAEF;
							exportFile.write(line);
                            linesOK++;
							
						}else{
							showErrorMessage(	pl, logFile, "\t" + res1.getString("InvoiceLine") + " " + il.getLineNumber() + " " +
									res1.getString("msgProduct") + " " + il.getCode() + " " + res1.getString("not_defined"));
						}
						
						pl.incrementSubUnitsBar();
						seqNr++;
					}
                    // An invoice counts as exported when at least one of its lines was written.
                    if(linesOK>0)
					    showMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("successfully_exported"));
                    else{
                        showErrorMessage(pl, logFile, res1.getString("Invoice") + " " +
								ih.getInvoiceNumber() + " " + res1.getString("not_exported_") + " " +res1.getString("msgNoValidLines"));
                    }
				}else{
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("noLines"));
				}
				
				pl.incrementBar();
			}
		}else{
			showErrorMessage(pl, logFile, res1.getString("No_invoice_found_to"));
		}
	}
	
	// fixed array with length 37
	private String getInvoiceRipplingerAsStringFieldsAG(InvoiceHeader ih){
		// The 37-character prefix is "000", the invoice number's last seven digits zero-padded,
		// "000000", the debtor number in seven digits, "000", the contract code in seven digits
		// and "0000".
		StringBuffer sbuf = new StringBuffer(37);
		long nr = 0;
		sbuf.append("000");
		String invNrStr = getLast7Digits(ih.getInvoiceNumber()).trim();		
		String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
		sbuf.append(strHelp);
		sbuf.append("000000");
		sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getNumber(), 7, true)); // 7! Auftraggeber-Identnummer der Wäscherei (Debitor Nummer)
		sbuf.append("000");
		// A contract code that is not a plain number is written as 0.
		try{nr = Long.parseLong(ih.getContractCode());}catch(Exception e){}
		sbuf.append(ABSUtil.getFixLengthLong(nr, 7, true));  // 7! Kostenstelle (Contract Number)
		sbuf.append("0000");
		return sbuf.toString();
	}
	
	// I:= Invoice, BU:= Business Unit
	private String getInvoiceRipplingerAsStringFields_I_BU(InvoiceHeader ih, Customer masterAccount) throws ServerArchipelException{
		StringBuffer sbuf = new StringBuffer(715);

		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 15)); // 15 Wäschereigruppe
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); // 3	
		sbuf.append("AL");  // 2
		sbuf.append(ABSUtil.getFixLengthString(" ", 1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); // 3
		sbuf.append("00000"); // 5
		sbuf.append("00000"); // 5
		sbuf.append(ABSUtil.getFixLengthString(masterAccount.getSearchName(),30)); // 30 Mandant/Partner (Searchname)
		sbuf.append(ABSUtil.getFixLengthString(" ", 2));   // 2
		
		// 12 Nummer des Vertrages (Vertragscode)
		String hlpStr = "";
		// The contract code comes from the master account's contract that is active at the invoice
		// date, or stays blank.
		ContractsPerCustomer maContract = pdContractsPerCustomer.getActiveContract(masterAccount.getID(), ih.getInvoiceDate());		
		if(maContract != null){
			hlpStr = maContract.getCode();
		}
		sbuf.append(ABSUtil.getFixLengthString(hlpStr,12));
		
		sbuf.append(ABSUtil.getFixLengthLong(ih.getInvoiceBusinessUnit().getILNNumber(), 13, true)); // 13 Lieferant GLN
		sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getIlnNumber(), 13, true)); // 13 Rechnungsempfänger GLN
		sbuf.append(dateFormat1.format(ih.getInvoiceDate())); // 10 Rechnungsdatum
		sbuf.append(ABSUtil.getFixLengthString(" ", 2)); // 2	
		// I
			sbuf.append(ABSUtil.getFixLengthLong(ABSUtil.getYearNumber(ih.getInvoiceDate()), 4, true)); // 4 Rechnungsdatum Jahr
			sbuf.append(ABSUtil.getFixLengthLong(ABSUtil.getMonthNumber(ih.getInvoiceDate()), 2, true)); // 2 Rechnungsdatum Monat
			Calendar cal = Calendar.getInstance();
			cal.setTime(ih.getInvoiceDate());
			sbuf.append(ABSUtil.getFixLengthLong(cal.get(Calendar.DAY_OF_MONTH), 2, true)); // 2 Rechnungsdatum Tag
			sbuf.append(ABSUtil.getFixLengthLong(ABSUtil.getABSDayOfWeek(ih.getInvoiceDate()), 1, true)); // 1 Rechnungsdatum Wochentag(1-7)
		sbuf.append(ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(), 13, true)); // 13 Leistungsempfänger GLN
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getName(),30)); // 30 Leistungsempfänger Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getLegalName(),30)); // 30 Leistungsempfänger zweite Zeile Name
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 Leistungsempfänger dritte Zeile Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getAddress().getStreet(),30)); // 30 Leistungsempfänger Straße
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getCountry().getCode(),3)); // 3 Leistungsempfänger Ländercode
		sbuf.append(ABSUtil.getFixLengthString(ih.getAddress().getZipCode(),5)); // 5 Leistungsempfänger Postleitzahl
		sbuf.append(ABSUtil.getFixLengthString(ih.getAddress().getCity(),30)); // 30 Leistungsempfänger Ortsteil
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getPhoneNo(),15)); // 15 Leistungsempfänger Telefonnummer          
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getFaxNo(),15)); // 15 Leistungsempfänger Telefaxnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15 Leistungsempfänger Mobiltelefonnummer
		// The invoice's contact person is dereferenced without a check, so it must be set.
		sbuf.append(ABSUtil.getFixLengthString(ih.getContactPerson().getName(),20)); // 20 Leistungsempfänger Kontaktname
		sbuf.append(ABSUtil.getFixLengthString(" ",10)); // 10 Leistungsempfänger Kontaktabteilungsname
		
		// U/M
			sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getPaymentType(), 1, true)); // 1 Kostenstelle/Kostenträger(Zahlungsart)
			// Payment terms come from the debtor's billing info, which must be present with its
			// terms.
			sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getCustomerBillingInfo().getPaymentTerms().getCode(), 2)); // 2 Zahlungskondition
			sbuf.append(ABSUtil.getFixLengthLong(ih.getNetPaymentDays(), 3, true)); // 3 Zahlungsfristen
			sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getCustomerBillingInfo().getPaymentTerms().getDiscountDays(), 2, true)); // 2 Skontotage
			// The percentage is written in hundredths, truncated, for example 2.5 becomes 250 in
			// five digits.
			sbuf.append(ABSUtil.getFixLengthLong((long)(100 * ih.getCreditLimitPerc()), 5, true)); // 5 Skontoprozent
			sbuf.append(ABSUtil.getFixLengthLong(0, 2, true)); // 2 Zahlungstage 2
			sbuf.append(ABSUtil.getFixLengthLong(0, 5, true)); // 5 Zahlungsprozent 2

		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getVatNumber(),15));	// 15 Umsatzsteueridentifikationsnummer
		sbuf.append(ABSUtil.getFixLengthLong(ih.getCustomer().getIlnNumber(), 13, true)); // 13 Endabnehmer GLN
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getName(),30)); // 30 Endabnehmer Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getLegalName(),30)); // 30 Endabnehmer Name zweite Zeile
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 Endabnehmer Name dritte Zeile
		// The customer must have an invoice address here, unlike the Seeberger DP blocks.
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getInvoiceAddress().getStreet(),30)); // 30 Endabnehmer Straße
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getCountry().getCode(),3)); // 3 Endabnehmer Ländercode
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getInvoiceAddress().getZipCode(),5)); // 5 Endabnehmer Postleitzahl		
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getInvoiceAddress().getCity(),30)); // 30 Endabnehmer Ortsteil		
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getPhoneNo(), 15)); // 15 Endabnehmer Telefonnummer
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getFaxNo(),15)); // 15 Endabnehmer Telefaxnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15 Endabnehmer Mobiltelefonnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",20)); // 20 Endabnehmer Kontaktname
		sbuf.append(ABSUtil.getFixLengthString(" ",10)); // 10 Endabnehmer Kontaktabteilungsname
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15
		sbuf.append(ABSUtil.getFixLengthString("EUR",3)); // 3 Rechnungswährung
		sbuf.append(ABSUtil.getFixLengthLong(0, 6, true)); // 6 Kurs
		sbuf.append(ABSUtil.getFixLengthLong(0, 6, true)); // 6 Faktor
		// The customer's market segment must be set; its code fills five characters.
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getMarketSegment().getCode(),5)); // 5 First Level (Branch Of Business)
		sbuf.append(ABSUtil.getFixLengthLong(0, 7, true)); // 7 Abrechnungsnummer
		sbuf.append(ABSUtil.getFixLengthLong(0, 1, true)); // 1 Fältigung (Haushalt/Wäsche)
		sbuf.append(ABSUtil.getFixLengthLong(0, 3, true)); // 3 Vorgang (Ist ein Vorgang)
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true)); // 4
		sbuf.append(ABSUtil.getFixLengthString(" ",5)); // 5 Historielfeld 5 (nicht benutzen)
		sbuf.append(ABSUtil.getFixLengthString(" ",5)); // 5 Historielfeld 5 (nicht benutzen)

		return sbuf.toString();
	}
	
	// fixed array with length 282
	private String getInvoiceRipplingerAsStringFieldsBVCZ(InvoiceLine il, long eanNr){
		StringBuffer sbuf = new StringBuffer(282);
		// The cost center is the first cost-center line of the invoice line, or blank when there
		// is none.
		List cil = il.getAllCostCenterInvoiceLines();
		String hlpStr = "";
		if( cil != null && !cil.isEmpty()){
			CostCenterInvoiceLine ccl = (CostCenterInvoiceLine)cil.get(0);
			hlpStr = ccl.getCostCenter().getCode();
		}		
		sbuf.append(ABSUtil.getFixLengthString(hlpStr,15)); // 15 Kostenstelle
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2

		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3	
		// Product lines must carry a wearer employment with a wearer; its number and full name are
		// written.
		if(il instanceof InvoiceLineProduct)
			sbuf.append(ABSUtil.getFixLengthLong(((InvoiceLineProduct)il).getWearerEmployment().getWearer().getWearerNumber(), 5, true)); // 5 Trägernummer	
		else
			sbuf.append(ABSUtil.getFixLengthLong(0, 5, true)); // 5 Trägernummer	
		if(il instanceof InvoiceLineProduct)
			sbuf.append(ABSUtil.getFixLengthString(((InvoiceLineProduct)il).getWearerEmployment().getWearer().getFullName(),30)); // 30 Trägername
		else
			sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 Trägername
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthLong(0, 2, true)); // 2 Konfektionsgrösse
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3
		sbuf.append(ABSUtil.getFixLengthLong(0, 13, true)); // 13 global trade item number (GTIN code)
		sbuf.append(ABSUtil.getFixLengthLong(0, 7, true)); // 7
		sbuf.append(ABSUtil.getFixLengthString(il.getCode(),20)); // 20 Material Nummer(Artikelnummer)
		sbuf.append(ABSUtil.getFixLengthLong(eanNr, 13, true)); // 13 ean code number
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthString(il.getDescription(),30)); // 30 Materialkurzbeschreibung
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8 Lieferschein-Nr
		// 8 inventory quantity
		if(il instanceof InvoiceLineProduct)
			sbuf.append(ABSUtil.getFixLengthLong((long)((InvoiceLineProduct)il).getInventoryQty(), 8, true)); 
		else
			sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8

		// Quantity is truncated to a whole number, and price and amount are written in cents,
		// truncated, for example 12.345 becomes 1234.
		sbuf.append(ABSUtil.getFixLengthLong((long)il.getBilledQty(), 8, true));//8 Leistungsmenge in Stück
		sbuf.append(ABSUtil.getFixLengthLong((long)(100 *il.getPrice()), 9, true));//9 Preis pro Stück(Zentbetrag)
		sbuf.append(ABSUtil.getFixLengthLong((long)(100 *il.getAmount()), 9, true)); //9 Gesamtpreis(Zentbetrag)
		
		return sbuf.toString();
	}
	
	private String getInvoiceRipplingerAsStringFieldsDAEF(InvoiceHeader ih){
		StringBuffer sbuf = new StringBuffer(343);

		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2 
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2	
		// The invoice number prefix is zero-padded to two characters, for example "7" becomes
		// "07".
		String hlpStr = ih.getInvoiceBusinessUnit().getInvoiceNumberPrefix();
		if(hlpStr.length() < 2) 
			hlpStr = ABSUtil.LeftPad(hlpStr, 2, '0');
		sbuf.append(ABSUtil.getFixLengthString(hlpStr, 2)); // 2 invoice number prefix
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getDescription(),30)); // 30 Beschreibung
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 erste Zeile Adresse
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 zweite Zeile Adresse
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getAddress().getStreet(),30)); // 30 street
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getCountry().getCode(),3)); // 3 country code
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getAddress().getZipCode(),5)); // 5 postal code
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getAddress().getCity(),30)); // 30 city
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getPhoneNo() ,15)); // 15 Telefonnummer
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getFaxNo(),15)); // 15 Telefaxnummer		
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15 Mobiltelefonnummer	
		sbuf.append(ABSUtil.getFixLengthString(" ",20)); // 20 Kontaktname
		sbuf.append(ABSUtil.getFixLengthString(" ",10)); // 10 Kontaktabteilung Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getVatNumber(),15)); // 15 Umsatzsteueridentifikationnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		// The editing user and the current date and time are written when the part is built, once
		// per invoice.
		sbuf.append(ABSUtil.getFixLengthString(session.getSysUserProfile().getName(), 10)); // 10 Geschäftsvertreter
		sbuf.append(ABSUtil.getFixLengthString(dateFormat1.format(Calendar.getInstance().getTime()), 10)); // 10 Datum der letzten Bearbeitung
		sbuf.append(ABSUtil.getFixLengthString(timeFormat.format(Calendar.getInstance().getTime()), 6)); // 6 Zeit der letzten Bearbeitung
		sbuf.append("\r\n");
		
		return sbuf.toString();
	}	

	private String trimString(String str){
		// Null becomes "" so segment text never contains "null".
		if(str == null)
			return "";
		return str.trim();
	}
	
	private String formatString(String str, int strLen, boolean rightAlign){
		return formatString(str, strLen, rightAlign, ' ');
	}

	private String formatString(String str, int strLen, boolean rightAlign, char filler){
		// Null is treated as "". The value is cut to the width first and trimmed afterwards, so it
		// can end up shorter than the width before padding.
		String hlp = str;
		if(hlp == null)
			hlp = "";
		if(hlp.length() > strLen)
			hlp = hlp.substring(0, strLen);

		// Right alignment pads on the left, for example "12" at width 5 with '0' gives "00012".
		// Left alignment pads on the right, for example "AB" at width 4 gives "AB  ".
		if(rightAlign)
			hlp = ABSUtil.LeftPad(hlp.trim(), strLen, filler);
		else
			hlp = ABSUtil.rightPad(hlp.trim(), strLen, filler);
		
		return hlp;
	}
	
	private String formatString(String str, int strLen){
		return formatString( str, strLen, false, ' ');
	}

	private String formatString(String str, int strLen, char filler){
		return formatString( str, strLen, false, filler);
	}
		
	private String removeDot(String s){
		final String 	DOT = "\\.",
			   		COMMA = ",";
		// Removes every '.' and ',' regardless of which one is the decimal separator, for example
		// "1.234,50" or "1234.50" both become "123450". Callers rely on a fixed number of decimals
		// for the implied decimal point.
		s = s.replaceAll(DOT, "");
		return s.replaceAll(COMMA, "");
	}

}
