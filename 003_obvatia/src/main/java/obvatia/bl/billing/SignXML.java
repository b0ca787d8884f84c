package obvatia.bl.billing;

import java.util.Base64;

/**
 * A signature drawn on the handheld for a stop (EU 2.0), as bitmap bytes.
 */
public class SignXML {

    private long stopID = -1;
    private long routeID;
    private byte[] signBmp;

    public long getStopID() {
        return stopID;
    }

    public void setStopID(long stopID) {
        this.stopID = stopID;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public byte[] getSignBmp() {
        return signBmp;
    }

    public void setSignBmp(byte[] signBmp) {
        this.signBmp = signBmp;
    }


    /**
     * Reads the key of the handheld: "stop_route", or the stop alone.
     */
    public void setStop_Route(String key) {
        String[] parts = key.split("_");
        stopID = Long.parseLong(parts[0].trim());
        routeID = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
    }

    /**
     * @param bitmap the bitmap as the handheld sends it, in Base64
     */
    public void setSignBmpStr(String bitmap) {
        signBmp = bitmap == null || bitmap.trim().isEmpty() ? null : Base64.getMimeDecoder().decode(bitmap.trim());
    }
}
