package obvatia.ws.usaepay.web.adapter;

import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.sql.Date;
import java.time.LocalDate;

import soap.servicemodel.ebizcharge.Payment;

/**
 * Maps a payment received through a payment form onto a payment record: its reference, card digits
 * and payment method, the day and amount paid, the invoice, and the form's key as the transaction
 * reference.
 */
public class PaymentAdapter implements IUsaEPayWebAdapter<Payment, PaymentDto> {

	@Override
	public PaymentDto convert(Payment payment) throws CreditCardTransactionUSAEPayWebProcessException {
		PaymentDto paymentDto = new PaymentDto();
		try {
			paymentDto.setRefNum(payment.getRefNum());
			paymentDto.setLast4(payment.getLast4());
			paymentDto.setPaymentMethod(payment.getPaymentMethod());
			if (payment.getDatePaid() != null) {
				paymentDto.setDatePaid(Date.valueOf(LocalDate.of(payment.getDatePaid().getYear(), payment.getDatePaid().getMonth(),
						payment.getDatePaid().getDay())));
			}
			if (payment.getPaidAmount() != null) {
				paymentDto.setPaidAmount(payment.getPaidAmount().doubleValue());
			}
			if (payment.getInvoiceNumber() != null && !payment.getInvoiceNumber().isEmpty()) {
				paymentDto.setInvoiceNumber(Long.parseLong(payment.getInvoiceNumber()));
			}
			paymentDto.setTransRefNumber(payment.getTransactionLookupKey());
			return paymentDto;
		} catch (Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());
		}
	}
}
