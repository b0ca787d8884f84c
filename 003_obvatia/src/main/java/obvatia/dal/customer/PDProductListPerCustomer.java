/*
 * Reads the lines of a customer's product list, each tying a customer to a product, size and
 * finishing method with prices, discounts, quantities and activity dates. Most lookups find a line
 * by customer, product, size and finishing method and take the first row of an ordered query;
 * several of them accept -1 as "any" and check that the line's date window covers a given date.
 * Some methods use raw JDBC statements that they close in finally, and the rest go through
 * SQLQueries helpers with a row-mapping lambda. The initial-upload queries share the ACTIVE
 * condition, which tests against the database's current date. Other methods build tagged text for
 * the PDA from contract data or pick standard delivery lines and weekdays by delivery scheme.
 * Query failures are passed to ExceptionHandlerServer with a context message.
 */
package obvatia.dal.customer;

import java.sql.Timestamp;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ST;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ED;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Image;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the PRODUCTLISTPERCUSTOMER table: per entry the prices and discounts of
 * rent, wash and replacement, the billing method (1 rent, 2 wash, 3 both) and the billing days
 * (Y or N per weekday, Monday first).
 */
@Repository
@Scope("prototype")
public class PDProductListPerCustomer implements IPDProductListPerCustomer {

    @Override
    public ArrayList<ProductListPerCustomer> getProductListOfCustomer(long customerID, long languageID) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> entries = new ArrayList<ProductListPerCustomer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One row per line of the customer, with the product joined in; the left join on
            // PRODUCT_DESC keeps lines whose product has no description in the requested language,
            // which then get a null description. Rows are sorted by product code, then size and
            // finishing method ids.
            stmt = Transaction.getConnection().prepareStatement("select l.productlistpercustomer_id, l.product_id, p.code, d.description,"
                    + " p.typeofmerchandise, l.sizedefinition_id, l.finishingmethod_id, l.customcode, l.customdescription, l.billingmethod,"
                    + " l.soilcountmethod, l.processbusinessunit_id, nvl(l.customeractivity_id, 0), l.delayedevenexchange,"
                    + " l.circulationquantity, l.deliveryquantity, l.rentprice, l.washprice, l.replacementprice, l.rentdiscount,"
                    + " l.washdiscount, l.replacementdiscount, l.residualvalue, l.losschargepercentage, l.specialsizepercentage,"
                    + " l.changesperweek, l.billingdays from PRODUCTLISTPERCUSTOMER l join PRODUCT p on p.product_id = l.product_id"
                    + " left join PRODUCT_DESC d on d.product_id = l.product_id and d.language_id = ?"
                    + " where l.customer_id = ? order by p.code, l.sizedefinition_id, l.finishingmethod_id");
            // Parameter order follows the text: the language id sits in the join condition, before
            // the customer id in the where clause.
            stmt.setLong(1, languageID);
            stmt.setLong(2, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
                Product product = new Product(rs.getLong(2));
                product.setCode(rs.getString(3));
                product.setDescription(rs.getString(4));
                product.setTypeOfMerchandise(rs.getInt(5));
                plpc.setProduct(product);
                plpc.setSizeDefinition(new SizeDefinition(rs.getLong(6)));
                plpc.setFinishingMethod(new FinishingMethod(rs.getLong(7)));
                plpc.setCustomCode(rs.getString(8));
                plpc.setCustomDescription(rs.getString(9));
                plpc.setBillingMethod(rs.getInt(10));
                plpc.setSoilCountMethod(rs.getInt(11));
                plpc.setProcessBU_ID(rs.getLong(12));
                // The nvl in the query turns a line without a customer activity into 0, so a
                // missing activity is read as id 0.
                plpc.setCustomerActivityID(rs.getLong(13));
                plpc.setDelayedEvenExchange(rs.getInt(14));
                plpc.setCirculationQuantity(rs.getDouble(15));
                plpc.setDeliveryQuantity(rs.getDouble(16));
                // The three prices and three discounts go into slots selected by the PRICE_
                // constants; getDouble returns 0 for a null column, so an empty price or discount
                // is read as 0.
                plpc.setPrice(ProductListPerCustomer.PRICE_RENT, rs.getDouble(17));
                plpc.setPrice(ProductListPerCustomer.PRICE_WASH, rs.getDouble(18));
                plpc.setPrice(ProductListPerCustomer.PRICE_REPLACEMENT, rs.getDouble(19));
                plpc.setDiscount(ProductListPerCustomer.PRICE_RENT, rs.getDouble(20));
                plpc.setDiscount(ProductListPerCustomer.PRICE_WASH, rs.getDouble(21));
                plpc.setDiscount(ProductListPerCustomer.PRICE_REPLACEMENT, rs.getDouble(22));
                plpc.setResidualValue(rs.getDouble(23));
                plpc.setLossChargePercentage(rs.getDouble(24));
                plpc.setSpecialSizePercentage(rs.getDouble(25));
                plpc.setChangesPerWeek(rs.getInt(26));
                plpc.setBillingDays(rs.getString(27));
                entries.add(plpc);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return entries;
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerForResValue(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Matches a line on customer, product and size, and on finishing method unless -1 is
            // passed, which makes the second half of the or true for any row. The date window
            // includes dateactive and excludes dateinactive: a line whose dateinactive equals the
            // date no longer matches, while one whose dateactive equals it does.
            stmt = Transaction.getConnection().prepareStatement("select productlistpercustomer_id, residualvaluescheme_id from PRODUCTLISTPERCUSTOMER"
                    + " where customer_id = ? and product_id = ? and sizedefinition_id = ? and (finishingmethod_id = ? or ? = -1)"
                    + " and (dateactive is null or dateactive <= ?) and (dateinactive is null or dateinactive > ?)"
                    + " order by productlistpercustomer_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            // The finishing method id is bound twice because the query compares it once with the
            // column and once with -1.
            stmt.setLong(4, finishingMethodID);
            stmt.setLong(5, finishingMethodID);
            stmt.setDate(6, date);
            stmt.setDate(7, date);
            rs = stmt.executeQuery();
            // With several matching lines, the lowest id wins because of the order by; no match
            // gives null.
            if (!rs.next())
                return null;
            ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
            // getLong returns 0 for a null column, so wasNull is checked right after it to tell
            // "no residual value scheme" apart from an id of 0.
            long schemeID = rs.getLong(2);
            plpc.setResidualValueScheme(rs.wasNull() ? null : new ResidualValueScheme(schemeID));
            return plpc;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line for the residual value of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, int billingMethod, boolean inactiveToo, boolean eanNumbers) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // billingMethod -1 matches any billing method, just as finishing method -1 matches any
            // finishing method. When the eighth parameter is 'Y', the date window is skipped and
            // inactive lines also match. Lines with the newest dateactive come first and lines
            // without one come last, with ties broken by the lowest id, so the first row is the
            // most recently activated match.
            stmt = Transaction.getConnection().prepareStatement("select productlistpercustomer_id, eannumber, nannumber, delayedevenexchange,"
                    + " deedeliveryscheme_id, finishingmethod_id from PRODUCTLISTPERCUSTOMER"
                    + " where customer_id = ? and product_id = ? and sizedefinition_id = ? and (finishingmethod_id = ? or ? = -1)"
                    + " and (billingmethod = ? or ? = -1)"
                    + " and (? = 'Y' or ((dateactive is null or dateactive <= ?) and (dateinactive is null or dateinactive > ?)))"
                    + " order by dateactive desc nulls last, productlistpercustomer_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            stmt.setLong(5, finishingMethodID);
            stmt.setInt(6, billingMethod);
            stmt.setInt(7, billingMethod);
            stmt.setString(8, inactiveToo ? "Y" : "N");
            stmt.setDate(9, date);
            stmt.setDate(10, date);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
            plpc.setProduct(new Product(productID));
            // EAN and NAN numbers are set only on request; otherwise those fields stay as the
            // constructor leaves them.
            if (eanNumbers) {
                plpc.setEANNumber(rs.getLong(2));
                plpc.setNANNumber(rs.getLong(3));
            }
            plpc.setDelayedEvenExchange(rs.getInt(4));
            // A null delayed-even-exchange delivery scheme leaves the field unset instead of
            // building a scheme with id 0.
            long deeDeliverySchemeID = rs.getLong(5);
            if (!rs.wasNull())
                plpc.setDeeDeliveryScheme(new obvatia.bl.customer.DeliveryScheme(deeDeliverySchemeID));
            // The finishing method is taken from the row, so when -1 was passed the caller learns
            // which one matched.
            plpc.setFinishingMethod(new FinishingMethod(rs.getLong(6)));
            return plpc;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException {
        // Calls the full lookup with any billing method, active lines only and EAN numbers
        // included.
        return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID, -1, false, true);
    }

    @Override
    public void loadInfo(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Reads only the EAN and NAN numbers of a line known by id; a missing id becomes
            // NO_DATA_FOUND for the handler.
            stmt = Transaction.getConnection().prepareStatement("select eannumber, nannumber from PRODUCTLISTPERCUSTOMER"
                    + " where productlistpercustomer_id = ?");
            stmt.setLong(1, productListPerCustomer.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            productListPerCustomer.setEANNumber(rs.getLong(1));
            productListPerCustomer.setNANNumber(rs.getLong(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line " + productListPerCustomer.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, boolean activeOnly) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The flag works the opposite way to inactiveToo above: with activeOnly false, 'N' is
            // bound and the date window is skipped; with true, 'Y' makes the window apply. The
            // finishing method must match exactly, because -1 is not a wildcard here.
            stmt = Transaction.getConnection().prepareStatement("select productlistpercustomer_id, allowreturntostock from PRODUCTLISTPERCUSTOMER"
                    + " where customer_id = ? and product_id = ? and sizedefinition_id = ? and finishingmethod_id = ?"
                    + " and (? = 'N' or ((dateactive is null or dateactive <= ?) and (dateinactive is null or dateinactive > ?)))"
                    + " order by productlistpercustomer_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            stmt.setString(5, activeOnly ? "Y" : "N");
            stmt.setDate(6, date);
            stmt.setDate(7, date);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
            // allowreturntostock is read as an int, so a null column becomes 0.
            plpc.setAllowReturnToStock(rs.getInt(2));
            return plpc;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public void load(ProductListPerCustomer plpc) throws ServerArchipelException {
        // SQLQueries.first maps the first row with the lambda and returns null when there is none;
        // that null is how a missing line is detected and reported as NO_DATA_FOUND.
        if (SQLQueries.first("select l.customer_id, l.product_id, p.code, p.legacyproductcode, p.image_id, i.code, l.sizedefinition_id, s.code,"
                + " s.legacysizecode, l.finishingmethod_id, l.emblemtemplate_id from PRODUCTLISTPERCUSTOMER l join PRODUCT p on p.product_id = l.product_id"
                + " join SIZEDEFINITION s on s.sizedefinition_id = l.sizedefinition_id left join IMAGE i on i.image_id = p.image_id"
                + " where l.productlistpercustomer_id = ?", rs -> {
                    plpc.setCustomer(new Customer(rs.getLong(1)));
                    Product product = new Product(rs.getLong(2));
                    product.setCode(rs.getString(3));
                    product.setLegacyProductCode(rs.getString(4));
                    // The image join is a left join, so a product without an image gives a null
                    // image_id; wasNull keeps the product's image unset in that case.
                    long imageID = rs.getLong(5);
                    if (!rs.wasNull()) {
                        Image image = new Image(imageID);
                        image.setCode(rs.getString(6));
                        product.setImage(image);
                    }
                    plpc.setProduct(product);
                    SizeDefinition size = new SizeDefinition(rs.getLong(7));
                    size.setCode(rs.getString(8));
                    size.setLegacySizeCode(rs.getString(9));
                    plpc.setSizeDefinition(size);
                    plpc.setFinishingMethod(new FinishingMethod(rs.getLong(10)));
                    long emblemTemplateID = rs.getLong(11);
                    // A null emblem template is stored as null rather than as a template with id
                    // 0.
                    plpc.setEmblemTemplate(rs.wasNull() ? null : new EmblemTemplate(emblemTemplateID));
                    return plpc;
                }, plpc.getID()) == null)
            ExceptionHandlerServer.handle(new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Product list line " + plpc.getID());
        // Product descriptions in all languages are fetched in a second query after the line
        // itself.
        plpc.getProduct().setAllDescriptions(SQLQueries.descriptions("PRODUCT", plpc.getProduct().getID()));
    }

    @Override
    public String getPLPCDescriptionForInitialUpload(long customerID, String productCode, String sizeCode) throws ServerArchipelException {
        // Returns the line's custom description, or the product code when the line has none; the
        // line is found by the customer id and the codes of product and size, not by their ids.
        return SQLQueries.stringValue("select nvl(l.customdescription, p.code) from PRODUCTLISTPERCUSTOMER l join PRODUCT p on p.product_id = l.product_id"
                + " join SIZEDEFINITION s on s.sizedefinition_id = l.sizedefinition_id where l.customer_id = ? and p.code = ? and s.code = ?",
                customerID, productCode, sizeCode);
    }

    /**
     * Appended after a where clause; the line must be active on the database's current date, with
     * the same inclusive start and exclusive end as the date-parameter queries.
     */
    private static final String ACTIVE = " and (l.dateactive is null or l.dateactive <= current_date) and (l.dateinactive is null or l.dateinactive > current_date)";

    @Override
    public ArrayList<Long> getPLPCForGDABSStandardInitialUpload(long customerID) throws ServerArchipelException {
        // Returns only the ids of the customer's active lines, lowest first.
        return SQLQueries.longs("select l.productlistpercustomer_id from PRODUCTLISTPERCUSTOMER l where l.customer_id = ?" + ACTIVE
                + " order by l.productlistpercustomer_id", customerID);
    }

    @Override
    public ArrayList<Product> getPLPCForInitialUpload(long customerID, long languageID) throws ServerArchipelException {
        // distinct gives one Product per product even when the customer has it in several sizes or
        // finishing methods; the left join keeps products without a description in the language.
        return SQLQueries.list("select distinct p.product_id, p.code, p.legacyproductcode, d.description from PRODUCTLISTPERCUSTOMER l"
                + " join PRODUCT p on p.product_id = l.product_id left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ?"
                + " where l.customer_id = ?" + ACTIVE + " order by p.code", rs -> {
                    Product product = new Product(rs.getLong(1));
                    product.setCode(rs.getString(2));
                    product.setLegacyProductCode(rs.getString(3));
                    Language language = new Language(languageID);
                    // A missing description is stored as an empty string for the requested
                    // language, not as null.
                    product.setAllDescriptions(language, rs.getString(4) == null ? "" : rs.getString(4));
                    return product;
                }, languageID, customerID);
    }

    @Override
    public ArrayList<SizeDefinition> getPLPCSizesForInitialUpload(long customerID, long productID) throws ServerArchipelException {
        // The distinct sizes in which the customer has the product on an active line, sorted by
        // size code.
        return SQLQueries.list("select distinct s.sizedefinition_id, s.code, s.legacysizecode from PRODUCTLISTPERCUSTOMER l"
                + " join SIZEDEFINITION s on s.sizedefinition_id = l.sizedefinition_id where l.customer_id = ? and l.product_id = ?" + ACTIVE
                + " order by s.code", rs -> {
                    SizeDefinition size = new SizeDefinition(rs.getLong(1));
                    size.setCode(rs.getString(2));
                    size.setLegacySizeCode(rs.getString(3));
                    return size;
                }, customerID, productID);
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerForGD(long customerNumber, String productCode, String sizeCode)
            throws ServerArchipelException {
        // The -1L passed before the bind values is taken as the result when no line matches, which
        // the check below treats as not found. A null size code makes "? is null" true and matches
        // any size, so the lowest-id active line of the product is used. The size code is bound
        // twice for that test.
        long id = SQLQueries.longValue("select l.productlistpercustomer_id from PRODUCTLISTPERCUSTOMER l join CUSTOMER c on c.customer_id = l.customer_id"
                + " join PRODUCT p on p.product_id = l.product_id join SIZEDEFINITION s on s.sizedefinition_id = l.sizedefinition_id"
                + " where c.customernumber = ? and p.code = ? and (? is null or s.code = ?)" + ACTIVE + " order by l.productlistpercustomer_id",
                -1L, customerNumber, productCode, sizeCode, sizeCode);
        if (id < 0)
            return null;
        ProductListPerCustomer plpc = new ProductListPerCustomer(id);
        // The found id is filled in with the full load, which also reports a line that cannot be
        // loaded.
        load(plpc);
        return plpc;
    }


    @Override
    public StringBuffer getPDAContractCustomer(long customerID, long customerNumber, long routeControlID, Date drivingDate, int dayOfWeek,
            long languageID, boolean createFileYN) throws ServerArchipelException {
        StringBuffer line = new StringBuffer();
        // One CC element per contract product of the customer, with contract id, contract code and
        // product id in ID, C and P child tags, each tag wrapped in ST and ED; a customer without
        // contracts gives an empty buffer. Values are read with getString, so the ids appear in
        // their text form.
        for (String[] contract : SQLQueries.list("select c.contract_id, c.code, cp.product_id from CONTRACTCUSTOMER cc"
                + " join CONTRACT c on c.contract_id = cc.contract_id join CONTRACTPRODUCT cp on cp.contract_id = c.contract_id"
                + " where cc.customer_id = ? order by c.code, cp.product_id",
                rs -> new String[] {rs.getString(1), rs.getString(2), rs.getString(3)}, customerID))
            line.append(ST + "CC" + ED + ST + "ID" + ED + contract[0] + ST + "/ID" + ED + ST + "C" + ED + contract[1] + ST + "/C" + ED + ST + "P" + ED
                    + contract[2] + ST + "/P" + ED + ST + "/CC" + ED);
        return line;
    }

    @Override
    public StringBuffer getPDAContractProducts(long plantID, Timestamp changedSince, long languageID, boolean createFileYN)
            throws ServerArchipelException {
        StringBuffer line = new StringBuffer();
        // Collects contract products of the contracts of customers whose default invoicing
        // business unit belongs to the plant. A null changedSince makes "? is null" true and
        // returns all of them; otherwise only those with a timestamp at or after it. distinct
        // keeps a contract product that reaches the plant through several customers from being
        // listed more than once.
        for (String[] product : SQLQueries.list("select distinct c.contract_id, c.code, cp.product_id from CONTRACT c"
                + " join CONTRACTPRODUCT cp on cp.contract_id = c.contract_id join CONTRACTCUSTOMER cc on cc.contract_id = c.contract_id"
                + " join CUSTOMER cu on cu.customer_id = cc.customer_id join BUSINESSUNIT bu on bu.businessunit_id = cu.defaultinvoicebu_id"
                + " where bu.plant_id = ? and (? is null or cp.timestamp >= ?) order by c.code, cp.product_id",
                rs -> new String[] {rs.getString(1), rs.getString(2), rs.getString(3)}, plantID, changedSince, changedSince))
            line.append(ST + "CP" + ED + ST + "ID" + ED + product[0] + ST + "/ID" + ED + ST + "C" + ED + product[1] + ST + "/C" + ED + ST + "P" + ED
                    + product[2] + ST + "/P" + ED + ST + "/CP" + ED);
        return line;
    }

    /**
     * @return the standard delivery line of the entry's product whose route's delivery scheme delivers
     *         it on the fewest weekdays, with that delivery scheme; null when the product has no
     *         standard delivery
     */
    @Override
    public obvatia.bl.customer.StandardDeliveryLine getMinFrequencyPerPLPC(long plpcID, Date date) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Standard delivery lines for the entry's exact product, size and finishing method are
            // grouped by the delivery scheme of their route, and the groups are sorted by how many
            // distinct weekdays they cover. For example, a scheme whose deliveries fall on days 1,
            // 3 and 5 counts 3, and one on day 2 only counts 1, so the second comes first. Ties go
            // to the lower scheme id, and within the chosen scheme the lowest line id is returned.
            // Routes without a scheme are left out.
            stmt = Transaction.getConnection().prepareStatement("select min(sdl.standarddeliveryline_id), r.deliveryscheme_id"
                    + " from PRODUCTLISTPERCUSTOMER l join STANDARDDELIVERY sd on sd.customer_id = l.customer_id"
                    + " join STANDARDDELIVERYLINE sdl on sdl.standarddelivery_id = sd.standarddelivery_id and sdl.product_id = l.product_id"
                    + " and sdl.sizedefinition_id = l.sizedefinition_id and sdl.finishingmethod_id = l.finishingmethod_id"
                    + " join ROUTE r on r.route_id = sd.route_id where l.productlistpercustomer_id = ? and r.deliveryscheme_id is not null"
                    + " group by r.deliveryscheme_id order by count(distinct sd.dayofweek), r.deliveryscheme_id");
            stmt.setLong(1, plpcID);
            rs = stmt.executeQuery();
            // No standard delivery line with a scheme for the entry gives null.
            if (!rs.next())
                return null;
            obvatia.bl.customer.StandardDeliveryLine sdl = new obvatia.bl.customer.StandardDeliveryLine();
            sdl.setID(rs.getLong(1));
            sdl.setDeliveryScheme(new obvatia.bl.customer.DeliveryScheme(rs.getLong(2)));
            return sdl;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Standard delivery of product list line " + plpcID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @return the weekdays (Monday 1 to Sunday 7) the customer's standard deliveries bring the entry's
     *         product on routes of the delivery scheme, in order
     */
    @Override
    public ArrayList<Integer> loadDeliveryDaysPerDeliveryScheme(long plpcID, long deliverySchemeID, long customerID) throws ServerArchipelException {
        ArrayList<Integer> days = new ArrayList<Integer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The same joins as in getMinFrequencyPerPLPC, limited to one delivery scheme and one
            // customer; distinct collapses several deliveries on the same weekday into one entry.
            stmt = Transaction.getConnection().prepareStatement("select distinct sd.dayofweek from PRODUCTLISTPERCUSTOMER l"
                    + " join STANDARDDELIVERY sd on sd.customer_id = l.customer_id"
                    + " join STANDARDDELIVERYLINE sdl on sdl.standarddelivery_id = sd.standarddelivery_id and sdl.product_id = l.product_id"
                    + " and sdl.sizedefinition_id = l.sizedefinition_id and sdl.finishingmethod_id = l.finishingmethod_id"
                    + " join ROUTE r on r.route_id = sd.route_id"
                    + " where l.productlistpercustomer_id = ? and r.deliveryscheme_id = ? and sd.customer_id = ? order by sd.dayofweek");
            stmt.setLong(1, plpcID);
            stmt.setLong(2, deliverySchemeID);
            stmt.setLong(3, customerID);
            rs = stmt.executeQuery();
            while (rs.next())
                days.add(rs.getInt(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery days of product list line " + plpcID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // An entry with no matching deliveries gives an empty list.
        return days;
    }
}
