/*
 * Maps PLANTDEPTPERCUSTACT rows, which tie a customer, an activity, a processing business unit and
 * an internal business unit to a plant department, to and from PlantDeptPerCustAct objects. The
 * constructor assigns the insert, update, delete, single-row select and lock SQL to inherited
 * fields, while create, store and loadInfo bind and read values on a statement passed in, by
 * positions that must match those SQL strings. The remaining methods prepare their own statements
 * on the current Transaction connection: a joined list query with optional criteria, lookups that
 * resolve the internal plant department with a per-department override from
 * PLANTDEPTPERCUSTACTDEPT, existence checks, and a delete by the four-key combination. In those
 * methods an exception goes to ExceptionHandlerServer.handle, and if that returns, the method
 * falls back to null, -1 or false.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PlantDeptPerCustAct;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPlantDeptPerCustAct extends PersistenceDelegate<PlantDeptPerCustAct> implements IPDPlantDeptPerCustAct
{
    private static final String SQL_DELETE = " delete from PLANTDEPTPERCUSTACT where PLANTDEPTPERCUSTACT_ID = ? ";

    /**
     * Reads the row's last modifying user and timestamp while FOR UPDATE locks the row, so other
     * transactions cannot change it until this transaction ends.
     */
    private static final String LOCK_AND_GET_UPDATE_INFO = " select SYSTEMUSER_ID, TIMESTAMP" +
                                                     " from PLANTDEPTPERCUSTACT" + 
                                                     " where PLANTDEPTPERCUSTACT_ID = ?" +
                                                     " for update ";

    
    /**
     * Only the SQL text is set here. The placeholder order in the insert, update and select
     * strings must stay in step with the binding order in createOrStore and the reading order in
     * loadInfo.
     */
    public PDPlantDeptPerCustAct()
    {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }
    
    @Override
    public ArrayList<PlantDeptPerCustAct> getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
    	// The connection belongs to the transaction, so the finally block closes only the result
    	// set and statement, never the connection.
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<PlantDeptPerCustAct> al = null;

        try
        {
            // The inner joins return only rows whose internal business unit and plant department
            // exist. Customer, activity and processing unit are not selected, so list items carry
            // just the fields marked as used below.
            String sqlStatement =  " select PDA.PLANTDEPTPERCUSTACT_ID,\r\n" +
            		               "       PDA.INTERNALPROCESSINGBU_ID,\r\n" +
                                   "       INTERNALBU.CODE,\r\n" +
                                   "       INTERNALBU.DESCRIPTION,\r\n" +
                                   "       PDA.PLANTDEPARTMENT_ID,\r\n" +
                                   "       PD.CODE,\r\n" +
                                   "       PD.DESCRIPTION,\r\n" +
                                   "       PDA.SYSTEMUSER_ID,\r\n" +
                                   "       PDA.TIMESTAMP \r\n" +
                                   "  from PLANTDEPTPERCUSTACT PDA, BUSINESSUNIT INTERNALBU, PLANTDEPARTMENT PD \r\n" +
                                   " where PDA.INTERNALPROCESSINGBU_ID = INTERNALBU.BUSINESSUNIT_ID \r\n" +
                                   "   and PDA.PLANTDEPARTMENT_ID = PD.PLANTDEPARTMENT_ID ";

            // A null clause means no extra filter. Otherwise the clause is ANDed onto the join
            // conditions, and its placeholders are bound only after prepareStatement and only in
            // that case.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
             
            stmt = con.prepareStatement(sqlStatement);
            
            if (sqlWhere != null)
                doBindVariables(stmt, sc);

            rs = stmt.executeQuery();
        
            // The fetch size is just a driver hint and can be 0. It only sets the initial capacity
            // and does not limit the row count.
            al = new ArrayList<PlantDeptPerCustAct>(rs.getFetchSize());
            while (rs.next())
            {
                // The column order is 1 id, 2-4 internal unit id, code and description, 5-7 plant
                // department id, code and description, 8 user, and 9 timestamp. Each index++ must
                // follow the select list.
                int index = 1;
                PlantDeptPerCustAct plantdeptpercustact = new PlantDeptPerCustAct(rs.getLong(index++));
                
                //Used fields
                BusinessUnit internalBu = new BusinessUnit(rs.getLong(index++));
                internalBu.setCode(rs.getString(index++));
                internalBu.setDescription(rs.getString(index++));
                plantdeptpercustact.setInternalBusinessUnit(internalBu);
                
                PlantDepartment pd = new PlantDepartment(rs.getLong(index++));
                pd.setCode(rs.getString(index++));
                pd.setDescription(rs.getString(index++));
                plantdeptpercustact.setPlantDepartment(pd);
                
                plantdeptpercustact.setSystemUserID(rs.getLong(index++));
                plantdeptpercustact.setTimestamp(rs.getTimestamp(index++));
                
                al.add(plantdeptpercustact);
            }
        }
        catch (Exception e)
        {
            // If handle returns instead of throwing, the method returns null when the failure came
            // before the list was created, and otherwise the rows read so far.
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
                
        return al;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, PlantDeptPerCustAct plantdeptpercustact) throws SQLException
    {
        // The statement is expected to take the id as its only parameter, matching the
        // single-record select.
        int index = 1;
        ResultSet rs = null;
        
        try
        {
            stmt.setLong(1, plantdeptpercustact.getID());
            
            rs = stmt.executeQuery();
            
            // A missing row is reported as an SQLException that carries NO_DATA_FOUND as its
            // vendor code, so callers can tell it apart from other SQL errors.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND); //NOI18N
            
            // Reading starts at column 2 because column 1 is the id the object already has. The
            // related objects get only their ids here, and loadDetails can fill in the rest.
            index = 2;
            plantdeptpercustact.setCustomer(new Customer(rs.getLong(index++)));
            plantdeptpercustact.setActivity(new Activity(rs.getLong(index++)));
            plantdeptpercustact.setProcessingBusinessUnit(new BusinessUnit(rs.getLong(index++)));
            plantdeptpercustact.setInternalBusinessUnit(new BusinessUnit(rs.getLong(index++)));
            plantdeptpercustact.setPlantDepartment(new PlantDepartment(rs.getLong(index++)));
            plantdeptpercustact.setSystemUserID(rs.getLong(index++));
            plantdeptpercustact.setTimestamp(rs.getTimestamp(index++));
        }
    	finally
        {
    		DbUtils.close(rs);
        }
    }

    /**
     * Shared binding for insert and update, which take the same seven data columns in the same
     * order. On create the id goes first, so the sequence is 1 id, 2 customer through 8 timestamp.
     * On store the id goes last: customer at 1 through timestamp at 7, then the id at 8 for the
     * WHERE clause.
     */
    public long createOrStore(PreparedStatement stmt ,PlantDeptPerCustAct plantdeptpercustact, long sysUserID, boolean createOperation) throws SQLException
    {
    	long id = 0;
        int index = 1;
        
        if (createOperation)
        {
            try
            {
                // A failure to get the next id is rethrown as an SQLException with a localized
                // message, so callers only handle SQLException.
                id = getTableNextID("PLANTDEPTPERCUSTACT"); //NOI18N
            }
            catch (Exception ex)
            {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new id is set on the object before the insert runs, so the object carries it
            // even if executeUpdate then fails.
            plantdeptpercustact.setID(id);
            stmt.setLong(index++, plantdeptpercustact.getID());
        }

        // Customer, activity, both business units and the plant department must all be non-null,
        // or these getID calls throw a NullPointerException.
        stmt.setLong(index++, plantdeptpercustact.getCustomer().getID());
        stmt.setLong(index++, plantdeptpercustact.getActivity().getID());
        stmt.setLong(index++, plantdeptpercustact.getProcessingBusinessUnit().getID());
        stmt.setLong(index++, plantdeptpercustact.getInternalBusinessUnit().getID());
        stmt.setLong(index++, plantdeptpercustact.getPlantDepartment().getID());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is always the server clock at bind time, and any timestamp already
        // on the object is ignored.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation)
            stmt.setLong(index, plantdeptpercustact.getID());

        // For an update, zero affected rows means the id no longer exists, and this is reported
        // like a missing row in loadInfo. A create returns the new id, while a store leaves the id
        // at 0.
        int rows = stmt.executeUpdate();
        if (!createOperation)
            if (rows == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND); //NOI18N
    	
        return id;
    }
    
    @Override
    public long create(PreparedStatement stmt, PlantDeptPerCustAct plantdeptpercustact, long sysUserID) throws SQLException
    {
        return createOrStore(stmt, plantdeptpercustact, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, PlantDeptPerCustAct plantdeptpercustact, long sysUserID) throws SQLException
    {
        createOrStore(stmt, plantdeptpercustact, sysUserID, false);
    }

    
    
    private static String getSQLSelectOneRecord()
    {
    	// The column order here fixes the indexes that loadInfo reads, and the id is column 1.
    	return  
                " select PLANTDEPTPERCUSTACT_ID, CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID, PLANTDEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP " + //NOI18N
                " from PLANTDEPTPERCUSTACT " + //NOI18N
                " where PLANTDEPTPERCUSTACT_ID = ? "; //NOI18N
    }

    private static String getSQLInsert()
    {
        // The count 8 matches the eight listed columns and the eight values createOrStore binds
        // for a create.
        return   
                " insert into PLANTDEPTPERCUSTACT " + //NOI18N
                " (PLANTDEPTPERCUSTACT_ID, CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID, PLANTDEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP ) " + //NOI18N 
                " values ( " + getParams(8) + " )"; //NOI18N
    }

    private static String getSQLUpdate()
    {
        // The SET list has seven placeholders and the id is the eighth, which is why createOrStore
        // binds the id last when it is not creating.
        return  
                " update PLANTDEPTPERCUSTACT " + //NOI18N
                " set  CUSTOMER_ID = ?, ACTIVITY_ID = ?, PROCESSBUSINESSUNIT_ID = ?, INTERNALPROCESSINGBU_ID = ?, PLANTDEPARTMENT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + //NOI18N
                " where PLANTDEPTPERCUSTACT_ID = ? "; //NOI18N
    }
    
    private static String getSQLDelete()
    {
        return SQL_DELETE;
    }
    
    private static String getLockAndGetUpdateInfo()
    {
        return LOCK_AND_GET_UPDATE_INFO;
    }
    
    @Override
    public long getInternalPlantDepartmentID(long customerID, long activityID, long processingBuID, long internalBuID, long departmentID) throws ServerArchipelException {

    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // The department filter sits in the ON clause, so the main row is still returned when
            // no override exists. COALESCE then picks the override's plant department if a
            // PLANTDEPTPERCUSTACTDEPT row matches departmentID, and otherwise the main row's plant
            // department.
            String sqlStatement =  "select COALESCE(PDAD.PLANTDEPARTMENT_ID, PDA.PLANTDEPARTMENT_ID) as INTERNALPLANTDEP\r\n" + 
            					   "  from PLANTDEPTPERCUSTACT PDA\r\n" + 
                                   "  left outer join PLANTDEPTPERCUSTACTDEPT PDAD\r\n" + 
            					   "    on (PDAD.PLANTDEPTPERCUSTACT_ID = PDA.PLANTDEPTPERCUSTACT_ID and\r\n" + 
            					   "       PDAD.DEPARTMENT_ID = ?)\r\n" + 
            					   " where PDA.CUSTOMER_ID = ?\r\n" + 
            					   "   and PDA.ACTIVITY_ID = ?\r\n" + 
            					   "   and PDA.PROCESSBUSINESSUNIT_ID = ?\r\n" + 
            					   "   and PDA.INTERNALPROCESSINGBU_ID = ?\r\n";
            
            stmt = con.prepareStatement(sqlStatement);
            
            // The parameter order follows the SQL: the join's department first, then the four
            // WHERE keys.
            stmt.setLong(1, departmentID);
            stmt.setLong(2, customerID);
            stmt.setLong(3, activityID);
            stmt.setLong(4, processingBuID);
            stmt.setLong(5, internalBuID);
        
            rs = stmt.executeQuery();
            
            // Only the first row is read, and -1 means no configuration exists for the
            // combination. For example, a main row with plant department 10 and an override of 20
            // for department 5 returns 20 when departmentID is 5, and 10 for any other department.
            if (!rs.next())
            	return -1;
        	
        	return rs.getLong(1);       		
                
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        
        return -1;
    }
    
    @Override
	public String getDBColumnByProperty(String property)
	{
		// This translates criteria property names into columns qualified with the PDA alias used
		// in getCollection's query. An unknown name throws IllegalArgumentException, and a null
		// name throws NullPointerException from the string switch.
		switch (property)
		{
			case "CUSTOMER_ID": //NOI18N
			{
				return "PDA.CUSTOMER_ID"; //NOI18N
			}
			case "ACTIVITY_ID": //NOI18N
			{
				return "PDA.ACTIVITY_ID"; //NOI18N
			}
			case "PROCESS_BUSINESSUNIT_ID": //NOI18N
			{
				return "PDA.PROCESSBUSINESSUNIT_ID"; //NOI18N
			}
			default:
			{
				throw new IllegalArgumentException("Wrong property : " + property); //NOI18N
			}
		}
	}
    
    @Override
	public void loadDetails(PlantDeptPerCustAct plantDeptPerCustAct) throws ServerArchipelException
	{
		// Only the two objects that getCollection fills are loaded in full, and a null reference
		// is skipped.
		if (plantDeptPerCustAct.getInternalBusinessUnit() != null)
        {
        	genericLoadInfo(plantDeptPerCustAct.getInternalBusinessUnit());
		}
        if (plantDeptPerCustAct.getPlantDepartment() != null)
        {
        	genericLoadInfo(plantDeptPerCustAct.getPlantDepartment());
        }
    }

	@Override
	public void removePlantDeptPerCustActConfig(long customerID, long activityID, long processingBuID, long internalBuID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try
        {
            // This deletes every main row matching the four keys. Zero matches is not an error,
            // and nothing is reported back.
            String sqlStatement =  "delete from PLANTDEPTPERCUSTACT \r\n" + 
            					   " where CUSTOMER_ID = ?\r\n" + 
            					   "   and ACTIVITY_ID = ?\r\n" + 
            					   "   and PROCESSBUSINESSUNIT_ID = ?\r\n" + 
            					   "   and INTERNALPROCESSINGBU_ID = ?\r\n";
            
            stmt = con.prepareStatement(sqlStatement);
            
            stmt.setLong(1, customerID);
            stmt.setLong(2, activityID);
            stmt.setLong(3, processingBuID);
            stmt.setLong(4, internalBuID);
            
            stmt.executeUpdate();        		
                
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(stmt);
        }
		
	}

	@Override
	public boolean existPlantDeptPerCustActConfig(long customerID, long activityID, long processingBuID, long internalBuID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;

        try
        {
            // The selected value is irrelevant, because only the presence of a first row decides
            // the result.
            sqlStatement =  "select 1 from PLANTDEPTPERCUSTACT \r\n" + 
    				    	" where CUSTOMER_ID = ?\r\n" + 
    				    	"   and ACTIVITY_ID = ?\r\n" + 
    				    	"   and PROCESSBUSINESSUNIT_ID = ?\r\n" + 
    				    	"   and INTERNALPROCESSINGBU_ID = ?\r\n";
            
            stmt = con.prepareStatement(sqlStatement);
            
            stmt.setLong(1, customerID);
            stmt.setLong(2, activityID);
            stmt.setLong(3, processingBuID);
            stmt.setLong(4, internalBuID);
            
            rs = stmt.executeQuery();
            
            return rs.next();
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
		
		return false;
	}
	
	@Override
	public boolean existPlantDeptPerCustActConfig(long departmentID, long customerID, long processingBusinessUnitID, long internalBusinessUnitID, long internalPlantDepartmentID) throws ServerArchipelException {
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;

        try
        {
            // Unlike getInternalPlantDepartmentID, there is no activity filter. The result is true
            // if, for any activity of this customer and unit pair, the plant department resolved
            // with departmentID's override equals internalPlantDepartmentID.
            sqlStatement =  "select 1\r\n" + 
            				"  from (select COALESCE(PDAD.PLANTDEPARTMENT_ID, PDA.PLANTDEPARTMENT_ID) as INTERNALPLANTDEP\r\n" + 
            				"          from PLANTDEPTPERCUSTACT PDA\r\n" + 
    				        "          left outer join PLANTDEPTPERCUSTACTDEPT PDAD\r\n" + 
            			    "            on (PDAD.PLANTDEPTPERCUSTACT_ID = PDA.PLANTDEPTPERCUSTACT_ID and\r\n" + 
            				"               PDAD.DEPARTMENT_ID = ?)\r\n" + 
            				"         where PDA.CUSTOMER_ID = ?\r\n" + 
            				"           and PDA.PROCESSBUSINESSUNIT_ID = ?\r\n" + 
            				"           and PDA.INTERNALPROCESSINGBU_ID = ?) PLANTDEPARTMENTSLIST\r\n" + 
    						" where PLANTDEPARTMENTSLIST.INTERNALPLANTDEP = ?\r\n";
            
            
            stmt = con.prepareStatement(sqlStatement);
            
            // The department is bound first because its placeholder is in the inner join, ahead of
            // the three subquery keys and the outer comparison value.
            stmt.setLong(1, departmentID);
            stmt.setLong(2, customerID);
            stmt.setLong(3, processingBusinessUnitID);
            stmt.setLong(4, internalBusinessUnitID);
            stmt.setLong(5, internalPlantDepartmentID);
            
            rs = stmt.executeQuery();
            
            return rs.next();
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
		
		return false;
	}
}
