/*
 * A Swing screen that lists route controls in a table. The list is filtered by a two-option radio
 * group and a date field. The outer form creates the inner presentation object and keeps a
 * reference to it, so that pressing Enter can reload the table. Each reload passes the selected
 * option value and the date to the table's setPopulationType and then calls populate. The
 * presentation never loads, stores, creates or removes objects: those methods are empty or return
 * null.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryPanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;

import javax.swing.JLabel;

public class RouteAssistantTransactionForm extends JDataEntryPanel
{
  // attributes
  private transient ABSResourceBundle res = ABSResourceBundle.getBundle("RouteAssistantTransaction_Res") ;

  private JRouteControlAssistant presentation ;

  /**
   * @param f A Frame reference for the screen.
   */
  public RouteAssistantTransactionForm(Frame f)
  {
    // Delegates to the main constructor with access type 0.
    this(0,f) ;
  }

  /**
   * @param accessType An integer corresponding to the access level.
   * @param f A Frame reference for the screen.
   */
  public RouteAssistantTransactionForm(int accessType, Frame f)
  {
    super(accessType,f,"", false) ;
    this.setTitle(res.getString("titleRouteAssistantTransaction")) ;
  }

  /**
   * Creates the swing presentation.
   * @return ABSJPresentationObject
   */
  protected JABSPresentationObject createPresentationObject()
  {
    // The reference is kept in a field because actionEnterPressed calls it, so this method must
    // run before Enter is handled.
    presentation = new JRouteControlAssistant() ;
    presentation.setParentPresentationObject(this) ;
    return presentation ;
  }

  public void enableKeyFields()
  {
  }

  public void firstKeyFieldGetFocus()
  {
  }

  public void firstModifiableFieldGetFocus()
  {
  }

  protected void actionEnterPressed()
  {
    // Reloads the table using the current radio choice and date.
    presentation.populateTable() ;
  }

  protected class JRouteControlAssistant extends JABSPresentationObject
  {
    protected transient ABSResourceBundle res ;

    protected RouteControlAssistantTable rcTable ;
    private ABSRBBtnGroup rbPending ;
    private JABSDateField dfFromDate ;
    /**
     * Fixed when the presentation is built and used as the base date for option 2. For example, a
     * screen opened on the 10th pre-fills the 3rd.
     */
    private Date currentDate = new java.sql.Date(System.currentTimeMillis()) ;

    public int getMode()
    {
      return 3 ;
    }

    public JRouteControlAssistant()
    {
    }

    /**
     * Set the accessLevel for this PresentationObject.
     * @param accessLevel New value of accessLevel, to change the accesslevel to.
     */
    public void setAccessLevel(int accessLevel)
    {
      super.setAccessLevel(accessLevel) ;
    }

    /**
     * Maps the BusinessObject to the Screen.
     * @param po PersistentObject
     */
    protected void mapObjectToScreen(PersistentObject po)
    {
    }

    protected void mapScreenToObject(PersistentObject po)
    {
    }

    /**
     * Loads nothing on this screen.
     * @param oID long
     * @return PersistentObject
     */
    public PersistentObject load(long oID)
    {
      return null ;
    }

    public void store()
    {
    }

    public void create()
    {
    }

    public void remove()
    {
    }

    // --------------------------------------------------------------------
    // --| U S E R    I N T E R F A C E    C O M P O N E N T S |--
    // --- create all needed GUI components

    protected void initialize()
    {
      // create ressource bundle
      res = ABSResourceBundle.getBundle("RouteAssistantTransaction_Res") ;
      // show
      JLabel lblShow = new JLabel() ;
      lblShow.setText(res.getString("lblShow")) ;
      ShowFilterRBBtnGroup showFilterRBGroup = new ShowFilterRBBtnGroup() ;
      rbPending = showFilterRBGroup.createABSRBBtnGroup() ;
      RBItemListener rbItemListener = new RBItemListener() ;
      rbPending.addPropertyChangeListener(rbItemListener) ;

      dfFromDate = new JABSDateField() ;
      // A null SQL date, such as from a cleared field, skips the reload, so the table is only
      // repopulated for a usable date.
      dfFromDate.addDateChangeListener(e ->
          {
            if(dfFromDate.getSQLDate() != null)
            {
              rcTable.setPopulationType(rbPending.getSelectedValue(),
                  dfFromDate.getSQLDate()) ;
              rcTable.populate() ;
            }
          } ) ;
      //RouteControlTable
      rcTable = new RouteControlAssistantTable(this) ;
      // general layout
      this.setLayout(new BorderLayout()) ;
      ABSGridBagPanel tabRoutes = new ABSGridBagPanel() ;
      tabRoutes.addFilledComponent(lblShow,1,1) ;
      tabRoutes.addFilledComponent(rbPending.getRBButton(1),1,2) ;
      tabRoutes.addFilledComponent(rbPending.getRBButton(2),1,3) ;
      tabRoutes.addFilledComponent(dfFromDate,1,4) ;
      tabRoutes.addFilledComponent(rcTable,2,1,6,9,1) ;
      // Option 1 is selected at the start. The call on the next line then sets the table data to
      // null, so the table is empty until a reload.
      rbPending.setSelectedValue(1) ;
      rcTable.getTableModel().setDataArray(null) ;
      this.add(tabRoutes,BorderLayout.CENTER) ;
    }

    private class ShowFilterRBBtnGroup extends ABSRBBtnGroupModel
    {
      ShowFilterRBBtnGroup()
      {
        // Loads the bundle if it is not set yet, so the labels can be read even when this group is
        // built before initialize assigns res.
        if(res == null)
        {
          res = ABSResourceBundle.getBundle("RouteAssistantTransaction_Res") ;
        }
        // The order of the labels matches button indexes 1 and 2, which the layout and the
        // listener's switch also use.
        String rbLabels[] =
            {res.getString("rbPending"),res.getString("rbAllFrom")} ;
        configureABSRBBtnGroup(rbLabels) ;
      }
    }

    protected void jbInit()
    {
      initialize() ;
    }

    public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled) ;
      // The date field is disabled whatever the argument is. Only choosing option 2 enables it
      // again.
      dfFromDate.setEnabled(false) ;
    }

    void populateTable()
    {
      // Under option 1 the date field has been cleared, so the date passed here may be null.
      rcTable.setPopulationType(rbPending.getSelectedValue(),dfFromDate.getSQLDate()) ;
      rcTable.populate() ;
    }

    private class RBItemListener implements PropertyChangeListener
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        // Reacts only to changes coming from the radio group.
        if(evt.getSource() == rbPending)
        {
          switch(rbPending.getSelectedValue())
          {
            case 1:
            {
              // Clearing the field and then reloading makes option 1 run without a date limit.
              dfFromDate.clearField() ;
              dfFromDate.setEnabled(false) ;
              populateTable() ;
              break ;
            }
            case 2:
            {
              dfFromDate.setEnabled(true) ;
              // Pre-fills the date with seven days before currentDate. This case does not call
              // populateTable itself: a reload comes from a date change or from Enter.
              dfFromDate.setDate(ABSUtil.getDatePlusDays(currentDate,-7)) ;
              break ;
            }
          }
        }
      }
    }
  }
}
