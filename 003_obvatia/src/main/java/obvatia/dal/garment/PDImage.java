/*
 * Reads garment pictures from the IMAGE table: the PersistenceDelegate flow gets only a LOAD
 * statement, and store and create throw, so pictures can be loaded but not written here. loadInfo
 * fills a picture including its bytes, while getCollection lists only IDs and descriptions and so
 * never fetches imagedata. getImageCodeForProduct reaches a picture's code through the product's
 * image_id.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.Image;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the IMAGE table, read only here: a picture is listed by its description
 * and loaded with its bytes.
 */
@Repository
@Scope("prototype")
public class PDImage extends PersistenceDelegate<Image> implements IPDImage {

    public PDImage() {
        // Only LOAD is set; no CREATE, STORE or REMOVE statement is defined here.
        LOAD = "select image_id, description, imagedata, systemuser_id, timestamp from IMAGE where image_id = ?";
    }

    @Override
    public void store(PreparedStatement stmt, Image obj, long sysUserID) throws Exception {
        // Any attempt to save a picture ends in this exception.
        throw new SQLException("Garment pictures are read only");
    }

    @Override
    public long create(PreparedStatement stmt, Image obj, long sysUserID) throws Exception {
        throw new SQLException("Garment pictures are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Image obj) throws Exception {
        // obj keeps its own ID; only the other columns are copied from the row.
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            obj.setDescription(rs.getString("description"));
            // The whole picture is read into memory as one byte array.
            obj.setImageData(rs.getBytes("imagedata"));
            obj.setSystemUserID(rs.getLong("systemuser_id"));
            obj.setTimestamp(rs.getTimestamp("timestamp"));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Image obj) throws ServerArchipelException {
    }

    /**
     * @return all pictures by description, without their bytes
     */
    @Override
    public ArrayList<Image> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<Image> images = new ArrayList<Image>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // imagedata is left out, so listed pictures carry no bytes; load one by ID to get
            // them.
            stmt = Transaction.getConnection().prepareStatement("select image_id, description from IMAGE order by description");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Image image = new Image(rs.getLong(1));
                image.setDescription(rs.getString(2));
                images.add(image);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Garment pictures");
        } finally {
            DbUtils.close(rs, stmt);
        }
        // If the handler returns after a failure, the pictures read so far are returned.
        return images;
    }

    @Override
    public String getImageCodeForProduct(String productCode) throws ServerArchipelException {
        return SQLQueries.stringValue("select i.code from PRODUCT p join IMAGE i on i.image_id = p.image_id where p.code = ?", productCode);
    }
}
