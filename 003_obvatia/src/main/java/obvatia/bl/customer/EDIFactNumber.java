package obvatia.bl.customer;

/**
 * The EAN-13 numbers of electronic invoices: an item is numbered under the company prefix of the
 * business unit's ILN (GLN).
 */
public class EDIFactNumber {

    /** The item numbers of residual values lie from here on. */
    private static final long RESIDUAL_VALUE_ITEM_OFFSET = 90000L;

    private EDIFactNumber() {
    }

    /**
     * @param ilnNumber the 13-digit ILN of the business unit; its first 7 digits are the company
     *                  prefix
     * @param eanNumber the item number (up to 5 digits); a number of 12 digits or more is a full
     *                  EAN already and is answered as it is
     * @param isForResidValueLines true for a residual value: the item number is moved into the
     *                  residual-value range (90000 and up)
     * @return the 13-digit EAN: the company prefix, the 5-digit item number and the check digit
     */
    public static long calculateEANNumber(long ilnNumber, long eanNumber, boolean isForResidValueLines) {
        if (eanNumber >= 100000000000L)
            return eanNumber;
        long item = eanNumber % 100000L;
        if (isForResidValueLines)
            item = RESIDUAL_VALUE_ITEM_OFFSET + item % 10000L;
        long companyPrefix = (ilnNumber % 10000000000000L) / 1000000L;
        long withoutCheckDigit = companyPrefix * 100000L + item;
        return withoutCheckDigit * 10 + getCheckDigit(withoutCheckDigit);
    }

    /**
     * @return the EAN-13 check digit of the 12 digits: weights 1 and 3 from the left
     */
    private static int getCheckDigit(long twelveDigits) {
        int sum = 0;
        // from the right the weights of the 12 digits are 3, 1, 3, ...
        for (int i = 0; i < 12; i++) {
            int digit = (int) (twelveDigits % 10);
            sum += digit * (i % 2 == 0 ? 3 : 1);
            twelveDigits /= 10;
        }
        return (10 - sum % 10) % 10;
    }
}
