package obvatia.swing;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A field for a number with decimals: it takes digits, one decimal point and, unless the field is
 * positive, a leading minus, at most the given digits before and after the point; a value below the
 * minimum or above the maximum keeps the focus in the field.
 */
public class JABSRealTextField extends JTextField implements IABSNotNullField {

    public final static long serialVersionUID = 1L;

    private int decimals;
    private int integerDigits;
    /** The most characters the text may have. */
    private int noOfChars = Integer.MAX_VALUE;
    private boolean positive;
    private boolean notNull;
    private Double minValue;
    private Double maxValue;

    /**
     * A field for a whole number.
     * @param length the number of digits
     */
    public JABSRealTextField(int length) {
        this(length, 0);
    }

    /**
     * @param length   the number of digits, the decimals included
     * @param decimals the number of digits after the point
     */
    public JABSRealTextField(int length, int decimals) {
        this.decimals = decimals;
        this.integerDigits = length - decimals;
        setHorizontalAlignment(SwingConstants.RIGHT);
        ((AbstractDocument) getDocument()).setDocumentFilter(new NumberFilter());
        setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                return isInRange();
            }
        });
    }

    /**
     * Sets the number of digits after the point (the digits before it stay as many); the number the
     * field holds is shown with them.
     */
    public void setFractionDigits(int fractionDigits) {
        boolean filled = isFilled();
        double value = getValue();
        decimals = fractionDigits;
        if (filled) {
            setValue(value);
        }
    }

    public int getFractionDigits() {
        return decimals;
    }

    /**
     * @param noOfChars the most characters the text may have, sign and point included
     */
    public void setNoOfChars(int noOfChars) {
        this.noOfChars = noOfChars;
    }

    /**
     * Empties the field.
     */
    public void clearField() {
        setText("");
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    public void setMinValue(double minValue) {
        this.minValue = Double.valueOf(minValue);
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = Double.valueOf(maxValue);
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public boolean isFilled() {
        return parse(getText()) != null;
    }

    /**
     * @return the number the field holds; 0 when it is empty
     */
    public double getValue() {
        BigDecimal value = parse(getText());
        return value == null ? 0 : value.doubleValue();
    }

    /**
     * Shows the number with the field's decimals.
     */
    public void setValue(double value) {
        setText(BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString());
    }

    private boolean isInRange() {
        if (!isFilled()) {
            return true;
        }
        double value = getValue();
        return (minValue == null || value >= minValue.doubleValue()) && (maxValue == null || value <= maxValue.doubleValue());
    }

    private static BigDecimal parse(String text) {
        if (text == null || text.trim().isEmpty() || "-".equals(text.trim()) || ".".equals(text.trim()) || "-.".equals(text.trim())) {
            return null;
        }
        return new BigDecimal(text.trim());
    }

    /**
     * @return whether the text is a number the field takes, or the start of one
     */
    private boolean accepts(String text) {
        String digits = text.startsWith("-") && !positive ? text.substring(1) : text;
        int point = digits.indexOf('.');
        String before = point < 0 ? digits : digits.substring(0, point);
        String after = point < 0 ? "" : digits.substring(point + 1);
        return text.length() <= noOfChars && before.matches("[0-9]*") && after.matches("[0-9]*") && before.length() <= integerDigits
                && after.length() <= decimals && (point < 0 || decimals > 0);
    }

    private class NumberFilter extends DocumentFilter {

        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            replace(fb, offset, 0, string, attr);
        }

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
            if (accepts(next)) {
                super.replace(fb, offset, length, text, attrs);
            }
        }

        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            replace(fb, offset, length, "", null);
        }
    }
}
