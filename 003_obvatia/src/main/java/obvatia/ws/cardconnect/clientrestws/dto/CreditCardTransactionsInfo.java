package obvatia.ws.cardconnect.clientrestws.dto;

import java.util.List;

/**
 * What one CardConnect authorisation charges: the account (card number or token, or the bank
 * account for payment type 12, ACH, with its routing number), the card's expiry, the amount and
 * currency, and the credit card transactions that the charge pays.
 */
public class CreditCardTransactionsInfo {

	private String account;
	private String cardExpiry;
	private String routingNumber;
	private int customerPaymentType;
	private double amount;
	private String currency;
	private List<Long> creditCardTransactionIds;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCardExpiry() {
		return cardExpiry;
	}

	public void setCardExpiry(String cardExpiry) {
		this.cardExpiry = cardExpiry;
	}

	public String getRoutingNumber() {
		return routingNumber;
	}

	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}

	public int getCustomerPaymentType() {
		return customerPaymentType;
	}

	public void setCustomerPaymentType(int customerPaymentType) {
		this.customerPaymentType = customerPaymentType;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCreditCardTransactionIds(List<Long> creditCardTransactionIds) {
		this.creditCardTransactionIds = creditCardTransactionIds;
	}
}
