/*
 * Holds the terms of one licence as a serializable value: the constructor fixes the codes, the two
 * connection limits and the cumulative flag, while the plant list starts empty and is filled
 * afterwards through getPlants.
 */
package obvatia.license;

import obvatia.bl.PlantInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What one licence grants: the customer, the licensed plants with their modules, the number of
 * connections and whether connections are counted together over all application servers.
 */
public class LicInfo implements Serializable {

    public final static long serialVersionUID = 1L;

    private final String customerCode;
    private final String languageCode;
    /**
     * Final only as a reference: the list stays mutable, and no constructor argument fills it.
     */
    private final List<PlantInfo> plants = new ArrayList<PlantInfo>();
    private final long maxConnectionsFull;
    private final long maxActiveConnections;
    private final boolean cumulative;

    public LicInfo(String customerCode, String languageCode, long maxConnectionsFull, long maxActiveConnections,
            boolean cumulative) {
        this.customerCode = customerCode;
        this.languageCode = languageCode;
        this.maxConnectionsFull = maxConnectionsFull;
        this.maxActiveConnections = maxActiveConnections;
        this.cumulative = cumulative;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Returns the held list itself, not a copy, so whatever a caller adds or removes changes this
     * licence's plants.
     */
    public List<PlantInfo> getPlants() {
        return plants;
    }

    public long getMaxConnectionsFull() {
        return maxConnectionsFull;
    }

    public long getMaxActiveConnections() {
        return maxActiveConnections;
    }

    public boolean isCumulative() {
        return cumulative;
    }
}
