/*
 * A Swing chooser lists flags from a UniqueItemFlagListModel and adds the chosen flag as a new
 * UniqueItemFlag row in the caller's table model. configureList installs a monospaced renderer
 * that shows each flag as its code padded to six characters, then its description in the current
 * language. populateListModel measures the widest such string into lengthdesc, or shows an error
 * when the model is empty. determineToolTipText builds an HTML table of dialog descriptions for
 * the flag under the mouse. saveCurrentRecord rejects a code already present in a live row, or
 * else appends a row marked 'I' and clears the selection.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.models.scan.UniqueItemFlagListModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSChooser;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class JABSFlagChooser extends JABSChooser {
        
    /**
     * Supplies the title and every error message text shown by this chooser.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainUnique_Res");
   
    public JABSFlagChooser(JFrame frame, IABSTableModel myModel,int accessLevel) {
        // Delegates with no parent data entry form.
        this(frame, myModel,null, accessLevel);
    }
   
    public JABSFlagChooser(JFrame frame, IABSTableModel myModel, 
            JABSPresentationObject parentDataEntryForm,int accessLevel) {
        
        // Each instance gets its own fresh list model, which getListModel later casts back to this
        // type.
        super(frame, myModel, new UniqueItemFlagListModel(),
                parentDataEntryForm,accessLevel);
        
        setTitleLabel(res.getString("titleChoose_Flag"));
    }
    
    public JABSFlagChooser(JDialog frame, IABSTableModel myModel, 
            JABSPresentationObject parentDataEntryForm,int accessLevel) {
        
        super(frame, myModel, new UniqueItemFlagListModel(),
                parentDataEntryForm,accessLevel);
        
        setTitleLabel(res.getString("titleChoose_Flag"));
    }
    
    protected void configureList() {  
        super.configureList();
        // A fixed prototype spares the list from measuring every cell; it approximates a
        // six-character code followed by a description.
        list.setPrototypeCellValue("012345  Description 1234567890");
        list.setCellRenderer(new MyCellRenderer());
        // a non-empty tooltip registers the list with the tooltip manager
        list.setToolTipText("jlis");  
    } 
    
    
    public String determineToolTipText(MouseEvent e) {
        
        // An index of -1 means no cell, as in an empty list; returning null then shows no tooltip.
        int index = list.locationToIndex( e.getPoint() );
        if ( -1 >= index )
        { return null; }
        Flag flag = (Flag) list.getModel().getElementAt(index);
        // Flags without options also get no tooltip, so only flags with dialog options show one.
        if ( flag.getAllFlagOptions() == null
                || flag.getAllFlagOptions().isEmpty() )
        { return null;}

        // The table cells use the application font name from the settings at 10pt.
        StringBuffer tooltipText = new StringBuffer(
                "<HTML><head><title></title><style type=\"text/css\"><!--" +
                " td { font-size : 10pt;" +
                "font-family :  " +
                ABSSettings.getABSFontName() + ";}" +
                "//--></style></head><body>" +
                "   <table border=\"0\" width=\"100%\">");
        Iterator it = flag.getAllFlagOptions().iterator();
        while ( it.hasNext() )
        {
            Dialogs dialog = ((FlagOptions)it.next()).getDialogs();
            String currentDialogDescription = dialog.getDescription();
            // The description is chosen by language code: NL uses getDescription2, DE uses
            // getDescription3, and any other code keeps getDescription.
            if ( "NL".equals(ABSSettings.getCurrentLanguage().getCode()) )
            {
                currentDialogDescription = dialog.getDescription2();
            }
           else if ( "DE".equals(ABSSettings.getCurrentLanguage().getCode()) )
            {
                currentDialogDescription = dialog.getDescription3();
            }
            // Adds one table row per flag option, in iteration order; the description text goes
            // into the HTML unchanged.
            tooltipText.append( 
                    "<tr>" +                   
                    "\t<td>" +
                     currentDialogDescription +
                    "</td>"+
                    "</tr>");
    		
        }
        tooltipText.append( "</table>" +
        "</body></html>");  
       return tooltipText.toString();
    }
    
     
    private class MyCellRenderer extends DefaultListCellRenderer {
        
        ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainUnique_Res");
        
        public MyCellRenderer(){
            super();
        }
        
        public Component getListCellRendererComponent(
                JList list,Object value,int index,boolean isSelected,
                boolean cellHasFocus) {
                    
             super.getListCellRendererComponent(list,value,index,isSelected,
                     cellHasFocus);
                                
            // A null or non-Flag value shows the resource text in angle brackets, for example a
            // "no flag" entry.
            String s = "<" + res.getString("_No_Flag_") + ">";
            if ((null != value) && (value instanceof Flag)) {
                Flag flag = (Flag)value;
                s = flag.getCode();
                // Padding to width 6 aligns the descriptions, e.g. code "AB" becomes "AB    "
                // before the " \t " separator.
                s= ABSUtil.rightPad(s, 6,' ');
                if(flag.getDescription(ABSSettings.getCurrentLanguage())!=null){
                    s= s + " \t " + flag.getDescription(ABSSettings.getCurrentLanguage()).getDescription();
                }
            }
            setText(s);
            // The monospaced font makes the padding line up; populateListModel measures with this
            // same font.
            setFont(new Font("Courier New", Font.PLAIN, 12));
            
            return this;
        }
    }    
    
    protected void populateListModel(){   
        super.populateListModel();
        // The width is reset first so that a reload with shorter entries does not keep the old
        // maximum.
        lengthdesc = 0;
        if(listModel != null && (listModel.getSize()>0)){
            String s = "";
            // Builds the same text and uses the same font as the renderer, so the measured widths
            // match the drawn cells.
            FontMetrics fm = getFontMetrics(new Font("Courier New", Font.PLAIN, 12));
            for(int i = 0; i < listModel.getSize(); i ++){
                // Null entries are skipped, and entries that are not Flags are not measured.
                if (list.getModel().getElementAt(i) == null) {
                    continue ;
                    }
                   
                if (list.getModel().getElementAt(i) instanceof Flag) {
                    Flag flag = (Flag) list.getModel().getElementAt(i);
                    s = flag.getCode();
                    s = ABSUtil.rightPad(s, 6,' ');
                    if (flag.getDescription(ABSSettings.getCurrentLanguage())
                                            != null) {
                        s = s + " \t " + flag
                                .getDescription(ABSSettings
                                .getCurrentLanguage())
                                .getDescription();
                    }
                    // Keeps the largest pixel width; widths 120, 180 and 150 leave lengthdesc at
                    // 180.
                    if (lengthdesc < fm.stringWidth(s)) {
                        lengthdesc = fm.stringWidth(s);
                    } 
                }
            }
        }else{
            // With no model or no entries, lengthdesc stays 0 and an error is shown.
            JOptionPane.showMessageDialog(this, res.getString("msgNoFlagsDefined"),res.getString("msgError"),JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    
    protected boolean saveCurrentRecord(){
          
          Flag flag = (Flag)selectedValue;
       
          // With nothing selected, the save succeeds and no row is added.
          if(flag == null){
               return true;
          }
          
          try{
               UniqueItemFlag uif;
    
               // Rows whose db flag is 'D' are ignored, so their codes do not count as duplicates.
               for(int i = 0; i < tableModel.getRowCount(); i ++){
                    uif = (UniqueItemFlag)tableModel.getObjectAt(i);
    
                    if(uif.getDbFlag() != 'D' && flag.getCode().equals(uif.getCode())){
                         btnCancel.requestFocus();
                         JOptionPane.showMessageDialog(this, res.getString("msgFlag_code_already"),res.getString("msgError"),JOptionPane.ERROR_MESSAGE);
                         btnCancel.requestFocus();
                         return false;
                    }
               }
               // The new row copies the flag's id, code and descriptions, and gets empty free
               // text, the current date and time, and the current system user.
               UniqueItemFlag uniqueItemFlag = new UniqueItemFlag(flag.getID());
               uniqueItemFlag.setCode(flag.getCode());
               uniqueItemFlag.setAllDescriptions(flag.getAllDescriptions());
               uniqueItemFlag.setFreeText("");
               uniqueItemFlag.setStartDate(new Date(System.currentTimeMillis()));
               uniqueItemFlag.setSystemUserID(ProxyAppServer.getInstance().getCurrentSysUserID());
               uniqueItemFlag.setTimestamp(new Timestamp(System.currentTimeMillis()));
               // 'I' marks the row as newly inserted.
               uniqueItemFlag.setDbFlag('I');
               tableModel.addObject(uniqueItemFlag);
               
               // Clearing the selection makes a repeated save take the null branch above and not
               // add the same flag twice.
               selectedValue = null;
               return true;
          }
          catch(Exception ex){
               // Any exception during the save shows its message and reports failure.
               JOptionPane.showMessageDialog(this, ex.getMessage(), res.getString("msgCannot_save_changes_"),JOptionPane.ERROR_MESSAGE);
    			  return false;
          }
     }

    public UniqueItemFlagListModel getListModel(){
          return (UniqueItemFlagListModel)listModel;
     }

     
    
}
