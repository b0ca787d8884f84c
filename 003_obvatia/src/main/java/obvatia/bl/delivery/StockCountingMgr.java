package obvatia.bl.delivery;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of stock counting.
 */
@Service
@Scope("prototype")
public class StockCountingMgr extends GenericManager implements IStockCountingMgr {
}
