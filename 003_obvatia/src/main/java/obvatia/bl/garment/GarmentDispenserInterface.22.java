package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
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
@Scope(value = "prototype")
public class GarmentDispenserInterface implements MethodObject
{
    ABSResourceBundle res;

	/**
	 * Reads garment dispenser import data from a file, processes each line and
	 * returns the import counters; an empty list if the file cannot be read.
	 */
	private ArrayList importGDInfoForWNCInterface(ScheduledProcessLogFile log, String path, boolean isExportSecondary) throws ServerArchipelException
	{
	    BufferedReader bufferedReader = null;
        // One DTO is shared by every line, so its counters add up across the whole file and feed
        // the returned list.
        DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
        String errorMsg = "";
        //the returned list has those elements - successCount, failCount, lineCount, numOfAdd, numOfChange, numOfDelete, numOfIssues
        ArrayList pairSuccessError = null;


        try
        {
            File file = new File(path);
            FileInputStream readingfile = new FileInputStream(file);

            Charset asciiCharset = getAsciiCharset();
            bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));
            String importLine = null;

            try
            {
            	while ((importLine = bufferedReader.readLine()) != null) {
            		// Lines are handled in file order, one call per line, until end of file or the
            		// first ServerArchipelException.
            		self(this).processTransactionsForImportGDInfoWNC(log, isExportSecondary, dtogarmentdisp, importLine);
            	}
	        }
            catch (ServerArchipelException e)
            {
                // A failing line stops the import, and the lines after it are not read. That line
                // is logged, and the counts gathered so far are still returned.
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            }

        }
        catch (FileNotFoundException e)
        {
            errorMsg = res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1");
            log.addMessageLinePlusNewLine(errorMsg, 3);
            return new ArrayList();
        }
        catch (ServerArchipelException ex)
        {
            // Only code outside the inner try can reach this, because the inner catch handles
            // line-processing exceptions.
            errorMsg = res.getString("msgFailReadImportFile") + " " + path;
            log.addMessageLinePlusNewLine(errorMsg, 3);
            return new ArrayList();
        }
        catch (Exception exx)
        {
            ExceptionHandlerServer.handleWithLogOnly(exx, "");
            return new ArrayList();
        }
         finally
        {
            try
            {
                // The reader is null when opening the file failed before it was created.
                if (bufferedReader != null)
                {
                    bufferedReader.close();
                }
            }
            catch (IOException ioe)
            {
                ExceptionHandlerServer.handle(ioe);
            }
            //within the arraylist we have: successCount, failCount, lineCount, numOfAdd, numOfChange, numOfDelete, numOfIssues
            pairSuccessError = new ArrayList();
            pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
            // This is the failure count. For example, crtLine 10 with 7 imported lines gives 3.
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
