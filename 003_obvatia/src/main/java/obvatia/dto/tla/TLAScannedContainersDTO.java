package obvatia.dto.tla;

import java.io.Serializable;

/**
 * How many containers (or transport articles) of a route control are loaded and how many are left.
 */
public class TLAScannedContainersDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private int scannedContainers;
    private int leftToScanContainers;

    public int getScannedContainers() {
        return scannedContainers;
    }

    public void setScannedContainers(int scannedContainers) {
        this.scannedContainers = scannedContainers;
    }

    public int getLeftToScanContainers() {
        return leftToScanContainers;
    }

    public void setLeftToScanContainers(int leftToScanContainers) {
        this.leftToScanContainers = leftToScanContainers;
    }
}
