package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.scan.ScanProcedures;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject{

	ABSResourceBundle res;

	protected void importGDForUnimat(ScheduledProcessLogFile log, String innitialPath, boolean isExportSecondary,
			boolean hasKuaAdvanced, String sIntType, ScanProcedures scanProcedures) throws Exception {

		String errorMsg = "";
		try{

			// innitialPath is joined straight to sIntType, so it must end with a separator.
			String path = innitialPath+sIntType+File.separatorChar+"UPLOAD";
			File file = new File(path);
			File renamedFile = null;
			if (!file.exists() || !file.isDirectory()){					
				log.addMessageLinePlusNewLine(res.getString("msgWrongDir")+" "+path+"."+
						res.getString("msgNoFilesReceived"));				
				return;
			}
			
			File processedDir = new File(innitialPath+sIntType+File.separatorChar+"Processed");
			boolean folderCreated = false;
			if (!processedDir.exists() || !processedDir.isDirectory()){	
				folderCreated = processedDir.mkdir();
				if (!folderCreated) throw new Exception("Failed to create dir!");
			}				

			long noOfImportedLines = 0;
			long noOfImportedLinesPerFile = 0;
			ArrayList pairImportedAndErrors = null;

			String fileName = "IMP_UNI.txt";
			file = new File(path+File.separatorChar + fileName);
			if (!file.exists()){
				log.addMessageLinePlusNewLine(res.getString("msgFile")+" "+path+File.separatorChar+fileName);									
				return;
			}

			log.addMessageLinePlusNewLine(res.getString("msgImport")+" "+path+File.separatorChar+fileName);
			pairImportedAndErrors = importGDUnimatInformation(log, path+File.separatorChar+fileName,
					isExportSecondary, hasKuaAdvanced, scanProcedures);
			noOfImportedLinesPerFile = 0;
			if(pairImportedAndErrors != null) {
				// The result holds Integers: index 0 imported, 1 rejected, 2 read. When it is null
				// no counts are logged, but the file is still moved.
				noOfImportedLinesPerFile = ((Integer) pairImportedAndErrors.get(0)).intValue();
				noOfImportedLines = noOfImportedLines + noOfImportedLinesPerFile;
				int noErrorsPerFile = ((Integer) pairImportedAndErrors.get(1)).intValue();
				int noReaded = ((Integer) pairImportedAndErrors.get(2)).intValue();
				log.addMessageLineOnlyInASCIIfile("");
				log.addMessageLinePlusNewLine(String.valueOf(noReaded)+" "+res.getString("lines_readed"));
				log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile)+" "+res.getString("lines_imported"));
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile)+" "+res.getString("lines_rejected"));
				log.addMessageLineOnlyInASCIIfile("");
			}
						
			//move the imported file into the Processed folder under a timestamped name
			try{
				// For example, IMP_UNI.txt becomes Processed/IMP_UNI_<timestamp>.txt.
				renamedFile = new File(innitialPath+sIntType+File.separatorChar+"Processed"+File.separatorChar+
						fileName.substring(0,fileName.lastIndexOf('.'))+"_"+
						ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis()))+".txt");
				errorMsg = res.getString("msgUnableToMove")+" "+fileName+" "+res.getString("msgToDir")+" Processed";
				// The target is cleared first because renameTo can fail when the destination
				// already exists.
				deleteRenamedFileIfExists(renamedFile);
				boolean renamingFile = false;
				renamingFile = file.renameTo(renamedFile);
				if (! renamingFile) throw new Exception("Error renaming file!");
				log.addMessageLinePlusNewLine(res.getString("Original_file_is_")+" "+renamedFile);
			}catch (Exception e) {
				// A failed move is only logged and not rethrown, so the import is not rolled back
				// and the file stays in UPLOAD.
				log.addMessageLinePlusNewLine(errorMsg, 3);
			}
			
			
		}catch(Exception e){
			// errorMsg stays empty until the move step sets it, so failures before that log an
			// empty text here and still go to the handler and roll back.
			log.addMessageLinePlusNewLine(errorMsg, 3);
			ExceptionHandlerServer.handle(e);
			Transaction.rollback();
			return;
		}
		finally{
			log.addMessageLineOnlyInASCIIfile(" ");
		}
	}
}
