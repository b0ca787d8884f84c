package obvatia.dto.ws.freedompay;

import obvatia.bl.customer.CustomerCreditCard;

import java.io.Serializable;

/**
 * The outcome of a gateway call: the card as the reply left it and the status message of the
 * credit card transaction (empty when the gateway accepted); for a payment also the amount charged
 * and the masked card number.
 */
public class ResponseDTO implements Serializable {

	public final static long serialVersionUID = 1L;

	private CustomerCreditCard customerCreditCard;
	private String procStatusMessage;
	private String accountNumberMasked;
	private double amount;

	public ResponseDTO(CustomerCreditCard customerCreditCard, String procStatusMessage) {
		this.customerCreditCard = customerCreditCard;
		this.procStatusMessage = procStatusMessage;
	}

	public CustomerCreditCard getCustomerCreditCard() {
		return customerCreditCard;
	}

	public String getProcStatusMessage() {
		return procStatusMessage;
	}

	public String getAccountNumberMasked() {
		return accountNumberMasked;
	}

	public void setAccountNumberMasked(String accountNumberMasked) {
		this.accountNumberMasked = accountNumberMasked;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
