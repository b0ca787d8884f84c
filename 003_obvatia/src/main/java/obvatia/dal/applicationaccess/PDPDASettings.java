/*
 * Loads the packing assistant settings of one mobile device, found by its code, with three queries
 * on the transaction's connection. The first reads the settings together with their plant and the
 * plant's address. Only when that query finds a row do the second and third fill the plant's
 * container ID code ranges and its departments into the same settings object. Nothing is written.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PDASettings;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Address;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PDASETTINGS, the packing assistant's settings of a mobile device
 * (MOBILEDEVICE), with the plant (PLANT and its ADDRESS), its departments (PLANTDEPARTMENT) and the
 * ID code ranges of its containers (UNIQUEIDCONFIGURATION of PACKAGETYPE 3). The flags are Y or N.
 */
@Repository
@Scope("prototype")
public class PDPDASettings implements IPDPDASettings {

    @Override
    public PDASettings getPDASettings(String mobileDeviceCode) throws ServerArchipelException {
        PDASettings settings = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // If the device code matches several settings, only the first row is used. The address
            // is a left join: for a plant without an address, getLong returns 0 and the address is
            // built with id 0 and null fields.
            stmt = Transaction.getConnection().prepareStatement("select s.pdasettings_id, s.mobiledevice_id, s.plantdepartment_id,"
                    + " s.delnoteaddforcounting, s.allowscancontainers, s.delnoteprintandprocessing, s.delnotereqemployeenumber,"
                    + " s.acceptotherrouteday, s.outscanpoolitems, s.printcontainersticker, s.scanpackingnote, s.allowscanbundles,"
                    + " s.printorderform, p.plant_id, p.name, a.address_id, a.street, a.city, a.zipcode, a.state"
                    + " from PDASETTINGS s join MOBILEDEVICE m on m.mobiledevice_id = s.mobiledevice_id"
                    + " join PLANT p on p.plant_id = s.plant_id left join ADDRESS a on a.address_id = p.address_id"
                    + " where m.code = ?");
            stmt.setString(1, mobileDeviceCode);
            rs = stmt.executeQuery();
            // The yes/no columns are read as Y or N into booleans; the others are kept as int
            // values.
            if (rs.next()) {
                settings = new PDASettings(rs.getLong(1));
                settings.setMobileDevice(new MobileDevice(rs.getLong(2)));
                settings.setPlantDepartment(new PlantDepartment(rs.getLong(3)));
                settings.setDelNoteAddForCounting(rs.getInt(4));
                settings.setAllowScanContainers("Y".equals(rs.getString(5)));
                settings.setDelNotePrintAndProcessing(rs.getInt(6));
                settings.setDelNoteReqEmployeeNumber("Y".equals(rs.getString(7)));
                settings.setAcceptOtherRouteDay(rs.getInt(8));
                settings.setOutscanPoolItems(rs.getInt(9));
                settings.setPrintContainerSticker("Y".equals(rs.getString(10)));
                settings.setScanPackingNote(rs.getInt(11));
                settings.setAllowScanBundles("Y".equals(rs.getString(12)));
                settings.setPrintOrderForm(rs.getInt(13));
                Plant plant = new Plant(rs.getLong(14));
                plant.setName(rs.getString(15));
                Address address = new Address(rs.getLong(16));
                address.setStreet(rs.getString(17));
                address.setCity(rs.getString(18));
                address.setZipCode(rs.getString(19));
                address.setState(rs.getString(20));
                plant.setAddress(address);
                settings.setPlant(plant);
            }
            // The first statement is closed and both variables are cleared before the next one is
            // prepared, so the finally block closes only whatever statement is open when it runs.
            DbUtils.close(rs, stmt);
            rs = null;
            stmt = null;
            // An unknown device code returns null, with no error and without running the two
            // further queries.
            if (settings == null) {
                return null;
            }
            stmt = Transaction.getConnection().prepareStatement("select uniqueidconfiguration_id, length, minimumrange, maximumrange"
                    + " from UNIQUEIDCONFIGURATION where plant_id = ? and packagetype = ? order by minimumrange");
            stmt.setLong(1, settings.getPlant().getID());
            stmt.setInt(2, UniqueIdConfiguration.PACKAGE_TYPE_CONTAINER);
            rs = stmt.executeQuery();
            while (rs.next()) {
                UniqueIdConfiguration range = new UniqueIdConfiguration(rs.getLong(1));
                range.setLength(rs.getInt(2));
                range.setMinimumRange(rs.getString(3));
                range.setMaximumRange(rs.getString(4));
                // The ranges and departments are added to the lists the settings object already
                // holds, so these getters must return modifiable lists.
                settings.getAllContainerIDCodeRanges().add(range);
            }
            DbUtils.close(rs, stmt);
            rs = null;
            // All departments of the plant are listed, ordered by code, separately from the single
            // department set from the settings row.
            stmt = Transaction.getConnection().prepareStatement("select plantdepartment_id, code, description from PLANTDEPARTMENT"
                    + " where plant_id = ? order by code");
            stmt.setLong(1, settings.getPlant().getID());
            rs = stmt.executeQuery();
            while (rs.next()) {
                PlantDepartment department = new PlantDepartment(rs.getLong(1));
                department.setCode(rs.getString(2));
                department.setDescription(rs.getString(3));
                settings.getAllPlantDepartments().add(department);
            }
        } catch (Exception ex) {
            // Any failure in the three queries goes to ExceptionHandlerServer.handle with the
            // device code as context.
            ExceptionHandlerServer.handle(ex, "Packing assistant settings of mobile device " + mobileDeviceCode);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return settings;
    }
}
