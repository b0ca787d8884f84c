package obvatia.bl.billing;

import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Processes the approved order transactions of the Route Assistant routes: a garment that the driver
 * scanned to be replaced.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RouteOrderTransactionProcessing {

	/** The general automatic flag of a garment to replace. */
	public static final int AUTOMATICFLAG_GARMENT_TO_REPLACE = 4;

	private IPDRouteTransaction pdRouteTransaction;
	private IPDUniqueItemNonPool pdUniqueItemNonPool;
	private IPDAutomaticFlag pdAutomaticFlag;
	private IPDUniqueItemFlag pdUniqueItemFlag;

	/**
	 * Processes a garment to replace: the transaction is linked to the unique item of its ID code in
	 * the current business unit (numberValue1) and, with the setting, the item gets the flag of a
	 * garment to replace unless it has it. The transaction is stored processed (process status 1), or
	 * with its error (process status 2) when the item is unknown.
	 * @param activateReplacementFlag setting ACTIVATEREPLACEMENTFLAG
	 * @return "" when processed, else the error
	 */
	public String processScanGarmentReplaceTrans(RouteTransaction rt, boolean activateReplacementFlag) throws ServerArchipelException {
		String message = "";
		UniqueItem ui = pdUniqueItemNonPool.getUniqueItemByIDCode(AppServer.getCurrentSession().getCurrentBusinessUnit().getID(),
				rt.getStringValue1());
		if (ui == null) {
			message = "Garment " + rt.getStringValue1() + " to replace on route control " + rt.getRouteControl().getID() + " is unknown";
			rt.setProcessStatus(2);
			rt.setProcessErrorMessage(message);
		}
		else {
			rt.setNumberValue1(ui.getID());
			if (activateReplacementFlag) {
				long flagID = pdAutomaticFlag.getFlagIDForEventType(AUTOMATICFLAG_GARMENT_TO_REPLACE);
				if (flagID > 0L && !pdUniqueItemFlag.existsFlagForUniqueItem((int) flagID, ui.getID())) {
					pdUniqueItemFlag.addUniqueItemFlagRA(ui.getID(), flagID,
							rt.getDateValue1() != null ? rt.getDateValue1() : new Date(System.currentTimeMillis()), "");
				}
			}
			rt.setProcessStatus(1);
		}
		pdRouteTransaction.store(rt);
		return message;
	}
}
