/*
 * Carries register, track, chip and signature values as a JAXB-bound group of optional text
 * elements. JAXB reads and writes the fields directly, not through the getters and setters, and
 * the empty propOrder lets the child elements appear in any order. Nothing is validated or parsed:
 * every value, including lengths and dates, stays a String, and a field left null produces no
 * element.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Pos", propOrder = {

        })
public class Pos {

    protected String registerNumber;
    // entryMode and cardPresent are free text; no set of allowed values is checked here.
    protected String entryMode;
    protected String track1;
    protected String track2;
    protected String track3;
    protected String trackKsn;
    protected String sequenceNumber;
    protected String cardPresent;
    // Pins the element to lowercase track1e; without it the field name track1E would be used, and
    // because XML names are case-sensitive, incoming track1e data would then not be bound to this
    // field.
    @XmlElement(name = "track1e")
    protected String track1E;
    @XmlElement(name = "track2e")
    protected String track2E;
    // Same pinning for track1len; the value is a String, so a length is never checked against
    // track1 or track1E.
    @XmlElement(name = "track1len")
    protected String track1Len;
    @XmlElement(name = "track2len")
    protected String track2Len;
    // No annotation here, so the element name is the field name tracke as written.
    protected String tracke;
    protected String encMode;
    protected String msrType;
    // Stored as given; no date format is enforced on read or write.
    protected String paymentDate;
    // chipData, issuerScriptResults and sigData are opaque text to this class, passed through with
    // no decoding.
    protected String chipData;
    protected String issuerScriptResults;
    protected String caps;
    protected String fallbackReason;
    protected String sigData;

    public String getRegisterNumber() {
        return registerNumber;
    }

    public void setRegisterNumber(String value) {
        this.registerNumber = value;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(String value) {
        this.entryMode = value;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String value) {
        this.track1 = value;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String value) {
        this.track2 = value;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String value) {
        this.track3 = value;
    }

    public String getTrackKsn() {
        return trackKsn;
    }

    public void setTrackKsn(String value) {
        this.trackKsn = value;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String value) {
        this.sequenceNumber = value;
    }

    public String getCardPresent() {
        return cardPresent;
    }

    public void setCardPresent(String value) {
        this.cardPresent = value;
    }

    public String getTrack1E() {
        return track1E;
    }

    public void setTrack1E(String value) {
        this.track1E = value;
    }

    public String getTrack2E() {
        return track2E;
    }

    public void setTrack2E(String value) {
        this.track2E = value;
    }

    public String getTrack1Len() {
        return track1Len;
    }

    public void setTrack1Len(String value) {
        this.track1Len = value;
    }

    public String getTrack2Len() {
        return track2Len;
    }

    public void setTrack2Len(String value) {
        this.track2Len = value;
    }

    public String getTracke() {
        return tracke;
    }

    public void setTracke(String value) {
        this.tracke = value;
    }

    public String getEncMode() {
        return encMode;
    }

    public void setEncMode(String value) {
        this.encMode = value;
    }

    public String getMsrType() {
        return msrType;
    }

    public void setMsrType(String value) {
        this.msrType = value;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String value) {
        this.paymentDate = value;
    }

    public String getChipData() {
        return chipData;
    }

    public void setChipData(String value) {
        this.chipData = value;
    }

    public String getIssuerScriptResults() {
        return issuerScriptResults;
    }

    public void setIssuerScriptResults(String value) {
        this.issuerScriptResults = value;
    }

    public String getCaps() {
        return caps;
    }

    public void setCaps(String value) {
        this.caps = value;
    }

    public String getFallbackReason() {
        return fallbackReason;
    }

    public void setFallbackReason(String value) {
        this.fallbackReason = value;
    }

    public String getSigData() {
        return sigData;
    }

    public void setSigData(String value) {
        this.sigData = value;
    }

}
