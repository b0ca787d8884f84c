/*
 * Reads the lookup lists, master data and prices that invoicing needs from SQL tables, each method
 * running one query or a short chain of them through PDQuery. Each query binds its values by
 * position, so the order of the values passed must match the order of the ? placeholders in the
 * finished SQL text. Several filters take -1 for "no filter", which is why such a value is bound
 * twice: once for the -1 test and once for the match. Single-row lookups go through PDQuery.first
 * and turn its null into -1, 0, null or an exception. Three private row readers turn result
 * columns into products and special charges.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.dto.billing.DTODeliveryHistory;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.dto.garment.DTOWearerInventorySmall;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads what the invoicing screens fill their lists and prices with. Descriptions of products, sizes
 * and finishing methods are read in the language asked for; an entry of a customer's product list is
 * active from its DATEACTIVE (none: always) up to its DATEINACTIVE (none: on); a rent price holds from
 * its start date until a later one of the same product, size and changes per week.
 */
@Repository
@Scope("prototype")
public class PDInvoiceLookups implements IPDInvoiceLookups {

    /** The line type columns of a plant, the plant's name for the type first. */
    private static final String LINE_TYPE_SELECT = "select t.invoicelinetype_id, nvl(p.description, t.factorydescription),"
            + " t.factorydescription, t.turnovergroup_id, g.code, g.description from PLANTINVOICELINETYPE p"
            + " join INVOICELINETYPE t on t.invoicelinetype_id = p.invoicelinetype_id"
            + " left join TURNOVERGROUP g on g.turnovergroup_id = t.turnovergroup_id where p.plant_id = ?";

    /**
     * Each type is named by the plant's own description, falling back to the factory description
     * when the plant has none.
     */
    @Override
    public ArrayList<InvoiceLineType> getInvoiceLineTypesOfPlant(long plantID) throws ServerArchipelException {
        // The shared select ends in the plant condition, so the ordering has to be appended after
        // it, not placed inside the constant.
        return PDQuery.list("Invoice line types of plant " + plantID, LINE_TYPE_SELECT + " order by t.invoicelinetype_id", rs -> {
            InvoiceLineType type = new InvoiceLineType(rs.getLong(1));
            type.setDescription(rs.getString(2));
            type.setFactoryDescription(rs.getString(3));
            // The turnover group is left join data; it is attached only when its ID column is not
            // null, so a type without a group keeps no group object.
            if (rs.getObject(4) != null) {
                TurnoverGroup group = new TurnoverGroup(rs.getLong(4));
                group.setCode(rs.getString(5));
                group.setDescription(rs.getString(6));
                type.setTurnoverGroup(group);
            }
            return type;
        }, Long.valueOf(plantID));
    }

    @Override
    public boolean isInvoiceLineTypeDefinedForPlant(long plantID, int invoiceLineType) throws ServerArchipelException {
        // The row mapper returns TRUE for any row, so a null from first is the only result that
        // means the type is not set up for the plant.
        return PDQuery.first("Invoice line type " + invoiceLineType + " of plant " + plantID,
                "select 1 from PLANTINVOICELINETYPE where plant_id = ? and invoicelinetype_id = ?", rs -> Boolean.TRUE,
                Long.valueOf(plantID), Integer.valueOf(invoiceLineType)) != null;
    }

    /**
     * Only subtypes that have a row in the asked language are returned; a subtype without a
     * description in that language is left out, not shown in another language.
     */
    @Override
    public ArrayList<InvoiceLineSubType> getInvoiceLineSubTypes(int invoiceLineType, long languageID) throws ServerArchipelException {
        return PDQuery.list("Subtypes of invoice line type " + invoiceLineType, "select invoicelinesubtype_id, subtype, description"
                + " from INVOICELINESUBTYPE where invoicelinetype_id = ? and language_id = ? order by subtype", rs -> {
                    InvoiceLineSubType subType = new InvoiceLineSubType(rs.getLong(1));
                    subType.setSubtype(rs.getLong(2));
                    subType.setDescription(rs.getString(3));
                    return subType;
                }, Integer.valueOf(invoiceLineType), Long.valueOf(languageID));
    }

    /**
     * A group is left out only when some customer assigns it to a different, non-null tax group; a
     * group with no assignments, or with assignments to taxGroupID or to no tax group, is kept.
     * For example, a group assigned to tax groups 4 and 7 is listed for taxGroupID 4 only if no
     * row with 7 exists, so it is left out.
     */
    @Override
    public ArrayList<TurnoverGroup> getTurnoverGroupsExcludingDefinedForTaxes(long taxGroupID) throws ServerArchipelException {
        return PDQuery.list("Turnover groups", "select tg.turnovergroup_id, tg.code, tg.description from TURNOVERGROUP tg"
                + " where not exists (select 1 from CUSTOMERTURNOVERGROUP c where c.turnovergroup_id = tg.turnovergroup_id"
                + " and c.taxgroup_id is not null and c.taxgroup_id <> ?) order by tg.code", rs -> {
                    TurnoverGroup group = new TurnoverGroup(rs.getLong(1));
                    group.setCode(rs.getString(2));
                    group.setDescription(rs.getString(3));
                    return group;
                }, Long.valueOf(taxGroupID));
    }

    /**
     * A costCenterGroupID of -1 lists every cost centre of the customer; any other value keeps
     * only that group, hence the same ID bound twice.
     */
    @Override
    public ArrayList<CostCenter> getCostCenters(long customerID, long costCenterGroupID) throws ServerArchipelException {
        return PDQuery.list("Cost centres of customer " + customerID, "select costcenter_id, code, description from COSTCENTER"
                + " where customer_id = ? and (? = -1 or costcentergroup_id = ?) order by code", rs -> {
                    CostCenter costCenter = new CostCenter(rs.getLong(1));
                    costCenter.setCode(rs.getString(2));
                    costCenter.setDescription(rs.getString(3));
                    return costCenter;
                }, Long.valueOf(customerID), Long.valueOf(costCenterGroupID), Long.valueOf(costCenterGroupID));
    }

    /**
     * @return " and p.typeofmerchandise in (?, ...)" for the types; "" for none
     */
    private static String merchandiseCondition(ArrayList<Integer> merchandiseTypes) {
        // A null or empty list adds no condition, so every type of merchandise qualifies instead
        // of none.
        if (merchandiseTypes == null || merchandiseTypes.isEmpty()) {
            return "";
        }
        // One placeholder per type; three types give " and p.typeofmerchandise in (?, ?, ?)". The
        // callers add the type values to their bind list in the same order right after their other
        // values.
        return " and p.typeofmerchandise in (" + String.join(", ", Collections.nCopies(merchandiseTypes.size(), "?")) + ")";
    }

    /**
     * Maps the four leading columns: ID, code, description and type of merchandise; a missing
     * description stays null because the description table is left joined.
     */
    private static Product readProduct(java.sql.ResultSet rs) throws java.sql.SQLException {
        Product product = new Product(rs.getLong(1));
        product.setCode(rs.getString(2));
        product.setDescription(rs.getString(3));
        product.setTypeOfMerchandise(rs.getInt(4));
        return product;
    }

    /**
     * The language is bound first because its placeholder sits in the join condition, which comes
     * before the customer condition in the SQL.
     */
    @Override
    public ArrayList<Product> getProductsOfCustomer(long customerID, ArrayList<Integer> merchandiseTypes, boolean rentedOnly, long languageID)
            throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(languageID));
        values.add(Long.valueOf(customerID));
        // A null list binds nothing, matching the empty condition from merchandiseCondition; an
        // empty list also binds nothing.
        if (merchandiseTypes != null) {
            values.addAll(merchandiseTypes);
        }
        // distinct is needed because a product can appear on the customer's list with several
        // sizes and finishing methods. With rentedOnly only entries whose billing method is 1 or 3
        // count.
        return PDQuery.list("Products of customer " + customerID, "select distinct p.product_id, p.code, d.description, p.typeofmerchandise"
                + " from PRODUCTLISTPERCUSTOMER l join PRODUCT p on p.product_id = l.product_id"
                + " left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ? where l.customer_id = ?"
                + merchandiseCondition(merchandiseTypes) + (rentedOnly ? " and l.billingmethod in (1, 3)" : "") + " order by p.code",
                PDInvoiceLookups::readProduct, values.toArray());
    }

    /**
     * Returns null from first when the product ID has no row; the description is null when the
     * product has no text in the language.
     */
    @Override
    public Product getProduct(long productID, long languageID) throws ServerArchipelException {
        return PDQuery.first("Product " + productID, "select p.product_id, p.code, d.description, p.typeofmerchandise from PRODUCT p"
                + " left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ? where p.product_id = ?",
                PDInvoiceLookups::readProduct, Long.valueOf(languageID), Long.valueOf(productID));
    }

    /**
     * The code is upper-cased here and in the SQL, so "ab12" finds a product stored as "AB12".
     */
    @Override
    public Product getProductByCode(String code, ArrayList<Integer> merchandiseTypes, boolean inProductList, long languageID)
            throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(languageID));
        // The uppercase code sits between the language value and the merchandise types, the same
        // order as their placeholders.
        values.add(code.toUpperCase());
        if (merchandiseTypes != null) {
            values.addAll(merchandiseTypes);
        }
        // With inProductList the product must be on the product list of some customer; no customer
        // is named in this check.
        return PDQuery.first("Product " + code, "select p.product_id, p.code, d.description, p.typeofmerchandise from PRODUCT p"
                + " left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ? where upper(p.code) = ?"
                + merchandiseCondition(merchandiseTypes)
                + (inProductList ? " and exists (select 1 from PRODUCTLISTPERCUSTOMER l where l.product_id = p.product_id)" : ""),
                PDInvoiceLookups::readProduct, values.toArray());
    }

    /**
     * A customerID of -1 lists the sizes found on any customer's list for the product. distinct
     * collapses entries that share a size but differ in finishing method or customer.
     */
    @Override
    public ArrayList<SizeDefinition> getSizeDefinitionsOfProduct(long customerID, long productID, long languageID)
            throws ServerArchipelException {
        return PDQuery.list("Sizes of product " + productID, "select distinct s.sizedefinition_id, d.description from PRODUCTLISTPERCUSTOMER l"
                + " join SIZEDEFINITION s on s.sizedefinition_id = l.sizedefinition_id"
                + " left join SIZEDEFINITION_DESC d on d.sizedefinition_id = s.sizedefinition_id and d.language_id = ?"
                + " where l.product_id = ? and (? = -1 or l.customer_id = ?) order by s.sizedefinition_id", rs -> {
                    SizeDefinition size = new SizeDefinition(rs.getLong(1));
                    size.setDescription(rs.getString(2));
                    return size;
                }, Long.valueOf(languageID), Long.valueOf(productID), Long.valueOf(customerID), Long.valueOf(customerID));
    }

    @Override
    public ArrayList<FinishingMethod> getFinishingMethodsOfProduct(long customerID, long productID, long sizeDefinitionID, long languageID)
            throws ServerArchipelException {
        // With productID -1 the where clause is true for every method, so all finishing methods
        // are listed. Otherwise a method must occur on a list entry of the product, limited to the
        // customer and size unless either of them is -1.
        return PDQuery.list("Finishing methods of product " + productID, "select f.finishingmethod_id, d.description, f.pricefactor"
                + " from FINISHINGMETHOD f left join FINISHINGMETHOD_DESC d on d.finishingmethod_id = f.finishingmethod_id and d.language_id = ?"
                + " where ? = -1 or exists (select 1 from PRODUCTLISTPERCUSTOMER l where l.finishingmethod_id = f.finishingmethod_id"
                + " and l.product_id = ? and (? = -1 or l.customer_id = ?) and (? = -1 or l.sizedefinition_id = ?))"
                + " order by f.finishingmethod_id", rs -> {
                    FinishingMethod method = new FinishingMethod(rs.getLong(1));
                    method.setDescription(rs.getString(2));
                    // The price factor is read as an int, so a fractional value in the column is
                    // cut off by the JDBC conversion.
                    method.setPriceFactor(rs.getInt(3));
                    return method;
                }, Long.valueOf(languageID), Long.valueOf(productID), Long.valueOf(productID), Long.valueOf(customerID), Long.valueOf(customerID),
                Long.valueOf(sizeDefinitionID), Long.valueOf(sizeDefinitionID));
    }

    @Override
    public ArrayList<WeighingCategory> getWeighingCategories(long customerID, boolean cleanWeight, boolean soilWeight)
            throws ServerArchipelException {
        // With customerID -1 every category is listed. Otherwise a category needs a customer row
        // whose clean weight flag is 'Y' while cleanWeight is asked for, or whose soil weight flag
        // is 'Y' while soilWeight is asked for; with both flags false no row qualifies and the
        // list is empty.
        return PDQuery.list("Weighing categories of customer " + customerID, "select w.weighingcategory_id, w.code, w.description"
                + " from WEIGHINGCATEGORY w where ? = -1 or exists (select 1 from WEIGHINGCATEGORYPERCUSTOMER c"
                + " where c.weighingcategory_id = w.weighingcategory_id and c.customer_id = ?"
                + " and ((? = 'Y' and c.cleanweight = 'Y') or (? = 'Y' and c.soilweight = 'Y'))) order by w.code", rs -> {
                    WeighingCategory category = new WeighingCategory(rs.getLong(1));
                    category.setCode(rs.getString(2));
                    category.setDescription(rs.getString(3));
                    return category;
                }, Long.valueOf(customerID), Long.valueOf(customerID), cleanWeight ? "Y" : "N", soilWeight ? "Y" : "N");
    }

    @Override
    public ArrayList<DTOWearerEmployment> getWearerEmployments(long customerID, ArrayList<Long> productIDs, long languageID)
            throws ServerArchipelException {
        // Values are collected in placeholder order: language, customer, then any product IDs.
        ArrayList<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(languageID));
        values.add(Long.valueOf(customerID));
        String productCondition = "";
        // A null productIDs means no product filter, while an empty list returns no wearers at
        // once, because SQL does not accept an empty "in ()".
        if (productIDs != null) {
            if (productIDs.isEmpty()) {
                return new ArrayList<DTOWearerEmployment>();
            }
            productCondition = " and i.product_id in (" + String.join(", ", Collections.nCopies(productIDs.size(), "?")) + ")";
            values.addAll(productIDs);
        }
        // One row per inventory item of an active wearer, so a wearer with three items yields
        // three employments, sorted by wearer number and then product code.
        return PDQuery.list("Wearers of customer " + customerID, "select w.wearer_id, w.wearernumber, w.fullname, i.product_id, p.code,"
                + " d.description, i.sizedefinition_id, i.finishingmethod_id, i.costcenter_id, c.code from WEARER w"
                + " join WEARERINVENTORY i on i.wearer_id = w.wearer_id join PRODUCT p on p.product_id = i.product_id"
                + " left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ?"
                + " left join COSTCENTER c on c.costcenter_id = i.costcenter_id where w.customer_id = ? and w.active = 'Y'"
                + productCondition + " order by w.wearernumber, p.code", rs -> {
                    Product product = new Product(rs.getLong(4));
                    product.setCode(rs.getString(5));
                    product.setDescription(rs.getString(6));
                    // Size and finishing method carry only their IDs; their descriptions are not
                    // read here.
                    DTOWearerEmployment wearer = new DTOWearerEmployment(rs.getLong(1), rs.getLong(2), rs.getString(3),
                            new DTOWearerInventorySmall(product, new SizeDefinition(rs.getLong(7)), new FinishingMethod(rs.getLong(8))));
                    // The cost centre is left joined, so it is attached only when the inventory
                    // item has one.
                    if (rs.getObject(9) != null) {
                        CostCenter costCenter = new CostCenter(rs.getLong(9));
                        costCenter.setCode(rs.getString(10));
                        wearer.setCostCenter(costCenter);
                    }
                    return wearer;
                }, values.toArray());
    }

    @Override
    public ArrayList<ReasonCode> getReasonCodes(SelectionCriteria conditions) throws ServerArchipelException {
        // Builds a where clause from the criteria, with each condition's value bound rather than
        // written into the text.
        StringBuilder where = new StringBuilder();
        ArrayList<Object> values = new ArrayList<Object>();
        for (SelectionCriteria.ConditionObject condition : conditions.getConditions()) {
            // The attribute is the only part written into the SQL text, so it must consist of
            // letters only; a name such as "code_id" or "code; x" throws before any query runs.
            if (!condition.attribute.matches("[A-Za-z]+")) {
                throw new ServerArchipelException("No reason code column " + condition.attribute);
            }
            // Conditions are joined in list order without parentheses: a combination of 10 joins
            // with "or", any other value with "and". SQL gives "and" the higher precedence, so A
            // or B and C is read as A or (B and C).
            if (where.length() > 0) {
                where.append(condition.combination == 10 ? " or " : " and ");
            }
            where.append(condition.attribute.toUpperCase()).append(condition.relOperator == 2 ? " <> ?" : " = ?");
            // relOperator 2 gives "<>", any other value "="; the value is bound in the same order
            // as its placeholder.
            values.add(condition.value);
        }
        // With no conditions there is no where clause and every reason code is returned.
        return PDQuery.list("Reason codes", "select reasoncode_id, code, description from REASONCODE"
                + (where.length() == 0 ? "" : " where " + where) + " order by code", rs -> {
                    ReasonCode reason = new ReasonCode(rs.getLong(1));
                    reason.setCode(rs.getString(2));
                    reason.setDescription(rs.getString(3));
                    return reason;
                }, values.toArray());
    }

    /**
     * Maps ID, code, description and percentage; a null percentage becomes 0 through getDouble.
     */
    private static SpecialCharge readSpecialCharge(java.sql.ResultSet rs) throws java.sql.SQLException {
        SpecialCharge charge = new SpecialCharge(rs.getLong(1));
        charge.setCode(rs.getString(2));
        charge.setDescription(rs.getString(3));
        charge.setPercentage(rs.getDouble(4));
        return charge;
    }

    @Override
    public ArrayList<SpecialCharge> getCustomerSpecialCharges(long customerID) throws ServerArchipelException {
        // distinct removes duplicates when the customer has the same charge on several rows.
        return PDQuery.list("Special charges of customer " + customerID, "select distinct s.specialcharge_id, s.code, s.description, s.percentage"
                + " from CUSTOMERSPECIALCHARGE c join SPECIALCHARGE s on s.specialcharge_id = c.specialcharge_id where c.customer_id = ?"
                + " order by s.code", PDInvoiceLookups::readSpecialCharge, Long.valueOf(customerID));
    }

    @Override
    public HashMap<Long, Double> getCustomerSpecialChargeAmounts(long customerID) throws ServerArchipelException {
        // Maps each special charge ID to the customer's amount; charges with a null amount are
        // left out of the map.
        HashMap<Long, Double> amounts = new HashMap<Long, Double>();
        for (Object[] row : PDQuery.list("Special charge amounts of customer " + customerID, "select specialcharge_id, amount"
                + " from CUSTOMERSPECIALCHARGE where customer_id = ? and amount is not null",
                rs -> new Object[] {Long.valueOf(rs.getLong(1)), Double.valueOf(rs.getDouble(2))}, Long.valueOf(customerID))) {
            // When one charge has several amounts, the row read last overwrites the earlier one,
            // and the query sets no row order.
            amounts.put((Long) row[0], (Double) row[1]);
        }
        return amounts;
    }

    @Override
    public ArrayList<SpecialCharge> getAllSpecialCharges() throws ServerArchipelException {
        return PDQuery.list("Special charges", "select specialcharge_id, code, description, percentage from SPECIALCHARGE order by code",
                PDInvoiceLookups::readSpecialCharge);
    }

    @Override
    public ArrayList<BusinessUnit> getInvoicingBusinessUnitsOfCustomer(long customerID) throws ServerArchipelException {
        // Combines the customer's default invoicing unit with every unit named by its activities.
        // The decode gives the default unit key 0 and the others 1, so the default is listed first
        // and the rest by code; the customer ID is bound once for each of the three subqueries.
        return PDQuery.list("Invoicing business units of customer " + customerID, "select b.businessunit_id, b.code, b.description"
                + " from BUSINESSUNIT b where b.businessunit_id = (select defaultinvoicebu_id from CUSTOMER where customer_id = ?)"
                + " or b.businessunit_id in (select invoicebusinessunit_id from CUSTOMERACTIVITY where customer_id = ?)"
                + " order by decode(b.businessunit_id, (select defaultinvoicebu_id from CUSTOMER where customer_id = ?), 0, 1), b.code", rs -> {
                    BusinessUnit businessUnit = new BusinessUnit(rs.getLong(1));
                    businessUnit.setCode(rs.getString(2));
                    businessUnit.setDescription(rs.getString(3));
                    return businessUnit;
                }, Long.valueOf(customerID), Long.valueOf(customerID), Long.valueOf(customerID));
    }

    @Override
    public double getCustomerInsurancePrice(long customerID) throws ServerArchipelException {
        // A missing customer gives 0, and so does a null price, because getDouble reads SQL NULL
        // as 0.
        Double price = PDQuery.first("Garment insurance of customer " + customerID,
                "select garmentinsuranceprice from CUSTOMER where customer_id = ?", rs -> Double.valueOf(rs.getDouble(1)), Long.valueOf(customerID));
        return price == null ? 0 : price.doubleValue();
    }

    @Override
    public ArrayList<Route> getRoutesOfPlant(long plantID) throws ServerArchipelException {
        // Only active routes are listed, sorted by route number.
        return PDQuery.list("Routes of plant " + plantID, "select route_id, routenumber, description from ROUTE where plant_id = ?"
                + " and active = 'Y' order by routenumber", rs -> {
                    Route route = new Route(rs.getLong(1));
                    route.setRouteNumber(rs.getInt(2));
                    route.setDescription(rs.getString(3));
                    return route;
                }, Long.valueOf(plantID));
    }

    @Override
    public long getRouteControlID(long routeID, Date drivingDate) throws ServerArchipelException {
        // Matches the driving date exactly, so the stored date has to carry the same time part as
        // drivingDate.
        Long id = PDQuery.first("Route control of route " + routeID + " on " + drivingDate,
                "select routecontrol_id from ROUTECONTROL where route_id = ? and drivingdate = ?", rs -> Long.valueOf(rs.getLong(1)),
                Long.valueOf(routeID), drivingDate);
        // -1 signals that no route control exists for that route and date.
        return id == null ? -1L : id.longValue();
    }

    @Override
    public Customer getCustomerByNumber(long customerNumber) throws ServerArchipelException {
        // Two queries: the number is resolved to an ID, then loadCustomer builds the full
        // customer; an unknown number returns null without the second query.
        Long id = PDQuery.first("Customer " + customerNumber, "select customer_id from CUSTOMER where customernumber = ?",
                rs -> Long.valueOf(rs.getLong(1)), Long.valueOf(customerNumber));
        return id == null ? null : loadCustomer(id.longValue());
    }

    @Override
    public Customer loadCustomer(long customerID) throws ServerArchipelException {
        // Every related table is left joined, so the customer row comes back even when country,
        // tax group, currencies, frequency or billing info are missing.
        return PDQuery.first("Customer " + customerID, "select c.customer_id, c.customernumber, c.name, c.country_id, co.code, c.taxgroup_id,"
                + " t.code, t.percentage, c.language_id, c.currency_id, cu.code, cu.invoiceamountdecimals, c.invoicecurrency_id,"
                + " ic.code, ic.invoiceamountdecimals, ic.exchangerate, c.invoicefrequency_id, f.invoicefrequencynumber, f.description,"
                + " c.defaultinvoicebu_id, c.taxable, c.active, c.garmentinsurance, b.customerbillinginfo_id, b.sendinvoiceby,"
                + " b.senddirectinvoicebyemail from CUSTOMER c left join COUNTRY co on co.country_id = c.country_id"
                + " left join TAXGROUP t on t.taxgroup_id = c.taxgroup_id left join CURRENCY cu on cu.currency_id = c.currency_id"
                + " left join CURRENCY ic on ic.currency_id = c.invoicecurrency_id"
                + " left join INVOICEFREQUENCY f on f.invoicefrequency_id = c.invoicefrequency_id"
                + " left join CUSTOMERBILLINGINFO b on b.customer_id = c.customer_id where c.customer_id = ?", rs -> {
                    // The customer number goes into both the number and the customerNumber field.
                    Customer customer = new Customer(rs.getLong(1));
                    customer.setNumber(rs.getLong(2));
                    customer.setCustomerNumber(rs.getLong(2));
                    customer.setName(rs.getString(3));
                    // Each nested object is built only when its foreign key column is not null;
                    // language and default invoicing unit carry only their IDs.
                    if (rs.getObject(4) != null) {
                        Country country = new Country(rs.getLong(4));
                        country.setCode(rs.getString(5));
                        customer.setCountry(country);
                    }
                    if (rs.getObject(6) != null) {
                        TaxGroup taxGroup = new TaxGroup(rs.getLong(6));
                        taxGroup.setCode(rs.getString(7));
                        taxGroup.setPercentage(rs.getDouble(8));
                        customer.setTaxGroup(taxGroup);
                    }
                    customer.setLanguage(rs.getObject(9) == null ? null : new Language(rs.getLong(9)));
                    if (rs.getObject(10) != null) {
                        Currency currency = new Currency(rs.getLong(10));
                        currency.setCode(rs.getString(11));
                        currency.setInvoiceAmountDecimals(rs.getInt(12));
                        customer.setCurrency(currency);
                    }
                    // The invoice currency is the only currency read with its exchange rate.
                    if (rs.getObject(13) != null) {
                        Currency currency = new Currency(rs.getLong(13));
                        currency.setCode(rs.getString(14));
                        currency.setInvoiceAmountDecimals(rs.getInt(15));
                        currency.setExchangeRate(rs.getDouble(16));
                        customer.setInvoiceCurrency(currency);
                    }
                    if (rs.getObject(17) != null) {
                        InvoiceFrequency frequency = new InvoiceFrequency(rs.getLong(17));
                        frequency.setInvoiceFrequencyNumber(rs.getInt(18));
                        frequency.setDescription(rs.getString(19));
                        customer.setInvoiceFrequency(frequency);
                    }
                    customer.setDefaultInvoiceBU(rs.getObject(20) == null ? null : new BusinessUnit(rs.getLong(20)));
                    // Any value other than "N", null included, counts as taxable and as active.
                    customer.setTaxable(!"N".equals(rs.getString(21)));
                    customer.setActive(!"N".equals(rs.getString(22)));
                    customer.setGarmentInsurance(rs.getInt(23));
                    // A billing info object is always attached; without a billing info row its ID
                    // is -1, its send method is 0 from getInt, and sending direct invoices by
                    // email is off because only "Y" turns it on.
                    CustomerBillingInfo billingInfo = new CustomerBillingInfo(rs.getObject(24) == null ? -1L : rs.getLong(24));
                    billingInfo.setSendInvoiceBy(rs.getInt(25));
                    billingInfo.setSendDirectInvoiceByEmail("Y".equals(rs.getString(26)));
                    customer.setCustomerBillingInfo(billingInfo);
                    return customer;
                }, Long.valueOf(customerID));
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerAndActivePrices(long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date date, boolean activeOnly, long languageID) throws ServerArchipelException {
        // Eight values in placeholder order: language, customer, product, size, finishing method,
        // the 'Y' or 'N' flag, and the date twice. With activeOnly false the date test is skipped;
        // otherwise the entry must have started on or before date and end on or after it, so a
        // date equal to DATEINACTIVE still counts.
        return PDQuery.first("Product list entry of customer " + customerID + ", product " + productID, "select l.productlistpercustomer_id,"
                + " p.product_id, p.code, d.description, p.typeofmerchandise, l.customcode, l.customdescription, l.billingmethod,"
                + " l.rentprice, l.washprice, l.replacementprice, l.rentdiscount, l.washdiscount, l.replacementdiscount, l.changesperweek,"
                + " l.processbusinessunit_id from PRODUCTLISTPERCUSTOMER l join PRODUCT p on p.product_id = l.product_id"
                + " left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ? where l.customer_id = ? and l.product_id = ?"
                + " and l.sizedefinition_id = ? and l.finishingmethod_id = ? and (? = 'N' or ((l.dateactive is null or l.dateactive <= ?)"
                + " and (l.dateinactive is null or l.dateinactive >= ?)))", rs -> {
                    ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
                    // The product columns start at column 2, after the list entry ID, hence the
                    // shifted reader.
                    plpc.setProduct(readProductAfterFirstColumn(rs));
                    // Size and finishing method are taken from the parameters, which the query has
                    // already matched, rather than read from the row.
                    plpc.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
                    plpc.setFinishingMethod(new FinishingMethod(finishingMethodID));
                    plpc.setCustomCode(rs.getString(6));
                    plpc.setCustomDescription(rs.getString(7));
                    plpc.setBillingMethod(rs.getInt(8));
                    // Rent, wash and replacement prices and their discounts are stored under the
                    // three price keys; null columns become 0.
                    plpc.setPrice(ProductListPerCustomer.PRICE_RENT, rs.getDouble(9));
                    plpc.setPrice(ProductListPerCustomer.PRICE_WASH, rs.getDouble(10));
                    plpc.setPrice(ProductListPerCustomer.PRICE_REPLACEMENT, rs.getDouble(11));
                    plpc.setDiscount(ProductListPerCustomer.PRICE_RENT, rs.getDouble(12));
                    plpc.setDiscount(ProductListPerCustomer.PRICE_WASH, rs.getDouble(13));
                    plpc.setDiscount(ProductListPerCustomer.PRICE_REPLACEMENT, rs.getDouble(14));
                    plpc.setChangesPerWeek(rs.getInt(15));
                    plpc.setProcessBU_ID(rs.getLong(16));
                    return plpc;
                }, Long.valueOf(languageID), Long.valueOf(customerID), Long.valueOf(productID), Long.valueOf(sizeDefinitionID),
                Long.valueOf(finishingMethodID), activeOnly ? "Y" : "N", date, date);
    }

    /**
     * @return the product of the columns 2 (ID) to 5 (type of merchandise)
     */
    private static Product readProductAfterFirstColumn(java.sql.ResultSet rs) throws java.sql.SQLException {
        // Same mapping as readProduct, but one column further on, for queries whose first column
        // is another ID.
        Product product = new Product(rs.getLong(2));
        product.setCode(rs.getString(3));
        product.setDescription(rs.getString(4));
        product.setTypeOfMerchandise(rs.getInt(5));
        return product;
    }

    @Override
    public long getCustomerIDOfProductListEntry(long productListPerCustomerID) throws ServerArchipelException {
        Long id = PDQuery.first("Customer of product list entry " + productListPerCustomerID, "select customer_id from PRODUCTLISTPERCUSTOMER"
                + " where productlistpercustomer_id = ?", rs -> Long.valueOf(rs.getLong(1)), Long.valueOf(productListPerCustomerID));
        // -1 signals that the product list entry does not exist.
        return id == null ? -1L : id.longValue();
    }

    @Override
    public CustomerRentPrice getCustomerRentPrice(long customerID, long productID, long sizeDefinitionID, int changesPerWeek, Date date)
            throws ServerArchipelException {
        // Candidates start on or before date and have the given size or no size; changesPerWeek -1
        // accepts any count. Rows with a size sort before rows without, then the lowest count,
        // then the latest start, and first keeps the top row. A sized price therefore wins over a
        // newer unsized one: asking for size 5 with an unsized price from a later date and a size
        // 5 price from an earlier date returns the size 5 price.
        return PDQuery.first("Rent price of customer " + customerID + ", product " + productID, "select customerrentprice_id, changesperweek,"
                + " price from CUSTOMERRENTPRICE where customer_id = ? and product_id = ? and (sizedefinition_id is null or sizedefinition_id = ?)"
                + " and (? = -1 or changesperweek = ?) and startdate <= ? order by nvl2(sizedefinition_id, 0, 1), changesperweek, startdate desc",
                rs -> {
                    CustomerRentPrice price = new CustomerRentPrice(rs.getLong(1));
                    price.setChangesPerWeek(rs.getInt(2));
                    price.setPrice(rs.getDouble(3));
                    return price;
                }, Long.valueOf(customerID), Long.valueOf(productID), Long.valueOf(sizeDefinitionID), Integer.valueOf(changesPerWeek),
                Integer.valueOf(changesPerWeek), date);
    }

    @Override
    public GenericRentPrice getGenericRentPrice(long productID, long sizeDefinitionID, int changesPerWeek, Date date)
            throws ServerArchipelException {
        // Same choice as the customer rent price, over the generic prices of the product: sized
        // before unsized, then the lowest changes per week, then the latest start on or before
        // date.
        return PDQuery.first("Rent price of product " + productID, "select genericrentprice_id, changesperweek, price from GENERICRENTPRICE"
                + " where product_id = ? and (sizedefinition_id is null or sizedefinition_id = ?) and (? = -1 or changesperweek = ?)"
                + " and startdate <= ? order by nvl2(sizedefinition_id, 0, 1), changesperweek, startdate desc", rs -> {
                    GenericRentPrice price = new GenericRentPrice(rs.getLong(1));
                    price.setChangesPerWeek(rs.getInt(2));
                    price.setPrice(rs.getDouble(3));
                    return price;
                }, Long.valueOf(productID), Long.valueOf(sizeDefinitionID), Integer.valueOf(changesPerWeek), Integer.valueOf(changesPerWeek), date);
    }

    @Override
    public WeighingCategoryPerCustomer getWeighingCategoryPerCustomer(long customerID, long weighingCategoryID, Date date)
            throws ServerArchipelException {
        // Picks the customer's row for the category with the latest start date on or before date;
        // a row starting after date is never chosen.
        return PDQuery.first("Weighing category " + weighingCategoryID + " of customer " + customerID, "select weighingcategorypercustomer_id,"
                + " priceperkilogram, cleanweightdiscount, soilweightdiscount from WEIGHINGCATEGORYPERCUSTOMER where customer_id = ?"
                + " and weighingcategory_id = ? and startdate <= ? order by startdate desc", rs -> {
                    WeighingCategoryPerCustomer wcpc = new WeighingCategoryPerCustomer(rs.getLong(1));
                    // The category carries only its ID; its code and description are not read.
                    wcpc.setWeighingCategory(new WeighingCategory(weighingCategoryID));
                    wcpc.setPricePerKilogram(rs.getDouble(2));
                    wcpc.setCleanWeightDiscount(rs.getDouble(3));
                    wcpc.setSoilWeightDiscount(rs.getDouble(4));
                    return wcpc;
                }, Long.valueOf(customerID), Long.valueOf(weighingCategoryID), date);
    }

    @Override
    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrdersForInvoice(long customerID, Date invoiceDate, int invoiceLineType)
            throws ServerArchipelException {
        // A purchase order qualifies when its period covers invoiceDate and the customer belongs
        // to its contract. A single customer order ('Y' or any value other than 'N') also needs a
        // customer assignment whose own period covers the date. Under a contract of purchase order
        // type 3 the order must also list the invoice line type. The date is bound four times,
        // once for each comparison.
        return PDQuery.list("Purchase orders of customer " + customerID, "select po.contractpurchaseorder_id, po.ponumber, po.startdate,"
                + " po.enddate, po.povalue, po.settledamount from CONTRACTPURCHASEORDER po join CONTRACTCUSTOMER cc on cc.contract_id = po.contract_id"
                + " join CONTRACT c on c.contract_id = po.contract_id where cc.customer_id = ? and po.startdate <= ? and po.enddate >= ?"
                + " and (po.singlecustomer = 'N' or exists (select 1 from CONTRACTPOCUSTOMER pc where pc.contractpurchaseorder_id ="
                + " po.contractpurchaseorder_id and pc.customer_id = cc.customer_id and pc.startdate <= ? and pc.enddate >= ?))"
                + " and (c.purchaseordertype <> 3 or exists (select 1 from CONTRACTPOINVOICELINETYPE t where t.contractpurchaseorder_id ="
                + " po.contractpurchaseorder_id and t.invoicelinetype_id = ?)) order by po.ponumber", rs -> {
                    ContractPurchaseOrder po = new ContractPurchaseOrder(rs.getLong(1));
                    po.setPoNumber(rs.getString(2));
                    po.setStartDate(rs.getDate(3));
                    po.setEndDate(rs.getDate(4));
                    po.setValue(rs.getDouble(5));
                    po.setSettledAmount(rs.getDouble(6));
                    return po;
                }, Long.valueOf(customerID), invoiceDate, invoiceDate, invoiceDate, invoiceDate, Integer.valueOf(invoiceLineType));
    }

    @Override
    public ArrayList<ContractPurchaseOrderLine> getContractPurchaseOrderLines(long contractPurchaseOrderID, long productID,
            long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        // A finishingMethodID of -1 accepts every line; otherwise lines with no finishing method
        // match as well as lines with that method. Product and size must always match exactly.
        return PDQuery.list("Lines of purchase order " + contractPurchaseOrderID, "select contractpurchaseorderline_id, linenumber,"
                + " description from CONTRACTPURCHASEORDERLINE where contractpurchaseorder_id = ? and product_id = ? and sizedefinition_id = ?"
                + " and (? = -1 or finishingmethod_id is null or finishingmethod_id = ?) order by linenumber", rs -> {
                    ContractPurchaseOrderLine line = new ContractPurchaseOrderLine(rs.getLong(1));
                    line.setLineNumber(rs.getInt(2));
                    line.setDescription(rs.getString(3));
                    return line;
                }, Long.valueOf(contractPurchaseOrderID), Long.valueOf(productID), Long.valueOf(sizeDefinitionID),
                Long.valueOf(finishingMethodID), Long.valueOf(finishingMethodID));
    }

    @Override
    public CustomerResidentialSettings getCustomerResidentialSettings(long customerID) throws ServerArchipelException {
        // The lookup binds customerID to the settings ID column.
        CustomerResidentialSettings settings = PDQuery.first("Residential settings of customer " + customerID,
                "select customerresidentialsettings_id, rentforclients from CUSTOMERRESIDENTIALSETTINGS where customerresidentialsettings_id = ?",
                rs -> {
                    CustomerResidentialSettings crs = new CustomerResidentialSettings(rs.getLong(1));
                    crs.setRentForClients(rs.getInt(2));
                    return crs;
                }, Long.valueOf(customerID));
        // Unlike the other single-row lookups, a missing row raises NoDataFoundException instead
        // of returning null.
        if (settings == null) {
            throw new NoDataFoundException("Residential settings of customer " + customerID, "");
        }
        return settings;
    }

    @Override
    public ArrayList<DTODeliveryHistory> getDeliveryHistory(long invoiceLineID, long languageID) throws ServerArchipelException {
        // Invoice line and product are left joined, so every history row of the invoice line is
        // kept even when its product cannot be found.
        return PDQuery.list("Delivery history of invoice line " + invoiceLineID, "select h.deliverydate, p.code, d.description, h.quantity"
                + " from DELIVERYHISTORY h left join INVOICELINE l on l.invoiceline_id = h.invoiceline_id"
                + " left join PRODUCT p on p.product_id = l.product_id"
                + " left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ? where h.invoiceline_id = ?"
                + " order by h.deliverydate", rs -> new DTODeliveryHistory(rs.getDate(1),
                        rs.getString(2) == null ? null : rs.getString(2) + " " + (rs.getString(3) == null ? "" : rs.getString(3)), rs.getDouble(4)),
                Long.valueOf(languageID), Long.valueOf(invoiceLineID));
    }
}
