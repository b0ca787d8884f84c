package obvatia.bl.scan;

import obvatia.bl.GenericManager;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of scans of garments and items.
 */
@Service
@Scope("prototype")
public class ScanMgr extends GenericManager implements IScanMgr {

    private IPDUniqueItem pdUniqueItem;
    private IPDUniqueItemFlag pdUniqueItemFlag;

    public long noOfCustomersInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
        return pdUniqueItem.getNoOfCustomersAtActiveStockLocation(((Number) sc.getEqualsValue("activeStockLocation")).longValue());
    }

    public long noOfProductSizesInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
        return pdUniqueItem.getNoOfProductSizesAtActiveStockLocation(((Number) sc.getEqualsValue("activeStockLocation")).longValue());
    }

    public ArrayList<UniqueItem> getUniqueItemsOfActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        return pdUniqueItem.getUniqueItemsOfActiveStockLocation(activeStockLocationID);
    }

    public UniqueItem getUniqueItemWithFlags(String primaryID) throws ServerArchipelException {
        UniqueItem uniqueItem = pdUniqueItem.getUniqueItemByPrimaryID(primaryID);
        if (uniqueItem != null) {
            uniqueItem.setAllUniqueItemFlags(pdUniqueItemFlag.getFlagsOfUniqueItem(uniqueItem.getID(),
                    getSession().getSysUserProfile().getLanguage()));
        }
        return uniqueItem;
    }

    public void updateUniqueItemFlags(UniqueItem uniqueItem) throws ServerArchipelException {
        for (UniqueItemFlag flag : uniqueItem.getAllUniqueItemFlags()) {
            flag.setUniqueItemID(uniqueItem.getID());
            if (flag.getDbFlag() == 'D') {
                pdUniqueItemFlag.remove(flag);
            } else if (flag.getDbFlag() == 'I') {
                pdUniqueItemFlag.create(flag, getSession().getSysUserProfile().getID());
            }
        }
    }
}
