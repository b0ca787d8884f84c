package obvatia.forms.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.IRouteAssistantBasicWebServices;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSFileContent;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

/**
 * Prepares the files for the handheld application in the work directory DIRECTORY, mostly in its
 * "Before Departure" subfolder, using the charset named by the plant's EXPORTCHARSET setting.
 */
public class RouteAssistant
{
  // attributes

  String DIRECTORY ;

  private static final String FILE_ADJREASON = "AdjReason.xml" ;
  private static final String FILE_CONFIG = "Config.xml" ;
  private static final String NEWLINE = "\r\n" ;
  private static final String SPACE = " " ;
  private Language plantLanguage ;
  Plant plant ;
  private boolean BKLModuleActive = false ;
  protected String charsetName = "" ;
  // When set, the exported text has its start and end tag markers replaced by "<" and ">".
  private boolean useZip ;

  public RouteAssistant(String directory, Plant currentPlant) throws Exception
  {
    DIRECTORY = directory ;
    // The plant is reloaded from the server by ID, so the exports use server data rather than the
    // caller's copy.
    plant = (Plant)ProxyAppServer.getInstance().getPlantMgr().
        genericLoad(currentPlant.getID(),Plant.class) ;
    // Replaces the country's default currency with the one loaded from the customer manager before
    // any export reads it.
    plant.getCountry().setDefaultCurrency((Currency)ProxyAppServer.getInstance().getCustomerMgr().
        genericLoad(plant.getCountry().getDefaultCurrency().getID(),Currency.class)) ;
    // we need a plant to export data for the handheld application
    this.plantLanguage = plant.getLanguage() ;
    int chset = 0 ;
    try
    {
      // If the setting cannot be read, the error is only logged and charset setting 0 is used.
      chset = ((Integer)ProxyAppServer.getInstance().getSettingValue(plant,"EXPORTCHARSET")).intValue() ;
    }
    catch (Exception ex)
    {
      ExceptionHandler.handleWithLogOnly(ex,"Error getting system setting EXPORTCHARSET") ;
      chset = 0 ;
    }
    charsetName = ABSUtil.getCharsetForSystemSetting(chset) ;
    BKLModuleActive = ProxyAppServer.getInstance().hasModule("BKLBASIS") ;

    // The flag ends up true only when the BKLBASIS module exists and PDAGARMENTORDER is on. If
    // reading the setting fails, it stays true because the module check already passed.
    if(BKLModuleActive)
    {
      try
      {
        BKLModuleActive = ProxyAppServer.getInstance().getBooleanSettingValue("PDAGARMENTORDER") ;
      }
      catch (Exception e)
      {
        ExceptionHandler.handleWithLogOnly(e,e.getMessage()) ;
      }
    }
  }

  /**
   * Sets if the file is compressed before export.
   * @param useZipCompression if <code>true</code> the file will be compressed before export
   */
  public void setUsedZip(boolean useZipCompression)
  {
    this.useZip = useZipCompression ;
  }

  /**
   * Checks if the file must be compressed before export
   * @return a <code>boolean</code> that defines if the file must be compressed before export
   */
  public boolean isUsedZip()
  {
    return this.useZip ;
  }

  /**
   * Returns null when the work directory does not exist. Otherwise it returns one ABSFileContent
   * per file entry (subfolders are skipped), holding the name, last-modified time, size and the bytes read.
   */
  public ArrayList getFilesToSynchronize() throws Exception
  {
    File dir = new File(DIRECTORY) ;
    if(!dir.exists())
    {
      return null ;
    }
    else
    {
      File[] files = dir.listFiles() ;

      // The list is sized to the number of entries, because each entry adds at most one element.
      ArrayList result = new ArrayList(files.length) ;

      for(int i = 0 ; i < files.length ; i++)
      {
        if(files[i].isDirectory())
          continue ;
        ABSFileContent fileContent = new ABSFileContent(files[i].getName(),files[i].lastModified()) ;
        fileContent.setSize((int)files[i].length()) ;
        FileInputStream fis = null ;
        byte[] buff = new byte[(int)files[i].length()] ;
        try
        {
          fis = new FileInputStream(files[i]) ;
          fis.read(buff) ;
        }
        finally
        {
          if(fis != null)
            fis.close() ;
        }

        fileContent.setData(buff) ;
        result.add(fileContent) ;
      }
      return result ;
    }
  }

  public void deleteWorkDirectory() throws Exception
  {
    File dir = new File(DIRECTORY) ;
    if(!dir.exists())
    {
      return ;
    }
    // If the directory does exist we empty it first
    emptyWorkDirectory() ;

    // File.delete only removes an empty directory, so this runs after emptyWorkDirectory has moved
    // every file out.
    if(!dir.delete())
    {
      throw new Exception("Cannot delete " + dir.getAbsolutePath()) ;
    }
  }

  /**
   * Moves all files of the work directory into the "handheld" subfolder of the log folder.
   *@throws Exception if a file cannot be moved.
   */
  public void emptyWorkDirectory() throws Exception
  {
    File dir = new File(DIRECTORY) ;
    if(!dir.exists())
    {
      return ;
    }
    File[] files = dir.listFiles() ;
    // Files are moved into the "handheld" subfolder of the log folder instead of being deleted. It
    // is created on first use.
    File dirDest = new File(ABSFolders.getInstance().getLogFolder() + File.separator + "handheld") ;

    if(!dirDest.exists())
    {
      dirDest.mkdirs() ;
    }

    if(files != null)
    {
      for(int i = 0 ; i < files.length ; i++)
      {
        File dest = new File(dirDest,files[i].getName()) ;
        // An older file or folder with the same name is removed first, because renameTo can fail
        // when the target exists on some platforms.
        if(dest.exists())
        {
          FileUtils.deleteQuietly(dest) ;
        }
        // Stops at the first file that cannot be moved. Files moved before it stay in the log
        // folder.
        if(!files[i].renameTo(dest))
        {
          throw new Exception("Cannot move file " + files[i].getName() + " to " + dirDest) ;
        }
      }
    }
    // If here the workdir is empty and the files were transferred
  }

  /**
   * Returns whether the BKLBASIS module is active and the setting "PDAGARMENTORDER" is enabled.
   * @return boolean.
   */
  public boolean isBKLBASIS()
  {
    return BKLModuleActive ;
  }

  /**
   * This method will perform the export of Adjustments reasons to an XML file.
   */
  public void exportAdjReasons(JGenerationProgress proxyPL,Plant plant) throws Exception
  {
    FileOutputStream fos = null ;
    OutputStreamWriter osw = null ;

    try
    {
      File file = new File(DIRECTORY + File.separator + "Before Departure", FILE_ADJREASON) ;
      fos = new FileOutputStream(file.getAbsolutePath(),false) ;
      osw = new OutputStreamWriter(fos,charsetName) ;
      String line = "" ;
      try
      {
        // A server failure is reported but does not stop the write: line stays empty and an empty
        // AdjReason.xml is still created.
        line = ProxyAppServer.getInstance().getBillingMgr().exportAdjReasonsXML(proxyPL.getCallbackObject(),plantLanguage,plant) ;
      }
      catch(Exception e)
      {
        ExceptionHandler.handle(e) ;
      }
      // Opening the file fails with an IOException if the "Before Departure" subfolder does not
      // exist.
      osw.write(getTextToExport(line)) ;
    }
    catch(IOException ex)
    {
      ExceptionHandler.handle(ex,ex.getMessage()) ;
    }
    catch(Exception ex)
    {
      ExceptionHandler.handle(ex) ;
    }
    finally
    {
      try
      {
        // The writer is closed before the stream so that buffered characters are flushed through
        // the charset encoder.
        if(osw != null)
          osw.close() ;

        if(fos != null)
          fos.close() ;
      }
      catch(Exception ex)
      {
        ExceptionHandler.handle(ex) ;
      }
    }
  }

  /**
   * Prepares the text for export. When zip is used, the IOMarkerStartTag and IOMarkerEndTag identifiers
   * are replaced by the "<" and ">" characters. Null or empty text gives an empty string.
   */
  private String getTextToExport(String originalText)
  {
    String text = "" ;
    if(originalText != null && !"".equals(originalText))
    {
      if(useZip)
      {
        // Replace the marker identifiers by < and > characters
        text = originalText.replaceAll(IRouteAssistantBasicWebServices.ST,"<") ;
        text = text.replaceAll(IRouteAssistantBasicWebServices.ED,">") ;
      }
      else
      {
        text = originalText ;
      }
    }
    return text ;
  }

  /**
   * This method will perform the export of Config to an XML file.
   */
  public void exportConfig(JGenerationProgress proxyPL,Employee employee,RouteControl routeControl) throws Exception
  {
    FileOutputStream fos = null ;
    OutputStreamWriter osw = null ;

    try
    {
      File file = new File(DIRECTORY + File.separator + "Before Departure", FILE_CONFIG) ;
      fos = new FileOutputStream(file.getAbsolutePath(),false) ;
      osw = new OutputStreamWriter(fos,charsetName) ;
      String line = "" ;
      try
      {
        // As in exportAdjReasons, a failed server call still leaves an empty Config.xml behind.
        line = ProxyAppServer.getInstance().getBillingMgr().exportConfigXML(proxyPL.getCallbackObject(),plant,employee,routeControl) ;
      }
      catch (Exception e)
      {
        ExceptionHandler.handle(e) ;
      }
      osw.write(getTextToExport(line)) ;

    }
    catch(IOException ex)
    {
      ExceptionHandler.handle(ex,ex.getMessage()) ;
    }
    catch(Exception ex)
    {
      ExceptionHandler.handle(ex) ;
    }
    finally
    {
      try
      {
        if(osw != null)
          osw.close() ;

        if(fos != null)
          fos.close() ;
      }
      catch(Exception ex)
      {
        ExceptionHandler.handle(ex) ;
      }
    }
  }

  /**
   * This method will perform the export of the Route Control data to XML files written with the charset
   * given by the system setting "EXPORTCHARSET". The returned list alternates file names and file contents.
   */
  public void exportRouteControl(JGenerationProgress proxyPL,RouteControl routeControl) throws Exception
  {
    try
    {
      ArrayList xmlFileReturned = null ;
      // Only ServerArchipelException ends this method. Errors on a single file are logged, and the
      // loop goes on with the next pair.
      xmlFileReturned = ProxyAppServer.getInstance().getBillingMgr().exportRouteControlXML(proxyPL.getCallbackObject(),routeControl,true,plant,plantLanguage) ;

      // Export all text to xml files
      if(xmlFileReturned != null && !xmlFileReturned.isEmpty())
      {
        Iterator itFile = xmlFileReturned.iterator() ;
        String line = "" ;
        while(itFile.hasNext())
        {
          // Elements come in pairs: a file name, then that file's content. The content is taken by
          // the second next() below, so each pass consumes one pair.
          line = (String)itFile.next() ;
          if(line != null)
          {
            FileOutputStream fos = null ;
            OutputStreamWriter osw = null ;
            try
            {
              File file = new File(DIRECTORY + File.separator + "Before Departure", line.toString()) ;
              fos = new FileOutputStream(file.getAbsolutePath(),false) ;
              osw = new OutputStreamWriter(fos,charsetName) ;
              line = (String)itFile.next() ;
              // A null content still leaves an empty file under that name.
              if(line != null)
              {
                osw.write(getTextToExport(line.toString())) ;
              }
            }
            catch(IOException ex)
            {
              ExceptionHandler.handleWithLogOnly(ex,ex.getMessage()) ;
            }
            catch(Exception e)
            {
              ExceptionHandler.handleWithLogOnly(e,e.getMessage()) ;
            }
            finally
            {
              try
              {
                if(osw != null)
                  osw.close() ;

                if(fos != null)
                  fos.close() ;
              }
              catch(Exception ex)
              {
                ExceptionHandler.handleWithLogOnly(ex,ex.getMessage()) ;
              }
            }
          }
        }
      }
    }
    catch(ServerArchipelException ex)
    {
      ExceptionHandler.handleWithLogOnly(ex,ex.getMessage()) ;
      return ;
    }
  }

  /**
   * Falls back to an empty string when the object has no description in the plant language.
   */
  private String getDescriptionToExport(PersistentObjectDesc poDesc)
  {
    DescriptionObject dObj = poDesc.getDescription(plantLanguage) ;
    if(dObj == null)
    {
      return "" ;
    }
    else
    {
      return dObj.getDescription() ;
    }
  }

  /**
   * This method will test if a file was created to quit the calling process without trying to create another file.
   * @return boolean
   */
  public boolean isFileCreated(String fileName)
  {
    // Checks only that the file exists, not its size or content.
    File dir = new File(DIRECTORY + File.separator + "Before Departure",fileName) ;
    if(!dir.exists())
    {
      return false ;
    }
    return true ;
  }

  /**
   * This method will perform the export of a dummy departure file to XML with the charset given by the
   * system setting "EXPORTCHARSET".
   */
  public void exportZZDepartureFile() throws Exception
  {
    FileOutputStream fos = null ;
    OutputStreamWriter osw = null ;

    try
    {
      String filename = "ZZDepartureCheck.xml" ;
      // Nothing to do if the file is already created
      if(isFileCreated(filename))
      {
        return ;
      }
      File file = new File(DIRECTORY + File.separator + "Before Departure",filename) ;

      fos = new FileOutputStream(file.getAbsolutePath(),false) ;
      osw = new OutputStreamWriter(fos,charsetName) ;
      String text = "" ;
      // The file holds an empty DepartureCheck element split over two CRLF-separated lines.
      text += "<DepartureCheck>" + NEWLINE ;
      text += "</DepartureCheck>" ;

      osw.write(text) ;
    }
    catch(IOException ex)
    {
      ExceptionHandler.handle(ex,ex.getMessage()) ;
    }
    catch(Exception ex)
    {
      ExceptionHandler.handle(ex) ;
    }
    finally
    {
      try
      {
        if(osw != null)
          osw.close() ;

        if(fos != null)
          fos.close() ;
      }
      catch(Exception ex)
      {
        ExceptionHandler.handle(ex) ;
      }
    }
  }
}
