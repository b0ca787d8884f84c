/*
 * Holds one label printer row as plain fields with getters and setters, on top of the description
 * it inherits; only fillDefaultValues has logic, giving a new printer its starting state.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.Plant;

/**
 * A label printer of a plant: its print engine, who makes its print files (0 the server, 1 the
 * client, 2 the web portal) and the folder they go to. A plant has at most one default label
 * printer.
 */
public class LabelPrinter extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private Plant plant;
    private String code;
    private LabelPrintEngine labelPrintEngine;
    private int generatePrintFile;
    private String printDirectory;
    /**
     * Set as given; this class does not keep the one-default-per-plant rule itself, so that rule
     * rests on the code that sets the flag.
     */
    private boolean defaultLabelPrinter;
    private boolean activeLabelPrinter;

    public LabelPrinter() {
        super();
    }

    public LabelPrinter(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        // Resets the inherited fields first; the description is then cleared again explicitly, and
        // plant is left untouched, so a printer reset after setPlant keeps its plant.
        super.fillDefaultValues();
        code = null;
        setDescription(null);
        labelPrintEngine = null;
        // 0 means the server makes the print files; a new printer also starts active but not
        // default.
        generatePrintFile = 0;
        printDirectory = null;
        defaultLabelPrinter = false;
        activeLabelPrinter = true;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LabelPrintEngine getLabelPrintEngine() {
        return labelPrintEngine;
    }

    public void setLabelPrintEngine(LabelPrintEngine labelPrintEngine) {
        this.labelPrintEngine = labelPrintEngine;
    }

    public int getGeneratePrintFile() {
        return generatePrintFile;
    }

    /**
     * Takes any int, so the codes 0, 1 and 2 are not range-checked here.
     */
    public void setGeneratePrintFile(int generatePrintFile) {
        this.generatePrintFile = generatePrintFile;
    }

    public String getPrintDirectory() {
        return printDirectory;
    }

    public void setPrintDirectory(String printDirectory) {
        this.printDirectory = printDirectory;
    }

    public boolean isDefaultLabelPrinter() {
        return defaultLabelPrinter;
    }

    public void setDefaultLabelPrinter(boolean defaultLabelPrinter) {
        this.defaultLabelPrinter = defaultLabelPrinter;
    }

    public boolean isActiveLabelPrinter() {
        return activeLabelPrinter;
    }

    public void setActiveLabelPrinter(boolean activeLabelPrinter) {
        this.activeLabelPrinter = activeLabelPrinter;
    }
}
