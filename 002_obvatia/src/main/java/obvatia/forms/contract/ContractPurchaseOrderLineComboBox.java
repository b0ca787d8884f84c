package obvatia.forms.contract;

import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The lines of a contract purchase order that a line of a product can be charged on, by their number
 * and description.
 */
public class ContractPurchaseOrderLineComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private ContractPurchaseOrderLineComboBox() {
        super(new POCodeMLDescriptionTableModel() {
            public final static long serialVersionUID = 1L;

            protected String getCode(Object po) {
                return String.valueOf(((ContractPurchaseOrderLine) po).getLineNumber());
            }

            protected String getDescription(Object po) {
                return ((ContractPurchaseOrderLine) po).getDescription();
            }
        });
    }

    /**
     * @return a combo that offers nothing until it is refreshed
     */
    public static ContractPurchaseOrderLineComboBox createEmptyComboBox() {
        return new ContractPurchaseOrderLineComboBox();
    }

    /**
     * Offers the lines of the order for the product in the size, in any finishing method.
     */
    public void refresh(long contractPurchaseOrderID, long productID, long sizeDefinitionID) {
        refresh(contractPurchaseOrderID, productID, sizeDefinitionID, -1L);
    }

    /**
     * Offers the lines of the order for the product in the size and finishing method (-1: any).
     */
    public void refresh(long contractPurchaseOrderID, long productID, long sizeDefinitionID, long finishingMethodID) {
        ArrayList<ContractPurchaseOrderLine> lines = new ArrayList<ContractPurchaseOrderLine>();
        try {
            lines = ProxyAppServer.getInstance().getContractMgr().getContractPurchaseOrderLines(contractPurchaseOrderID, productID,
                    sizeDefinitionID, finishingMethodID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(lines);
    }

    /**
     * Chooses the line, adding it to the list when it is not offered.
     */
    public void refreshExtraObjectAndSelect(ContractPurchaseOrderLine line) {
        ArrayList lines = ((POCodeMLDescriptionTableModel) getModel()).getDataArray();
        if (line != null && !lines.contains(line)) {
            ArrayList<ContractPurchaseOrderLine> extended = new ArrayList<ContractPurchaseOrderLine>(lines);
            extended.add(line);
            ((POCodeMLDescriptionTableModel) getModel()).setData(extended);
        }
        setSelectedItem(line);
    }
}
