package obvatia.bl.garment;

import java.sql.Date;

/**
 * A flag set on a wearer: it holds for all the wearer's garments from its start date.
 */
public class WearerFlag extends Flag {

    public final static long serialVersionUID = 1L;

    private Date startDate;

    public WearerFlag(long flagID) {
        super(flagID);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
