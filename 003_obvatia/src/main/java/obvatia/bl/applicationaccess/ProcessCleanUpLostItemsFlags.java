/*
 * Removes the unique-item flags attached to lost items and then runs one bulk update on the
 * lost-items history, writing one log line per removed flag and a final line with the update
 * count. init runs after construction and loads the message bundle used by execute.
 * validateSettings accepts every configuration. In execute, all flag removals finish before the
 * history update starts.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.MethodObject;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.session.AppServer;
import obvatia.dal.garment.mua.IPDLostItemsHistory;
import obvatia.dal.garment.mua.PDMyUniformAssistant;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.text.MessageFormat;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ProcessCleanUpLostItemsFlags implements MethodObject, IScheduledProcessProcessor {
	private IPDLostItemsHistory pdLostItemsHistory;
	private PDMyUniformAssistant pdMyUniformAssistant;
	private IPDUniqueItemFlag pdUniqueItemFlag;
	private ABSResourceBundle res;

	@PostConstruct
	public void init() {
		// The locale comes from the language of the session that is current when the bean is
		// created. Because the bean is prototype-scoped, each instance keeps the bundle of the
		// session that created it.
		res = ABSResourceBundle.getBundle("ProcessCleanUpLostItemsFlags_Res",
				ABSUtil.getLocale(AppServer.getCurrentSession().getCurrentLanguage().getCode()));
	}

	/**
	 * No settings need to be validated for this process
	 */
	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		return true;
	}

	/**
	 * The execution of the process to clean up lost items flags
	 * 
	 * @throws ServerArchipelException
	 */
	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile processingLog) throws ServerArchipelException {
		// Start to remove the flags for the lost item
		Map<String, UniqueItemFlag> uniqueItemFlagsToRemove = pdMyUniformAssistant.getUniqueItemFlagsToRemoveForLostItems();
		// Each flag is removed on its own. The map key is used only in the log message.
		for (Map.Entry<String, UniqueItemFlag> entry : uniqueItemFlagsToRemove.entrySet()) {
			pdUniqueItemFlag.remove(entry.getValue());
			// Both arguments are turned into strings first, so MessageFormat prints them
			// unchanged. An ID of 12345 passed as a number would be grouped by locale, for example
			// "12,345".
			processingLog.addMessageLinePlusNewLine(
					MessageFormat.format(res.getString("msgRemoveUniqueItemFlagFor"), String.valueOf(entry.getKey()), String.valueOf(entry.getValue().getID())),
					1);			
		}
		
		// Start to update the lost items
		int lostitemsUpdated = pdLostItemsHistory.updateLostItemsReportedMoreThanAWeekAgoAsNotFound();
		// Here the count is passed as an int, so MessageFormat formats it as a locale number. In
		// an English locale, 1500 is printed as "1,500".
		processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgNumberOfLostItemsUpdated"), lostitemsUpdated), 1);
	}
}
