/*
 * Recalculates truck reload quantities for a list of route control IDs and reports each step both
 * to a progress listener and to a timestamped log file. recalculateTruckLoad opens the log and
 * prints a header and the route list. For each route it looks up the truck; when the truck has a
 * stock room location, it walks the route's detail rows, derives standard, virtual and variation
 * quantities per product and size, and either updates the stored TruckReload row or creates one.
 * Routes that had detail rows are flagged as calculated, and one commit follows the loop. Every
 * output line goes through showMessage, which needs res to be loaded first.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDTruckReload;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RecalculateTruckLoad implements MethodObject {

    /**
     * Loaded at the start of recalculateTruckLoad from the session locale; the error paths in
     * showMessage and closeLog read it, so they depend on that load having happened.
     */
    private ABSResourceBundle res;
    private static final String LOG_DIRECTORY = "RECALCULATETRUCKRELOAD";
    private static final String PROCESSING_FILE_NAME = "TruckReload";
    private static final String SP = " ";
    private static final String NEWLINE = "\r\n";
    private static final String COLUMN = ":";
    private static final String COMMA = ",";
    /**
     * Timestamp for log file names: the quoted literals produce date digits, an underscore, the
     * hour, the letter h and the minutes.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Writer for the current run; it is opened at the start of recalculateTruckLoad and reset to
     * null in its finally block.
     */
    private FileWriter logProcessing = null;
    /**
     * Taken when the instance is created; it supplies the user ID, user name and locale for the
     * run.
     */
    private Session session = AppServer.getCurrentSession();
    private IPDTruckReload pdTruckReload;
    private IPDRouteControl pdRouteControl;

    /**
     * Builds the name as prefix plus the sdf timestamp plus ".log". The file goes in the
     * RECALCULATETRUCKRELOAD subfolder of the configured log folder, or in a relative folder of
     * that name when no log folder is set. The folder is created before the File is returned so
     * the writer can open it.
     */
    private File createLogFile(String fileName) {
        Calendar cal = Calendar.getInstance();
        fileName = fileName + sdf.format(cal.getTime()) + ".log";    // name + timestamp + ".log"
        String folder = null;
        if (ABSFolders.getInstance().getLogFolder().length() > 0) {
            folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + LOG_DIRECTORY;
        } else {
            folder = LOG_DIRECTORY;
        }
        HelperTools.makeFolder(folder);
        return new File(folder, fileName);
    }

    /**
     * The message goes to the listener as an error or a normal message and is then appended to the
     * log. An IOException from the log write is only logged, so a failing log file does not stop
     * the recalculation.
     */
    private void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message, boolean error) {

        try {
            if (error) {
                proxyPL.setErrorMessage(message);
            } else {
                proxyPL.setMessage(message);
            }
            addToLog(fw, message);
        } catch (IOException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_into_log"));
        }
    }

    private void addToLog(FileWriter fw, String message) throws IOException {
        // Each entry ends with CRLF whatever the platform.
        fw.write(message + NEWLINE);
    }

    /**
     * Accepts null. A failure while closing is logged and not rethrown, so the rest of the
     * caller's finally block still runs.
     */
    private void closeLog(FileWriter logProcessing) {
        try {
            if (logProcessing != null) {
                logProcessing.close();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_close_log_file"));
        }
    }

    /**
     * Each element of routes must be a Long route control ID, because of the cast in the main
     * loop. An empty list prints an empty route line and then the no-records message.
     */
    public void recalculateTruckLoad(ProxyCallbackProgressListener proxyPL, ArrayList routes) throws Exception {

        long sysUserID = session.getSysUserProfile().getID();
        // One timestamp is shared by every reload row stored or created in this run.
        Timestamp today = new Timestamp(System.currentTimeMillis());
        res = ABSResourceBundle.getBundle("TruckLoad_Res", session.getLocale());
        // Opened before the try, so a failure here goes straight to the caller, and the listener's
        // start and end are never signalled.
        logProcessing = new FileEncodingWriter(createLogFile(PROCESSING_FILE_NAME));
        try {
            proxyPL.startProcess();

            String msg = res.getString("msgRecalculateTruckLoad");
            showMessage(proxyPL, logProcessing, msg, false);

            showMessage(proxyPL, logProcessing, "", false);
            msg = res.getString("msgSPDateTime") + SP + COLUMN + SP + sdf2.format(Calendar.getInstance().getTime());
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString(" proxyPL_Message1") + SP + COLUMN + SP + session.getSysUserProfile().getName();
            showMessage(proxyPL, logProcessing, msg, false);

            showMessage(proxyPL, logProcessing, "", false);

            msg = res.getString("msgRoutes");
            showMessage(proxyPL, logProcessing, msg, false);
            msg = "";
            // The bar is sized to the route count. incrementBar runs once per route, including
            // routes that are skipped.
            proxyPL.setNoOfUnitsBar(routes.size());
            for (int i = 0; i < routes.size(); i++) {
                // Prints the IDs ten per line: each is padded to 10 characters plus a comma, and
                // the buffer is flushed when i reaches 10, 20 and so on. For example, 23 routes
                // give lines of 10, 10 and 3 entries.
                if (i != 0 && i % 10 == 0) {
                    showMessage(proxyPL, logProcessing, msg, false);
                    msg = "";
                }
                msg = msg + ABSUtil.rightPad(String.valueOf(routes.get(i)), 10, ' ') + COMMA;
            }
            // drop the trailing comma
            if (msg.length() > 0) {
                msg = msg.substring(0, msg.length() - 1);
            }
            showMessage(proxyPL, logProcessing, msg, false);

            showMessage(proxyPL, logProcessing, "", false);

            // Becomes true once any route yields a detail row; if it stays false, the no-records
            // message is printed after the commit.
            boolean recordExists = false;
            Iterator it = routes.iterator();
            // A LOOP FOR EVERY ROUTE CONTROL
            while (it.hasNext()) {
                long routeControlID = (Long) it.next();
                boolean update = true;
                // RETRIEVE TRUCK INFO.
                Truck truck = pdTruckReload.getTruckStdLocationPerRouteControl(routeControlID);
                // A route with no truck is logged and skipped.
                if (truck == null) {
                    msg = ABSUtil.rightPad("" + routeControlID, 10, ' ') + COLUMN + res.getString("msgNoTruck");
                    showMessage(proxyPL, logProcessing, msg, false);
                    update = false;
                }
                // A truck without a stock room location is also logged, and the route is skipped.
                if (truck != null && truck.getStockRoomLocation() == null) {
                    msg = ABSUtil.rightPad("" + routeControlID, 10, ' ') + COLUMN + res.getString("msgTruck") + SP + COLUMN + SP + truck.getCode() + SP + SP + res.getString("msgNoLocation");
                    showMessage(proxyPL, logProcessing, msg, false);
                    update = false;
                }
                if (update) {
                    // RETRIEVE ROUTE CONTROL DETAILS
                    ArrayList rtc = pdTruckReload.getSelectedRouteControl(routeControlID);
                    VReloadTotals vrt = null;
                    Iterator rtcIt = rtc.iterator();
                    // Stays true until the first detail row prints the route header; afterwards it
                    // also tells whether the route had any rows at all.
                    boolean first = true;	//ROUTE CONTROL DETAILS INFO

                    // FOR EVERY DETAIL LINE IN THE ROUTE CONTROL DETAILS
                    while (rtcIt.hasNext()) {
                        recordExists = true;
                        vrt = (VReloadTotals) rtcIt.next();

                        // The route, date, truck and driver header and the two column-title lines
                        // are printed once per route, above its first product row.
                        if (first) {
                            msg = res.getString("msgRoute") + SP + COLUMN + SP + vrt.getRouteNumber() + SP + SP + vrt.getRouteDesc() + SP + SP;
                            showMessage(proxyPL, logProcessing, msg, false);
                            msg = res.getString("msgDrivingDate") + SP + COLUMN + SP + vrt.getDrivingDate().toString() + SP + SP + vrt.getDay();
                            showMessage(proxyPL, logProcessing, msg, false);
                            msg = res.getString("msgTruck") + SP + COLUMN + SP + vrt.getTruckCode() + SP + SP + vrt.getTruckDesc();
                            showMessage(proxyPL, logProcessing, msg, false);
                            msg = res.getString("msgDriver") + SP + COLUMN + SP + vrt.getEmpNumber() + SP + SP + vrt.getEmpName();
                            showMessage(proxyPL, logProcessing, msg, false);
                            showMessage(proxyPL, logProcessing, "", false);
                            msg = ABSUtil.rightPad(res.getString("msgProduct"), 15, ' ') + SP + ABSUtil.rightPad(res.getString("msgSize"), 10, ' ') + SP + ABSUtil.rightPad(res.getString("msgTruckStock"), 18, ' ') + SP + SP + ABSUtil.rightPad(res.getString("msgToBe"), 9, ' ') + SP + ABSUtil.rightPad(SP, 9, ' ') + SP + ABSUtil.rightPad(res.getString("msgVariation"), 9, ' ');
                            showMessage(proxyPL, logProcessing, msg, false);
                            msg = ABSUtil.LeftPad(SP, 25, ' ') + ABSUtil.rightPad(res.getString("msgStd"), 9, ' ') + SP + ABSUtil.rightPad(res.getString("msgAvailable"), 9, ' ') + SP + ABSUtil.rightPad(res.getString("msgRequested"), 9, ' ') + SP + ABSUtil.rightPad(res.getString("msgDelivered"), 9, ' ') + SP + ABSUtil.rightPad(res.getString("msgReload"), 9, ' ');
                            showMessage(proxyPL, logProcessing, msg, false);
                            showMessage(proxyPL, logProcessing, "", false);
                            first = false;
                        }

                        // The sentinel stays negative when getTruckQty throws, which sends the
                        // calculation to the branch that works from the stored row.
                        int truckQty = -999;
                        try {
                            // setup virtual qty
                            final long customerID = -1;
                            truckQty = pdTruckReload.getTruckQty(vrt.getStockRoomID(), vrt.getProductID(), vrt.getSizeDefinitionID(), false, customerID, vrt.getStockRoomLocationID());
                        } catch (ServerArchipelException exS) { //there is no Truck Qty information
                            msg = SP + res.getString("msgCouldDet") + SP + vrt.getProductCode() + SP + COMMA + res.getString("msgSize") + SP + vrt.getSizeDefinitionCode() + SP + res.getString("msgToRetrieve");
                            // The exception message selects the prefix for the log line. Any
                            // message other than "1", "2" or "3" logs nothing, but the sentinel
                            // still applies.
                            if ("1".equals(exS.getMessage())) {
                                msg = res.getString("msgNoSDI") + msg;
                                showMessage(proxyPL, logProcessing, msg, false);
                            }
                            if ("2".equals(exS.getMessage())) {
                                msg = res.getString("msgNoSRG") + msg;
                                showMessage(proxyPL, logProcessing, msg, false);
                            }
                            if ("3".equals(exS.getMessage())) {
                                msg = res.getString("msgNoSQ") + msg;
                                showMessage(proxyPL, logProcessing, msg, false);
                            }
                        }

                        // RETRIEVE TRUCK RELOAD ROW (VARIATION AND ACTUAL)
                        TruckReload trl = new TruckReload();
                        trl.setTruck(new Truck(vrt.getTruckID()));	//use proxy
                        trl.setProduct(new Product(vrt.getProductID()));
                        trl.setSizeDefinition(new SizeDefinition(vrt.getSizeDefinitionID()));
                        // Truck, product, size, baseline type 0 and a null link ID form the
                        // unique-index key. loadByUniqueIndex either fills trl from the stored row
                        // or throws NoDataFoundException, which selects the create path.
                        trl.setBaseLineType(0);
                        trl.setBaseLineTableLinkID(null);

                        try {
                            pdTruckReload.loadByUniqueIndex(trl);

                            // SAVE TRUCK RELOAD RECORD
                            trl.setStandardQtyInTruck(vrt.getStandardTruckLoad());
                            // The virtual quantity reads the stored variation before it is
                            // overwritten, so the order matters. Example: stored virtual 50,
                            // variation -2, to-be 20, delivered 18 gives virtual (50+20-2)-18 = 50
                            // and new variation 18-20 = -2.
                            if (truckQty < 0) {
                                // Qty available = ((virtual + variation) + Qty to be) - Qty delivered
                                trl.setVirtualQtyInTruck((trl.getVirtualQtyInTruck() + vrt.getToBeDelivered() + trl.getVariationQtyInTruck()) - vrt.getDelivered());
                                // variation = Qty delivered - Qty to be
                                trl.setVariationQtyInTruck(vrt.getDelivered() - vrt.getToBeDelivered());
                            } else {
                                // Example: standard 100, delivered 18, to-be 20, truck quantity 95
                                // gives variation (100+18)-(20+95) = 3.
                                trl.setVirtualQtyInTruck(truckQty);
                                // Variation = std + qty del - (qty to be + qty available)
                                trl.setVariationQtyInTruck((trl.getStandardQtyInTruck() + vrt.getDelivered()) - (vrt.getToBeDelivered() + truckQty));
                            }
                            trl.setSystemUserID(sysUserID);
                            trl.setTimestamp(today);
                            pdTruckReload.storeInfo(trl);
                        } catch (NoDataFoundException ex) {
                            // No stored row: with standard 100, to-be 20 and delivered 18, the new
                            // row has virtual 102 and variation -2.
                            trl.setStandardQtyInTruck(vrt.getStandardTruckLoad());
                            trl.setVirtualQtyInTruck(vrt.getStandardTruckLoad() + vrt.getToBeDelivered() - vrt.getDelivered());
                            trl.setVariationQtyInTruck(vrt.getDelivered() - vrt.getToBeDelivered());
                            trl.setSystemUserID(sysUserID);
                            trl.setTimestamp(today);
                            pdTruckReload.create(trl);
                        }

                        // Columns follow the two title lines: product, size, standard, virtual,
                        // to-be, delivered and variation, padded to match.
                        msg = ABSUtil.rightPad(vrt.getProductCode(), 15, ' ') + SP + ABSUtil.rightPad(vrt.getSizeDefinitionCode(), 10, ' ') + SP + ABSUtil.rightPad(String.valueOf(vrt.getStandardTruckLoad()), 9, ' ') + SP + ABSUtil.rightPad(String.valueOf(trl.getVirtualQtyInTruck()), 9, ' ') + SP + ABSUtil.rightPad(String.valueOf(vrt.getToBeDelivered()), 9, ' ') + SP + ABSUtil.rightPad(String.valueOf(vrt.getDelivered()), 9, ' ') + SP + ABSUtil.rightPad(String.valueOf(trl.getVariationQtyInTruck()), 9, ' ');
                        showMessage(proxyPL, logProcessing, msg, false);

                    }
                    showMessage(proxyPL, logProcessing, "", false);
                    // The calculated flag is set only when at least one detail row was processed
                    // for this route.
                    if (!first) { // set truck reload calculated flag
                        pdRouteControl.updateColumn("ROUTECONTROL", "TRUCKRELOADCALCULATED", routeControlID, "Y");
                    }
                }
                proxyPL.incrementBar();

            }// while (it.hasNext() )

            // A single commit covers all routes. Any exception or cancellation raised before this
            // line skips it.
            Transaction.commit();
            if (!recordExists) {
                msg = res.getString("msgNoRec");
                showMessage(proxyPL, logProcessing, msg, false);
            }
            // Closes the log on success; the finally block also calls closeLog.
            logProcessing.close();
        } catch (ProcessCancelledException pce) {
            if (proxyPL != null) {
                // The cancellation message is passed to the listener and the exception is not
                // rethrown.
                proxyPL.setCancelledMessage(pce.getMessage());
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            // Runs on every path once the try is entered: it ends the listener's process, closes
            // the log and clears the field, so a later call opens a fresh file.
            proxyPL.endProcess(session);
            closeLog(logProcessing);
            this.logProcessing = null;
        }
    }
}
