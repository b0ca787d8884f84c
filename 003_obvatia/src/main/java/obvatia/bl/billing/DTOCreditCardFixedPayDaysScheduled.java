package obvatia.bl.billing;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fixed pay dates of a plant from today on, per customer payment type (2 credit card, 12 bank
 * account): on these dates the customers of charge schedule type 6 are charged.
 */
public class DTOCreditCardFixedPayDaysScheduled {

	private final LocalDate today;
	private final Map<Integer, List<LocalDate>> payDatesPerPaymentType = new HashMap<Integer, List<LocalDate>>();

	/**
	 * @param today the day the dates are compared with
	 */
	public DTOCreditCardFixedPayDaysScheduled(LocalDate today) {
		this.today = today;
	}

	/**
	 * Adds a pay date of the payment type; dates before today are left out.
	 */
	public void addPayDate(int paymentType, LocalDate payDate) {
		if (payDate.isBefore(today)) {
			return;
		}
		payDatesPerPaymentType.computeIfAbsent(paymentType, t -> new ArrayList<LocalDate>()).add(payDate);
	}

	/**
	 * @return whether the payment type has a pay date today or later
	 */
	public boolean isFutureDateScheduledForCustomerPaymentType(int paymentType) {
		return payDatesPerPaymentType.containsKey(paymentType);
	}

	/**
	 * @return whether today is a pay date of the payment type
	 */
	public boolean isTodayScheduledForCustomerPaymentType(int paymentType) {
		List<LocalDate> payDates = payDatesPerPaymentType.get(paymentType);
		return payDates != null && payDates.contains(today);
	}
}
