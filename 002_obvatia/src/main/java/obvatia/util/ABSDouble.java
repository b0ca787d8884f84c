package obvatia.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount as a table shows it: with a fixed number of decimals, and left empty when it is zero and
 * the column shows no zeros. Amounts compare by their values.
 */
public class ABSDouble implements Comparable<ABSDouble>, Serializable {

    public final static long serialVersionUID = 1L;

    private final double value;
    private final int decimals;
    private final boolean blankWhenZero;

    /**
     * @param blankWhenZero whether zero is shown as an empty cell
     */
    public ABSDouble(double value, int decimals, boolean blankWhenZero) {
        this.value = value;
        this.decimals = decimals;
        this.blankWhenZero = blankWhenZero;
    }

    public double getValue() {
        return value;
    }

    public int compareTo(ABSDouble other) {
        return Double.compare(value, other.value);
    }

    public boolean equals(Object obj) {
        return obj instanceof ABSDouble && ((ABSDouble) obj).value == value;
    }

    public int hashCode() {
        return Double.hashCode(value == 0 ? 0.0 : value);
    }

    public String toString() {
        if (blankWhenZero && value == 0) {
            return "";
        }
        return BigDecimal.valueOf(value).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).toPlainString();
    }
}
