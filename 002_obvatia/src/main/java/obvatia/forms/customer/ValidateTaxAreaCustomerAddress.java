/*
 * Checks the tax-area IDs of a customer's mail, delivery and billing address panels before a save.
 * It calls a tax-area lookup service through the app server proxy when an address is new or
 * changed, and then either fills in the tax area automatically or opens a cleaning dialog.
 * validateTaxArea walks the panels in the order mail, delivery, billing. Each panel is skipped,
 * cleaned through validateCleaningAddress, or, when it matches the mail address, only
 * field-checked with parent.validateAddress as fallback. The setters and
 * setParentPresentationObject must run first, since parent and initialCustomer are dereferenced
 * without null checks. Type codes 0, 1 and 2 mean mail, visit (delivery) and billing, and 3 to 6
 * combine them.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.forms.GenericAddressMapPanel;
import obvatia.forms.GenericAddressPanel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JTaxAreaTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.List;

public class ValidateTaxAreaCustomerAddress {

	
	/**
	 * Customer whose stored addresses are the baseline for change detection and which receives the
	 * panel values in mapAddressPanelsToObject.
	 */
	private Customer initialCustomer;
	private GenericAddressMapPanel mailAddressPanel; 
	private GenericAddressMapPanel deliveryAddressPanel; 
	private GenericAddressPanel billingAddress; 
	private GenericAddressPanel billingAddress2; 
	/**
	 * Gates only the second billing panel block in validateBillingAddress; the first block reads
	 * billingAddress2 regardless.
	 */
	private boolean usageOfBillingAddress2;
	ABSResourceBundle res = ABSResourceBundle.getBundle("Customer_Res");
	private JCustomer parent;
	/**
	 * Kept between validations so openAddressTaxAreaCleaningDlg can either reuse an open dialog or
	 * dispose it before opening a new one.
	 */
	AddressTaxAreaCleaningDialog addressTaxAreaCleaningDlg;
	/**
	 * Fallback country for the service call, used only when the customer has no country of its
	 * own.
	 */
	private Country countrySelectedInCombo;
	/**
	 * Combined type code (0 to 6) computed by getAddressType for the most recent dialog;
	 * mapAddressPanelsToObject reads it to decide which panels to copy.
	 */
	int addressTypeForMultiAddressUpdates;

	public void setCustomer(Customer customer) {
		this.initialCustomer = customer;
	}

	public void setMailAddressPanel(GenericAddressMapPanel pnlContactAddress) {
		this.mailAddressPanel = pnlContactAddress;
	}

	public void setDeliveryAddressPanel(GenericAddressMapPanel pnlDeliveryAddress) {
		this.deliveryAddressPanel = pnlDeliveryAddress;
	}


	public void setBillingAddress(GenericAddressPanel pnlBillingAddress) {
		this.billingAddress = pnlBillingAddress;
	}
	public void setBillingAddress2(GenericAddressPanel pnlBillingAddress2) {
		this.billingAddress2 = pnlBillingAddress2;
	}

	

	/**
	 * Returns false only when a cleaning step fails, that is a service exception or a dialog that
	 * reports saving cannot continue; every other path returns true.
	 */
	public boolean validateTaxArea() {
		Address contactAddress = null;
		if(mailAddressPanel!=null&& mailAddressPanel.getTxtTaxAreaID()!=null){
		
			// contactAddress stays null when the mail panel is skipped, and that null is what the
			// delivery and billing hasDifferentAddress checks then compare against.
			contactAddress = mailAddressPanel.getPanelAddress();
			
			boolean vertexWebServiceShouldBeCalled = verifyIfVertexWebServiceShouldBeCalled(mailAddressPanel, getInitialAddress(initialCustomer, 0));
		
			if (vertexWebServiceShouldBeCalled) {

				if (!validateCleaningAddress(mailAddressPanel, JTaxAreaTextField.Address.MAIL, this.res.getString("tabGeneral"),0))
				//0->mail address
					return false;

			}
		}
		if(deliveryAddressPanel!=null && deliveryAddressPanel.getTxtTaxAreaID()!=null){
			boolean vertexWebServiceShouldBeCalled = verifyIfVertexWebServiceShouldBeCalled(deliveryAddressPanel, getInitialAddress(initialCustomer, 1));
			
		
			// A delivery address equal to the mail address is not sent to the service again; only
			// its field is validated, with parent.validateAddress on failure.
			if(deliveryAddressPanel.hasDifferentAddress(contactAddress)){	
				if (vertexWebServiceShouldBeCalled ) {
					//1->Visit Address
					if (!validateCleaningAddress(deliveryAddressPanel, JTaxAreaTextField.Address.DELIVERY, this.res.getString("tabDelivery"),1))
							return false;
				}
			}else if (!deliveryAddressPanel.getTxtTaxAreaID().validateObject(JTaxAreaTextField.Address.DELIVERY, parent.getSsVERTEXUPDATEADDRESS())){
					parent.validateAddress(deliveryAddressPanel, this.res.getString("tabDelivery"));					
			} 
		}
		
		// Billing is checked only when the customer has no debtor or is its own debtor, compared
		// by ID with ==.
		boolean verifyBillingAddress = initialCustomer.getDebtor() == null	|| (initialCustomer.getDebtor() != null	&& initialCustomer.getDebtor().getID() == initialCustomer.getID());

		if (verifyBillingAddress) {
			return validateBillingAddress(contactAddress);
		}
		return true;

	}

	/**
	 * Returns the stored address passed through formatAdressWithNoNull, or null when the customer
	 * or that address is missing or the type is not 0, 1 or 2.
	 */
	private Address getInitialAddress(Customer initialCustomer, int addressType) {
		if(initialCustomer==null)
			return null;
		switch (addressType) {
		case 0:
			return initialCustomer.getMailAddress()!=null?initialCustomer.getMailAddress().formatAdressWithNoNull():null;
		case 1:
			return initialCustomer.getVisitAddress()!=null?initialCustomer.getVisitAddress().formatAdressWithNoNull():null;
		case 2:
			return initialCustomer.getInvoiceAddress()!=null?initialCustomer.getInvoiceAddress().formatAdressWithNoNull():null;	
		default:
			return null;

		}

	}

	private boolean validateBillingAddress(Address initialContactAddress) {
		Address initialBillingAddress = getInitialAddress(initialCustomer, 2);
		if (billingAddress != null && billingAddress.getTxtTaxAreaID() != null) {
			if(!billingAddress.hasDifferentAddress(initialContactAddress)){
				// parent.validateAddress runs on both billing panels only when both fields fail
				// validateObject; if either passes, neither is flagged.
				if (!billingAddress.getTxtTaxAreaID().validateObject(JTaxAreaTextField.Address.BILLING, parent.getSsVERTEXUPDATEADDRESS())&& !billingAddress2.getTxtTaxAreaID().validateObject(JTaxAreaTextField.Address.BILLING, parent.getSsVERTEXUPDATEADDRESS())){
					parent.validateAddress(billingAddress, this.res.getString("tabBilling"));
					parent.validateAddress(billingAddress2, this.res.getString("tabBilling"));
				}
				// This early true means the second billing panel block is never reached when the
				// first panel matches the contact address.
				return true;
			} else {
				boolean vertexWebServiceShouldBeCalled = verifyIfVertexWebServiceShouldBeCalled(billingAddress, initialBillingAddress);
				if (vertexWebServiceShouldBeCalled ) {
					if (!validateCleaningAddress(billingAddress, JTaxAreaTextField.Address.BILLING, this.res.getString("tabBilling"),2))
				//2->billing address
						return false;
				} 
			}

		}
		if (usageOfBillingAddress2 && billingAddress2 != null && billingAddress2.getTxtTaxAreaID() != null) {
			if(billingAddress2.hasDifferentAddress(initialContactAddress)){
				boolean vertexWebServiceShouldBeCalled =	verifyIfVertexWebServiceShouldBeCalled(billingAddress2, initialBillingAddress);
				if (vertexWebServiceShouldBeCalled ) {
					if (!validateCleaningAddress(billingAddress2, JTaxAreaTextField.Address.BILLING, this.res.getString("tabBilling"),2))
					//2->billing address
					return false;
				} 
			} else if (!billingAddress2.getTxtTaxAreaID().validateObject(JTaxAreaTextField.Address.BILLING, parent.getSsVERTEXUPDATEADDRESS())){
						parent.validateAddress(billingAddress2, this.res.getString("tabBilling"));
			}
		}
		return true;
	}
	
	/**
	 * The service call is forced when parent mode is 1 or 4. Otherwise it happens only when a
	 * stored address exists and the panel differs from it in both address and tax area, so a null
	 * stored address means no call.
	 */
	private boolean verifyIfVertexWebServiceShouldBeCalled(GenericAddressPanel addressPanel, Address initialAddress){
		return parent.getMode()==1 || parent.getMode()==4 || (initialAddress!=null && addressPanel.hasDifferentAddressandDifferentTaxArea(initialAddress));
	}

	public boolean isUsageOfBillingAddress2() {
		return usageOfBillingAddress2;
	}

	public void setUsageOfBillingAddress2(boolean usageOfBillingAddress2) {
		this.usageOfBillingAddress2 = usageOfBillingAddress2;
	}

	private boolean validateCleaningAddress(GenericAddressPanel addressPanel, JTaxAreaTextField.Address address, String tabTitle, int addressType) {
		try {
			JTaxAreaTextField txtTaxAreaID = addressPanel.getTxtTaxAreaID();
			
			//Customer has priority over country
			Country country = initialCustomer.getCountry()!=null?initialCustomer.getCountry():countrySelectedInCombo;
			Address newAddress = addressPanel.getPanelAddress();
			
			// Cleaning runs only when parent.getSsVERTEXADDRESSCLEANING() returns 1; with any
			// other value the field is only validated below.
			if(parent.getSsVERTEXADDRESSCLEANING() == 1 && !taxAreaProcessing(addressPanel, country, newAddress, addressType))
				return false;
			
			
			if(!txtTaxAreaID.validateObject(address, parent.getSsVERTEXUPDATEADDRESS())){
				parent.validateAddress(addressPanel, tabTitle);
			}
			
			
			return true;	
	
		} catch (WebAccessibilityException we){
			ExceptionHandler.handleWithDialog(
					we,
					res.getString("msgWebInformationException")
			);
			return false;
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithDialog(
					e,
					res.getString("msgWebServerException") 
			);
			
			return false;
		} 

	
	
		
	}

	
	public void setParentPresentationObject(JCustomer jCustomer) {
		this.parent = jCustomer;
		
	}

	/**
	 * With parent.getSsVERTEXUPDATEADDRESS() equal to 1, the first result with confidence of at
	 * least 85 is written into the panel. For example, results with confidence 70 then 90 set the
	 * ID of the 90 result. If none reaches 85, the field is left unchanged and true is returned.
	 * Otherwise any non-empty list opens the dialog, flagged multiple when it has more than one
	 * entry. An empty list returns true with nothing changed.
	 */
	private boolean taxAreaProcessing(GenericAddressPanel addressPanel, Country country, Address newAddress, int addressType ) throws ServerArchipelException {
		List<DTOTaxAreaResult> taxAreaResult = callVertexWS(newAddress, country);
		if (!taxAreaResult.isEmpty() && parent.getSsVERTEXUPDATEADDRESS() == 1) {
			for (DTOTaxAreaResult taxArea : taxAreaResult) {
				if (taxArea.getConfidenceIndicator() >= 85) {
					addressPanel.getTxtTaxAreaID().setText(String.valueOf(taxArea.getTaxAreaID()));
					addressPanel.setConfidenceIndicator(taxArea.getConfidenceIndicator());
					return true;
				}
			}
		} else if (!taxAreaResult.isEmpty()) {
			return openAddressTaxAreaCleaningDlg(taxAreaResult.size()!=1,taxAreaResult, addressType);
		}

		return true;
	}
	
	
	private List<DTOTaxAreaResult> callVertexWS(Address address, Country country) throws ServerArchipelException{
		// The customer's ID is sent along with the address and country.
		return ProxyAppServer.getInstance().getCustomerMgr().getTaxAreaResult(initialCustomer.getID(), address, country);
	}

	/**
	 * An open dialog whose combined code already covers the requested type is kept, and true is
	 * returned without asking again. For example, an open code 6 dialog receiving type 2 returns
	 * true. Codes 3 and 6 cover type 1; codes 4, 5 and 6 cover type 2. Any other case disposes the
	 * old dialog and opens a new one.
	 */
	private boolean openAddressTaxAreaCleaningDlg(boolean multiple, List<DTOTaxAreaResult> taxAreaResult, int addressType){
		if (addressTaxAreaCleaningDlg != null) {
			int currentAddressType =addressTaxAreaCleaningDlg.getAddressType();
			// an open dialog that already covers this address type is kept
			switch (currentAddressType) {
			case 3: {
				if (addressType == 1)
					return true;
				break;
			}
			case 4: {
				if (addressType == 2)
					return true;
				break;
			}
			case 5: {
				if (addressType == 2)
					return true;
				break;

			}
			case 6: {
				if (addressType == 1 || addressType == 2)
				return true;
				break;

			}
			default:
				break;
			}
			addressTaxAreaCleaningDlg.dispose();
		}

		// The combined code is stored before the dialog is built, so mapAddressPanelsToObject
		// later copies every panel the dialog covered.
		this.addressTypeForMultiAddressUpdates = getAddressType(addressType);
		addressTaxAreaCleaningDlg  =  new AddressTaxAreaCleaningDialog(initialCustomer, multiple, addressTypeForMultiAddressUpdates, taxAreaResult,this, addressType);
		// The dialog's isPossibletoContinueSaving answer becomes the validation result for this
		// address.
		return addressTaxAreaCleaningDlg.isPossibletoContinueSaving();
	}



	/**
	 * Widens a single type into a combined code. From 0, a delivery equal to mail and needing a
	 * call gives 3. Then a billing equal to mail and needing a call gives 6 if already 3, else 4.
	 * From 1, a billing equal to delivery and needing a call gives 5. For example, mail, delivery
	 * and billing all equal and all changed give 0 to 3 to 6. Type 2 and results of 3 or 4 pass
	 * through unchanged.
	 */
	private int getAddressType(int addressTypeForMultiAddressUpdates) {
		boolean verifyBillingAddress = initialCustomer.getDebtor() == null	|| (initialCustomer.getDebtor() != null	&& initialCustomer.getDebtor().getID() == initialCustomer.getID());
		if (addressTypeForMultiAddressUpdates == 0){
			
			// The parameter doubles as the running result, so the later == 1 block only sees an
			// original 1.
			if(!deliveryAddressPanel.hasDifferentAddress(mailAddressPanel.getPanelAddress())){
				boolean vertexWebServiceShouldBeCalled = verifyIfVertexWebServiceShouldBeCalled(deliveryAddressPanel, getInitialAddress(initialCustomer, 1));
				addressTypeForMultiAddressUpdates = getAddressTypeForContactAddress(addressTypeForMultiAddressUpdates, vertexWebServiceShouldBeCalled);
			}
			if(verifyBillingAddress){
				if(!billingAddress.hasDifferentAddress(mailAddressPanel.getPanelAddress())){
					boolean vertexWebServiceShouldBeCalled = verifyIfVertexWebServiceShouldBeCalled(billingAddress, getInitialAddress(initialCustomer, 2));
					if (addressTypeForMultiAddressUpdates == 3){
						addressTypeForMultiAddressUpdates = getAddressTypeForContactAndDeliveryAddress(addressTypeForMultiAddressUpdates, vertexWebServiceShouldBeCalled);
					} else {
						addressTypeForMultiAddressUpdates = getAddressTypeForContactAndBillingAddress(addressTypeForMultiAddressUpdates, vertexWebServiceShouldBeCalled);
					}	
				}
			}
		}		
		if (addressTypeForMultiAddressUpdates == 1){
			if(verifyBillingAddress){
				if(!billingAddress.hasDifferentAddress(deliveryAddressPanel.getPanelAddress())){
					boolean vertexWebServiceShouldBeCalled = verifyIfVertexWebServiceShouldBeCalled(billingAddress, getInitialAddress(initialCustomer, 2));
					addressTypeForMultiAddressUpdates =  getAddressTypeForDeliveryAddress(addressTypeForMultiAddressUpdates, vertexWebServiceShouldBeCalled);
				}
			}
		}
		return addressTypeForMultiAddressUpdates;
	}

	private int getAddressTypeForContactAndBillingAddress(int addressTypeForMultiAddressUpdates, boolean vertexWebServiceShouldBeCalled) {
		
		return vertexWebServiceShouldBeCalled &&  verifyIfVertexWebServiceShouldBeCalled(billingAddress, getInitialAddress(initialCustomer, 2))?4 :addressTypeForMultiAddressUpdates; 

	}

	private int getAddressTypeForContactAndDeliveryAddress(int addressTypeForMultiAddressUpdates,	boolean vertexWebServiceShouldBeCalled) {
		return vertexWebServiceShouldBeCalled &&  verifyIfVertexWebServiceShouldBeCalled(billingAddress, getInitialAddress(initialCustomer, 2))?6 :addressTypeForMultiAddressUpdates; 

	}
	private int getAddressTypeForDeliveryAddress(int addressTypeForMultiAddressUpdates,	boolean vertexWebServiceShouldBeCalled) {
		return vertexWebServiceShouldBeCalled && verifyIfVertexWebServiceShouldBeCalled(billingAddress, getInitialAddress(initialCustomer, 2))?5 :addressTypeForMultiAddressUpdates; 

	}


	private int getAddressTypeForContactAddress(int addressTypeForMultiAddressUpdates, boolean vertexWebServiceShouldBeCalled) {
		return vertexWebServiceShouldBeCalled && 	verifyIfVertexWebServiceShouldBeCalled(deliveryAddressPanel, getInitialAddress(initialCustomer, 1)) ?3 : addressTypeForMultiAddressUpdates; 

	}
	
	public void setCountrySelectedInCombo(Country countrySelectedInCombo) {
		this.countrySelectedInCombo = countrySelectedInCombo;
		
	}
	
	/**
	 * Any value other than 1 or 2 yields the mail panel.
	 */
	public GenericAddressPanel getAddressPanel(int initialAddresstype) {
		switch (initialAddresstype) {
		case 0:{
			return this.mailAddressPanel;
			}
		case 1:{
				return this.deliveryAddressPanel;
			}
		case 2:{
				return this.billingAddress;
			}
		default:
			return this.mailAddressPanel;

		}
	}
	
	
	/**
	 * Maps the mail_Address panel to a customer address
	 * The same behaviour also applies for VisitAddress and INvoiceAddress
	 * */
	public void mapAddressPanelsToObject(){
		// Each code copies exactly the panels it combines; values outside 0 to 6 copy nothing.
		switch (addressTypeForMultiAddressUpdates) {
		case 0:{
			setInitialMailAddress();
			break;
			}
		case 1:{
			setInitialVisitAddress();
			break;
		}
		case 2:{
			setInitialBillingAddress();
			break;
		}
		case 3:{
			setInitialMailAddress();
			setInitialVisitAddress();
			break;
		}
		case 4:{
			setInitialMailAddress();
			setInitialBillingAddress();
			break;
		}
		case 5:{
			setInitialVisitAddress();
			setInitialBillingAddress();
			break;
		}
		case 6:{
			setInitialMailAddress();
			setInitialVisitAddress();
			setInitialBillingAddress();
			break;
		}
		default:
			break;

		}
	}

	private void setInitialBillingAddress() {
		// An empty invoice address is created when missing so the panels have a target. Both
		// billing panels then map into the same object, the second panel last.
		if (initialCustomer.getInvoiceAddress() == null) {
			initialCustomer.setInvoiceAddress(new Address());
		}
		this.billingAddress.mapPanelToObject(initialCustomer.getInvoiceAddress());
		this.billingAddress2.mapPanelToObject(initialCustomer.getInvoiceAddress());

	}

	private void setInitialVisitAddress() {
		// An empty visit address is created when missing so the delivery panel has an object to
		// map into.
		if (initialCustomer.getVisitAddress() == null) {
			initialCustomer.setVisitAddress(new Address());
		}
		this.deliveryAddressPanel.mapPanelToObject(initialCustomer.getVisitAddress());
	}

	private void setInitialMailAddress() {
		// An empty mail address is created when missing so the mail panel has an object to map
		// into.
		if (initialCustomer.getMailAddress() == null) {
			initialCustomer.setMailAddress(new Address());
		}
		this.mailAddressPanel.mapPanelToObject(initialCustomer.getMailAddress());
	}
	
}
