package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A printer of the workstation itself, known by the name the workstation's system gives it.
 */
public class LocalPrinter implements Serializable {

    public final static long serialVersionUID = 1L;

    private final String printerName;

    public LocalPrinter(String printerName) {
        this.printerName = printerName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String toString() {
        return printerName;
    }
}
