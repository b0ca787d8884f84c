/*
 * Bundles one answer about a container: a status code, version and container id. It also carries
 * three parts, distribution point, packing note and stock levels, that stay null unless set, so an
 * answer may carry any mix of them.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * The answer about a container of the Cart Assistant: its consumption point, its packing note or its stock levels.
 */
public class ContainerStruct implements Serializable {

    /**
     * Zero until setStatusCode is called, as containerID is until setContainerID.
     */
    private int statusCode;
    private String version;
    private long containerID;
    private DistributionPointStruct distrPointStruct;
    private PackingNoteStruct packingNote;
    private StockLevelStruct[] stockLevels;

    private static final long serialVersionUID = 1L;

    public ContainerStruct() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getContainerID() {
        return containerID;
    }

    public void setContainerID(long containerID) {
        this.containerID = containerID;
    }

    public DistributionPointStruct getDistrPointStruct() {
        return distrPointStruct;
    }

    public void setDistrPointStruct(DistributionPointStruct distrPointStruct) {
        this.distrPointStruct = distrPointStruct;
    }

    public PackingNoteStruct getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNoteStruct packingNote) {
        this.packingNote = packingNote;
    }

    public StockLevelStruct[] getStockLevels() {
        return stockLevels;
    }

    public void setStockLevels(StockLevelStruct[] stockLevels) {
        this.stockLevels = stockLevels;
    }

    /**
     * Named setStockLevelsArray, so it does not overload setStockLevels. It copies the list into a
     * new array of the list's size, and a null list throws NullPointerException.
     */
    public void setStockLevelsArray(List<StockLevelStruct> list) {
        this.stockLevels = list.toArray(new StockLevelStruct[list.size()]);
    }
}
