package obvatia.bl.session;
import obvatia.bl.HelperMgr;
import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 *
 * Application Server.
 * 
 */
public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge, IAppServerMgr
{

////////////////////////////////////////////////////////////////////////////
//// 01. Fields
////////////////////////////////////////////////////////////////////////////
  
  private static final  Logger log = Logger.getLogger(AppServer.class);

  private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
  
  /**
   * Static, so it is shared by every AppServer instance. The nested-session calls and
   * getServerLanguage use it.
   */
  private static transient Session serverSession = null;

  private String hostName;

  private int serverPort;
  
  private ApplicationServer registeredDBObject;
  
  /**
   * @see "ScheduledProcess"
   */
  private transient HashMap<Long,ScheduledProcess> scheduledProcesses = null;
  
  private transient IServerMgr serverManager;
  
  private transient ILoadBalancerSlave loadBalancer;
  
  /**
   * If set (greater than 0) it is used instead of the reference year from the database settings.
   */
  private int referenceYear = -1;
  
  /**
   * If set (greater than 0) it is used instead of the reference week from the database settings.
   */  
  private int referenceWeek = -1;
  
  /**
   * Synchronization object for system settings access (to enable access from other threads).
   */
  private final transient Object flagSynchronizedSystemSettingsHT = new Object();

  /**
   * Accessor synchronization object to scheduledProcesses field (to enable access from other threads).
   */
  private final transient Object flagSynchronizedScheduledProcesses = new Object();

  private int databaseSettingsReferenceYear = 0;

  private int databaseSettingsReferenceWeek = 0;

  /**
   * Keeps whether the daylight saving time period is current. null value = not evaluated.
   */
  private Boolean isDaylightSavingTimePeriod;

  /**
   * Hour offset of the last detected daylight saving time transition, used for
   * scheduled processes adjustments.
   * 0 = no transition [no adjustments needed!]
   * 1 = transition to Summer Time
   * -1 = transition to Normal Time
   */
  private int daylightSavingTimeHourOffset;  
  
  /**
   * Flag for computers system clock drift during process running:
   * like local clock adjustment
   * or via regular or force resync with remote time server etc...
   */  
  private boolean isSystemClockDrifting = false;
  
////////////////////////////////////////////////////////////////////////////
//// 02. Classes
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Container for store of scheduled processes and their executors.
   */
  private static class ScheduledProcess 
  {
     private TaskScheduledProcess process;    
     private ScheduledExecutorService executor;    

     public ScheduledProcess(TaskScheduledProcess process, ScheduledExecutorService executor)
     {
       this.process = process;    
       this.executor = executor;        
     }

     public ScheduledExecutorService getScheduledExecutorService()
     {
       return executor;
     }

     public TaskScheduledProcess getTaskScheduledProcess()
     {
       return process;
     }
  }
  
////////////////////////////////////////////////////////////////////////////
//// 04. SystemSettings
////////////////////////////////////////////////////////////////////////////

  /**
   * Returns this system setting as string
   *
   * @param  plant  to get the system setting
   * @param  settingName  Name of the system setting to retrieve
   * @return             the value of this system setting as string
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   */
  public String getStringSettingValue(Plant plant, String settingName)
   throws ServerArchipelException
  {
    Object obj = getSettingValue(plant, settingName);

    // A missing setting gives null, not the string "null".
    if (obj == null) {return null;}

    String s = null;

    try
    {
      s = String.valueOf(obj);
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, settingName + " is not string");
    }

    return s;
  }

  /**
   * Returns this system setting as float
   *
   * @param  plant  to get the system setting
   * @param  settingName  Name of the system setting to retrieve
   * @return             the value of this system setting as float
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   */
  public Float getFloatSettingValue(Plant plant, String settingName)
   throws ServerArchipelException
  {
    Object obj = getSettingValue(plant, settingName);

    if (obj == null) {return null;}

    Float f = null;

    try
    {
      // A value that is not a Float fails the cast and goes to the handler. If the handler
      // returns, null is returned.
      f = ((Float)obj).floatValue();
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, settingName + " is not float");
    }

    return f;
  }

  /**
   * Returns if settlement is active or not
   *
   * @param  session to get from the plant to get the system setting
   * @return             true if settlement is active, false otherwise
   */
  public boolean isSettlementActive(Session session) throws ServerArchipelException
  {    
    // Conversion sessions always report false. Any failure, such as a missing business unit or a
    // missing setting, is logged and treated as inactive.
    if (session.isConversion())
      return false;
    try
    {
      Plant p = session.getCurrentBusinessUnit().getPlant();
      return getBooleanSettingValue(p, "SETTLEMENTACTIVE");
    } catch (Exception ex) {
	  ExceptionHandlerServer.handleWithLogOnly(ex, "System setting SETTLEMENTACTIVE not found! ");
      return false;
    }
  }
  
  public boolean isTaxDefinitionUS(Session session)
  {
    if(session.isConversion())
      return false;

    //in case of application start
    if(session.getCurrentBusinessUnit() == null || session.getCurrentBusinessUnit().getPlant() == null)	
      return false;  

    try
    {
      // Only an exact "US" value counts. A null or differently cased value gives false.
      return "US".equals(getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "TAXDEFINITION"));
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, "System setting TAXDEFINITION not found! ");
      return false;
    }
  }

  /**
   * Get default ID for given table
   *
   * @param  table  Table to get the default from
   *
   * @return        Default ID
   */  
  public long getDefaultForTable(String table,Locale locale) throws ServerArchipelException 
  {
    doCheck();
    return Main.getBean(HelperMgr.class).getDefaultForTable(table,locale);
  }

  /**
   * Returns whether this system setting is default
   *
   * @param  plant Plant to get the system setting
   * @param  settingName    Name of the system setting to retrieve
   * @return                true if it is, false if not
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   */
  public boolean isSettingUsedAsDefault(Plant plant, String settingName) throws ServerArchipelException
  {
    // Reads under the settings monitor, so it does not interleave with other threads' settings
    // access. On failure the handler runs and false is returned, unless the handler throws.
    synchronized (flagSynchronizedSystemSettingsHT)
    {
      try
      {
        SystemSettingMin ssMin = getSystemSetting(plant, settingName);
		return ssMin.isUsedAsDefault();
      }
      catch (Exception e)
      {
        ExceptionHandlerServer.handle(e, res.getString("msgError_getting_system") + " " + settingName + " " + res.getString("msgfor_plant") + plant.getCode());
	  }
      return false;
    }
  }

  /**
   *  retrieve Server's language code
   */

  public String getServerLanguageCode()
  {
     return serverSession.getCurrentLanguage().getCode();
  }

  public Language getServerLanguage()
  {
     return serverSession.getCurrentLanguage();
  }

////////////////////////////////////////////////////////////////////////////
//// 08. Lookups
////////////////////////////////////////////////////////////////////////////
  
  public int getReferenceYear()
  {
    doCheck();
    // The override wins only when it is positive. Otherwise the database value is used, which is 0
    // until it is set.
    if (referenceYear > 0) return referenceYear;
    else return databaseSettingsReferenceYear;
  }
  
  public int getReferenceWeek()
  {
    // Same rule as getReferenceYear: a positive override wins, otherwise the database value, which
    // is 0 until set.
    doCheck();
    if (referenceWeek > 0) return referenceWeek;
    else return databaseSettingsReferenceWeek;
  }    
  
  public long getSequenceNextVal(final String seqName) throws ServerArchipelException
  {
    doCheck();
    return callInServerSession(mgr -> { return mgr.getSequenceNextVal(seqName); });                                                                          
  }
  
////////////////////////////////////////////////////////////////////////////
//// 09. License
////////////////////////////////////////////////////////////////////////////
  
  public void storeLicenses(long stl, long ftl) throws Exception
  {
    ApplicationAccessMgr applicationAccessMgr =  Main.getBean(ApplicationAccessMgr.class);

    try
    {
      // Started inside try so that endNestedSession in finally always runs, even if storing fails.
      AppServer.startNestedSession(AppServer.serverSession);
      applicationAccessMgr.storeLicenses(stl, ftl);
    }
    finally
    {
      AppServer.endNestedSession();
    }
  }
  
  public void addPeakUsersTotalsRow() throws ServerArchipelException
  {
    log.info("Adding PeakUsers started");
    runInServerSession(mgr -> mgr.addPeakUsersTotalsRow());                                                                          
    log.info("Adding PeakUsers completed");
  }
  
  public void storeUsers(final long singleUsers, final long fullUsers) throws ServerArchipelException
  {
    runInServerSession(mgr -> mgr.storeUsers(singleUsers, fullUsers));                                                                          
  } 

////////////////////////////////////////////////////////////////////////////
//// 10. Timers
////////////////////////////////////////////////////////////////////////////

  public void registerApplicationServer(String hardwareKey) throws ServerArchipelException
  {
    // ID 0 and the upper-cased host name are sent for registration. On failure registeredDBObject
    // keeps its previous value, unless the handler throws.
    ApplicationServer as = new ApplicationServer(0L);
    as.setServerName(hostName.toUpperCase());
    as.setServerPort(serverPort);
    
    try
    {
      registeredDBObject = callInServerSession(mgr -> mgr.registerApplicationServer(as, hardwareKey));                                                                                           
    }
    catch (Exception e)
    { 
      ExceptionHandlerServer.handle(e, res.getString("msgCannot_register_application_server"));
    }
  }
  
  public void registerApplicationServerNew(String hardwareKey) throws ServerArchipelException
  {
    try
    {
      AppServer.startNestedSession(AppServer.serverSession);
      // Reuses the record that already exists for this server when there is one, and creates a new
      // one only otherwise. The server name is stored upper-cased.
      ApplicationServer as = callInServerSession(mgr -> mgr.getExistApplicationServer());                                                                          
      if (as == null) as = new ApplicationServer();

      as.setServerName(hostName.toUpperCase());
      as.setServerPort(serverPort);
      ApplicationServer asForLambda = as;
      registeredDBObject = callInServerSession(mgr -> mgr.registerApplicationServerNew(asForLambda, hardwareKey)); 
    }
    catch (Exception e)
    { 
      ExceptionHandlerServer.handle(e, res.getString("msgCannot_register_application_server"));
    }
    finally
    {
      AppServer.endNestedSession();
    }
  }
  
  public ApplicationServer getRegisteredApplicationServer() throws ServerArchipelException
  {
    try
    {
      AppServer.startNestedSession(AppServer.serverSession);
      ApplicationServer as = callInServerSession(mgr -> mgr.getExistApplicationServer());                                                                          
      return as;
    }
    catch (Exception e)
    { 
      ExceptionHandlerServer.handle(e, res.getString("msgCannot_register_application_server"));
    }
    finally
    {
      AppServer.endNestedSession();
    }
    // Reached only when the handler returns after a failure.
    return null;
  }
  
  public long getAppServerClusterID()
  {
    // Returns -1 when this server is not registered, is not cluster content, or has no cluster.
    if (registeredDBObject != null &&
        registeredDBObject instanceof AppServerClusterContent)
    { 
        if (((AppServerClusterContent) registeredDBObject).getAppServerCluster() != null)
        { 
          return ((AppServerClusterContent) registeredDBObject).getAppServerCluster().getID();
        }
    }
    return -1L;
  }
  
  public boolean isAnyProcessInProgress() throws ServerArchipelException
  {
    boolean anyProcessInProgress = callInServerSession(mgr -> mgr.isAnyProcessInProgress());                                                                          
    return anyProcessInProgress; 
  }
  
  public void setToFailedProcessesInProgress() throws ServerArchipelException
  {
    runInServerSession(mgr -> mgr.setToFailedProcessesInProgress());                                                                          
  }
  
  public List<PlantProcess> getAllServerProcesses() throws ServerArchipelException
  {
    List<PlantProcess> plantProcesses = callInServerSession(mgr -> mgr.getAllServerProcesses());                                                                          
    return plantProcesses;
  }
  
  /**
   * 
   * Operations on plant process data depending on eventually existing previous data and timers data.
   * 
   * @param plantprocess the plant process
   * @param op operation 'I' = insert, 'U' = update, 'D' = delete
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   * 
   */
  public void refreshServerProcess(PlantProcess plantprocess, char op) throws ServerArchipelException
  {
    // On a load-balancer slave that is not the master, under the new mechanism, the change is only
    // reported to the master. The local map and executors are left untouched.
    if (isNewSchedulingMechanism() && 
        loadBalancer != null && 
        !(loadBalancer instanceof IMasterAppServer))
    {
      loadBalancer.informMasterForRefresh(true, false);
      return;
    }
    
    synchronized (flagSynchronizedScheduledProcesses)
    {
      if (scheduledProcesses == null) scheduledProcesses = new HashMap<Long, ScheduledProcess>();
      ScheduledExecutorService oldExecutor;

      // 'U' and 'D' first shut down the old executor, which can wait up to 30 s (30*1000 ms) while
      // holding the lock. The entry is removed only when an executor was found. 'D' stops here,
      // and 'U' continues to schedule again.
      if ((op == 'U' || op == 'D') && scheduledProcesses != null && !scheduledProcesses.isEmpty())
      {
        ScheduledProcess v = scheduledProcesses.get(plantprocess.getID());
        oldExecutor = v != null ? v.getScheduledExecutorService() : null;
        if (oldExecutor != null)
        {
          ABSUtil.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30*1000/*30sec*/);
          scheduledProcesses.remove(plantprocess.getID());
        }
      }
      if (op == 'I' || op == 'U')
      {
        if (!isNewSchedulingMechanism())
        { 
          // Old mechanism: the process runs here only if its server name and port equal this
          // server's. New mechanism: its cluster ID must equal getAppServerClusterID(), which is
          // -1 when this server has no cluster.
          if (plantprocess.isActive() &&
              plantprocess.getApplicationServer().getServerName().equals(getHostName()) && 
              plantprocess.getApplicationServer().getServerPort() == getPortNumber())
          {
            createAndScheduleProcess(plantprocess);
          }
        }
        else
        {
          if (plantprocess.isActive() &&
              plantprocess.getAppServerCluster().getID() == getAppServerClusterID())
          { 
            createAndScheduleProcess(plantprocess);  
          }
        }
      }
    }
  }

  /**
   * Must be called while holding flagSynchronizedScheduledProcesses and after scheduledProcesses
   * has been created. Each process gets its own single-thread executor, so runs of one process
   * never overlap. A run that takes longer than the period makes the next one start late.
   */
  private void createAndScheduleProcess(PlantProcess plantprocess) throws ServerArchipelException
  {   
    TaskScheduledProcess process = new TaskScheduledProcess(plantprocess, loadBalancer);
    ScheduledExecutorService scheduledProcessExecutorService = Executors.newScheduledThreadPool(1);

    if (scheduledProcesses == null)
    {
      throw new RuntimeException("Internal error. createTimerScheduledProcess(scheduledProcesses==null,...).");
    }

    ScheduledProcess v = scheduledProcesses.get(plantprocess.getID());
    ScheduledExecutorService oldExecutor = v != null ? v.getScheduledExecutorService() : null;
    if (oldExecutor != null)
    {
      ABSUtil.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30*1000/*30sec*/);
      scheduledProcesses.remove(plantprocess.getID());
    }
    Timestamp firstRun = null;
    // A future scheduled time is used as it is. Otherwise the manager computes the first run and
    // is always passed null as the current value.
    if (plantprocess.getScheduledDateTime().after(new Timestamp(System.currentTimeMillis())))
    {
      firstRun = plantprocess.getScheduledDateTime();

      ExceptionHandlerServer.addToLogOnly("	" + new Timestamp(System.currentTimeMillis()) + "	Process " + plantprocess.getProcess().getDescription() + " " + plantprocess.toString() + "  is scheduled on " + firstRun + ".", 5/*debug_level*/);
    }
    else
    { 
      final Timestamp firstRunLambda = firstRun;
      firstRun = callInServerSession(mgr -> mgr.getInitialProcessFirstRunTimestamp(plantprocess, firstRunLambda));                                                                     
    }

    // Initial delay = firstRun - now. For example, 10:00 minus 09:30 gives 1,800,000 ms. A
    // negative delay starts the process at once. The frequency in milliseconds must be greater
    // than 0, or scheduleAtFixedRate throws IllegalArgumentException.
    scheduledProcessExecutorService.scheduleAtFixedRate(process, firstRun.getTime() - System.currentTimeMillis(), plantprocess.getMillisecondsScheduledProcessFrequency(), TimeUnit.MILLISECONDS);

    //Store all scheduled (timer) precesses   
    scheduledProcesses.put(plantprocess.getID(), new ScheduledProcess(process, scheduledProcessExecutorService));
  }
  
  public void storeAllFromLicFile(final LicInfo licInfo) throws ServerArchipelException
  {
    log.info("Store all from License started");
    runInServerSession(mgr -> mgr.storeAllFromLicFile(licInfo));                                                                          
    log.info("Store all from License completed");
  }
  
  /**
   * get information name of the database
   *
   * @return        the name of the DB
  */
  public String getDatabaseCode()
  {
	return ServerMgr.getInstance().getDatabaseCode();	
  }   
  
  public List<Dialogs> getDialogsPerPlant(long plantID)
  {
	return ServerMgr.getInstance().getDialogsPerPlant(plantID);	
  }   
  
  public ArrayList<Dialogs> getDialogsForAllPlants()
  {
	return ServerMgr.getInstance().getDialogsForAllPlants();	
  } 
  
  
  /**
   * Updates Server processes.
   */
  public void updateServerScheduledProcessesList()
  {       
    try 
    {
      //Fill local copy of new list of processes!!!!
      List<PlantProcess> dbServerProcessesList = getAllServerProcesses();
      // A null list is treated as a failed read. Scheduled processes are stopped and nothing new
      // is scheduled.
      if (dbServerProcessesList == null) //Failed to get database server processes
      { 
        stopScheduledProcesses();//Stop running processes!
        return; 
      }
      
      // Marks which database entries were matched to an already scheduled process. Any entry still
      // false after the loop below is scheduled as new with 'I'. Every matched or in-progress
      // entry must be marked, or it would be scheduled a second time.
      boolean [] dbServerProcessesListProcessed = new boolean[dbServerProcessesList.size()];
      for (int i = 0; i < dbServerProcessesList.size(); i++) dbServerProcessesListProcessed[i] = false;
               
      try
      {
        // On the first call the current state is only recorded, so the first pass never reports a
        // transition.
        if (isDaylightSavingTimePeriod == null)
        {  
          isDaylightSavingTimePeriod = TimeZone.getDefault().inDaylightTime(new Date()); // true / false
        }
        // Reset on every pass, so a DST reschedule only applies in the one pass that detected the
        // change. For example, if the previous state was false and the current state is true, the
        // offset is 1 for that pass and 0 on the next.
        daylightSavingTimeHourOffset = 0;//Default all ok reset!!!
          
        boolean currDaylightSavingTime = TimeZone.getDefault().inDaylightTime(new Date()); // true / false        
        if (currDaylightSavingTime != isDaylightSavingTimePeriod) 
        {  
          //DST transition (Daylight Saving Time) occured (transition from summer time to winter or opposite)!!!!
          if (!isDaylightSavingTimePeriod && currDaylightSavingTime) daylightSavingTimeHourOffset = 1; //Transition from Winter normal time => Summer
          if (isDaylightSavingTimePeriod && !currDaylightSavingTime) daylightSavingTimeHourOffset = -1; //Transition from Summer => Winter normal time
          isDaylightSavingTimePeriod = currDaylightSavingTime;
 
          ExceptionHandlerServer.addToLogOnly("	!!!Detected DST transition to " + ((daylightSavingTimeHourOffset>0)?"Summer":"Normal")+" hour.", 5/*debug_level*/);         
        }
      }
      catch (Exception ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, "FAILED for DST transition within updateServerScheduledProcessesList().");
      }       
      
      synchronized (flagSynchronizedScheduledProcesses)
      {
        if (scheduledProcesses != null && !scheduledProcesses.isEmpty()) //If processes exists
        {
          // The loop works on a shallow copy because refreshServerProcess removes and puts entries
          // in scheduledProcesses, and changing a HashMap while iterating it directly would throw
          // ConcurrentModificationException. The nested refreshServerProcess calls take
          // flagSynchronizedScheduledProcesses again, which works because Java monitors are
          // reentrant.
          HashMap<Long,ScheduledProcess> copyOfScheduledProcesses = (HashMap<Long,ScheduledProcess>)scheduledProcesses.clone();          
          //CHECK and update (run or stop timers) for processes.
          
			copyOfScheduledProcesses.forEach((k, v) -> {
				try
				{
					TaskScheduledProcess oldTimerScheduledProcess = v.getTaskScheduledProcess();
					PlantProcess oldPlantProcess = oldTimerScheduledProcess.getPlantProcess();
					
					boolean inProgress = (oldPlantProcess.getStatus() == 1); //1 = in progress
					PlantProcess newPlantProcess1 = null;
					//Check if match
					  
					boolean isDeletedProcess = true; //If is not found in latest retrieved list of processes 
					
					int j1 = 0;
					// After the loop, j1 is the index of the match (the break keeps it there), or
					// the list size when nothing matched. In that case newPlantProcess1 is null
					// and isDeletedProcess stays true.
					for (j1 = 0; j1 < dbServerProcessesList.size(); j1++)
					{ 
						if (!dbServerProcessesListProcessed[j1])
						{ 
							newPlantProcess1 = (PlantProcess)dbServerProcessesList.get(j1);
							if (oldPlantProcess.getID() == newPlantProcess1.getID()) 
							{								  
								isDeletedProcess = false;								
								break;
							}
							newPlantProcess1 = null;
						}
					}
                      
					//Process in progress => no reschedule
					if (inProgress && newPlantProcess1 != null)
					{ 
						dbServerProcessesListProcessed[j1] = true; 
                        // Inside the forEach lambda, return works as continue. A running process
                        // is left on its current schedule, but it is still marked as matched so it
                        // is not inserted again. A running process that is missing from the
                        // database list falls through and is deleted.
                        return;
                     }
					
					// Both checks here only log. Whether a reschedule actually happens is decided
					// below.
					if (newPlantProcess1 != null && hasToRescheduleForDaylightSavingTime(newPlantProcess1)) 
					{
						ExceptionHandlerServer.addToLogOnly("	Reschedule Process " + newPlantProcess1.getProcess().getDescription() + "  due to DST / [ " + newPlantProcess1.smallInfo() + " ].", 5/*debug_level*/);						
					}  

					if (newPlantProcess1 != null && isSystemClockDrifting()) 
					{
						ExceptionHandlerServer.addToLogOnly("	Reschedule Process " + newPlantProcess1.getProcess().getDescription() + "  due to system clock synchronisation / [ " + newPlantProcess1.smallInfo() + " ].", 5/*debug_level*/);						
					}					  
					//Delete removed old process!!!!!!
					if (isDeletedProcess)
					{ 
                        //Delete by stopping and delete from Collection => operation 'D'
						refreshServerProcess(oldPlantProcess, 'D');
						return; //IMPORTANT!!!!!! continue with next process for check!!!
                      }                       
                      // j1 is a valid index here only because the deleted case has already
                      // returned above.
                      dbServerProcessesListProcessed[j1] = true; //IMPORTANT!!!
                      
                      //Compare old/new values for process
                      if (oldPlantProcess.getFrequency() == newPlantProcess1.getFrequency() &&
                          (
                            (oldPlantProcess.getStartTime() == null && newPlantProcess1.getStartTime() == null &&
                              ABSUtil.compareTimestamps(oldPlantProcess.getScheduledDateTime(), newPlantProcess1.getScheduledDateTime(), false) == 0
                            ) ||
                            (oldPlantProcess.getStartTime() != null && newPlantProcess1.getStartTime() != null &&
                              ABSUtil.compareTimestamps(oldPlantProcess.getScheduledDateTime(), newPlantProcess1.getScheduledDateTime(), false) == 0 &&
                              ABSUtil.compareTimes(oldPlantProcess.getStartTime(), newPlantProcess1.getStartTime()) == 0
                            )
                          )
                      )
                      {                         
                        //Unchanged process => reschedule only for DST transition or clock drift
                        if (!hasToRescheduleForDaylightSavingTime(newPlantProcess1) && !isSystemClockDrifting())
                        {
                          return;
                        }
                        refreshServerProcess(newPlantProcess1, 'U');
                        return;
                      }
                      
                      //Update = reschedule (STOP and START)
                      refreshServerProcess(newPlantProcess1, 'U');
				}
				catch (ServerArchipelException exc1)
				{
					ExceptionHandlerServer.handleWithLogOnly(exc1, "Failed to updateServerScheduledProcessesList.");
				}  
			});
          
			copyOfScheduledProcesses.clear();
			copyOfScheduledProcesses=null; 
			// The drift flag is only cleared when there were scheduled processes to check. With an
			// empty map it stays set until a pass that has some.
			setSystemClockDrifting(false);
        }
        
        if (scheduledProcesses == null) scheduledProcesses = new HashMap<Long, ScheduledProcess>();
        for (int j = 0; j < dbServerProcessesList.size(); j++)
        { 
          if (!dbServerProcessesListProcessed[j])
          {
            PlantProcess newPlantProcess = (PlantProcess)dbServerProcessesList.get(j);
            refreshServerProcess(newPlantProcess, 'I');//For processes not processed above ... put new ones to Collection!!!
          }
        }
      }       
    }
    catch (ServerArchipelException exc)
    {
       ExceptionHandlerServer.handleWithLogOnly(exc, "Failed to updateServerScheduledProcessesList.");     
    }  
  }   
  
  private boolean hasToRescheduleForDaylightSavingTime(PlantProcess rescheduledPlantProcess)
  { 
    //Only processes with frequency codes from 20 up are rescheduled on a DST transition
    return daylightSavingTimeHourOffset != 0 && rescheduledPlantProcess.getFrequency() >= 20;
  } 
  
////////////////////////////////////////////////////////////////////////////
//// 11. Modules listing management
////////////////////////////////////////////////////////////////////////////

  public Map<String,Map<String, String>> retrieveModuleLists() throws ServerArchipelException
  {
    return serverManager.cacheModuleLists();
  }  

  public boolean hasModule(String moduleCode)
  {
    try
    {
      BusinessUnit businessUnit = getCurrentSession().getCurrentBusinessUnit();
      // Without a current business unit no module counts as available.
      if (businessUnit == null)
      {
        return false;
      }
      Plant plant = businessUnit.getPlant();
      return hasModuleForPlant(plant.getCode(), moduleCode);
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, "");
      return false;
    }
  }

  public boolean hasModuleForPlant(String plantCode, String moduleCode)
  {
    try
    {
      // 0 means available. 1 means expired and is logged. Any other code and any exception give
      // false.
      switch (serverManager.checkForModuleAvailability(plantCode, moduleCode))
      {
        case 0:
        {
          return true;
        }
        case 1:
        {
          ExceptionHandlerServer.addToLogOnly("Module " + moduleCode + " for plant " + plantCode + " is expired!");
          return false;
        }
        default:
        {
          return false;
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, "");
      return false;
    }
  }
  

}
