package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * One row of values that a report is run with: the client or the server fills the rows, the
 * report reads them under the report run they are stored for.
 */
public class ReportParam implements Serializable {

    public final static long serialVersionUID = 1L;

    private long idValue;
    private int number1Value;
    private String stringValue;
    private long id2Value;
    private int number2Value;
    private double amount1Value;
    private int number3Value;
    private double amount2Value;

    public ReportParam(long idValue, int number1Value, String stringValue, long id2Value, int number2Value,
            double amount1Value, int number3Value, double amount2Value) {
        this.idValue = idValue;
        this.number1Value = number1Value;
        this.stringValue = stringValue;
        this.id2Value = id2Value;
        this.number2Value = number2Value;
        this.amount1Value = amount1Value;
        this.number3Value = number3Value;
        this.amount2Value = amount2Value;
    }

    public long getIdValue() {
        return idValue;
    }

    public int getNumber1Value() {
        return number1Value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public long getId2Value() {
        return id2Value;
    }

    public int getNumber2Value() {
        return number2Value;
    }

    public double getAmount1Value() {
        return amount1Value;
    }

    public int getNumber3Value() {
        return number3Value;
    }

    public double getAmount2Value() {
        return amount2Value;
    }

    /**
     * A row of the record's id alone.
     */
    public ReportParam(long idValue) {
        this(idValue, 0, null, 0L, 0, 0.0, 0, 0.0);
    }

    /**
     * A row of the record's id, a number and a text.
     */
    public ReportParam(long idValue, int number1Value, String stringValue) {
        this(idValue, number1Value, stringValue, 0L, 0, 0.0, 0, 0.0);
    }

    /** A second text of the row; null for none. */
    private String stringValue2;

    public String getStringValue2() {
        return stringValue2;
    }

    public void setStringValue2(String stringValue2) {
        this.stringValue2 = stringValue2;
    }

    public void setNumber1Value(int number1Value) {
        this.number1Value = number1Value;
    }

    public void setNumber2Value(int number2Value) {
        this.number2Value = number2Value;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
