package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.database.DatabaseScriptExecution;
import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;
import obvatia.dal.database.IPDDatabaseScript;
import obvatia.dal.database.IPDDatabaseScriptCustomer;
import obvatia.dal.database.IPDDatabaseScriptExecution;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.Clob;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RunInvoiceDatabaseScripts implements MethodObject {
	
	private static final String SPACE = " ";
	private ABSResourceBundle res = ABSResourceBundle.getBundle("DatabaseScripts_Res", AppServer.getCurrentSession().getLocale());

	private ProxyCallbackProgressListener proxyPL;
	
	private IPDDatabaseScriptCustomer pdDatabaseScriptCustomer;
	private IPDDatabaseScript pdDatabaseScript;
	private IPDDatabaseScriptExecution pdDatabaseScriptExecution;



	public boolean runInvoiceScript(ProxyCallbackProgressListener proxyPL,InvoiceHeader invoiceHeader, String languageCode, String reference, String comment, String userSelectedFilePath) throws ServerArchipelException {
		
		try{
			this.proxyPL=proxyPL;
			//inicializar las variables
			long customerID = invoiceHeader.getCustomer()!=null?invoiceHeader.getCustomer().getID():(invoiceHeader.getDTOCustomer()!=null?invoiceHeader.getDTOCustomer().getID():-1); 
			//comprobar si customr tiene asginados scripts de bbdd
			List<DatabaseScript> dsList = pdDatabaseScriptCustomer.getDatabaseScriptsForInvoice(customerID);
			
			//número del debtor
			long debtorNumber = invoiceHeader.getDebtor() !=null ? invoiceHeader.getDebtor().getNumber() : (invoiceHeader.getDTODebtor()!=null?invoiceHeader.getDTODebtor().getNumber():-1);
			String msg = "";
			int scriptResult = -1;
			String statusMessage = "";
			long absLogProcessJobID = -1;
		
			//preguntar si es necesario crear  log de proceso para rastrear el process
			int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant());
			if(settingLogDestination > -1 && settingLogDestination != 1) {
				LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
				ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation("DatabaseScripts");
				AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
				if(absLogProcessJob!= null) {
					absLogProcessJobID = absLogProcessJob.getID();
					absLogProcessJob.setWorkstation(null);
					absLogProcessJob.setPlantProcess(null);
				}
            }
			ScheduledProcessLogFile logProcessing = null ;
			//crear log de proceso 
			logProcessing = createLogFile("processes","InvoiceScript", absLogProcessJobID,settingLogDestination);
			//loop para procesar todos script entontrados
			for(DatabaseScript ds : dsList) {
				try {
					//executar script y recuperar resultados
					addToLog(logProcessing, res.getString("msgExecutingInvoiceScript")+ ": "+ ds.getCode()+" "+ds.getDescription(),1);
					ArrayList result = pdDatabaseScript.executeInvoiceScript(ds, invoiceHeader.getID(),languageCode);
					scriptResult = (Integer)result.get(1);
					//si el resultado del scripta es 0 --> success 
					if(scriptResult == 0) {
						//Leer el  contenido del fichero
						Clob fileContent = (Clob)result.get(0);
						BufferedReader reader = null;
						BufferedWriter writer = null;
						String exportFolder= "";
						String completeFileNameAndPath = "";
						//si el ingresos el usuario li ha selectado un folder para exportar el fichero -> collin esta carpeta para crear el fichero
						if(userSelectedFilePath != null && !"".equals(userSelectedFilePath)) {
							exportFolder = userSelectedFilePath;
						//en caso contario crar el fichero usando el propriedad de exporpation  
						}else {
							//requerir la ruta del carpet paara la sincronizacion 
							exportFolder = getExportFolderForDatabaseScript(ds,debtorNumber);
						}
						
						if(exportFolder == null || "".equals(exportFolder.trim())) {
							//no existe el path configurado --> sincronizacion fallida
							msg = res.getString("msgError") + ": " +res.getString("msgNoExportPathDefined")+" "+ ("PDFEXPORTPATH")+".";
							addToLog(logProcessing,  msg,3);
						}else {
							//crear el nombre del fichero utilizando el prefeijo en el database script y el invoice number actual 
							String exportFileName = ds.getFileNamePrefix()+"_"+invoiceHeader.getInvoiceNumber()+"."+ds.getFileNameExtension();
							//crear el fichero en la carpeta requerida con el nombre calculado 
							
							//si el resultado de la unidad de empresa es linux, se debe presentar una barra int eh paht como /etc
							if("/".equals(File.separator) && exportFolder.contains("\\")) {
								exportFolder = exportFolder.replace("\\", File.separator);
							}
							
							try {
								//paht es correcto-->crear el fichyero ycopiar la informacion en este
								completeFileNameAndPath = exportFolder + (!exportFolder.endsWith("\\") && !exportFolder.endsWith("/") ? File.separator : "") + exportFileName;
								File file = new File(completeFileNameAndPath);
								//intentar  crear el fichero
								try {
									file.createNewFile();
								}
								catch (SecurityException se){
									msg = res.getString("msgError") + ": " + res.getString("msgFile") + SPACE + completeFileNameAndPath + SPACE + res.getString("msgFileCantBeAccessed");
									addToLog(logProcessing, msg, 3);
								}catch (IOException ioe) {
									msg = res.getString("msgError") + ": " + res.getString("msgFile") + SPACE+ completeFileNameAndPath + SPACE+ res.getString("msgFileCantBeCreated");
									addToLog(logProcessing, msg, 3);
								}
								//copiar la informacion
								//executar un reader de la informacion del clob
								reader = new BufferedReader(fileContent.getCharacterStream());
								//crear  un writer para l fichero dando un each de fichero especifico
								writer = new BufferedWriter(new FileEncodingWriter(file));
							
								
								String line;
								while ((line = reader.readLine()) != null) {
									writer.write(line);
									writer.newLine();
								}
								
								
							}catch(Exception e) {
								scriptResult = 1;
								msg = res.getString("msgError") + ": " + res.getString("msgFile") + SPACE + completeFileNameAndPath + SPACE + res.getString("msgFileCantBeCreated");
								addToLog(logProcessing, msg, 3);
								ExceptionHandlerServer.handle(e);
							}finally {
								try {
									//cerra el buffer y el reader
				                    if (writer != null) {
				                    	writer.close();
				                    }
				                    if (reader != null) {
				                    	reader.close();
				                    }
				                    
								} catch (IOException ioe) {
									ExceptionHandlerServer.handleWithLogOnly(ioe, "Error closing streams");
								}
							}
							
						}//fin else si exportfolder no es nullo
					}
					
					statusMessage = (String)result.get(2);
					//escrivir en el log mensaje de estatus(success o fallido)
					if(scriptResult != 0) {
						addToLog(logProcessing, res.getString("msgError") + ": " +(String)result.get(2),3);
					}else {
						//manejar si la sincronizacion fue exitosa 
						addToLog(logProcessing, res.getString("msgScriptSuccess"),1);
					}
				}catch(ServerArchipelException se) {
					scriptResult = 1;
					statusMessage = "";
					msg = res.getString("msgError") + ": " + res.getString("msgScriptExecutionFailed");
					addToLog(logProcessing, msg,3);
					ExceptionHandlerServer.handleWithLogOnly(se,se.getMessage());
					
				}
				
				//create databasescriptexecution
				DatabaseScriptExecution dse = createDatabaseScriptExecution(invoiceHeader,customerID,ds,reference,comment,scriptResult,statusMessage);
				pdDatabaseScriptExecution.create(dse);
			}
			Transaction.commit();
			return "".equals(msg);
			
		}catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return false;
	}





	private String getExportFolderForDatabaseScript(DatabaseScript ds,long debtorNumber) throws ServerArchipelException {
		
		String exportFolder = "";
		exportFolder = AppServer.getInstance().getStringSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), ("PDFEXPORTPATH")) + File.separatorChar + debtorNumber;
		if(ds.getStoreLocation() == 1) {
			exportFolder = ds.getSpecificLocation();
		}
		
		return exportFolder;
	}





	private DatabaseScriptExecution createDatabaseScriptExecution(InvoiceHeader invoiceHeader,long customerID, DatabaseScript ds, String reference,String comment,int scriptResult, String statusMessage) {
		DatabaseScriptExecution databaseScriptExecution = new DatabaseScriptExecution();
		databaseScriptExecution.setResult(scriptResult);
		databaseScriptExecution.setStatusMessage(statusMessage);
		databaseScriptExecution.setDatabaseScript(ds);
		databaseScriptExecution.setReference(reference!= null && !"".equals(reference) ? reference : ""+invoiceHeader.getInvoiceNumber());
		databaseScriptExecution.setComment(comment!= null && !"".equals(comment) ? comment : null);
		databaseScriptExecution.setScript(ds.getScript());
		databaseScriptExecution.setCustomer(new Customer(customerID));
		databaseScriptExecution.setInvoiceHeader(new InvoiceHeader(invoiceHeader.getID()));
		return databaseScriptExecution;
	}

	private synchronized ScheduledProcessLogFile createLogFile(String directory, String fileName, long absLogProcessJobID, int settingLogDestination) {
		
		String logMask = DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm").format(LocalDateTime.now());
		fileName = fileName.replaceAll("\\\\|/|:|/(?)/|\"|<|>|/|[(.*?/|)]|", "");
		String folder = null;
		if (ABSFolders.getInstance().getLogFolder().length() > 0) {
			folder = ABSFolders.getInstance().getLogFolder()
					+ directory;
		} else {
			folder = directory;
		}
		String subFileName = null;
		subFileName = fileName;
		fileName += AppServer.getCurrentSession().getObjectID();
		ScheduledProcessLogFile logFile = null;
		try {
			logFile = new ScheduledProcessLogFile(fileName, logMask, null, 0, absLogProcessJobID, settingLogDestination,
					folder, subFileName);
			return logFile;
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e,"");
			
		}
		
		return null;
	}
	
	/*
	 * Adds a log message.
	 */
	private void addToLog(ScheduledProcessLogFile fw, String message, int priority) {
		try {
			
			if(fw!=null)fw.addMessageLinePlusNewLine(message, priority);
			// По възможност, подаваме инфо на фронтенда
			if (proxyPL != null)
				proxyPL.setMessage(message);
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,"");
		}

	}

}
