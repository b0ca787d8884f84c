package obvatia.swing;

/**
 * A line printed above a screen's table: what the table shows the rows of (a label, and the value
 * with its description).
 */
public class ABSPrintGridHeaderRow {

    private final String label;
    private final Object value;
    private final String description;

    public ABSPrintGridHeaderRow(String label, Object value, String description) {
        this.label = label;
        this.value = value;
        this.description = description;
    }

    /**
     * @return the line as it is printed: "label: value description"
     */
    public String toString() {
        return label + ": " + (value == null ? "" : value) + (description == null ? "" : " " + description);
    }
}
