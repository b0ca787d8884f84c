/*
 * Copies an EbizWebFormDto into the EbizWebForm request object of the ebizcharge SOAP model, one
 * setter per field, and returns it. Along the way it turns ids into text, dates into XML calendar
 * values and amounts into BigDecimal. It always fixes the pay-by type itself. Any failure during
 * the copy reaches the caller as a CreditCardTransactionUSAEPayWebProcessException.
 */
package obvatia.ws.usaepay.web.adapter;

import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.util.ABSUtil;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;

import java.math.BigDecimal;

import soap.servicemodel.ebizcharge.EbizWebForm;

public class EbizWebFormAdapter implements IUsaEPayWebAdapter<EbizWebFormDto, EbizWebForm> {

	@Override
	public EbizWebForm convert(EbizWebFormDto ebizWebFormDto) throws CreditCardTransactionUSAEPayWebProcessException {
		// A fresh service object is built on every call, so nothing is shared between conversions.
		EbizWebForm serviceEbizWebForm = new EbizWebForm();
		
		try {
			serviceEbizWebForm.setEmailAddress(ebizWebFormDto.getEmailAddress());
			serviceEbizWebForm.setSendEmailToCustomer(ebizWebFormDto.isSendEmailToCustomer());
			// The customer id is sent as text; String.valueOf writes a number as its decimal
			// digits.
			serviceEbizWebForm.setCustomerId(String.valueOf(ebizWebFormDto.getCustomerId()));
			serviceEbizWebForm.setCustFullName(ebizWebFormDto.getCustFullName());
			serviceEbizWebForm.setInvoiceNumber(ebizWebFormDto.getInvoiceNumber());
			serviceEbizWebForm.setPoNum(ebizWebFormDto.getPoNum());
			// Both dates go through ABSUtil so that they travel as XMLGregorianCalendar values.
			serviceEbizWebForm.setDate(ABSUtil.fromDateToXMLGregorianCalendar(ebizWebFormDto.getDate()));
			serviceEbizWebForm.setDueDate(ABSUtil.fromDateToXMLGregorianCalendar(ebizWebFormDto.getDueDate()));
			serviceEbizWebForm.setTotalAmount(BigDecimal.valueOf(ebizWebFormDto.getTotalAmount()));
			serviceEbizWebForm.setAmountDue(BigDecimal.valueOf(ebizWebFormDto.getAmountDue()));
			serviceEbizWebForm.setTaxAmount(BigDecimal.valueOf(ebizWebFormDto.getTaxAmount()));
			serviceEbizWebForm.setDescription(ebizWebFormDto.getDescription());
			serviceEbizWebForm.setApprovedURL(ebizWebFormDto.getApprovedURL());
			serviceEbizWebForm.setDeclinedURL(ebizWebFormDto.getDeclinedURL());
			serviceEbizWebForm.setErrorURL(ebizWebFormDto.getErrorURL());
			// The cast narrows the DTO value to int, dropping any fraction or high bits it
			// carries.
			serviceEbizWebForm.setDisplayDefaultResultPage((int)ebizWebFormDto.getDisplayDefaultResultPage());
			serviceEbizWebForm.setSavePaymentMethod(ebizWebFormDto.isSavePaymentMethod());
			serviceEbizWebForm.setShowSavedPaymentMethods(ebizWebFormDto.isShowSavedPaymentMethods());
			serviceEbizWebForm.setCountryCode(ebizWebFormDto.getCountryCode());
			serviceEbizWebForm.setCurrencyCode(ebizWebFormDto.getCurrencyCode());
			serviceEbizWebForm.setProcessingCommand(ebizWebFormDto.getProcessingCommand());
			serviceEbizWebForm.setSoftwareId(ebizWebFormDto.getSoftwareId());
			serviceEbizWebForm.setTransactionLookupKey(String.valueOf(ebizWebFormDto.getTransactionLookupKey()));
			serviceEbizWebForm.setClerk(ebizWebFormDto.getClerk());
			// The pay-by type does not come from the DTO; every form built here asks for "CC".
			serviceEbizWebForm.setPayByType("CC");
			
			return serviceEbizWebForm;
		} catch (Exception exc) {
			// Any exception is rewrapped with only its message, including a NullPointerException
			// from a null DTO.
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());
		}
	}
}
