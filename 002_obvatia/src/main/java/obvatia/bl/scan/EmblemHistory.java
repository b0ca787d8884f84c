package obvatia.bl.scan;

/**
 * An emblem put on a garment of a customer, charged from the day the garment came into circulation
 * with it.
 */
public class EmblemHistory extends GarmentChargeHistory {

    public final static long serialVersionUID = 1L;

    private String emblemText;

    public EmblemHistory() {
        super();
    }

    public String getEmblemText() {
        return emblemText;
    }

    public void setEmblemText(String emblemText) {
        this.emblemText = emblemText;
    }
}
