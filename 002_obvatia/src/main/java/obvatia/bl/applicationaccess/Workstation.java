package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;

import java.util.ArrayList;

/**
 * A workstation (station number) from which users log in, with the business unit it works in.
 */
public class Workstation extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    /** The station number. */
    private String code;
    private BusinessUnit businessUnit;
    /** How the workstation prints the predefined reports; loaded with the workstation. */
    private ArrayList<FormPrintConfiguration> formPrintConfigurations = new ArrayList<FormPrintConfiguration>();
    private Plant plant;
    private ReportServerCluster reportServerCluster;

    public Workstation() {
        super();
    }

    public Workstation(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public ArrayList<FormPrintConfiguration> getFormPrintConfigurations() {
        return formPrintConfigurations;
    }

    public void setFormPrintConfigurations(ArrayList<FormPrintConfiguration> formPrintConfigurations) {
        this.formPrintConfigurations = formPrintConfigurations;
    }

    /**
     * Sets the plant of a new workstation.
     */
    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    /**
     * @return the report server cluster to which the workstation sends its print jobs; null when
     *         it has none
     */
    public ReportServerCluster getReportServerCluster() {
        return reportServerCluster;
    }

    /**
     * The workstation's put-up documents: 0 they print at once, 1 they never print, 2 the user
     * chooses between printing at once and later.
     */
    private int putUpDocuments;
    /** Whether finalizing the packing notes is offered with the put-up documents. */
    private boolean finalizingPackingNotes;
    /** 1: delivery notes print when the packing notes are finalized. */
    private int delNotePrintAndProcessing;
    /** The packing department the workstation works in; null for none. */
    private PlantDepartment plantDepartment;

    public int getPutUpDocuments() {
        return putUpDocuments;
    }

    public void setPutUpDocuments(int putUpDocuments) {
        this.putUpDocuments = putUpDocuments;
    }

    public boolean getFinalizingPackingNotes() {
        return finalizingPackingNotes;
    }

    public void setFinalizingPackingNotes(boolean finalizingPackingNotes) {
        this.finalizingPackingNotes = finalizingPackingNotes;
    }

    public int getDelNotePrintAndProcessing() {
        return delNotePrintAndProcessing;
    }

    public void setDelNotePrintAndProcessing(int delNotePrintAndProcessing) {
        this.delNotePrintAndProcessing = delNotePrintAndProcessing;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }
}
