/*
 * Swing form for a PlantDeptPerCustActDept record, which links one of a customer's departments to
 * a plant department within a parent CustomerActivities. mapObjectToScreen shows the parent's
 * customer, activity and processing business unit, and reloads the department combo with that
 * customer's departments. It takes the internal BU from the linked PlantDeptPerCustAct and
 * displays it as text. That BU's plant decides which plant departments are offered before the
 * stored one is selected. mapScreenToObject writes back only the department and the plant
 * department. load, store and create go to the application access manager through ProxyAppServer.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.PlantDeptPerCustActDept;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.forms.plant.PlantDepartmentComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;

import javax.swing.UIManager;

public class JPlantDeptPerCustActDept extends JABSPresentationObject {

	private javax.swing.JLabel lblCustomer;
	private javax.swing.JLabel lblActivity;
	private javax.swing.JLabel lblProcessingBusinessUnit;
	
	private JABSRedisplayField txtCustomer;
	private JABSRedisplayField txtActivity;
	private JABSRedisplayField txtProcessingBusinessUnit;
	
	private javax.swing.JLabel lblDepartment;
	private DepartmentComboBox cmbDepartment;

	protected JABSFaddingLabel titleInternalProcessBU;
	protected javax.swing.JLabel lblInternalProcessBU;
	protected JABSRedisplayField txtInternalProcessBU;

	protected JABSFaddingLabel titlePlantDepartment;
	protected javax.swing.JLabel lblPlantDepartment;
	protected PlantDepartmentComboBox cmbPlantDepartment;

	public JPlantDeptPerCustActDept() {
		super();

		// Starts with a new empty record, so store and create have an object of the right type to
		// cast.
		setCurrentObject( new PlantDeptPerCustActDept());

	}
	
  /**
   * Transfers the data from the object into the screen.
   * This is the default presentation of the data. Derivations of this form
   * may override this method adapting the transfer to their purpose.
   *
   * @param po PersistentObject to be transferred
   */
	protected void mapObjectToScreen(PersistentObject po) {
		PlantDeptPerCustActDept plantDeptPerCustActDept = (PlantDeptPerCustActDept) po;
    // Here the parent is a local variable, because no other method of this form reads it.
    CustomerActivities customerActivities = (CustomerActivities) getParentObject();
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
			// The department list is reloaded by customer ID before the selection below, so only
			// this customer's departments are offered.
			cmbDepartment.refresh(customerActivities.getCustomer().getID());
		}
		// This runs even without a parent; the combo then still holds whatever list it had before.
		cmbDepartment.setSelectedItem(plantDeptPerCustActDept.getDepartment());

		// If there is no linked record, the internal BU text and the plant department list are not
		// updated, but the plant department selection below is still attempted.
		if(plantDeptPerCustActDept.getPlantDeptPerCustAct() != null) {
			txtInternalProcessBU.setText(
				plantDeptPerCustActDept.getPlantDeptPerCustAct().getInternalBusinessUnit().getCode(),
				plantDeptPerCustActDept.getPlantDeptPerCustAct().getInternalBusinessUnit().getDescription());
			// Loads the departments of the BU's plant so the stored plant department can be
			// selected on the next statement.
			actionInternalProcessingBU(plantDeptPerCustActDept.getPlantDeptPerCustAct().getInternalBusinessUnit());
		}
		cmbPlantDepartment.setSelectedItem(plantDeptPerCustActDept.getPlantDepartment());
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
		PlantDeptPerCustActDept plantDeptPerCustActDept = (PlantDeptPerCustActDept) po;
		// The customer, activity and linked record are not touched here, so they keep whatever
		// values the record already holds.
		plantDeptPerCustActDept.setDepartment((Department)cmbDepartment.getSelectedItem());
		plantDeptPerCustActDept.setPlantDepartment((PlantDepartment)cmbPlantDepartment.getSelectedItem());
	}
  //-----------------------------END REDEFINITION---------------------------/
  /**
   * Load the suitably concrete instance
   */
  public PersistentObject load (long oID)
    throws Exception {
    // The class argument tells the generic loader which concrete type to return for this oID.
    return ProxyAppServer.getInstance().getApplicationAccessMgr().
      genericLoad(oID,PlantDeptPerCustActDept.class);
  }

  /**
   * Save the object upon closing etc.
   */
  public void store ()
    throws Exception {
      PlantDeptPerCustActDept po = (PlantDeptPerCustActDept) getCurrentObject();
    // Sends the current record as an update.
    ProxyAppServer.getInstance().getApplicationAccessMgr().
      genericUpdate(po);
    }

  /**
   * Save the object upon closing etc.
   */
  public void create ()
    throws Exception {
			PlantDeptPerCustActDept po = (PlantDeptPerCustActDept) getCurrentObject();
    // The ID returned by genericCreate is written back so that later store calls update this
    // record.
    po.setID(
      ProxyAppServer.getInstance().getApplicationAccessMgr().
        genericCreate(po));
  }
  protected void initialize() {
		ABSResourceBundle res = ABSResourceBundle.getBundle("PlantDepartmentsDialog_Res");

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

		lblDepartment = new javax.swing.JLabel(res.getString("lblDepartment"));
		// Created empty; its list is filled only by refresh(customerID) in mapObjectToScreen.
		cmbDepartment = DepartmentComboBox.createComboBox();
		cmbDepartment.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbDepartment.setNotNull(true);
		lblDepartment.setLabelFor(cmbDepartment);

		titleInternalProcessBU = new JABSFaddingLabel(res.getString("titleInternalProcessBU"), UIManager.getFont("FaddingLabel.font"));
		lblInternalProcessBU = new javax.swing.JLabel(res.getString("lblInternalProcessBU"));
		// The internal BU is shown as text instead of a combo and has no listener, so the plant
		// department list is reloaded only from mapObjectToScreen.
		txtInternalProcessBU = new JABSRedisplayField();
		txtInternalProcessBU.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblInternalProcessBU.setLabelFor(txtInternalProcessBU);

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

		// Rows are numbered from 1 and incremented in on-screen order, with the customer
		// department row placed after the processing business unit.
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
		gridBagPanel.addComponent(lblDepartment, line, 1);
		gridBagPanel.addComponent(cmbDepartment, line, 2, 2, 1);

	  line++;
		gridBagPanel.addFilledComponent(titleInternalProcessBU, line, 1, 6, 1, 2);

		line++;
		gridBagPanel.addComponent(lblInternalProcessBU, line, 1);
		gridBagPanel.addComponent(txtInternalProcessBU, line, 2, 2, 1);

		line++;
		gridBagPanel.addFilledComponent(titlePlantDepartment, line, 1, 6, 1, 2);

		line++;
		gridBagPanel.addComponent(lblPlantDepartment, line, 1);
		gridBagPanel.addComponent(cmbPlantDepartment, line, 2, 2, 1);
	
		setLayout(new BorderLayout());
		// WEST keeps the panel at its preferred width instead of stretching it across the form.
		add(gridBagPanel, BorderLayout.WEST);
	}

	/**
	 * Reloads the plant departments for the plant of the given internal BU.
	 */
	private void actionInternalProcessingBU(BusinessUnit internalBusinessUnit) {
		// A null BU leaves the plant department list unchanged.
		if(internalBusinessUnit!=null) {
			try {
				// The BU is resolved to its plant ID on the server, and the combo is then reloaded
				// with that plant's departments; on an exception the handler reports it and the
				// old list stays.
				long plantID = ProxyAppServer.getInstance().getPlantMgr().getPlantIdForBusinessUnit(internalBusinessUnit.getID());
				cmbPlantDepartment.refreshPlantDepartmentsForPlantID(plantID);
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			}
		}
	}
}
