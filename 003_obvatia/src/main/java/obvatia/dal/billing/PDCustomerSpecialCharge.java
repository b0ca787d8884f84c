package obvatia.dal.billing;

import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERSPECIALCHARGE: a special charge (SPECIALCHARGE) of a customer, a
 * fixed amount or a percentage, with its minimum and maximum amount when it has them; the row
 * without a customer is the default.
 */
@Repository
@Scope("prototype")
public class PDCustomerSpecialCharge implements IPDCustomerSpecialCharge {

    @Override
    public CustomerSpecialCharge getCustomerSpecialChargeMinMaxSpecificOrDefault(long customerID, String specialChargeCode)
            throws ServerArchipelException {
        return SQLQueries.first("select csc.customerspecialcharge_id, csc.fixedamount, csc.minimumamount, csc.maximumamount"
                + " from CUSTOMERSPECIALCHARGE csc join SPECIALCHARGE sc on sc.specialcharge_id = csc.specialcharge_id"
                + " where sc.code = ? and (csc.customer_id = ? or csc.customer_id is null) order by csc.customer_id nulls last", rs -> {
                    CustomerSpecialCharge charge = new CustomerSpecialCharge(rs.getLong(1));
                    charge.setSpecialChargeCode(specialChargeCode);
                    charge.setFixedAmount("Y".equals(rs.getString(2)));
                    double minimum = rs.getDouble(3);
                    charge.setHasMinim(!rs.wasNull());
                    charge.setMinimumAmount(charge.isHasMinim() ? minimum : -999);
                    double maximum = rs.getDouble(4);
                    charge.setHasMaxim(!rs.wasNull());
                    charge.setMaximumAmount(charge.isHasMaxim() ? maximum : -999);
                    return charge;
                }, specialChargeCode, customerID);
    }
}
