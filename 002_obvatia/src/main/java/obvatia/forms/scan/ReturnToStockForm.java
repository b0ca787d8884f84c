/*
 * Handles returning a scanned garment item to stock. A scan event runs this path: look the item up
 * through the scan manager, validate it, get the user to confirm its flags in a confirm pane, show
 * the other flags in a message pane, then load the item into the presentation. Each scan colours
 * the north panel green or red and starts a timer. The timer's callback restores the colour and,
 * after a failed scan, makes the ID field editable again. The flag option lists, the last scan
 * event, the two flag panes and the message-pane visibility flag are shared between the scan
 * handler, the flag helpers, cancel and the COM-port methods.
 */
package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerFlag;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.JConfirmFlagPane;
import obvatia.scan.JMessageFlagPane;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryPanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSoundsProvider;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SoundPlayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Data-entry panel that also listens to its own message timer, so actionPerformed checks the event
 * source.
 */
public class ReturnToStockForm extends JDataEntryPanel implements ActionListener {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ReturnToStock_Res");
    private JReturnToStock presentation  ;
    /**
     * Delay in milliseconds before the scan colour is cleared, from the SCANMESSAGETIME setting,
     * or 800 if the setting cannot be read.
     */
    private int scanMessageTime;
    private Timer timer;
    /**
     * Background of the north panel captured in the constructor, before any scan colour is
     * applied, and restored by the timer.
     */
    private Color savColor;
    /**
     * Last scan event; it is stored before any checks so the timer callback can tell whether that
     * scan failed.
     */
    private ScanEvent savEvent;
    protected JConfirmFlagPane confirmFlagPane;
    protected JMessageFlagPane messageFlagPane;
    /**
     * showFlagsOptions holds FlagOptions entries that are found with indexOf on a Flag, so
     * matching relies on the flag's equals.
     */
    protected ArrayList showFlagsOptions, flagSounds;
    Frame parentFrame;
    /**
     * Dialog identifier passed to the scan manager to fetch the flag options and flag sounds for
     * this form.
     */
    int dialogType;
    // set when a flag to show has the show option; controls the top message flag pane
    private boolean showMessageFlagPane;
    
    /**
     * Read from CONFIRMPICKNOSCAN, falling back to 0 if reading fails.
     */
    private int confirmPickNoScan;
    /**
     * Chooses the missing-stockroom warning text: 0 and 1 select different messages, and any other
     * value shows no warning.
     */
    private int ssUseStockroomLocationArea;
    
    private static ReturnToStockHelper helper = new ReturnToStockHelper();

    private JUniqueItem jUniqueItem = null;
    
    /**
     * Uses access type 0.
     */
    public ReturnToStockForm(Frame f) {
        this(0, f);
    }

    public ReturnToStockForm(int accessType, Frame f) {
        super(accessType, f, "", false);
        parentFrame = f;
        dialogType = 7;
        setTitle(res.getString("titleTakes_Items_Out_of"));
        try {
            // configure scanning devices
            titleLabel.add(presentation.txtPrimaryID.getCOMDevicesPanel(), "East");
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("msgCannot_open_comports_"));
        }

        // settings
        try {
            // If the setting read fails, the error is logged only and the default applies, so the
            // form still opens.
            scanMessageTime = ProxyAppServer.getInstance().getIntegerSettingValue("SCANMESSAGETIME"); //$NON-NLS-1$
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex,res.getString("msgError")); //$NON-NLS-1$
            scanMessageTime = 800;
        }
        
        try {
        confirmPickNoScan = ProxyAppServer.getInstance().getIntegerSettingValue("CONFIRMPICKNOSCAN");
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex,res.getString("Error")); //$NON-NLS-1$
            confirmPickNoScan = 0;
        }

        // Made opaque so the background colours set after each scan are painted.
        presentation.northPanel.setOpaque(true);
        savColor = presentation.northPanel.getBackground();
        // Created after scanMessageTime is resolved so the delay uses the setting or its fallback.
        timer = new Timer(scanMessageTime, this);

        try {
            showFlagsOptions  = ProxyAppServer.getInstance().getScanMgr().getShowFlagsPerDialog(dialogType);
            flagSounds     = ProxyAppServer.getInstance().getScanMgr().getFlagSoundsForDialog(dialogType);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        confirmFlagPane = new JConfirmFlagPane(parentFrame, showFlagsOptions, flagSounds);
        messageFlagPane = new JMessageFlagPane(parentFrame, showFlagsOptions, flagSounds);
        // Enter is disabled on option panes while this form is open; actionDestroy turns it back
        // on.
        ABSSettings.enableEnterOnOptionPane(false);
        ssUseStockroomLocationArea = ProxyAppServer.getInstance().getIntegerSettingValue("USESTOCKROOMLOCATIONAREA");
    }

    /**
     * Re-shows the message flag pane only if the last flags shown included one with the show
     * option.
     */
    public void openComports() throws Exception {
        presentation.openComPorts();
        if ((messageFlagPane != null) && (showMessageFlagPane))
            messageFlagPane.setVisible(true);
    }

   public void closeComports() {
      presentation.closeCOMPorts();
      if (messageFlagPane != null) messageFlagPane.setVisible(false);
   }

    public void firstModifiableFieldGetFocus() {
        if ((presentation != null) && (presentation.txtPrimaryID != null)) presentation.txtPrimaryID.grabFocus();
        if ((presentation != null) && (presentation.txtPrimaryID != null)) presentation.txtPrimaryID.selectAll();
    }

    public PersistentObject getParentObject() {
        return null;
    }

    /**
     * Besides focusing the ID field, this resets the customer selector to its default value.
     */
    public void firstKeyFieldGetFocus() {
        if ((presentation != null) && (presentation.txtPrimaryID != null)) presentation.txtPrimaryID.grabFocus();
        if ((presentation != null) && (presentation.srfCustomer != null)) presentation.srfCustomer.selectDefaultValue();
        if ((presentation != null) && (presentation.txtPrimaryID != null)) presentation.txtPrimaryID.selectAll();
    }

    /**
     * Nothing is persisted from this form, so saving always reports success.
     */
    public boolean actionSave() {
        return true;
    }

    public void actionEnterPressed() {
    }

    /**
     * Runs for each scan delivered by the ID field. The field stays non-editable from here; the
     * timer re-enables it only when the scan ends marked as failed.
     */
    public void actionScanPerformed(ScanEvent event) {
        savEvent = event;
        presentation.txtPrimaryID.setEditable(false);
        if (event.isScanOk()) {
            String idCode = event.getIDCode();
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                PersistentObject po = ProxyAppServer.getInstance().getScanMgr().getUniqueItemForReturnToStock(idCode);
                UniqueItem ui = (UniqueItem) po;
                // Any exception raised by the status check or the lookup goes to the catch below
                // and fails the scan.
                ReturnToStockHelper.statusValidation(ui);

                boolean itemIsPicked = ReturnToStockHelper.checkIfItemIsPicked(ui);

                // An item with pool item 0 is accepted only if it is picked. For example, pool
                // item 0 and not picked raises the stock-status error, while a nonzero pool item
                // passes whether picked or not.
                if (ui.getPoolItem() == 0 && !itemIsPicked) {
                    throw new ScanException(res.getString("msgItemNotAcceptedStatusIsStock"));
                }
                presentation.setCustomerField(ui.getCustomer());

                // Either failure, the pane not being shown or the flags not being accepted, plays
                // the error sound, turns the panel red and fails the scan, but leaves the fields
                // uncleared, unlike the catch path.
                if (!confirmFlags(ui.getAllUniqueItemFlags())) {
                    SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound());
                    timer.start();
                    presentation.northPanel.setBackground(ABSScanSettings.COLOR_ERROR);
                    event.setScanOk(false);
                    return;
                }
                if (!confirmFlagPane.isAccepted()) {
                    SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound());
                    timer.start();
                    presentation.northPanel.setBackground(ABSScanSettings.COLOR_ERROR);
                    event.setScanOk(false);
                    return;
                }
                // Runs only after acceptance, so the message pane lists the remaining flags for an
                // item that is being loaded.
                showFlags(ui.getAllUniqueItemFlags());

                // flags were accepted, present the loaded object
                presentation.setAllScanFlags(confirmFlagPane.getScanFlags());
                presentation.setCurrentObject(po);

                // warn when there is no stockroom location for the UniqueItem
                if (presentation.btnReturnToStock.getSelectedValue() != 2 && presentation.txtRow.getText().trim().isEmpty()) {

                    if(ssUseStockroomLocationArea == 0){
                        JOptionPane.showMessageDialog(ReturnToStockForm.this, res.getString("msgNoStockroom"), res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
                    }else if(ssUseStockroomLocationArea == 1){
                        JOptionPane.showMessageDialog(ReturnToStockForm.this, res.getString("msgNoStockroomUseStockroomLocationArea"), res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
                    }
                }
                // perform action after load
                actionAfterLoad();

                // On success the panel turns green, and the timer later restores the saved colour.
                timer.start();
                presentation.northPanel.setBackground(ABSScanSettings.COLOR_OK);
            } catch (Exception e) {
                // Scan errors show their own message; other exceptions are cut to their first
                // stack frame before the error dialog shows them.
                if (e instanceof ScanException) JOptionPane.showMessageDialog(ReturnToStockForm.this, e.getMessage(), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
                else {// remove stack trace after first line before presenting the error to the screen
                    StackTraceElement[] noStack = new StackTraceElement[1];
                    noStack[0] = (e.getStackTrace())[0];
                    e.setStackTrace(noStack); 
                    ExceptionHandler.handleWithDialog(e, "");
                }
                // Marks the event as failed so the timer callback makes the ID field editable
                // again, then clears the fields.
                presentation.resetIDCodeFieldStatus();
                event.setScanOk(false);
                timer.start();
                presentation.northPanel.setBackground(ABSScanSettings.COLOR_ERROR);
                clearAllFields();
                return;
            } finally {
                // Also runs on the early returns above, so the wait cursor never stays on.
                setCursor(Cursor.getDefaultCursor());
            }
        } else {
            // The device reported a bad scan: the panel turns red, the error is shown, and the
            // loaded object and fields are cleared.
            timer.start();
            presentation.northPanel.setBackground(ABSScanSettings.COLOR_ERROR);
            JOptionPane.showMessageDialog(ReturnToStockForm.this, event.getErrorMessage(), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            presentation.resetIDCodeFieldStatus();
            presentation.setCurrentObject(null);
            clearAllFields();
        }

    }

    public void enableKeyFields() {
        presentation.txtPrimaryID.setEnabled(true);
    }

    public void enableAllFields() {
        super.enableAllFields();
    }

   /**
    * Keeps the chosen customer across a clear: it is read before the superclass clears the fields,
    * then restored and re-applied through customerSelected. After that, focus moves to the wearer
    * field and prevWI resets to -1.
    */
   public void clearAllFields() {
      Customer prevCust  = presentation.srfCustomer.getSelectedCustomer();
      super.clearAllFields();
      presentation.srfCustomer.setPersistentObject(prevCust);
      presentation.customerSelected();
      presentation.srfWearer.requestFocus();
      presentation.prevWI = -1;
   }
    /**
     * Routes the ID field's scans to actionScanPerformed, making it the entry point for each scan.
     */
    protected JABSPresentationObject createPresentationObject() {
        presentation = new JReturnToStock(this, null);
        presentation.txtPrimaryID.setEditable(true);
        presentation.txtPrimaryID.setScanConsumer(this::actionScanPerformed);
        return presentation;
    }

    protected PersistentObject getPersistentObject() {
        return null;
    }

    /**
     * Panes are disposed and Enter re-enabled only when the superclass agrees to close.
     */
    public boolean actionDestroy() {
        if (!super.actionDestroy()) {
            return false;
        }
        messageFlagPane.dispose();
        if (confirmFlagPane != null)
            confirmFlagPane.dispose();
        ABSSettings.enableEnterOnOptionPane(true);
        return true;
    }

    public void actionModify() {
    }

    /**
     * Timer callback: stops the timer so it fires once per scan, restores the panel colour, turns
     * the signal lights off and resets the barcodes scanned.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == timer) {
            if (timer.isRunning()) {
                timer.stop();
            }
            if (!savEvent.isScanOk()) {
                presentation.txtPrimaryID.setEditable(true);
            }
            presentation.northPanel.setBackground(savColor);
            ABSSettings.sendEventSignalLightScanALLOff();
            if (presentation.txtPrimaryID != null) {
                presentation.txtPrimaryID.resetBarcodesScanned();
            }
        }
    }

    /**
     * The previous pane is disposed and a new one built for every scan, so no acceptance state
     * carries over from an earlier scan. If the stock grade combo is not showing, the pane keeps a
     * default location. Returns false if the pane cannot be shown.
     */
    protected boolean confirmFlags(List flags) {
        if (confirmFlagPane != null) {
            confirmFlagPane.dispose();
        }
        confirmFlagPane = new JConfirmFlagPane(parentFrame, showFlagsOptions, flagSounds);
        try {
            try {
                setLocationAbove(confirmFlagPane, presentation.cmbStockGrade);
            } catch (IllegalComponentStateException ice) {
                confirmFlagPane.setLocationRelativeTo(parentFrame);
            }
            // Any exception while placing or showing the pane is reported and returned as false,
            // which makes the caller reject the scan.
            confirmFlagPane.showFlags(flags);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
        return true;
    }

    /**
     * Two passes. The first keeps flags that have no options entry or whose options lack confirm,
     * since confirmed flags were already shown in the confirm pane. The second sets
     * showMessageFlagPane if any kept flag has the show option; nothing here resets it, only
     * actionCancel does. Example: A with confirm, B with show, C with no options gives B and C,
     * and the flag is set because of B.
     */
    protected boolean showFlags(List flags) {
       // show flags on display screen
       ArrayList flagsToShow = new ArrayList();
       // iterate the flags and take out the flags that have the confirm scan option set
       if ( (flags != null) && !flags.isEmpty() ) {
           Iterator it = flags.iterator();
           while ( it.hasNext() ) {
              Flag flag =  (Flag) it.next();
              int index = showFlagsOptions.indexOf(flag);
              if (index != -1) {
                  FlagOptions fo = (FlagOptions)showFlagsOptions.get(index);
                  if ( !fo.isConfirm() ) {
                      flagsToShow.add( flag );                  
                  }
              } else {
                  flagsToShow.add( flag );
              }
           }
       }
        
       // the message flag pane is shown only if a flag to show has the show option set
       Iterator it1 = flagsToShow.iterator();
       while(it1.hasNext()) {
           Flag flag = (Flag) it1.next();
           int foIndex = showFlagsOptions.indexOf(flag);
           if (foIndex == -1) continue;
           FlagOptions fo= (FlagOptions) showFlagsOptions.get(foIndex);
           if(fo.isShow()){
               showMessageFlagPane = true;
               break;
           }               
       }
        
       // Placed above the stock grade combo before the filtered flags are shown; the method always
       // returns true.
       setLocationAbove(messageFlagPane, presentation.cmbStockGrade);       
       messageFlagPane.showFlags( flagsToShow );
       return true;
    }

    /**
     * Chooses the default reason code of the flag with the lowest priority number, and breaks ties
     * by the later start date. Flags without a reason code are skipped, and it returns null for a
     * null or empty list. Example: A with priority 3, B with priority 1, and C with priority 1 but
     * a later start than B gives C's code.
     */
    public ReasonCode getDefaultReasonCodeFromFlags(ArrayList allFlags) {
        ReasonCode rc = null;
        if ((allFlags != null) && (!allFlags.isEmpty())) {
            // These start values make the first flag with a reason code and a priority below 999
            // win; a flag with priority 999 also needs a start date later than the minimum date.
            short highestFlagPriority = 999;
            Date mostRecentFlagStartDate = ABSUtil.getABSMinDate();
            Flag f = null;
            Date flagStartDate = null;
            boolean thisIsTheOne = false;
            
            for (Iterator it = allFlags.iterator(); it.hasNext();) {
                f = (Flag) it.next();
                if (f.getDefaultReasonCode() == null)
                    continue;
                
                if (f instanceof UniqueItemFlag)
                    flagStartDate = ((UniqueItemFlag) f).getStartDate();
                if ((Object) f instanceof WearerFlag)
                    flagStartDate = ((WearerFlag) (Object) f).getStartDate();
                    
                thisIsTheOne = ((f.getPriority() < highestFlagPriority) || ((f.getPriority() == highestFlagPriority) && (ABSUtil.compareSQLDates(flagStartDate, mostRecentFlagStartDate) > 0)));
                if (thisIsTheOne) {
                    rc = f.getDefaultReasonCode();
                    highestFlagPriority = f.getPriority();
                    mostRecentFlagStartDate = flagStartDate;
                }
            }
        }
        return rc;
    }

    /**
     * Uses the configured flag-screen coordinates unless both are 0. In that case the dialog's
     * bottom edge is aligned to the component's top: a component at (100, 500) and a dialog 120
     * high give (100, 380). The component's screen location is read first, so it must be showing
     * even when coordinates are configured.
     */
    private void setLocationAbove(JDialog dialog, JComponent comp) {
        Point p = comp.getLocationOnScreen();
        int x = ABSSettings.getFlagScreenXCoordinate();
        int y = ABSSettings.getFlagScreenYCoordinate();
        if ((x == 0) && (y == 0)) {
            y = ((int)p.getY() - (int)dialog.getHeight());
            x = (int)p.getX();
        }
        dialog.setLocation(x, y);
    }

    /**
     * Clears the message-pane flag so openComports will not show the pane again, then focuses the
     * ID field on the first tab, or the customer editor text on any other tab.
     */
    public void actionCancel() {
       super.actionCancel();
       showMessageFlagPane = false;
       messageFlagPane.setVisible(false);
       if ( presentation.tabbedPanel.getSelectedIndex() == 0 ) {
          presentation.txtPrimaryID.requestFocus();
          presentation.txtPrimaryID.selectAll();
       }
       else {
          ((JTextField)presentation.srfCustomer.getEditor().getEditorComponent()).requestFocus();
          ((JTextField)presentation.srfCustomer.getEditor().getEditorComponent()).selectAll();
       }
    }
    
    
    /**
     * Reports whether the app server has the ADVANCEDPICKING module.
     */
    protected static boolean hasAdvancedPickingModule() {
        return ProxyAppServer.getInstance().hasModule("ADVANCEDPICKING");
    }

    public JUniqueItem getJUniqueItem() {
        return jUniqueItem;
    }

    public void setJUniqueItem(JUniqueItem jUniqueItem) {
        this.jUniqueItem = jUniqueItem;
    }

}
