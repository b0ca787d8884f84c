package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.LabelQueue;
import obvatia.dal.scan.PDGarmentChargeHistory;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for LABELQUEUE, the garment labels of the customers (found by customer
 * number), with the number of the invoice that charged each (attribute of the day: creationDate).
 */
@Repository
@Scope("prototype")
public class PDLabelQueue extends PDGarmentChargeHistory<LabelQueue> {

    public PDLabelQueue() {
        super("LABELQUEUE", "LABELQUEUE.labeltext", "creationDate", "creationdate", "price", "status",
                "c.customernumber = LABELQUEUE.customernumber", "LABELQUEUE.invoicenumber", "");
    }

    protected LabelQueue newCharge() {
        return new LabelQueue();
    }
}
