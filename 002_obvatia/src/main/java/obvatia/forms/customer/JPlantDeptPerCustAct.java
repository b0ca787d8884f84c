/*
 * Swing form for editing a PlantDeptPerCustAct record that sits under a parent CustomerActivities
 * object. mapObjectToScreen shows the parent's customer, activity and processing business unit,
 * and keeps the parent in a shared field. It then fills the internal BU combo from the server,
 * filtered to the parent's internal processing BU, and loads the plant departments of that BU's
 * plant before selecting the record's values. mapScreenToObject copies the parent's keys and both
 * combo selections back onto the record. load, store and create go to the application access
 * manager through ProxyAppServer, and any selection change in the BU combo reloads the plant
 * department list.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.PlantDeptPerCustAct;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.InternalBUActivities;
import obvatia.bl.plant.PlantDepartment;
import obvatia.forms.plant.BusinessUnitComboBox;
import obvatia.forms.plant.PlantDepartmentComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.UIManager;

public class JPlantDeptPerCustAct extends JABSPresentationObject {

	private javax.swing.JLabel lblCustomer;

	private javax.swing.JLabel lblActivity;
	private javax.swing.JLabel lblProcessingBusinessUnit;
	private JABSRedisplayField txtCustomer;
	private JABSRedisplayField txtActivity;
	private JABSRedisplayField txtProcessingBusinessUnit;
	
	protected JABSFaddingLabel titleInternalProcessBU;
	protected javax.swing.JLabel lblInternalProcessBU;
	protected BusinessUnitComboBox cmbInternalProcessBU;

	protected JABSFaddingLabel titlePlantDepartment;
	protected javax.swing.JLabel lblPlantDepartment;
	protected PlantDepartmentComboBox cmbPlantDepartment;
	
	/**
	 * Parent object, set by both map methods from getParentObject; refreshInternalProcessingBU
	 * reads it, so it has to be assigned before that method runs.
	 */
	CustomerActivities customerActivities;

	public JPlantDeptPerCustAct() {
		super();

		// Starts the form with a new empty record, so store and create always have an object of
		// the right type to cast.
		setCurrentObject( new PlantDeptPerCustAct());

	}
	
  /**
   * Transfers the data from the object into the screen.
   * This is the default presentation of the data. Derivations of this form
   * may override this method adapting the transfer to their purpose.
   *
   * @param po PersistentObject to be transferred
   */
	protected void mapObjectToScreen(PersistentObject po) {
		PlantDeptPerCustAct plantdeptpercustact = (PlantDeptPerCustAct) po;
    // Stored in the field rather than a local so refreshInternalProcessingBU can filter by this
    // parent's internal processing BU.
    customerActivities = (CustomerActivities) getParentObject();

		// Without a parent, the header fields keep their previous text and
		// refreshInternalProcessingBU loads nothing, so the BU combo keeps its old list.
		if (customerActivities != null) {
			txtCustomer.setText(
				String.valueOf(customerActivities.getCustomer().getNumber()),
				customerActivities.getCustomer().getName());
			txtActivity.setText(
				customerActivities.getActivity().getCode(),
				customerActivities.getActivity().getDescription());
			txtProcessingBusinessUnit.setText(
				customerActivities.getProcessBusinessUnit().getCode(),
					customerActivities.getProcessBusinessUnit().getDescription());  
		}

		// The combo list is filled first so that the stored BU can then be selected from it.
		refreshInternalProcessingBU();
		cmbInternalProcessBU.setSelectedItem(plantdeptpercustact.getInternalBusinessUnit());
		// Loads the plant department list for the stored BU directly, so it is ready before the
		// department is selected on the next line.
		actionInternalProcessingBU(plantdeptpercustact.getInternalBusinessUnit());
		cmbPlantDepartment.setSelectedItem(plantdeptpercustact.getPlantDepartment());
	}

  /**
   * Transfers the data from the screen into the object.
   * The elements mapped to the object are determined by the primary use of
   * the Presentation. Derivations of this form
   * might override this method adapting the transfer to their purpose.
   *
   * @param po PersistentObject to be filled
   */
	protected void mapScreenToObject(PersistentObject po) {
		PlantDeptPerCustAct plantdeptpercustact = (PlantDeptPerCustAct) po;
		// Unlike mapObjectToScreen, this method does not check for null, so it requires a parent;
		// the parent's customer, activity and processing BU are copied so the record carries those
		// keys as well as the two combo choices.
		customerActivities = (CustomerActivities) getParentObject();
		plantdeptpercustact.setCustomer(customerActivities.getCustomer());
		plantdeptpercustact.setActivity(customerActivities.getActivity());
		plantdeptpercustact.setProcessingBusinessUnit(customerActivities.getProcessBusinessUnit());
		// The casts take the combo contents as they are; a combo with no selection passes null to
		// the record.
		plantdeptpercustact.setInternalBusinessUnit((BusinessUnit)cmbInternalProcessBU.getSelectedItem());
		plantdeptpercustact.setPlantDepartment((PlantDepartment)cmbPlantDepartment.getSelectedItem());
	}
  //-----------------------------END REDEFINITION---------------------------/
  /**
   * Load the suitably concrete instance
   */
  public PersistentObject load (long oID)
    throws Exception {
    // The class argument tells the generic loader which concrete type to return for this oID.
    return ProxyAppServer.getInstance().getApplicationAccessMgr().
      genericLoad(oID,PlantDeptPerCustAct.class);
  }

  /**
   * Save the object upon closing etc.
   */
  public void store ()
    throws Exception {
      // Sends the current record, with whatever values it now holds, as an update.
      PlantDeptPerCustAct po = (PlantDeptPerCustAct) getCurrentObject();
    ProxyAppServer.getInstance().getApplicationAccessMgr().
      genericUpdate(po);
    }

  /**
   * Save the object upon closing etc.
   */
  public void create ()
    throws Exception {
      PlantDeptPerCustAct po = (PlantDeptPerCustAct) getCurrentObject();
    // genericCreate returns the new ID, and it is written back so that later store calls update
    // this same record.
    po.setID(
      ProxyAppServer.getInstance().getApplicationAccessMgr().
        genericCreate(po));
  }
  protected void initialize() {

		// Both forms for plant departments read their label texts from this same bundle.
		ABSResourceBundle res = ABSResourceBundle
			.getBundle("PlantDepartmentsDialog_Res");

		lblCustomer = new javax.swing.JLabel();
		lblCustomer.setText(res.getString("lblCustomer_Text"));

		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

		lblActivity = new javax.swing.JLabel();
		lblActivity.setText(res.getString("lblActivity_Text"));

		txtActivity = new JABSRedisplayField();
		txtActivity.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

		lblProcessingBusinessUnit = new javax.swing.JLabel();
		lblProcessingBusinessUnit.setText(res.getString("lblProcessingBusinessUnit_Text"));

		txtProcessingBusinessUnit = new JABSRedisplayField();
		txtProcessingBusinessUnit.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

		titleInternalProcessBU = new JABSFaddingLabel(res.getString("titleInternalProcessBU"), UIManager.getFont("FaddingLabel.font"));
		lblInternalProcessBU = new javax.swing.JLabel(res.getString("lblInternalProcessBU"));
		cmbInternalProcessBU = new BusinessUnitComboBox();
		cmbInternalProcessBU.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbInternalProcessBU.setNotNull(true);
		lblInternalProcessBU.setLabelFor(cmbInternalProcessBU);
		// Each selection change reloads the plant department list for the chosen BU's plant; a
		// null selection reaches actionInternalProcessingBU and is ignored there.
		cmbInternalProcessBU.addActionListener(e->{actionInternalProcessingBU((BusinessUnit)cmbInternalProcessBU.getSelectedItem());});

		titlePlantDepartment = new JABSFaddingLabel(res.getString("titleProcessedByLine"), UIManager.getFont("FaddingLabel.font"));
		lblPlantDepartment = new javax.swing.JLabel(res.getString("lblPlantDepartment"));
		cmbPlantDepartment = PlantDepartmentComboBox.createComboBox();
		cmbPlantDepartment.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbPlantDepartment.setNotNull(true);
		lblPlantDepartment.setLabelFor(cmbPlantDepartment);
	}

  protected void jbInit() {
		initialize();

		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();

		// Rows are numbered from 1 and incremented block by block, so the order of the statements
		// below is the order on screen; labels go in column 1 and fields in column 2.
		int line = 1;
		gridBagPanel.addComponent(lblCustomer, line, 1);
		gridBagPanel.addComponent(txtCustomer, line, 2);
	
		line++;
		gridBagPanel.addComponent(lblActivity, line, 1);
		gridBagPanel.addComponent(txtActivity, line, 2, 2, 1);

		line++;
		gridBagPanel.addComponent(lblProcessingBusinessUnit, line, 1);
		gridBagPanel.addComponent(txtProcessingBusinessUnit, line, 2, 2, 1);

	  line++;
		gridBagPanel.addFilledComponent(titleInternalProcessBU, line, 1, 6, 1, 2);

		line++;
		gridBagPanel.addComponent(lblInternalProcessBU, line, 1);
		gridBagPanel.addComponent(cmbInternalProcessBU, line, 2, 2, 1);

		line++;
		gridBagPanel.addFilledComponent(titlePlantDepartment, line, 1, 6, 1, 2);

		line++;
		gridBagPanel.addComponent(lblPlantDepartment, line, 1);
		gridBagPanel.addComponent(cmbPlantDepartment, line, 2, 2, 1);
	
		setLayout(new BorderLayout());
		// In BorderLayout, WEST gives the panel its preferred width, so the fields stay
		// left-aligned and are not stretched across the form.
		add(gridBagPanel, BorderLayout.WEST);
	}

	/**
	 * Fills the internal BU combo with the internal BUs of the activity that
	 * match the internal processing BU of the customer activity.
	 */
	private void refreshInternalProcessingBU() {
		
		// Without a parent there are no activity or BU IDs to query, so the combo is left
		// unchanged.
		if(customerActivities != null) {
			List<BusinessUnit> dataArray = new ArrayList<>();

			try {
				// The server returns the internal BU links for this activity and processing
				// business unit.
				ArrayList<InternalBUActivities> internalBUActivitiesList = 
						ProxyAppServer.getInstance()
								.getPlantMgr().getAllInternalBUActivities(
										customerActivities.getActivity().getID(),
										customerActivities.getProcessBusinessUnit().getID());
				
				
				// Keeps only the links whose internal processing BU ID equals the parent's and
				// maps each one to its BU. For example, links with BU IDs 5, 7, 5 and a parent ID
				// of 5 give a list of two entries for BU 5, because duplicates are not removed. No
				// match gives an empty list.
				dataArray = internalBUActivitiesList.stream()
							.filter(	i -> 
									(i.getInternalProcessingBU().getID()==customerActivities.getInternalProcessingBU().getID()))
									.map(i->i.getInternalProcessingBU())
									.collect(Collectors.toList());
	
				// The combo data is replaced only when the query succeeds; on an exception the
				// handler reports it and the old list stays.
				cmbInternalProcessBU.setDataArray(dataArray);
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			}		
		}
	}

	/**
	 * Reloads the plant departments for the plant of the given internal BU.
	 */
	private void actionInternalProcessingBU(BusinessUnit internalBusinessUnit) {
		// A null BU, meaning nothing is selected, leaves the plant department list as it was.
		if(internalBusinessUnit!=null) {
			try {
				// The BU is first resolved to its plant ID on the server, and the department combo
				// is then reloaded with that plant's departments.
				long plantID = ProxyAppServer.getInstance().getPlantMgr().getPlantIdForBusinessUnit(internalBusinessUnit.getID());
				cmbPlantDepartment.refreshPlantDepartmentsForPlantID(plantID);
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			}
		}
	}
}
