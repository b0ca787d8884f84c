package obvatia.bl.contract;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of contracts and their products and prices.
 */
@Service
@Scope("prototype")
public class ContractMgr extends GenericManager implements IContractMgr {
}
