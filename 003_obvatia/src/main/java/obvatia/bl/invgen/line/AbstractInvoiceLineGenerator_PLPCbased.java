package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceGenerator;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryNote;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceLineUtilityBean;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A generator of the invoice lines of one kind (an invoice line type and subtype) that an entry of
 * the customer's product list gives. The invoice generator hands each entry of the customer to
 * each generator in turn (generateDirectLines); the generator adds its lines, if any, to the
 * invoice.
 */
public abstract class AbstractInvoiceLineGenerator_PLPCbased
{
	private static final Logger logger = Logger.getLogger(AbstractInvoiceLineGenerator_PLPCbased.class);

	private final int invoiceLineType;
	private final int invoiceLineSubType;

	/** The invoicing of the customer, for the invoice line types and the warnings of the run. */
	protected InvoiceGenerator.CustomerInvoiceGenerator custInvGen;
	protected InvoiceSettingAndModulesReader settingsAndModules;
	protected InvoiceEntities invoiceEntities;
	protected InvoiceLineUtilityBean invoiceLineUtilityBean;
	protected IPDInvoiceLine pdInvoiceLine;

	protected Customer customer;
	/** The customer's delivery notes of the invoice's period. */
	protected ArrayList<DeliveryNote> deliveryNotes;
	/** The tax group of the customer's lines. */
	protected TaxGroup taxGroup;
	/** The special charges of all the customer's lines, a list of the entry's own. */
	protected List<SpecialCharge> specialCharges;
	/** The amounts per piece that the customer pays instead of a special charge's percentage, by charge id. */
	protected HashMap<Long, Double> custSpecChargeAmounts;
	/** The pieces of the entry replaced in the invoice's period. */
	protected double replaceAmount;

	protected AbstractInvoiceLineGenerator_PLPCbased(int invoiceLineType, int invoiceLineSubType)
	{
		this.invoiceLineType = invoiceLineType;
		this.invoiceLineSubType = invoiceLineSubType;
	}

	/**
	 * Adds the generator's lines of the entry to the invoice of the customer that custInvGen
	 * invoices.
	 */
	public void generateDirectLines(InvoiceGenerator.CustomerInvoiceGenerator custInvGen, ProductListPerCustomer plpc, InvoiceHeader invoiceHeader)
			throws ServerArchipelException
	{
		this.custInvGen = custInvGen;
		settingsAndModules = custInvGen.getSettingsAndModules();
		invoiceEntities = custInvGen.getInvoiceEntities();
		invoiceLineUtilityBean = custInvGen.getInvoiceLineUtilityBean();
		customer = custInvGen.getCustomer();
		deliveryNotes = custInvGen.getDeliveryNotes();
		taxGroup = custInvGen.getTaxGroup();
		specialCharges = new ArrayList<SpecialCharge>(custInvGen.getSpecialCharges());
		custSpecChargeAmounts = custInvGen.getCustSpecChargeAmounts();
		replaceAmount = invoiceEntities.getCalculatedAmountsPerPLPC(custInvGen, deliveryNotes, plpc).get(AMOUNTS.REPLACEAMOUNT).doubleValue();
		if (logger.isDebugEnabled())
			logger.debug(getClassName() + " lines (type " + invoiceLineType + "/" + invoiceLineSubType + ") of customer " + customer.getNumber()
					+ ", product " + plpc.getProduct().getCode());
		doGenerateDirectLines(plpc, invoiceHeader);
	}

	/**
	 * Adds the lines of the entry to the invoice.
	 */
	public abstract void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/**
	 * @return the name of the lines the generator makes, for the log
	 */
	protected abstract String getClassName();

	/**
	 * @return whether the run invoices on lines of the type
	 */
	protected boolean isInvoiceLineTypeDefined(int invoiceLineType)
	{
		return custInvGen.isInvoiceLineTypeDefined(invoiceLineType);
	}

	/**
	 * @return the price of a replacement of the entry: its residual value when the plant charges
	 *         replacements at the residual value (CHARGEREPLACEMENTBASEDRV 1) and the entry has one,
	 *         else its replacement price
	 */
	protected double retrieveChargeReplacementBasedRVPrice(ProductListPerCustomer plpc)
	{
		if (settingsAndModules.getChargeReplacementBasedRV() == 1 && plpc.getResidualValue() > 0)
			return plpc.getResidualValue();
		return plpc.getPrice(ProductListPerCustomer.PRICE_REPLACEMENT);
	}

	/**
	 * Makes a line of a product list entry with the current quantity of the period and the quantity
	 * billed (which with US delivery days may take in the quantities of earlier days). Its amount is
	 * the billed quantity at the price, for each period, less the discount, plus its special charges
	 * (the customer's amount per piece, else the charge's percentage of the amount); its tax is the
	 * tax group's percentage of the amount.
	 * @param periods the weeks a rent line covers; 0 for a line charged once
	 * @param applyDiscount false to invoice the full price
	 * @param basePrice the price before a special size's surcharge
	 * @param addTax false for a line without tax
	 * @param export true for a line of an export invoice, which carries no tax
	 */
	protected InvoiceLineProduct createProductInvoiceLineUS(InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, Product product,
			SizeDefinition sizeDefinition, FinishingMethod finishingMethod, String customCode, String customDescription, int billingMethod,
			int soilCountMethod, double price, double discount, double currentQuantity, double billedQuantity, int periods,
			boolean applyDiscount, TaxGroup taxGroup, List<SpecialCharge> specialCharges, HashMap<Long, Double> custSpecChargeAmounts,
			double basePrice, boolean addTax, long processBU_ID, ProductListPerCustomer plpc, boolean export)
	{
		InvoiceLineProduct line = new InvoiceLineProduct();
		line.setInvoiceLineType(invoiceLineType);
		line.setInvoiceLineSubType(invoiceLineSubType);
		line.setProductListPerCustomerID(plpc.getID());
		line.setProduct(product);
		line.setSizeDefinition(sizeDefinition);
		line.setFinishingMethod(finishingMethod);
		line.setCode(customCode != null ? customCode : product.getCode());
		line.setDescription(customDescription != null ? customDescription : product.getDescription());
		line.setBillingMethod(billingMethod);
		line.setSoilCountMethod(soilCountMethod);
		line.setProcessBU_ID(processBU_ID);
		line.setPrice(price);
		line.setBasePrice(basePrice);
		line.setDiscount(applyDiscount ? discount : 0);
		line.setPeriods(periods);
		line.setCurrentQuantity(currentQuantity);
		line.setBilledQuantity(billedQuantity);
		int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
		double amount = netAmount(line, price, decimals);
		double charges = 0;
		if (specialCharges != null)
		{
			for (SpecialCharge charge : specialCharges)
			{
				Double perPiece = custSpecChargeAmounts.get(Long.valueOf(charge.getID()));
				charges += perPiece != null ? billedQuantity * perPiece.doubleValue() : amount * charge.getPercentage() / 100;
			}
		}
		line.setAmount(ABSUtil.round(amount + charges, decimals));
		line.setTaxGroup(taxGroup);
		if (addTax && !export && taxGroup != null)
			line.setTaxAmount(ABSUtil.round(line.getAmount() * taxGroup.getPercentage() / 100, decimals));
		return line;
	}

	/**
	 * With the module CHARGESPECIALSIZE, raises the price of a line of an entry in a special size by
	 * the entry's surcharge (a percentage of the line's base price), and its amount and tax with it.
	 * @param priceType the price type of the line; an entry without that price gets no surcharge
	 */
	protected void setSpecialSizeGroupPrice(InvoiceLineProduct line, ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, int priceType)
	{
		if (!settingsAndModules.isModuleChargeSpecialSize() || plpc.getSpecialSizePercentage() == 0 || plpc.isPriceZero(priceType))
			return;
		int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
		double surcharge = line.getBasePrice() * plpc.getSpecialSizePercentage() / 100;
		line.setPrice(line.getPrice() + surcharge);
		double netSurcharge = netAmount(line, surcharge, decimals);
		double charges = 0;
		if (specialCharges != null)
		{
			for (SpecialCharge charge : specialCharges)
			{
				if (custSpecChargeAmounts.get(Long.valueOf(charge.getID())) == null)
					charges += netSurcharge * charge.getPercentage() / 100;
			}
		}
		line.setAmount(ABSUtil.round(line.getAmount() + netSurcharge + charges, decimals));
		if (line.getTaxAmount() != 0)
			line.setTaxAmount(ABSUtil.round(line.getAmount() * line.getTaxGroup().getPercentage() / 100, decimals));
	}

	private static double netAmount(InvoiceLineProduct line, double price, int decimals)
	{
		return ABSUtil.round(line.getBilledQuantity() * price * Math.max(line.getPeriods(), 1) * (100 - line.getDiscount()) / 100, decimals);
	}
}
