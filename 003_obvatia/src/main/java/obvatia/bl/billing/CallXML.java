/*
 * Holds one call record from the handheld as plain serializable fields. Two setters convert the
 * handheld's text forms: the combined route and call key, and the Base64 recording.
 */
package obvatia.bl.billing;

import java.util.Base64;

/**
 * A call (contact) made or changed on the handheld: its number, status, category, contact person, notes and the recorded voice.
 */
public class CallXML implements java.io.Serializable {

    private String callNumber;
    private long routeID;
    private int status;
    private String contactCategory;
    private int contactPerson;
    private String notes;
    private String followUpNotes;
    private byte[] voiceMessage;

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContactCategory() {
        return contactCategory;
    }

    public void setContactCategory(String contactCategory) {
        this.contactCategory = contactCategory;
    }

    public int getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(int contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getFollowUpNotes() {
        return followUpNotes;
    }

    public void setFollowUpNotes(String followUpNotes) {
        this.followUpNotes = followUpNotes;
    }

    public byte[] getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(byte[] voiceMessage) {
        this.voiceMessage = voiceMessage;
    }


    /**
     * Reads the key of the handheld: "route_callnumber", or the call number alone.
     */
    public void setRoute_CallNumber(String key) {
        // Splits on every underscore but reads only the first two parts, so "12_A_7" gives route
        // 12 and call number "A". A null key throws a NullPointerException.
        String[] parts = key.split("_");
        if (parts.length > 1) {
            // A non-numeric route part throws NumberFormatException here, before callNumber is
            // set, so neither field changes. Without an underscore, routeID keeps its earlier
            // value, 0 on a new object.
            routeID = Long.parseLong(parts[0].trim());
            callNumber = parts[1].trim();
        } else {
            callNumber = parts[0].trim();
        }
    }

    /**
     * @param wav the recording as the handheld sends it, in Base64
     */
    public void setVoiceMessageStr(String wav) {
        // A null or blank string clears the recording rather than storing an empty array. The MIME
        // decoder ignores line breaks and other characters outside the Base64 alphabet, but
        // malformed input still throws IllegalArgumentException.
        voiceMessage = wav == null || wav.trim().isEmpty() ? null : Base64.getMimeDecoder().decode(wav.trim());
    }
}
