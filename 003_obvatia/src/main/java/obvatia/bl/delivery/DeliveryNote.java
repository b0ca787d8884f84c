package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A delivery note of a customer: what was delivered to it on a day, per product, size and
 * finishing method, with the pieces replaced and the pieces charged as lost. Its status (STATUS of
 * type DN) is 1 while its batch is open, 2 when the batch is closed and 3 once the note is
 * processed; only processed notes are invoiced.
 */
public class DeliveryNote extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long deliveryNoteNumber;
    private Date deliveryDate;
    private long statusID;
    private ArrayList<Line> lines = new ArrayList<Line>();

    public DeliveryNote() {
        super();
    }

    public DeliveryNote(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        deliveryNoteNumber = 0;
        deliveryDate = null;
        statusID = -1;
        lines = new ArrayList<Line>();
    }

    public long getDeliveryNoteNumber() {
        return deliveryNoteNumber;
    }

    public void setDeliveryNoteNumber(long deliveryNoteNumber) {
        this.deliveryNoteNumber = deliveryNoteNumber;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public long getStatusID() {
        return statusID;
    }

    public void setStatusID(long statusID) {
        this.statusID = statusID;
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    /**
     * A line of a delivery note: the pieces of a product in a size and finishing method that were
     * delivered, replaced and charged as lost.
     */
    public static class Line implements java.io.Serializable {

        public final static long serialVersionUID = 1L;

        private final long productID;
        private final long sizeDefinitionID;
        private final long finishingMethodID;
        private final double deliveredQuantity;
        private final double replacementQuantity;
        private final double lossQuantity;

        public Line(long productID, long sizeDefinitionID, long finishingMethodID, double deliveredQuantity, double replacementQuantity,
                double lossQuantity) {
            this.productID = productID;
            this.sizeDefinitionID = sizeDefinitionID;
            this.finishingMethodID = finishingMethodID;
            this.deliveredQuantity = deliveredQuantity;
            this.replacementQuantity = replacementQuantity;
            this.lossQuantity = lossQuantity;
        }

        public long getProductID() {
            return productID;
        }

        public long getSizeDefinitionID() {
            return sizeDefinitionID;
        }

        public long getFinishingMethodID() {
            return finishingMethodID;
        }

        public double getDeliveredQuantity() {
            return deliveredQuantity;
        }

        public double getReplacementQuantity() {
            return replacementQuantity;
        }

        public double getLossQuantity() {
            return lossQuantity;
        }
    }
}
