package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GarmentDispenserInterface  implements MethodObject  {

	 ABSResourceBundle res;


	/**
	 * Reads the ABS standard interface import file line by line and returns the counters
	 * (imported, rejected, total lines, then added, changed, deleted and issued operations).
	 */
	private ArrayList importGDInformationForABSStandardInterface(ScheduledProcessLogFile log, String importFileName,
			Customer customer, CustomerGarmentDispenser customerGarmentDispenser, boolean isExportSecondary)
			throws ServerArchipelException {
		BufferedReader bufferedReader = null;
		// One DTO is shared by every line, so its line number and counters build up across the
		// whole file.
		DTOGarmentDispenserWearerTransaction dtogarmentdisp =
				new DTOGarmentDispenserWearerTransaction();
		String errorMsg ="";
		ArrayList pairSuccessError = null;
		try
		{
              File file = new File(importFileName);
  			FileInputStream readingfile = new FileInputStream(file);
  			Charset asciiCharset = getAsciiCharset();
              bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));
             String importLine = null;
			// A ServerArchipelException from any line stops reading there. Later lines are neither
			// read nor counted, but the counts so far still form the result.
			try {
				while ((importLine = bufferedReader.readLine()) != null) {
                    self(this).processTransactionsForImportGDInfo(log, customer, customerGarmentDispenser, isExportSecondary,
                            dtogarmentdisp, importLine);

				}
			} catch (ServerArchipelException e) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
						dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		}catch (FileNotFoundException e) {
			errorMsg = res.getString("msgImportFile") + " " + importFileName + " "+ res.getString("msgnot_found_1");
			log.addMessageLinePlusNewLine(errorMsg, 3);
			// The return value is fixed before finally runs, so callers get an empty list here,
			// not the counters built in finally.
			return new ArrayList();
		}
		 catch (ServerArchipelException ex) {
			 errorMsg = res.getString("msgFailReadImportFile") + " " + importFileName;
				log.addMessageLinePlusNewLine(errorMsg, 3);
				return new ArrayList();
		 }catch (Exception exx) {
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}
			// Callers read these counters by position, so the order must stay as listed.
			pairSuccessError = new ArrayList();
			pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
			// Rejected lines are lines read minus lines imported. For example, 10 read and 7
			// imported gives 3.
			pairSuccessError.add(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add(dtogarmentdisp.getCrtLine());
			pairSuccessError.add(dtogarmentdisp.getAddOpOk());
			pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
			pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
			pairSuccessError.add(dtogarmentdisp.getIssueOpOk());

		}
		return pairSuccessError;
	}


}
