/*
 * Shows a table of mobile devices for the current business unit's plant, with a header naming that
 * plant and a dialog for editing rows. initTableModel asks the app server which modules are
 * licensed and stores the answers in boolean flags. initTableColumnModel then reads those flags to
 * decide which model columns appear. Rows are fetched through the garment manager, filtered by the
 * plant's ID, and deletes go through the same manager. Selection changes record the chosen device
 * in md.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.MobileDevice;
import obvatia.models.garment.MobileDeviceTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSPrintGridHeaderRow;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MobileDeviceTable extends JABSTablePanel implements ListSelectionListener  {
  
    ABSResourceBundle res;
    JLabel lblPlant;
    JABSRedisplayField txtPlant;
    
    /**
     * Set only by loadModulesInfo, so each flag stays false until initTableModel has run.
     */
    boolean hasRouteAssistantModule;
    boolean hasRouteAssistantUSModule;
    boolean hasLinenAssistantModule;
    boolean hasPackingAssistantModule;
    boolean hasPickingAssistantModule;
    boolean hasRouteAssistantSoilScanModule;    
    boolean hasPDAPERLInterfaceModule;       
    
    JABSButton btnTestRAEU;
    /**
     * Most recently selected device, assigned by valueChanged and by the hidden test button's
     * listener.
     */
    MobileDevice md;
    
    public MobileDeviceTable(Frame f) {
        super(true,127);
        populate();
    }
 
@Override
     public void setTitle(String title)
    {
         // The title argument is ignored. Both the window title and the fading label always take
         // the bundle's titleMobileDevices text.
         super.setTitle(res.getString("titleMobileDevices"));
         setInnerFaddingLabelText(res.getString("titleMobileDevices"));
     }
    @Override 
    public ArrayList getHeaderForPrint() {
		ArrayList header = new ArrayList();
		// The single print header row holds the plant label, the plant code and the plant name,
		// the same values shown in the on-screen header.
		header.add(new ABSPrintGridHeaderRow(
				res.getString("lblPlant"),
		ABSSettings.getCurrentBusinessUnit().getPlant().getCode() ,
		ABSSettings.getCurrentBusinessUnit().getPlant().getName()));
		return header;
	}
    
        @Override
    protected void createHeaderPanel() {
    // res is assigned only here, so setTitle, getHeaderForPrint and MobileDeviceDialog read it
    // only after this method has run.
    res=ABSResourceBundle.getBundle("MobileDevice_Res");
    // A FlowLayout alignment of 0 is FlowLayout.LEFT, so the label and field line up from the left
    // edge.
    headerPanel = new JPanel(new FlowLayout(0));
    lblPlant=new JLabel();
    lblPlant.setText(res.getString("lblPlant"));
    txtPlant=new JABSRedisplayField();
    txtPlant.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
    txtPlant.setText(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),ABSSettings.getCurrentBusinessUnit().getPlant().getName());
    lblPlant.setLabelFor(txtPlant);
    headerPanel.add(lblPlant);
    headerPanel.add(txtPlant);
    }
    
	@Override
	protected ArrayList getButtonsToolBarSpecial() {
                btnTestRAEU = new JABSButton(true);
		btnTestRAEU.setText("testRAEU");
		btnTestRAEU.setToolTipText("testRAEU");
		btnTestRAEU.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/printinvoice.gif"));
		btnTestRAEU.addActionListener( (ActionEvent e) -> {
                    try{
                    int row=getTable().getSelectedRow();
                    // The view row is mapped to a model row before lookup. An exception raised
                    // here, for example when no row is selected and the row is -1, is caught and
                    // dropped.
                    md=(MobileDevice)tableModel.getObjectAt(getTable().convertViewRowToModelRow(row));
                
                    Object o=null;
                    }
                    catch(Exception e1)
                    {}
                   });
		ArrayList tb = new ArrayList();
		// The button is returned in the toolbar list but starts hidden.
		btnTestRAEU.setVisible(false);
		tb.add(btnTestRAEU);
		return tb;
	}
        
        @Override
 public void valueChanged(ListSelectionEvent e)
     {
         // The view row must be converted because sorting can reorder the view, and getObjectAt
         // indexes the model.
         int row = getTable().convertViewRowToModelRow(getTable().getSelectedRow());
           md=(MobileDevice)tableModel.getObjectAt(row);

     }
        
        private void loadModulesInfo(){
        hasRouteAssistantModule=ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTEU");
        // The US flag is true when either ROUTEASSISTANT or ROUTEASSISTANTANDROID is present.
        hasRouteAssistantUSModule=ProxyAppServer.getInstance().hasModule("ROUTEASSISTANT")||
                                  ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTANDROID");
        hasLinenAssistantModule=ProxyAppServer.getInstance().hasModule("LVM");
        hasPackingAssistantModule=ProxyAppServer.getInstance().hasModule("PACKINGASSISTANT");
        hasRouteAssistantSoilScanModule = ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTSOILSCAN");
        hasPickingAssistantModule = ProxyAppServer.getInstance().hasModule("PICKINGASSISTANT"); 
        hasPDAPERLInterfaceModule = ProxyAppServer.getInstance().hasModule("PDAPERLINTERFACE");
        }
        
    @Override 
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // A null argument becomes an empty criteria so the plant condition can always be added.
        // When the caller does pass criteria, that object gains the plant condition in place.
        if (conditions == null) conditions = new SelectionCriteria();
        conditions.addCondition("plant",1,
                Long.valueOf(ABSSettings.getCurrentBusinessUnit().getPlant().getID()),9);
        return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(conditions,MobileDevice.class);
        }

    @Override
    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getGarmentMgr().genericDelete(id, MobileDevice.class);
    }
    
    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return new MobileDeviceDialog(getAccessLevel(),tableModel);
    }
    
    @Override 
    protected IABSTableModel initTableModel() {
        loadModulesInfo();
        // The first argument is true when either route module exists. The US flag is also passed
        // on its own. The soil-scan and PERL flags reach only the model and add no column here.
        return new MobileDeviceTableModel(hasRouteAssistantModule||hasRouteAssistantUSModule,
                                          hasLinenAssistantModule,
                                          hasRouteAssistantUSModule,
                                          hasPackingAssistantModule,
                                          hasPickingAssistantModule,
                                          hasRouteAssistantSoilScanModule,
                                          hasPDAPERLInterfaceModule);
    }
    
 @Override
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        
        tcm.addColumn(new TableColumn(0,90));
        tcm.addColumn(new TableColumn(1,220));
          // index is incremented only by the route column. Later columns use fixed model indexes.
          // Example: with the route and linen modules present, the visible columns map to model
          // columns 0, 1, 2, 4 and 9, so model column 3 is never shown.
          int index=2; 
          if(hasRouteAssistantUSModule()||hasRouteAssistantModule())
          tcm.addColumn(new TableColumn(index++,90));
          
          if(hasLinenAssistantModule())
          tcm.addColumn(new TableColumn(4,90));
          
          
          if(hasPackingAssistantModule())
          tcm.addColumn(new TableColumn(5,100));
          
          // Model column 9 is added whatever modules are present.
          tcm.addColumn(new TableColumn(9,60));
          
          if(hasPickingAssistantModule())
          tcm.addColumn(new TableColumn(14,100));
         
        return tcm;
    }

    public boolean hasRouteAssistantModule() {
        return hasRouteAssistantModule;
    }

    public boolean hasRouteAssistantUSModule() {
        return hasRouteAssistantUSModule;
    }

    public boolean hasLinenAssistantModule() {
        return hasLinenAssistantModule;
    }

    public boolean hasPackingAssistantModule() {
        return hasPackingAssistantModule;
    }

    public boolean hasPickingAssistantModule() {
        return hasPickingAssistantModule;
    }
    
    /**
     * An inner class, so it reads the outer panel's res bundle for its title.
     */
    private class MobileDeviceDialog extends JDataEntryDialog {
                
    public MobileDeviceDialog(int accessLevel,IABSTableModel myModel) throws Exception {
        super(accessLevel, myModel,true);
        setTitleForm(res.getString("titleMobileDevices"));
    }
    
    @Override
    protected JABSPresentationObject createPresentationObject() {
        // Supplies the JMobileDevice form that the dialog shows for a row.
        return new JMobileDevice();
    }
}
    
}
