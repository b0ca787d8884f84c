package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.Plant;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Exports various kind of garment dispenser idioms.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject 
{
    ABSResourceBundle res;
    private Plant processPlant = null;
    
    /**
     * Main method that deals with the rest.
     * @param plantprocess
     */
    public void exportToGarmentDispenser( PlantProcess plantprocess ) throws ServerArchipelException {
	AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
        long absLogProcessJobID = -1;
        // Without a job the destination stays 1; with one it is 2 when the job also writes to
        // file, else 0.
        int systemSettingLogDestination = 1;
        
        ScheduledProcessLogFile log = null;
        try {
            getAsciiCharset();
            
            processPlant = plantprocess.getPlant();
            
            if ( absLogProcessJob != null ) {
                absLogProcessJobID = absLogProcessJob.getID();
                systemSettingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
            }
            
            log = new ScheduledProcessLogFile("ExportGarmentDispenser", ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), absLogProcessJobID, systemSettingLogDestination) {
		@Override
		public void addMessageLine(String msg, int priority, boolean addNewLine) throws ServerArchipelException {
			// Logs a stack trace whenever this particular message is about to be added.
			if (msg != null && msg.indexOf(GarmentDispenserInterface.this.res.getString(" proxyPL_Message871")) >= 0) {
				ExceptionHandlerServer.addToLog( new Timestamp(System.currentTimeMillis())+" "
						+ABSUtil.getPrintStackTrace(0, -1));
			}
			super.addMessageLine(msg, priority, addNewLine);
		}
	    };
	    
	    // The exports run in this order inside one try, so an exception in any of them skips all
	    // later exports and goes to the rollback below.
	    exportToLCTGarmentDispenser(log, plantprocess);
	    exportToKRGarmentDispenser(log, plantprocess);
	    exportToUNIMATGarmentDispenser (log, plantprocess);
	    exportABSStandardGarmentDispenser(log, plantprocess);
	    exportWalkAndClosetGarmentDispenser(log, plantprocess);
	    exportWnCSpecificGarmentDispenser(log, plantprocess);
            
        } catch ( Exception e ) {
            Transaction.rollback();
            // Failure to log is ignored so the exception still reaches the handler.
            try {
            	log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87")+" "+e.getMessage());
            } catch ( ServerArchipelException e1 ) {}
            ExceptionHandlerServer.handle(e);
        } finally {
            // The log is ended on both success and failure; errors while ending it are ignored.
            if ( log != null ) {
                try {
                    log.end(true);
                } catch ( ServerArchipelException e ) {
                }
            }
        }
    }
    
    /**
     * Builds a name from the current time: "s" + yyyyMMddHHmmss + ".dat" when enhanced, else "S" +
     * month character + day, hour and minute + ".TXT". Calls within the same second, or the same
     * minute for the short form, give the same name.
     */
    private String getKRFileName(boolean isEnhanced) {
	
	String result;
	
	if (isEnhanced) {
	    result = "s";
            result+= new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
	    result+=".dat";
	} else {
	    
    	    result = "S";
            Calendar cal = Calendar.getInstance();
            // append month (1-9 numeric, A=10, B=11, C=12)...
            int monthNumber = cal.get(Calendar.MONTH)+1;
            if (monthNumber<10)
        	result+=String.valueOf(monthNumber);
            else if (monthNumber==10)
        	result+="A";								
            else if (monthNumber==11)
        	result+="B";								        		
            else
        	result+="C";
            result+= ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
        	    +ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
        	    +ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
            result+=".TXT";
            
	}
	
	return result;
	
    }
    
}
