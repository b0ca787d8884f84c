/*
 * Turns billing invoices into TEAPPSXML files, one XML file per qualifying invoice, written into
 * the directory named by a system setting. exportToTeapps reloads the invoices, filters them by
 * customer settings and ILN numbers, builds a JAXB INVOICECENTER tree through getInvoiceCenter and
 * the private set/add helpers, marshals it to text and writes it out. After each successful write,
 * createOrUpdateEdiInfo records EDI info and an EDI status for that invoice. initialize must run
 * first, because the export directory, character-set setting and message bundle it loads are read
 * by the later steps.
 */
package obvatia.bl.billing.teapps;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import teapps.ACCORDING;
import teapps.ADDRESS;
import teapps.ARTICLE;
import teapps.AmountVatOptional;
import teapps.AmountVatRequired;
import teapps.ArtCType;
import teapps.AuthorityType;
import teapps.BANKS;
import teapps.BLOCKRULES;
import teapps.CONTENTFRAME;
import teapps.CONTENTRECEIVER;
import teapps.CURRENCY;
import teapps.CUSTOMERINFORMATION;
import teapps.DATE;
import teapps.FtType;
import teapps.HEADER;
import teapps.INCType;
import teapps.INVOICE;
import teapps.INVOICECENTER;
import teapps.INVOICEDATE;
import teapps.INVOICES;
import teapps.INVOICETOTAL;
import teapps.ORDERINFORMATION;
import teapps.PAYEE;
import teapps.PRICEPERUNIT;
import teapps.PaymentType;
import teapps.QType;
import teapps.QUANTITY;
import teapps.RECEIVER;
import teapps.ROW;
import teapps.ROWS;
import teapps.ROWSTOTAL;
import teapps.ROWTOTAL;
import teapps.SUMMARY;
import teapps.TRANSPORTFRAME;
import teapps.VAT;
import teapps.VATAMOUNT;
import teapps.VATRATETOTAL;
import teapps.VATSUMMARY;
import teapps.VATTOTAL;
import teapps.VatType;

/**
 * Prototype scope makes the Spring container hand out a new instance on each lookup, so the
 * session-dependent values read in initialize belong to the caller that obtained the bean.
 */
@Service
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class TeappsExport implements MethodObject{

	/**
	 * Localized messages sent to the progress listener; loaded in initialize for the current
	 * session's language.
	 */
	private ABSResourceBundle teappsRes;
	
	/**
	 * Loads invoice data for the export and stores EDI info and status afterwards.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;
	
	/**
	 * Supplies the invoice lines and the per-tax-group VAT records used in the rows and the
	 * summary.
	 */
	private IPDInvoiceLine pdInvoiceLine;
	
	/**
	 * Written into BLOCKRULES by setBlockRules, next to FORMAT_VERSION.
	 */
	public static final String BLOCK_FORMAT = "TEAPPSXML";
	public static final String FORMAT_VERSION = "2.7";
	/**
	 * Invoice type and method-of-charge codes chosen in setInvoiceHeader.
	 */
	public static final String SALES_INVOICE = "00";
	public static final String CREDIT_INVOICE = "01";
	public static final String CONSOLIDATED_INVOICE = "02";
	public static final String METHOD_OF_CHARGE_NORMAL = "00";
	public static final String METHOD_OF_CHARGE_DIRECT_PAYMENT = "01";
	
	private static final String UNDERSCORE = "_";
	
	/**
	 * Target directory for the XML files; a null value stops the export with a message instead of
	 * an exception.
	 */
	private String exportDirName;
	
	/**
	 * Integer system setting that setBlockRules turns into the CHARACTERSET value through
	 * ABSUtil.getCharsetForSystemSetting.
	 */
	private int exportCharSet;
	
	/**
	 * Runs once after construction and needs a current session, since the bundle locale pairs the
	 * session language code (lowercased) with the JVM default country.
	 */
	@PostConstruct
	public void initialize() throws ServerArchipelException{
		teappsRes = ABSResourceBundle.getBundle("TeappsExport_Res", new Locale(AppServer.getCurrentSession().getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
		exportDirName = AppServer.getStringSettingValue("EDIFAKTDIRECTORY");
		exportCharSet = AppServer.getIntSettingValue("EXPORTCHARSET");
	}
	
	/**
	 * Progress and error messages go to pl; one invoice's failure in building, writing or storing
	 * EDI info is logged and reported, and the loop moves on to the next invoice.
	 */
	public void exportToTeapps(ProxyCallbackProgressListener pl, List<InvoiceHeader> invoiceList) throws ServerArchipelException{

		// A null or empty list returns before any data access or directory check.
		if(invoiceList == null || invoiceList.isEmpty()) return;
		List<Long> invoiceHeaderIDList = invoiceList
				.stream()
				.map(invoiceHeader -> invoiceHeader.getID())
				.collect(Collectors.toList());
		// The passed headers are used only for their IDs and are replaced by the reloaded ones, so
		// every later field read comes from loadInvoiceInfoForTeapps.
		invoiceList = pdInvoiceHeader.loadInvoiceInfoForTeapps(invoiceHeaderIDList);
		
		if(exportDirName == null){
			pl.setErrorMessage(teappsRes.getString("sysSettingNotDefined"));
			
			return;
		}
		File exportDirectory = new File(exportDirName);
		// The directory is created along with any missing parents; the exception is raised only
		// when it is absent and mkdirs fails.
		if(!exportDirectory.exists() && !exportDirectory.mkdirs())
			throw new ServerArchipelException("Directory " + exportDirectory.getName() + " cannot be created!");

		for(InvoiceHeader invoiceHeader : invoiceList){
			// only customers with send-invoice-by 3 and EDI method 6 are exported
			if(invoiceHeader.getCustomer().getCustomerBillingInfo().getSendInvoiceBy() != 3 ||
					invoiceHeader.getCustomer().getEdiMethod() != 6) 
				continue;
			// The two ILN checks are independent, so an invoice missing both numbers reports two
			// messages, and the invoice is skipped unless both are nonzero.
			if(invoiceHeader.getInvoiceBusinessUnit().getILNNumber() == 0)
				pl.setErrorMessage(MessageFormat.format(teappsRes.getString("buILNNUmber"), invoiceHeader.getInvoiceBusinessUnit().getDescription())); 
			if(invoiceHeader.getBillToCustomer().getIlnNumber() == 0)
				pl.setErrorMessage(MessageFormat.format(teappsRes.getString("custILDNumber"), invoiceHeader.getBillToCustomer().getNumber()));
			if(invoiceHeader.getInvoiceBusinessUnit().getILNNumber() != 0 && invoiceHeader.getBillToCustomer().getIlnNumber() != 0){
				// The name is the current date as yyyyMMdd, an underscore, the invoice number and
				// ".xml"; exporting the same invoice twice on one day overwrites the file, since
				// Files.write with no options truncates an existing file.
				String exportFileName = ABSUtil.formatCurrentDate("yyyyMMdd") + UNDERSCORE + invoiceHeader.getInvoiceNumber() + ".xml";
				pl.setMessage(MessageFormat.format(teappsRes.getString("exportingInvoiceToTeapps"), exportFileName));
					try {
						Files.write(Paths.get(exportDirectory.getAbsolutePath(), exportFileName), getXML(getInvoiceCenter(invoiceHeader)).getBytes(StandardCharsets.UTF_8));
						// EDI info is stored only after the file write returned;
						// createOrUpdateEdiInfo is annotated to commit in its own new transaction.
						self(this).createOrUpdateEdiInfo(invoiceHeader);
					} catch (Exception e) {
						pl.setErrorMessage(MessageFormat.format(teappsRes.getString("error"), invoiceHeader.getInvoiceNumber()));
						ExceptionHandlerServer.handleWithLogOnly(e, "");
					}
			}
		}
	}
	
	/**
	 * existsEDIInfo decides whether createOrUpdateEDIInfo creates or updates, and EDISTATUS of the
	 * invoice row is then set to 2.
	 */
	@AbsTransactional(doCommit = true, propagation=AbsPropagation.REQUIRES_NEW)
	public void createOrUpdateEdiInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException{
		pdInvoiceHeader.createOrUpdateEDIInfo(invoiceHeader, pdInvoiceHeader.existsEDIInfo(invoiceHeader));
		pdInvoiceHeader.updateColumn("INVOICEHEADER", "EDISTATUS", invoiceHeader.getID(), 2);
	}
	
	/**
	 * Builds the full document for one invoice: the transport frame first, then a single content
	 * frame holding that invoice.
	 */
	public INVOICECENTER getInvoiceCenter(InvoiceHeader invoiceHeader) throws ServerArchipelException{
		INVOICECENTER invoicecenter = new INVOICECENTER();
		setTransformFrame(invoicecenter);
		setContectFrame(invoicecenter, invoiceHeader);
		return invoicecenter;
	}
	
	/**
	 * Each content frame carries exactly one INVOICE, assembled in the order header, payee,
	 * receiver, rows, summary; the frame code is fixed and the service, block and timestamp fields
	 * are empty strings.
	 */
	private void setContectFrame(INVOICECENTER invoicecenter, InvoiceHeader invoiceHeader) throws ServerArchipelException{
		CONTENTFRAME contentFrame = new CONTENTFRAME();
		contentFrame.setCFCODE("CF01");
		contentFrame.setNETSERVICEID("");
		contentFrame.setBLOCKID("");
		contentFrame.setTIMESTAMP("");
		setBlockRules(contentFrame);
		INVOICES invoices = new INVOICES();
		INVOICE invoice = new INVOICE();
		setInvoiceHeader(invoice, invoiceHeader);
		setPayee(invoice, invoiceHeader);
		setReceiver(invoice, invoiceHeader);
		setRows(invoice, invoiceHeader);
		setSummary(invoice, invoiceHeader);
		invoices.getINVOICE().add(invoice);
		contentFrame.setINVOICES(invoices);
		invoicecenter.getCONTENTFRAME().add(contentFrame);
	}
	
	/**
	 * Each amount is written as a SIGN plus an unsigned formatted value, so the minus sign that
	 * NumberFormat emits is stripped after formatting.
	 */
	private void setSummary(INVOICE invoice, InvoiceHeader invoiceHeader) throws ServerArchipelException{
		SUMMARY summary = new SUMMARY();
		ROWSTOTAL rowsTotal = new ROWSTOTAL();
		int invoiceAmountDecimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
		AmountVatRequired amountVatRequired = new AmountVatRequired();
		// Zero counts as positive here, so a zero net total gets "+".
		amountVatRequired.setSIGN(invoiceHeader.getTotalAmountExclVAT() >= 0 ? "+" : "-");
		amountVatRequired.setVAT(VatType.EXCLUDED);
		amountVatRequired.setContent(getFormattedPrice(invoiceHeader.getTotalAmountExclVAT(), invoiceAmountDecimals).replaceAll("-", ""));
		rowsTotal.getAMOUNT().add(amountVatRequired);
		summary.setROWSTOTAL(rowsTotal);
		INVOICETOTAL invoiceTotal = new INVOICETOTAL();
		AmountVatRequired invoiceVatRequired = new AmountVatRequired();
		invoiceVatRequired.setSIGN(invoiceHeader.getPayThisAmount() >= 0 ? "+" : "-");
		invoiceVatRequired.setVAT(VatType.INCLUDED);
		invoiceVatRequired.setContent(getFormattedPrice(invoiceHeader.getPayThisAmount(), invoiceAmountDecimals).replaceAll("-", ""));
		invoiceTotal.getAMOUNT().add(invoiceVatRequired);
		summary.setINVOICETOTAL(invoiceTotal);
		// A null tax group code asks for the invoice-level VAT record; when none exists the rate
		// and VAT-rate total fall back to 0.0.
		InvoiceLineVarious invoiceLineVarious = pdInvoiceLine.getInvoiceLineVariousForTeapps(invoiceHeader.getID(), null);
		VATSUMMARY vatsummary = new VATSUMMARY();
		// The RATE attribute is the literal "21", while the ACCORDING amount carries the looked-up
		// percentage as String.valueOf of a double, e.g. 21.0.
		vatsummary.setRATE("21");
		ACCORDING according = new ACCORDING();
		AmountVatOptional amountVatOptional = new AmountVatOptional();
		amountVatOptional.setSIGN("+");
		amountVatOptional.setVAT(VatType.EXCLUDED);
		amountVatOptional.setContent(String.valueOf(invoiceLineVarious != null ? invoiceLineVarious.getPercentage() : 0d));
		according.setAMOUNT(amountVatOptional);
		vatsummary.setACCORDING(according);
		VATRATETOTAL vatRateTotal = new VATRATETOTAL();
		AmountVatOptional rateTotalAmount = new AmountVatOptional();
		rateTotalAmount.setSIGN(invoiceLineVarious != null && invoiceLineVarious.getAmount() < 0 ? "-" : "+");
		rateTotalAmount.setVAT(VatType.INCLUDED);
		rateTotalAmount.setContent(getFormattedPrice(invoiceLineVarious != null ? invoiceLineVarious.getAmount() : 0d, invoiceAmountDecimals).replaceAll("-", ""));
		vatRateTotal.setAMOUNT(rateTotalAmount);
		vatsummary.setVATRATETOTAL(vatRateTotal);
		vatsummary.setCURRENCYCODE(invoiceHeader.getCurrency().getCode());
		summary.getVATSUMMARY().add(vatsummary);
		VATTOTAL vatTotal = new VATTOTAL();
		AmountVatOptional amountVatRateTotal = new AmountVatOptional();
		// The VAT total is the payable amount minus the net amount, e.g. 121.00 - 100.00 = 21.00
		// with sign "+"; the sign is "-" only when the payable amount is below the net amount.
		amountVatRateTotal.setSIGN(invoiceHeader.getPayThisAmount() >= invoiceHeader.getTotalAmountExclVAT() ? "+" : "-");
		amountVatRateTotal.setVAT(VatType.INCLUDED);
		amountVatRateTotal.setContent(getFormattedPrice(ABSUtil.subtractDoubles(invoiceHeader.getPayThisAmount(), invoiceHeader.getTotalAmountExclVAT()), invoiceAmountDecimals).replaceAll("-", ""));
		vatTotal.setAMOUNT(amountVatRateTotal);
		summary.setVATTOTAL(vatTotal);
		invoice.setSUMMARY(summary);
	}
	
	/**
	 * Each line gets its header set before addRow, because addRow reads currency and invoice ID
	 * through invoiceLine.getInvoiceHeader().
	 */
	private void setRows(INVOICE invoice, InvoiceHeader invoiceHeader) throws ServerArchipelException{
		ROWS rows = new ROWS();
		List<InvoiceLine> invoiceLines = pdInvoiceLine.getInvoiceLinesForTeapps(invoiceHeader.getID());
		for(InvoiceLine invoiceLine : invoiceLines){
			invoiceLine.setInvoiceHeader(invoiceHeader);
			addRow(rows, invoiceLine);
		}
		invoice.setROWS(rows);
	}
	
	/**
	 * Appends one ROW per invoice line; the VAT record is looked up per line by the line's tax
	 * group code.
	 */
	private void addRow(ROWS rows, InvoiceLine invoiceLine) throws ServerArchipelException{
		ROW row = new ROW();
		row.setROWNUMBER(String.valueOf(invoiceLine.getLineNumber()));
		ARTICLE article = new ARTICLE();
		ArtCType artCType = new ArtCType();
		artCType.setValue(invoiceLine.getCode());
		article.setARTICLEID(artCType);
		article.setARTICLENAME(invoiceLine.getDescription());
		row.setARTICLE(article);
		QUANTITY quantity = new QUANTITY();
		QType qType = new QType();
		qType.setValue(String.valueOf(invoiceLine.getBilledQty()));
		quantity.getCHARGED().add(qType);
		row.setQUANTITY(quantity);
		// line types 3 and 4 use the plant's weight unit
		if(invoiceLine.getInvoiceLineType().getID() == 3L || invoiceLine.getInvoiceLineType().getID() == 4L){
			row.setUNIT(AppServer.getInstance().getStringSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), "WEIGHTUNIT"));
		}else if(invoiceLine instanceof InvoiceLineProduct && ((InvoiceLineProduct)invoiceLine).getProduct() != null && ((InvoiceLineProduct)invoiceLine).getProduct().getRegistrationUnit() != null){
			row.setUNIT(((InvoiceLineProduct)invoiceLine).getProduct().getRegistrationUnit().getCode());
		}else
			row.setUNIT("-");
		PRICEPERUNIT pricePerUnit = new PRICEPERUNIT();
		pricePerUnit.setPRUNIT(invoiceLine.getInvoiceHeader().getCurrency().getCode());
		AmountVatRequired amountVatRequired = new AmountVatRequired();
		amountVatRequired.setSIGN(invoiceLine.getPrice() >= 0 ? "+" : "-");
		amountVatRequired.setVAT(VatType.EXCLUDED);
		// Unit price uses the currency's getDecimals, while the row total and row VAT below use
		// getInvoiceAmountDecimals.
		amountVatRequired.setContent(getFormattedPrice(invoiceLine.getPrice(), invoiceLine.getInvoiceHeader().getCurrency().getDecimals()).replaceAll("-", ""));
		pricePerUnit.getAMOUNT().add(amountVatRequired);
		row.setPRICEPERUNIT(pricePerUnit);
		int invoiceAmountDecimals = invoiceLine.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals();
		ROWTOTAL rowtotal = new ROWTOTAL();
		AmountVatRequired amountRowTotal = new AmountVatRequired();
		amountRowTotal.setSIGN(invoiceLine.getAmount() >= 0 ? "+" : "-");
		amountRowTotal.setVAT(VatType.EXCLUDED);
		amountRowTotal.setContent(getFormattedPrice(invoiceLine.getAmount(), invoiceAmountDecimals).replaceAll("-", ""));
		rowtotal.getAMOUNT().add(amountRowTotal);
		row.setROWTOTAL(rowtotal);
		VAT vat = new VAT();
		vat.setVATTYPE(invoiceLine.getTaxGroup().getCode());
		InvoiceLineVarious invoiceLineVarious = pdInvoiceLine.getInvoiceLineVariousForTeapps(invoiceLine.getInvoiceHeader().getID(), invoiceLine.getTaxGroup().getCode());
		// Same pattern as the summary: with no VAT record for the tax group, the rate is 0.0 and
		// the VAT amount is 0.
		vat.setRATE(String.valueOf(invoiceLineVarious != null ? invoiceLineVarious.getPercentage() : 0d));
		VATAMOUNT vatAmount = new VATAMOUNT();
		AmountVatOptional amountVatOptional = new AmountVatOptional();
		// The sign follows amount × percentage, so a credit line of -200 at 21 gives "-", and the
		// value below is 200 × 21 / 100 = 42 with its minus removed.
		amountVatOptional.setSIGN(invoiceLineVarious != null && invoiceLine.getAmount() * invoiceLineVarious.getPercentage() < 0 ? "-" : "+");
		amountVatOptional.setVAT(VatType.INCLUDED);
		amountVatOptional.setContent(getFormattedPrice(invoiceLineVarious != null ? ABSUtil.divideDoubles(ABSUtil.multiplyDoubles(invoiceLine.getAmount(), invoiceLineVarious.getPercentage()), 100d) : 0d, invoiceAmountDecimals).replaceAll("-", ""));
		vatAmount.getAMOUNT().add(amountVatOptional);
		vat.setVATAMOUNT(vatAmount);
		row.setVAT(vat);
		rows.getROW().add(row);
	}
	
	/**
	 * Name, number and language come from the bill-to customer, and the VAT number from the
	 * header's getDeltoCustVATNumber; the street, zip and city come from the invoice header, while
	 * the country comes from the customer.
	 */
	private void setReceiver(INVOICE invoice, InvoiceHeader invoiceHeader){
		RECEIVER receiver = new RECEIVER();
		CUSTOMERINFORMATION customerInformation = new CUSTOMERINFORMATION();
		customerInformation.getCUSTOMERNAME().add(invoiceHeader.getBillToCustomer().getName());
		customerInformation.setCUSTOMERID(String.valueOf(invoiceHeader.getBillToCustomer().getNumber()));
		customerInformation.setVATNUMBER(invoiceHeader.getDeltoCustVATNumber());
		customerInformation.setLANGUAGECODE(invoiceHeader.getBillToCustomer().getLanguage().getCode());
		ADDRESS address = new ADDRESS();
		address.setSTREETADDRESS1(invoiceHeader.getStreet1());
		address.setSTREETADDRESS2(invoiceHeader.getStreet2());
		address.setPOSTALCODE(invoiceHeader.getZipCode());
		address.setPOSTOFFICE(invoiceHeader.getCity());
		address.setCOUNTRYCODE(invoiceHeader.getBillToCustomer().getCountry().getCode());
		customerInformation.setADDRESS(address );
		AuthorityType authorityType = new AuthorityType();
		// The requisition number fills both the party identification and the receiver's
		// NETSERVICEID.
		authorityType.setContent(invoiceHeader.getRequisitionNumber());
		customerInformation.getPARTYIDENTIFICATIONID().add(authorityType);
		receiver.setCUSTOMERINFORMATION(customerInformation);
		receiver.setNETSERVICEID(invoiceHeader.getRequisitionNumber());
		invoice.setRECEIVER(receiver);
	}
	
	/**
	 * The payee is the invoice business unit's plant: its description as name, its address, and
	 * the unit's VAT number, which also serves as NETSERVICEID.
	 */
	private void setPayee(INVOICE invoice, InvoiceHeader invoiceHeader){
		PAYEE payee = new PAYEE();
		CUSTOMERINFORMATION customerInformation = new CUSTOMERINFORMATION();
		customerInformation.getCUSTOMERNAME().add(invoiceHeader.getInvoiceBusinessUnit().getPlant().getDescription());
		customerInformation.setVATNUMBER(invoiceHeader.getInvoiceBusinessUnit().getVatNumber());
		ADDRESS address = new ADDRESS();
		address.setSTREETADDRESS1(invoiceHeader.getInvoiceBusinessUnit().getPlant().getAddress().getStreet());
		address.setSTREETADDRESS2(invoiceHeader.getInvoiceBusinessUnit().getPlant().getAddress().getStreet2());
		address.setPOSTALCODE(invoiceHeader.getInvoiceBusinessUnit().getPlant().getAddress().getZipCode());
		address.setPOSTOFFICE(invoiceHeader.getInvoiceBusinessUnit().getPlant().getAddress().getCity());
		address.setCOUNTRYCODE(invoiceHeader.getInvoiceBusinessUnit().getPlant().getCountry().getCode());
		customerInformation.setADDRESS(address);
		payee.setCUSTOMERINFORMATION(customerInformation);
		BANKS banks = new BANKS();
		// An empty BANKS element is added without bank data.
		payee.getBANKS().add(banks);
		payee.setNETSERVICEID(invoiceHeader.getInvoiceBusinessUnit().getVatNumber());
		invoice.setPAYEE(payee);
	}
	
	private void setInvoiceHeader(INVOICE invoice, InvoiceHeader invoiceHeader){
		HEADER header = new HEADER();
		header.setINVOICEID(String.valueOf(invoiceHeader.getInvoiceNumber()));
		INCType incType = new INCType();
		// Type selection: a parent invoice ID above 0 gives consolidated, otherwise sales; any net
		// total of zero or less overrides both with credit, e.g. a consolidated invoice at -50
		// becomes "01".
		String invoiceType = invoiceHeader.getParentInvoiceHeaderID() > 0 ? CONSOLIDATED_INVOICE : SALES_INVOICE; 
		incType.setValue(invoiceHeader.getTotalAmountExclVAT() > 0 ? invoiceType : CREDIT_INVOICE);
		header.setINVOICETYPE(incType);
		// A frequency number of 0 maps to direct payment, any other value to normal.
		header.setMETHODOFCHARGE(invoiceHeader.getInvoiceFrequency().getInvoiceFrequencyNumber() == 0 ? METHOD_OF_CHARGE_DIRECT_PAYMENT : METHOD_OF_CHARGE_NORMAL);
		DATE date = new DATE();
		// Day and month are padded to two digits (3 becomes "03"); the century and decade-and-year
		// fields come from ABSUtil, the latter as year % 100 (2024 gives 24).
		date.setDAY(String.format("%02d", ABSUtil.getDayOfMonth(invoiceHeader.getInvoiceDate())));
		date.setMONTH(String.format("%02d", ABSUtil.getMonthNumber(invoiceHeader.getInvoiceDate())));
		date.setCENTURY(String.valueOf(ABSUtil.getCentury(invoiceHeader.getInvoiceDate())));
		date.setDECADEANDYEAR(String.valueOf(ABSUtil.getYearNumber(invoiceHeader.getInvoiceDate()) % 100));
		INVOICEDATE invoiceDate = new INVOICEDATE();
		invoiceDate.setDATE(date);
		header.setINVOICEDATE(invoiceDate);
		PaymentType paymentType = new PaymentType();
		paymentType.setContent(invoiceHeader.getPaymentTermsDescription());
		header.setTERMSOFPAYMENT(paymentType);
		CURRENCY currency = new CURRENCY();
		currency.setCODE(invoiceHeader.getCurrency().getCode());
		header.setCURRENCY(currency);
		ORDERINFORMATION orderInformation = new ORDERINFORMATION();
		// One order entry with the fixed type "VN" and the purchase order number, and one
		// free-text entry holding the invoice comments.
		orderInformation.setORDERTYPE("VN");
		orderInformation.setORDERNUMBER(invoiceHeader.getPurchaseOrder());
		header.getORDERINFORMATION().add(orderInformation);
		FtType ftType = new FtType();
		ftType.setValue(invoiceHeader.getInvoiceComments());
		header.getFREETEXT().add(ftType);
		invoice.setHEADER(header);
	}
	
	/**
	 * Transaction type and block action are fixed "00"; only the character set depends on
	 * configuration.
	 */
	private void setBlockRules(CONTENTFRAME contentframe){
		BLOCKRULES blockrules = new BLOCKRULES();
		blockrules.setTRANSACTIONTYPE("00");
		blockrules.setBLOCKACTION("00");
		blockrules.setBLOCKFORMAT(BLOCK_FORMAT);
		blockrules.setFORMATVERSION(FORMAT_VERSION);
		blockrules.setCHARACTERSET(ABSUtil.getCharsetForSystemSetting(exportCharSet));
		contentframe.setBLOCKRULES(blockrules);
	}
	
	/**
	 * The transport frame carries fixed codes and empty placeholders, with a single content
	 * receiver holding one empty content reference.
	 */
	private void setTransformFrame(INVOICECENTER invoiceCenter){
		TRANSPORTFRAME transportFrame = new TRANSPORTFRAME();
		transportFrame.setTFCODE("TF01");
		transportFrame.setTIMESTAMP("");
		transportFrame.setBATCHID("");
		transportFrame.setSENDER("");
		transportFrame.setFBREQUEST("0");
		CONTENTRECEIVER contentReceiver = new CONTENTRECEIVER();
		contentReceiver.setRECEIVERREF("");
		contentReceiver.getCONTENTREF().add("");
		transportFrame.getCONTENTRECEIVER().add(contentReceiver);
		invoiceCenter.setTRANSPORTFRAME(transportFrame);
	}
	
	/**
	 * A new JAXBContext is built for the object's runtime class on every call; formatted output
	 * adds line breaks and indentation to the XML string.
	 */
	private String getXML(Object object) throws JAXBException{
		JAXBContext jContext = JAXBContext.newInstance(object.getClass());
		Marshaller marshaller = jContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		StringWriter stringWriter = new StringWriter();
		marshaller.marshal(object, stringWriter);
		return stringWriter.getBuffer().toString();
	}
	
	/**
	 * Formats with exactly the given number of fraction digits after ABSUtil.round with the same
	 * count, using the JVM default locale, so grouping and decimal separators follow that locale;
	 * e.g. -1234.5 with 2 decimals gives "-1,234.50" under a US locale, which callers then turn
	 * into "1,234.50".
	 */
	private String getFormattedPrice(double price, int decimals){
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(decimals);
		numberFormat.setMinimumFractionDigits(decimals);
		return numberFormat.format(ABSUtil.round(price, decimals));
	}
	
}
