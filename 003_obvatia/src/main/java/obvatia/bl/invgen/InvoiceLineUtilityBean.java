package obvatia.bl.invgen;

import obvatia.bl.billing.InvoiceGenerator;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The checks and look-ups that the invoice line generators share.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InvoiceLineUtilityBean {

	private IPDInvoiceHeader pdInvoiceHeader;

	/**
	 * @return with US delivery days, the date of the customer's last invoice before the invoice; null
	 *         when it has none, and without US delivery days (where earlier days are never billed
	 *         again)
	 */
	public Date getLastCustomerBillingDate(InvoiceHeader invoiceHeader, InvoiceSettingAndModulesReader settingsAndModules)
			throws ServerArchipelException {
		if (!settingsAndModules.isDeliveryDaysUS())
			return null;
		return pdInvoiceHeader.getLastInvoiceDate(invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceDate());
	}

	/**
	 * @return whether the invoice has a rent (type 1) or wash (type 2) line of the entry
	 */
	public boolean existsWashOrRentLine(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) {
		for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
			long type = line.getInvoiceLineType().getID();
			if ((type == 1 || type == 2) && line instanceof InvoiceLineProduct
					&& ((InvoiceLineProduct) line).getProductListPerCustomerID() == plpc.getID())
				return true;
		}
		return false;
	}

	/**
	 * @param lineKind the kind of line, for the warning
	 * @return whether a line can be made of the data: a product, size and finishing method, a price
	 *         and a quantity that are not negative (a negative quantity only where the plant allows
	 *         negative quantities on delivery notes); a warning says why not
	 */
	public boolean checkInvoiceLineData(InvoiceGenerator.CustomerInvoiceGenerator custInvGen, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, double price, double quantity, String lineKind, long customerNumber) throws ServerArchipelException {
		String problem = null;
		if (product == null || sizeDefinition == null || finishingMethod == null)
			problem = "No product, size or finishing method.";
		else if (price < 0)
			problem = "Negative price " + price + ".";
		else if (quantity < 0 && !custInvGen.getSettingsAndModules().isDelNoteAllowNegative())
			problem = "Negative quantity " + quantity + ".";
		if (problem == null)
			return true;
		custInvGen.write_warningLOG("\t\t\tCustomer " + customerNumber + ": " + lineKind + " ignored. " + problem);
		return false;
	}
}
