/*
 * Holds one mobile device's packing settings as a plain data object: the device, the plant and
 * department it serves, on/off switches as booleans, option choices as ints, and two lists of the
 * plant's container ID ranges and departments. Scalar values pass through plain getters and
 * setters. The two lists have no setters and are filled through the references their getters
 * return, so callers share one list with this object. fillDefaultValues resets only those lists.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;

import java.util.ArrayList;

/**
 * The packing assistant's settings of a mobile device (PDASETTINGS): the plant and plant department
 * it packs for and how it packs, with the plant's container ID code ranges and departments.
 * The numeric settings are options of the device's screens: 0 is off, a higher value chooses a way.
 */
public class PDASettings extends PersistentObject {

    /**
     * The serial version is fixed at 1; changing it stops Java serialization from reading forms
     * written earlier.
     */
    public final static long serialVersionUID = 1L;

    private MobileDevice mobileDevice;
    private Plant plant;
    private PlantDepartment plantDepartment;
    /**
     * Int settings such as this one pick among ways of a screen option, while the boolean fields
     * are plain on/off switches; this object checks no range, so any int set here is kept.
     */
    private int delNoteAddForCounting;
    private boolean allowScanContainers;
    private int delNotePrintAndProcessing;
    private boolean delNoteReqEmployeeNumber;
    private int acceptOtherRouteDay;
    private int outscanPoolItems;
    private boolean printContainerSticker;
    private int scanPackingNote;
    private boolean allowScanBundles;
    private int printOrderForm;
    /**
     * Starts as an empty list and is only ever replaced by another empty list, so its getter never
     * returns null and callers can add to it at once.
     */
    private ArrayList<UniqueIdConfiguration> allContainerIDCodeRanges = new ArrayList<UniqueIdConfiguration>();
    /**
     * Same rule as the ranges list: never null, and filled by callers through
     * getAllPlantDepartments.
     */
    private ArrayList<PlantDepartment> allPlantDepartments = new ArrayList<PlantDepartment>();

    public PDASettings() {
        super();
    }

    public PDASettings(long id) {
        super(id);
    }

    /**
     * Gives fresh empty lists, dropping any ranges or departments added before; the device, plant,
     * department and every option value keep what they hold.
     */
    public void fillDefaultValues() {
        allContainerIDCodeRanges = new ArrayList<UniqueIdConfiguration>();
        allPlantDepartments = new ArrayList<PlantDepartment>();
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    public int getDelNoteAddForCounting() {
        return delNoteAddForCounting;
    }

    public void setDelNoteAddForCounting(int delNoteAddForCounting) {
        this.delNoteAddForCounting = delNoteAddForCounting;
    }

    public boolean isAllowScanContainers() {
        return allowScanContainers;
    }

    public void setAllowScanContainers(boolean allowScanContainers) {
        this.allowScanContainers = allowScanContainers;
    }

    public int getDelNotePrintAndProcessing() {
        return delNotePrintAndProcessing;
    }

    public void setDelNotePrintAndProcessing(int delNotePrintAndProcessing) {
        this.delNotePrintAndProcessing = delNotePrintAndProcessing;
    }

    public boolean isDelNoteReqEmployeeNumber() {
        return delNoteReqEmployeeNumber;
    }

    public void setDelNoteReqEmployeeNumber(boolean delNoteReqEmployeeNumber) {
        this.delNoteReqEmployeeNumber = delNoteReqEmployeeNumber;
    }

    public int getAcceptOtherRouteDay() {
        return acceptOtherRouteDay;
    }

    public void setAcceptOtherRouteDay(int acceptOtherRouteDay) {
        this.acceptOtherRouteDay = acceptOtherRouteDay;
    }

    public int getOutscanPoolItems() {
        return outscanPoolItems;
    }

    public void setOutscanPoolItems(int outscanPoolItems) {
        this.outscanPoolItems = outscanPoolItems;
    }

    public boolean isPrintContainerSticker() {
        return printContainerSticker;
    }

    public void setPrintContainerSticker(boolean printContainerSticker) {
        this.printContainerSticker = printContainerSticker;
    }

    public int getScanPackingNote() {
        return scanPackingNote;
    }

    public void setScanPackingNote(int scanPackingNote) {
        this.scanPackingNote = scanPackingNote;
    }

    public boolean isAllowScanBundles() {
        return allowScanBundles;
    }

    public void setAllowScanBundles(boolean allowScanBundles) {
        this.allowScanBundles = allowScanBundles;
    }

    public int getPrintOrderForm() {
        return printOrderForm;
    }

    public void setPrintOrderForm(int printOrderForm) {
        this.printOrderForm = printOrderForm;
    }

    /**
     * @return the ID code ranges of the plant's containers
     */
    public ArrayList<UniqueIdConfiguration> getAllContainerIDCodeRanges() {
        // Returns the held list itself, not a copy, so adding to or clearing the result changes
        // these settings; a list taken before fillDefaultValues no longer belongs to the object
        // afterwards.
        return allContainerIDCodeRanges;
    }

    /**
     * @return the departments of the plant, by code
     */
    public ArrayList<PlantDepartment> getAllPlantDepartments() {
        // This is the live list as well; this class sorts nothing, so the list keeps the order in
        // which callers added the departments.
        return allPlantDepartments;
    }
}
