package obvatia.bl.scan;

import obvatia.bl.Main;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Hands the services the procedures of scans.
 */
@Service
@Scope("prototype")
public class ScanService {

    private obvatia.dal.scan.IPDUniqueItemNonPool pdUniqueItemNonPool;
    private obvatia.dal.scan.IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

    /**
     * @return new scan procedures
     */
    public ScanProcedures getScanProcedures() {
        return Main.getBean(ScanProcedures.class);
    }

    /**
     * @return the unique item of the id as a scan needs it: of its kind (a wearer's item with its
     *         wearer and inventory line), with its status, stay and fixed info
     */
    public UniqueItem getUniqueItem(long uniqueItemID) throws obvatia.exceptions.ServerArchipelException {
        UniqueItem ui = pdUniqueItemNonPool.getUniqueItem(uniqueItemID);
        UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(uniqueItemID);
        pdUniqueItemFixedInfo.load(fixedInfo);
        ui.setUniqueItemFixedInfo(fixedInfo);
        return ui;
    }
}
