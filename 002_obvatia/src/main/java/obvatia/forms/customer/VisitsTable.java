/*
 * Table panel listing the visit stops of one customer at a standard delivery, with a reusable
 * details dialog for the selected row. setDistributionPointAndStandardDelivery must be called
 * first: getCollection returns null until both sd and cust are set, and getHeaderForPrint
 * dereferences both. Rows come from the billing manager through the app server proxy, and
 * deleteRecord does nothing. The inherited modify button is relabelled as a details button with F2
 * in its tooltip.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.forms.billing.StopsTable;
import obvatia.models.customer.VisitsTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSPrintGridHeaderRow;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VisitsTable extends JABSTablePanel {
	ABSResourceBundle res = ABSResourceBundle.getBundle("StandardDelivery_Res");
	protected VisitsDialog visitsDlg;
	protected DistributionPoint dip;
	protected Customer cust;
	protected StandardDelivery sd;
	private ABSResourceBundle resButtons;
	
	public VisitsTable()
	{
		super(true,114);		
		
		setTitle(res.getString("Visits"));	
		
        if (resButtons == null) 
        {
            resButtons = ABSResourceBundle.getBundle("Buttons_Res");
        }		  
        btnModify.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/find.gif"));
        btnModify.setText(resButtons.getString("btnDetails_Text"));
        btnModify.setABSText();
        btnModify.setToolTipText(resButtons.getString("btnDetails_ToolTipText") + " (F2)");
	}
	
	@Override
	protected IABSTableModel initTableModel() 	{
		return new VisitsTableModel();
	}

	@Override
	protected TableColumnModel initTableColumnModel(){
		// Ten columns are shown. Model indices 8 and 9 are skipped, so those model columns never
		// appear; the second argument of each TableColumn is its preferred width.
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 80));
		tcm.addColumn(new TableColumn(1, 100));
		tcm.addColumn(new TableColumn(2, 100));
		tcm.addColumn(new TableColumn(3, 90));
		tcm.addColumn(new TableColumn(4, 100));
		tcm.addColumn(new TableColumn(5, 100));
		tcm.addColumn(new TableColumn(6, 100));
		tcm.addColumn(new TableColumn(7, 100));
		tcm.addColumn(new TableColumn(10, 100));
		tcm.addColumn(new TableColumn(11, 75));
		return tcm;
	}
		
	@Override
	public Collection getCollection(SelectionCriteria conditions)
			throws Exception
	{
		// Without both a standard delivery and a customer there is nothing to query, and null is
		// returned instead of an empty collection.
		if (sd != null && cust != null){
			return ProxyAppServer.getInstance().getBillingMgr()
					.getStopsForVisits(conditions, sd, cust, -1L);
		} else {
			return null;
		}
	}	
		
	@Override
	public void deleteRecord(long id)
	{
	}
	
	/**
	 * Adds colours to table with regards to tour management and routeassitant eu
	 */
	@Override
	protected void configureTable() {
		boolean hasRouteAssistant=false;
		boolean hasRouteAssistantEU=false;
		
		// Either of the two route assistant modules sets the first flag, and the EU module sets
		// the second; both go to the shared stop colour renderer.
		hasRouteAssistant=ProxyAppServer.getInstance().hasModule("ROUTEASSISTANT") || ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTANDROID") ;
		hasRouteAssistantEU = ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTEU");

        table.setCellRenderer(19,new StopsTable.ColorCellRenderer(hasRouteAssistantEU,hasRouteAssistant, false, tableModel));
	}

	public void setDistributionPointAndStandardDelivery(StandardDelivery sd,
			Customer cust)
	{
		this.sd = sd;
		this.cust = cust;
		// An already created dialog is updated too, so its details match the table.
		if(visitsDlg != null)
			visitsDlg.setDistributionPointAndStandardDelivery(sd, cust);
		// sd must be non-null here. Rows are reloaded with the last selection criteria only when
		// it has a distribution point.
		if (sd.getDistributionPoint() != null)
			populateLastSelectionCriteria();
	}			
	
	@Override
	protected DataEntryFormIC createDataEntryDialog()
			throws Exception
	{
		// The dialog is built once and reused, but its delivery and customer are refreshed on
		// every open.
		if (visitsDlg == null)
		{
			visitsDlg = new VisitsDialog(
					getAccessLevel(), tableModel);	
		}
		visitsDlg.setDistributionPointAndStandardDelivery(sd, cust);
		return visitsDlg;		
	}
	
	@Override
	public ArrayList getHeaderForPrint()
	{
		ArrayList header = new ArrayList();				
		// Needs cust and an sd whose distribution point and department are set; each header row
		// pairs a number with a description.
		header.add(new ABSPrintGridHeaderRow(res.getString("Customer"), Long.valueOf(cust.getNumber()), cust.getName()));
		header.add(new ABSPrintGridHeaderRow(res.getString("Department1"), Long.valueOf(
				sd.getDistributionPoint().getDepartment().getNumber()), 
				sd.getDistributionPoint().getDepartment().getDescription()));		
		header.add(new ABSPrintGridHeaderRow(res.getString("Consumption_Point3"), Long.valueOf(
				sd.getDistributionPoint().getDistributionPointNumber()), 
				sd.getDistributionPoint().getDescription())); 
		return header;		
	}	
	
	@Override
	public boolean actionDestroy(boolean poolJPO)
	{  
	   // References are cleared only when the superclass agrees to destroy; cust is left as is.
	   if (super.actionDestroy(poolJPO) == true)
	   {
	      visitsDlg = null;
	      dip = null;
	      sd = null;
	      return true;
	   }
	   else
	   {
	      return false;
	   }
	} 
	
	class VisitsDialog extends JDataEntryDialog
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("StandardDelivery_Res");
		
		public VisitsDialog(int accessLevel, IABSTableModel myModel)
				throws Exception
		{
			super(accessLevel,myModel, true);
			setTitleForm(res.getString("Visit_Details"));
			// Passing null makes the dialog fall back to the default focus traversal policy.
			setFocusTraversalPolicy(null); 
		}
		
		@Override
		protected JABSPresentationObject createPresentationObject()
		{
			return new JVisitDetails();
		}		
		public void setDistributionPointAndStandardDelivery(StandardDelivery sd,
				Customer cust)
		{
			((JVisitDetails)absPresentationObject).setDistributionPointAndStandardDelivery(sd, cust);
		}
	}
}
