package obvatia.bl.invgen;

import obvatia.bl.billing.InvoiceGenerator;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryNote;
import obvatia.bl.invgen.line.AMOUNTS;
import obvatia.bl.plant.Plant;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What an invoice run reads once and its line generators share: the plant's invoice line types, the
 * special charges of the customer being invoiced, the line numbers of the invoice being made and the
 * quantities its delivery notes hold per product list entry.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InvoiceEntities {

	private IPDInvoiceLineType pdInvoiceLineType;
	private IPDSpecialCharge pdSpecialCharge;

	/** The plant's invoice line types, by type number. */
	private final HashMap<Integer, InvoiceLineType> invoiceLineTypes = new HashMap<Integer, InvoiceLineType>();
	/** The customer whose special charges are held; -1 for none. */
	private long specialChargesCustomerID = -1;
	private HashMap<Integer, List<SpecialCharge>> invLineTypeCustSpecCharges;
	private HashMap<Long, Double> custSpecChargeAmounts;
	private int lastLineNumber;
	/** The quantities of the entries on the invoice being made, by entry id. */
	private final HashMap<Long, HashMap<AMOUNTS, Double>> amountsPerPLPC = new HashMap<Long, HashMap<AMOUNTS, Double>>();

	/**
	 * Reads the invoice line types of the plant.
	 */
	public void loadInvoiceLineTypes(Plant plant) throws ServerArchipelException {
		invoiceLineTypes.clear();
		for (InvoiceLineType type : pdInvoiceLineType.getInvoiceLineTypesOfPlant(plant.getID())) {
			invoiceLineTypes.put(Integer.valueOf((int) type.getID()), type);
		}
	}

	/**
	 * @return the plant's invoice line types, by type number
	 */
	public HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() {
		return invoiceLineTypes;
	}

	/**
	 * @return the special charges of the customer's lines, by invoice line type; under 0 those of all
	 *         its lines
	 */
	public HashMap<Integer, List<SpecialCharge>> getInvLineTypeCustSpecCharges(Customer customer) throws ServerArchipelException {
		readSpecialCharges(customer);
		return invLineTypeCustSpecCharges;
	}

	/**
	 * @return the amounts per piece that the customer pays instead of a special charge's percentage,
	 *         by charge id
	 */
	public HashMap<Long, Double> getCustSpecChargeAmounts(Customer customer) throws ServerArchipelException {
		readSpecialCharges(customer);
		return custSpecChargeAmounts;
	}

	private void readSpecialCharges(Customer customer) throws ServerArchipelException {
		if (specialChargesCustomerID == customer.getID())
			return;
		custSpecChargeAmounts = new HashMap<Long, Double>();
		invLineTypeCustSpecCharges = pdSpecialCharge.getCustomerSpecialCharges(customer.getID(), custSpecChargeAmounts);
		specialChargesCustomerID = customer.getID();
	}

	/**
	 * Begins a new invoice: its lines are numbered from 1 and its quantities are read anew.
	 */
	public void startInvoice() {
		lastLineNumber = 1;
		amountsPerPLPC.clear();
	}

	/**
	 * @return the number of the next line of the invoice
	 */
	public int getAndIncrementLastLineNumber() {
		return lastLineNumber++;
	}

	/**
	 * @return the pieces of the entry that the delivery notes deliver, replace and charge as lost. A
	 *         negative quantity on a note is left out, with a warning, unless the plant allows
	 *         negative quantities on delivery notes (DELNOTEALLOWNEGATIVE).
	 */
	public HashMap<AMOUNTS, Double> getCalculatedAmountsPerPLPC(InvoiceGenerator.CustomerInvoiceGenerator custInvGen,
			ArrayList<DeliveryNote> deliveryNotes, ProductListPerCustomer plpc) throws ServerArchipelException {
		HashMap<AMOUNTS, Double> amounts = amountsPerPLPC.get(Long.valueOf(plpc.getID()));
		if (amounts != null)
			return amounts;
		boolean allowNegative = custInvGen.getSettingsAndModules().isDelNoteAllowNegative();
		double delivered = 0;
		double replaced = 0;
		double lost = 0;
		for (DeliveryNote note : deliveryNotes) {
			for (DeliveryNote.Line line : note.getLines()) {
				if (line.getProductID() != plpc.getProduct().getID() || line.getSizeDefinitionID() != plpc.getSizeDefinition().getID()
						|| line.getFinishingMethodID() != plpc.getFinishingMethod().getID())
					continue;
				if (!allowNegative && (line.getDeliveredQuantity() < 0 || line.getReplacementQuantity() < 0 || line.getLossQuantity() < 0)) {
					custInvGen.write_warningLOG("\t\t\tCustomer " + custInvGen.getCustomer().getNumber() + ": delivery note "
							+ note.getDeliveryNoteNumber() + " ignored for " + plpc.getProduct().getCode() + ". Negative quantity.");
					continue;
				}
				delivered += line.getDeliveredQuantity();
				replaced += line.getReplacementQuantity();
				lost += line.getLossQuantity();
			}
		}
		amounts = new HashMap<AMOUNTS, Double>();
		amounts.put(AMOUNTS.DELIVEREDAMOUNT, Double.valueOf(delivered));
		amounts.put(AMOUNTS.REPLACEAMOUNT, Double.valueOf(replaced));
		amounts.put(AMOUNTS.REPLACEAMOUNTLOSS, Double.valueOf(lost));
		amountsPerPLPC.put(Long.valueOf(plpc.getID()), amounts);
		return amounts;
	}
}
