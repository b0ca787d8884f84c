package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;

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
}
