package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.plant.Plant;
import obvatia.models.billing.InvoiceLineTypeComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The invoice line types a plant invoices on, by the plant's names for them, of which it offers
 * those the form accepts.
 */
public class InvoiceLineTypeComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    /** The line types of the plant, as read last. */
    private ArrayList<InvoiceLineType> plantLineTypes = new ArrayList<InvoiceLineType>();
    /** The numbers of the line types offered; null for all. */
    private int[] acceptedLineTypes;

    private InvoiceLineTypeComboBox() {
        super(new InvoiceLineTypeComboModel());
    }

    public static InvoiceLineTypeComboBox createComboBox() {
        return new InvoiceLineTypeComboBox();
    }

    /**
     * @param acceptedLineTypes the numbers of the line types offered (refreshForAcceptedTypes)
     */
    public void setAcceptedLineTypes(int[] acceptedLineTypes) {
        this.acceptedLineTypes = acceptedLineTypes;
    }

    /**
     * Reads the line types of the plant and offers the accepted ones.
     */
    public void refresh(Plant plant) {
        try {
            plantLineTypes = ProxyAppServer.getInstance().getBillingMgr().getInvoiceLineTypesOfPlant(plant.getID());
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
            plantLineTypes = new ArrayList<InvoiceLineType>();
        }
        refreshForAcceptedTypes();
    }

    /**
     * Offers the plant's line types that are accepted, in the order of the accepted types.
     */
    public void refreshForAcceptedTypes() {
        ArrayList<InvoiceLineType> offered = new ArrayList<InvoiceLineType>();
        if (acceptedLineTypes == null) {
            offered.addAll(plantLineTypes);
        } else {
            for (int type : acceptedLineTypes) {
                for (InvoiceLineType lineType : plantLineTypes) {
                    if (lineType.getType() == type) {
                        offered.add(lineType);
                    }
                }
            }
        }
        ((InvoiceLineTypeComboModel) getModel()).setData(offered);
    }
}
