package obvatia.bl.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDRouteControl;

import java.sql.SQLException;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class is used to call DAL that populates the Route Status Control table by the
 * scheduled process fill route status control batch
 */
@Service
@Scope(value=ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ProcessFillRouteStatusControl {
	
	IPDRouteControl pdRouteControl;
	
	public void callFillRouteStatusConctrol(PlantProcess plantProcess) throws SQLException {
		// The DAL result code maps to a plant process status: 0 to 2, 1 to 6, 2 to 3; any other
		// code leaves the status unchanged.
		int processStatus = pdRouteControl.processFillRouteStatusControl(plantProcess);
		
		// map the DAL result code to the plant process status
		switch(processStatus) {
		case 0:
			plantProcess.setStatus(2);
			break;
		case 1:
			plantProcess.setStatus(6);
			break;
		case 2:
			plantProcess.setStatus(3);
			break;
		}
		// Under the new scheduling mechanism the process is released from its app server.
		if (AppServer.getInstance().isNewSchedulingMechanism()) {
			plantProcess.setProcessedByAppSrv(null);
		}
	}
}
