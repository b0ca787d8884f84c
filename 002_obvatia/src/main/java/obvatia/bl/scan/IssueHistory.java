package obvatia.bl.scan;

/**
 * The issue of a garment to a wearer of a customer: its preparation charge (the amount, with the
 * status), and the one-off special-size and exchange charges with their statuses.
 */
public class IssueHistory extends GarmentChargeHistory {

    public final static long serialVersionUID = 1L;

    private Double specialSizeCharge;
    private int specialSizeChargeStatus;
    private Double exchangeCharge;
    private int exchangeChargeStatus;

    public IssueHistory() {
        super();
    }

    public Double getSpecialSizeCharge() {
        return specialSizeCharge;
    }

    public void setSpecialSizeCharge(Double specialSizeCharge) {
        this.specialSizeCharge = specialSizeCharge;
    }

    public int getSpecialSizeChargeStatus() {
        return specialSizeChargeStatus;
    }

    public void setSpecialSizeChargeStatus(int specialSizeChargeStatus) {
        this.specialSizeChargeStatus = specialSizeChargeStatus;
    }

    public Double getExchangeCharge() {
        return exchangeCharge;
    }

    public void setExchangeCharge(Double exchangeCharge) {
        this.exchangeCharge = exchangeCharge;
    }

    public int getExchangeChargeStatus() {
        return exchangeChargeStatus;
    }

    public void setExchangeChargeStatus(int exchangeChargeStatus) {
        this.exchangeChargeStatus = exchangeChargeStatus;
    }
}
