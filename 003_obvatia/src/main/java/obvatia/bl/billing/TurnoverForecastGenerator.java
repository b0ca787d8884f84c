/*
 * Builds weekly turnover forecasts for business units by running the inherited invoice-building
 * logic for each customer and week, then storing the summed line amounts per turnover group as
 * forecast headers and details. There are two entry points. One covers every business unit of a
 * plant without a progress callback; the other covers a single business unit and reports to a
 * callback. Both open four log files, reset the inherited counters, load plant language, country
 * and currency into inherited fields, check settings and then delegate to the per-business-unit
 * method. That method builds the list of week headers, loops over customers and weeks, and commits
 * after each week. Both entry points report the counters in their finally blocks and end every log
 * that was opened.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDTurnoverForecastHeader;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives a new instance on each bean lookup, which matters because every run writes
 * instance state such as the counters, plant currency and hasUnderUse.
 */
@Service
@Scope("prototype")
public class TurnoverForecastGenerator extends InvoiceGenerator
{

    /**
     * Separators that format log lines as label, tabs, colon and value, for example "Year" + "
     * \t\t: " + year.
     */
    public static final String SPACE = " ";
    public static final String TAB = "\t";
    public static final String POINTS = ":";
    public static final String COMMA = ",";
    /**
     * Data access for forecast headers and details: lookup by business unit, year and week range,
     * create, remove, a duplicate check for details, and storing totals.
     */
    private IPDTurnoverForecastHeader pdTurnoverForecastHeader;

    /**
     * Runs once after construction and sets the inherited defaults for a forecast run; hasUnderUse
     * is recomputed later from the UNDERUSE module in the per-business-unit method.
     */
    @PostConstruct
    private void initializeTurnoverForecastGenerator()
    {
        PROCESSING_FILE_NAME = "GenerateTurnoverForecast";
        sqOnWearerLevel = false;
        hasUnderUse = false;
    }

    public TurnoverForecastGenerator()
    {
    }

    /**
     * Plant-wide entry point with no progress callback. Errors are caught and logged rather than
     * rethrown, and a cancellation ends the run silently.
     */
    public void generateTurnoverForecast(Plant plant, Date forecastDate, int year, int fromWeekNo, int toWeekNo, boolean skip, AbsLogProcessJob absLogProcessJob) throws ServerArchipelException
    {
        PROCESSING_FILE_NAME = "GenerateTurnoverForecast";

        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(null);
        ScheduledProcessLogFile logProcessing = null;
        ScheduledProcessLogFile logMissingPrices = null;
        ScheduledProcessLogFile logNotProcessedNotes = null;
        ScheduledProcessLogFile logNotClosedBatches = null;
        try
        {
            // Without a job the ID stays -1 and is passed to every log file as it stands.
            long absLogProcessJobID = -1;

            if (absLogProcessJob != null)
            {
                absLogProcessJobID = absLogProcessJob.getID();
            }

            // The processing log is opened first so the year and week parameters are written
            // before any other log exists.
            logProcessing = createLogFileForInvoice("processes", PROCESSING_FILE_NAME, absLogProcessJobID);
            showMessage(proxyPL, logProcessing, res.getString("Year") + SPACE + TAB + TAB + POINTS + SPACE + year);
            showMessage(proxyPL, logProcessing, res.getString("From_Week") + SPACE + TAB + TAB + POINTS + SPACE + fromWeekNo);
            showMessage(proxyPL, logProcessing, res.getString("To_Week") + SPACE + TAB + TAB + POINTS + SPACE + toWeekNo);

            logMissingPrices = createLogFileForInvoice("processes", MISSING_PRICE_FILE_NAME, absLogProcessJobID);
            initLogMissingPrices(logMissingPrices);

            logNotProcessedNotes = createLogFileForInvoice("processes", NOT_PROCESSED_FILE_NAME, absLogProcessJobID);
            initLogNotProcessedNotes(logNotProcessedNotes);

            logNotClosedBatches = createLogFileForInvoice("processes", NOT_CLOSED_BATCHES_FILE_NAME, absLogProcessJobID);
            initLogNotClosedBatches(logNotClosedBatches);

            // These inherited counters grow during processing and are reported in the finally
            // block, so they must start at zero for each run.
            noOfMissingPrices = 0;
            noOfNotProcessedNotes = 0;
            noOfNotClosedBatches = 0;

            // End of the check period is the first day of toWeekNo, using the default Calendar's
            // first weekday, plus 6 days, which is the last day of that week. If weeks start on
            // Monday, this gives the Sunday of toWeekNo.
            Date endDateCheckNotes = ABSUtil.getDateFromYearWeekDay(year, toWeekNo, Calendar.getInstance().getFirstDayOfWeek());
            endDateCheckNotes = ABSUtil.getDatePlusDays(endDateCheckNotes, 6);

            // Plant data is loaded once into inherited fields and shared by every business unit
            // processed in the loop below.
            pdPlant.loadInfo(plant);
            plantLanguage = plant.getLanguage();
            Country plantCountry = plant.getCountry();
            pdCountry.loadInfo(plantCountry);
            plantCurrency = plantCountry.getDefaultCurrency();

            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("plantID", 1, Long.valueOf(plant.getID()), 9);

            ArrayList businessUnits = pdBusinessUnit.getCollection(sc);

            if (businessUnits != null && !businessUnits.isEmpty())
            {
                Iterator it = businessUnits.iterator();
                while (it.hasNext())
                {
                    BusinessUnit bu = (BusinessUnit) it.next();
                    // The session's current business unit is switched because checkSettings reads
                    // session.getCurrentBusinessUnit(); setting the plant lets later getPlant()
                    // calls on this business unit return it.
                    bu.setPlant(plant);
                    session.setBusinessUnit(bu);

                    showMessage(proxyPL, logProcessing, SPACE);
                    showMessage(proxyPL, logProcessing, res.getString("Business_Unit") + SPACE + TAB + POINTS + SPACE + bu.getCode() + SPACE + bu.getDescription());

                    // A business unit that fails the settings check is skipped after its warning
                    // or error is logged, and the loop goes on with the next one.
                    if (checkSettings(proxyPL, logProcessing))
                    {
                        generateTurnoverForecast(proxyPL, bu, forecastDate, year, fromWeekNo, toWeekNo, skip, logProcessing, logMissingPrices,
                                logNotProcessedNotes, endDateCheckNotes, logNotClosedBatches);
                    }
                }
            }
        }
        catch (ProcessCancelledException e)
        {
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex, res.getString("Turnover_forecast"));
            showErrorMessage(proxyPL, logProcessing, res.getString("Error_") + ex.getMessage());
        }
        finally
        {
            // The summary messages sit in their own try so that a failure while writing them does
            // not prevent the log files from being ended below.
            try
            {
                if (noOfMissingPrices > 0)
                {
                    showErrorMessage(proxyPL, logProcessing, res.getString("There_are") + SPACE + noOfMissingPrices + SPACE +
                            res.getString("missing_prices_See") + SPACE +
                            logMissingPrices.getLogFileName() + ">");
                }
                if (noOfNotProcessedNotes > 0)
                {
                    showErrorMessage(proxyPL, logProcessing, res.getString("There_are") + SPACE + noOfNotProcessedNotes + SPACE +
                            res.getString("not_processed_notes") + SPACE + logNotProcessedNotes.getLogFileName() + ">");
                }
                if (noOfNotClosedBatches > 0)
                {
                    showErrorMessage(proxyPL, logProcessing, res.getString("There_are") + SPACE + noOfNotClosedBatches + SPACE +
                            res.getString("not_cloased_batches") + SPACE + logNotClosedBatches.getLogFileName() + ">");
                }
            }
            catch (Exception ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log"));
            }
            try
            {
                // The null checks cover logs that were never opened because an exception came
                // before their creation.
                if (logProcessing != null)
                {
                    logProcessing.end();
                }
                if (logMissingPrices != null)
                {
                    logMissingPrices.end();
                }
                if (logNotProcessedNotes != null)
                {
                    logNotProcessedNotes.end();
                }
                if (logNotClosedBatches != null)
                {
                    logNotClosedBatches.end();
                }
            }
            catch (Exception ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log"));
            }
        }
    }

    /**
     * Single business unit entry point driven by a callback; calledFromDialog is passed only into
     * the job-creation context. Errors are caught and logged, not rethrown.
     */
    public void generateTurnoverForecast(CallbackObject pl, BusinessUnit businessUnit, Date forecastDate, int year, int fromWeekNo, int toWeekNo, boolean skip, String calledFromDialog) throws ServerArchipelException
    {
        PROCESSING_FILE_NAME = "GenerateTurnoverForecast";

        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        ScheduledProcessLogFile logProcessing = null;
        ScheduledProcessLogFile logMissingPrices = null;
        ScheduledProcessLogFile logNotProcessedNotes = null;
        ScheduledProcessLogFile logNotClosedBatches = null;

        long absLogProcessJobID = -1;
        // Read outside the try from the session's current business unit, so the session must
        // already have one set; otherwise the exception reaches the caller without progress being
        // started.
        settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());

        try
        {
            proxyPL.startProcess();

            // A job record, and so a real job ID, is only created when the setting is above -1 and
            // not 1; in all other cases the logs get ID -1.
            if (settingLogDestination > -1 && settingLogDestination != 1)
            {
                LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
                ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(calledFromDialog);
                AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);

                if (absLogProcessJob != null)
                {
                    absLogProcessJobID = absLogProcessJob.getID();
                }
            }
            logProcessing = createLogFileForInvoice("processes", PROCESSING_FILE_NAME, absLogProcessJobID);
            showMessage(proxyPL, logProcessing, res.getString("Business_Unit") + SPACE + TAB + POINTS + SPACE + businessUnit.getCode() + SPACE + businessUnit.getDescription());
            showMessage(proxyPL, logProcessing, res.getString("Year") + SPACE + TAB + TAB + POINTS + SPACE + year);
            showMessage(proxyPL, logProcessing, res.getString("From_Week") + SPACE + TAB + TAB + POINTS + SPACE + fromWeekNo);
            showMessage(proxyPL, logProcessing, res.getString("To_Week") + SPACE + TAB + TAB + POINTS + SPACE + toWeekNo);

            // Returning here still runs the finally block, which ends the processing log and calls
            // endProcess; the other three logs were not yet opened, so they stay null.
            if (checkSettings(proxyPL, logProcessing) == false)
            {
                return;
            }
            Date endDateCheckNotes = ABSUtil.getDateFromYearWeekDay(year, toWeekNo, Calendar.getInstance().getFirstDayOfWeek());
            endDateCheckNotes = ABSUtil.getDatePlusDays(endDateCheckNotes, 6);

            logMissingPrices = createLogFileForInvoice("processes", MISSING_PRICE_FILE_NAME, absLogProcessJobID);
            initLogMissingPrices(logMissingPrices);
            logNotProcessedNotes = createLogFileForInvoice("processes", NOT_PROCESSED_FILE_NAME, absLogProcessJobID);
            initLogNotProcessedNotes(logNotProcessedNotes);
            logNotClosedBatches = createLogFileForInvoice("processes", NOT_CLOSED_BATCHES_FILE_NAME, absLogProcessJobID);
            initLogNotClosedBatches(logNotClosedBatches);

            proxyPL.startProcess();

            noOfMissingPrices = 0;
            noOfNotProcessedNotes = 0;
            noOfNotClosedBatches = 0;

            // Plant, language and country come from the session's current business unit, not from
            // the businessUnit argument.
            pdPlant.loadInfo(session.getCurrentBusinessUnit().getPlant());
            plantLanguage = session.getCurrentBusinessUnit().getPlant().getLanguage();
            Country plantCountry = session.getCurrentBusinessUnit().getPlant().getCountry();
            pdCountry.loadInfo(plantCountry);
            plantCurrency = plantCountry.getDefaultCurrency();

            generateTurnoverForecast(proxyPL, businessUnit, forecastDate, year, fromWeekNo, toWeekNo, skip, logProcessing, logMissingPrices,
                    logNotProcessedNotes, endDateCheckNotes, logNotClosedBatches);
        }
        catch (ProcessCancelledException e)
        {
        }
        catch (Exception ex)
        {
            // Unlike the plant-wide entry point, the error is only logged through
            // handleWithLogOnly.
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Turnover_forecast"));
            showErrorMessage(proxyPL, logProcessing, res.getString("Error_") + ex.getMessage());
        }
        finally
        {
            try
            {
                if (noOfMissingPrices > 0)
                {
                    showErrorMessage(proxyPL, logProcessing, res.getString("There_are") + SPACE + noOfMissingPrices + SPACE +
                            res.getString("missing_prices_See") + SPACE +
                            logMissingPrices.getLogFileName() + ">");
                }
                if (noOfNotProcessedNotes > 0)
                {
                    showErrorMessage(proxyPL, logProcessing, res.getString("There_are") + SPACE + noOfNotProcessedNotes + SPACE +
                            res.getString("not_processed_notes") + SPACE + logNotProcessedNotes.getLogFileName() + ">");
                }
                if (noOfNotClosedBatches > 0)
                {
                    showErrorMessage(proxyPL, logProcessing, res.getString("There_are") + SPACE + noOfNotClosedBatches + SPACE +
                            res.getString("not_cloased_batches") + SPACE + logNotClosedBatches.getLogFileName() + ">");
                }
            }
            catch (Exception ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log"));
            }
            try
            {
                if (logProcessing != null)
                {
                    logProcessing.end();
                }
                if (logMissingPrices != null)
                {
                    logMissingPrices.end();
                }
                if (logNotProcessedNotes != null)
                {
                    logNotProcessedNotes.end();
                }
                if (logNotClosedBatches != null)
                {
                    logNotClosedBatches.end();
                }
            }
            catch (Exception ex)
            {
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log"));
            }
            // Runs last on every path, including cancellation, errors and the early return, after
            // the logs have been ended.
            proxyPL.endProcess(session);
        }
    }

    /**
     * Core per-business-unit run, which exceptions leave uncaught so they reach the entry points
     * that catch them. Each week header object is shared by all customers, so its ID and total
     * build up across the customer loop.
     */
    public void generateTurnoverForecast(ProxyCallbackProgressListener plTotal, BusinessUnit businessUnit, Date forecastDate, int year, int fromWeekNo, int toWeekNo, boolean skip,
            ScheduledProcessLogFile logProcessing, ScheduledProcessLogFile logMissingPrices, ScheduledProcessLogFile logNotProcessedNotes,
            Date endDateCheckNotes, ScheduledProcessLogFile logNotClosedBatches) throws Exception
    {
        PROCESSING_FILE_NAME = "GenerateTurnoverForecast";

        hasUnderUse = AppServer.getInstance().hasModule("UNDERUSE");

        // An empty list (all weeks already forecast under skip) is not null, so processing
        // continues. Each customer then only goes through the switch actions and the note check,
        // and no weeks are generated.
        ArrayList forecasts = buildForecastsList(plTotal, businessUnit, forecastDate, year, fromWeekNo, toWeekNo, skip, logProcessing);

        if (forecasts == null)
        {
            return;
        }

        ArrayList customers = pdCustomer.getCustomersToInvoice(-1L, 0L, 999999999999L, false, false, null, businessUnit, false);
        if (customers != null && !customers.isEmpty())
        {
            // Bar size is customers times weeks times 2; for example 10 customers and 3 weeks give
            // 60 units, which the per-week method increments one or more times.
            plTotal.setNoOfUnitsBar(customers.size() * forecasts.size() * 2);

            Iterator it = customers.iterator();
            while (it.hasNext())
            {

                Customer customer = (Customer) it.next();
                // The customer settings below are overwritten on the loaded object after the
                // switch actions, so processCustomer sees the forecast's rent specification and no
                // direct invoicing flags.
                actionsAfterSwitchingCustomer(plTotal, logProcessing, customer);
                customer.setGarmentRentSpecification(4);
                customer.setDirectInvCleanWeights(false);
                customer.setDirectInvSoilWeights(false);
                customer.setDirectInvDeliveries(false);
                customer.setDirectInvSalesNotes(false);

                // Only the first week's log line names the customer; later weeks are indented with
                // a tab.
                boolean firstWeek = true;
                Iterator itf = forecasts.iterator();
                while (itf.hasNext())
                {
                    TurnoverForecastHeader tfh = (TurnoverForecastHeader) itf.next();
                    generateTurnoverForecast(plTotal, businessUnit, customer, tfh, logProcessing, logMissingPrices, firstWeek);
                    firstWeek = false;

                    // Committing after each customer-week keeps the headers and details already
                    // written if a later week throws.
                    Transaction.commit();
                }

                // Notes are checked once per customer, up to endDateCheckNotes at the end of
                // toWeekNo.
                checkNotProcessedNotes(logNotProcessedNotes, logNotClosedBatches, customer, businessUnit, endDateCheckNotes, false);
            }

            showMessage(plTotal, logProcessing, SPACE);

            // Per-week totals are in plant currency and summed over all customers, because each
            // header object was shared across the customer loop.
            Iterator itf = forecasts.iterator();
            while (itf.hasNext())
            {
                TurnoverForecastHeader tfh = (TurnoverForecastHeader) itf.next();
                showMessage(plTotal, logProcessing, res.getString("Turnover_forecast1") + SPACE + tfh.getWeek() + COMMA + SPACE +
                        res.getString("total_amount_") + SPACE + tfh.getTotalAmount());
            }
        }
        else
        {
            showWarningMessage(plTotal, logProcessing, res.getString("No_Customer_invoiced"));
        }
    }

    /**
     * Forecasts one customer for one week: invoices are built for the week, lines are grouped by
     * turnover group, and one detail per group is written under the week header.
     */
    private void generateTurnoverForecast(ProxyCallbackProgressListener plTotal, BusinessUnit businessUnit, Customer customer, TurnoverForecastHeader tfh,
            ScheduledProcessLogFile logProcessing, ScheduledProcessLogFile logMissingPrices, boolean firstWeek) throws Exception
    {
        PROCESSING_FILE_NAME = "GenerateTurnoverForecast";

        String msgPerWeekCust = res.getString("Week") + SPACE + tfh.getWeek() + POINTS + SPACE;
        if (firstWeek)
        {
            msgPerWeekCust = res.getString("Customer") + SPACE + customer.getNumber() + COMMA + SPACE + msgPerWeekCust;
        }
        else
        {
            msgPerWeekCust = TAB + msgPerWeekCust;
        }
        String msg = msgPerWeekCust;

        // The week runs from the cleared first day of the header's week to 6 days later, for
        // example Monday to Sunday.
        Date startDate = ABSUtil.getDateFromYearWeekDayClear(tfh.getYear(), tfh.getWeek(), Calendar.getInstance().getFirstDayOfWeek());
        Date endDate = ABSUtil.getDatePlusDays(startDate, 6);

        ArrayList helperDates = ABSUtil.calculateAllEndOfWeekDates(startDate, endDate);
        ArrayList custActivities = pdCustomerActivities.getAllActivitiesInvoicedByBU(customer.getID(), businessUnit.getID());

        ArrayList visitDates = calculateDeliveries(plTotal, logProcessing, customer, startDate, endDate);
        // A null delivery list counts as zero deliveries.
        int noOfDeliveries = visitDates == null ? 0 : visitDates.size();
        HashMap amountPerTG = new HashMap();

        // The header's date, which is the forecastDate of the run, is passed as the invoice date,
        // and the week's start and end bound the period; all other arguments are fixed for
        // forecast mode.
        ArrayList invoices = processCustomer(plTotal, customer, businessUnit, tfh.getDate(), null, null, null, false, startDate, endDate, 1, helperDates,
                visitDates, noOfDeliveries, custActivities, logProcessing, logMissingPrices, true, false, 0, 0, 0, 0, null, null, true, 2, true, 0L, 0L, true, false, null, null,
                false, true, false, null, null, null, null, null, null);

        // With no invoices, only one bar unit is used and no header or detail is written.
        if (invoices == null || invoices.isEmpty())
        {
            showMessage(plTotal, logProcessing, msg + SPACE + res.getString("no_invoice_created"));
            plTotal.incrementBar();
            return;
        }

        Iterator itH = invoices.iterator();
        InvoiceHeader ih = null;
        while (itH.hasNext())
        {
            ih = (InvoiceHeader) itH.next();
            plTotal.incrementBar();

            // The client text stays in msg for later headers of the loop, so a header without a
            // client reuses the previous client in its messages.
            if (ih.getInvoiceHeaderClient() != null)
            {
                msg = msgPerWeekCust + SPACE + res.getString("msgClient") + SPACE + ih.getInvoiceHeaderClient().getClient().getClientNumber();
            }

            if (ih.getInvoiceLines() == null)
            {
                showMessage(plTotal, logProcessing, msg + SPACE + res.getString("No_data_found_"));
                plTotal.incrementBar();
                continue;
            }

            Iterator it = ih.getInvoiceLines().iterator();
            while (it.hasNext())
            {
                InvoiceLine il = (InvoiceLine) it.next();

                // The missing-price log is written for every line, including the zero-amount lines
                // removed next.
                writeLogMissingPrices(logMissingPrices, ih, il);

                // lines without an amount do not contribute to the forecast
                if (il.getAmount() == 0)
                {
                    // Removal through the iterator changes the header's own line list. For
                    // example, lines with amounts 0, 12.5 and 0 leave one line for the empty check
                    // and the aggregation.
                    it.remove();
                    continue;
                }

                // Assigns the turnover group amount to the line using the tax groups of the
                // customer's country; the boolean is true only when taxDefinition is "US".
                pdInvoiceLine.updateTurnoverGroupForInvoiceLine(il, pdTaxGroup.loadTaxGroupsForCountry(ih.getCustomer().getCountry().getID()), "US".equals(taxDefinition), turnoverGroups,
                        ih.getCustomer(), ih.getCurrency(), false, true, false);
                // A line without a group amount is warned about but stays in the list and still
                // reaches the aggregation.
                if (il.getAmountPerCustomerTurnoverGroupAndBU() == null)
                {
                    showWarningMessage(plTotal, logProcessing, msg + res.getString("No_Turnovergroup") + SPACE + res.getString("Type") + SPACE +
                            il.getInvoiceLineType().getFactoryDescription() + COMMA + SPACE + res.getString("Code") + SPACE + il.getCode());
                    plTotal.incrementBar();
                }
            }
            // If every line had zero amount, the header adds nothing to the map.
            if (ih.getInvoiceLines().isEmpty())
            {
                showMessage(plTotal, logProcessing, msg + SPACE + res.getString("No_data_found_"));
                plTotal.incrementBar();
                continue;
            }

            // Amounts from all invoice headers of this customer-week build up in one map keyed by
            // turnover group.
            updateHashMapTurnoverGroups(amountPerTG, ih);
        }

        // Resets the message so the header and detail lines below carry no client text.
        msg = msgPerWeekCust;
        Iterator itt = amountPerTG.keySet().iterator();
        // A header whose ID is -1 is created by the first customer that reaches this point; later
        // customers reuse the stored ID on the shared object. A unique-constraint clash ends this
        // customer-week without details.
        if (tfh.getID() == -1)
        {
            try
            {
                pdTurnoverForecastHeader.create(tfh);
            }
            catch (UniqueConstrainedException uce)
            {
                showMessage(plTotal, logProcessing, msg + SPACE + res.getString("Turnover_forecast2"));
                plTotal.incrementBar();
                return;
            }
        }

        // totalAmount is in invoice currency and only feeds the log line; the header total is kept
        // in plant currency.
        double totalAmount = 0;
        while (itt.hasNext())
        {
            String tg = (String) itt.next();

            // the key starts with the turnover group id, followed by "||"
            long id = Long.parseLong(tg.substring(0, tg.indexOf("||")));
            double amount = (Double) amountPerTG.get(tg);

            TurnoverForecastDetail tfd = new TurnoverForecastDetail();
            tfd.setTurnoverForecastHeaderID(tfh.getID());
            tfd.setCustomer(customer);
            // Debtor and currency come from the last invoice header of the loop, and apply to
            // every group of this customer-week.
            tfd.setDebtor(ih.getDebtor());
            tfd.setTurnoverGroup(new TurnoverGroup(id));
            // Rounded to the currency's invoice decimals: 10.456 with 2 decimals gives 10.46, and
            // times a rate of 1.1 gives 11.5016, rounded to 11.50.
            tfd.setAmount(ABSUtil.round(amount, ih.getCurrency().getInvoiceAmountDecimals()));
            tfd.setAmountInPlantCurrency(ABSUtil.round(amount * ih.getCurrency().getExchangeRate(), ih.getCurrency().getInvoiceAmountDecimals()));
            // A detail that already exists is neither written nor added to any total.
            if (!pdTurnoverForecastHeader.alreadyExists(tfd))
            {
                pdTurnoverForecastHeader.createTurnoverForecastDetail(tfd);
                totalAmount += tfd.getAmount();
                // The header total grows across customers in plant currency and is rounded to 6
                // decimals at each step.
                tfh.setTotalAmount(ABSUtil.round(tfd.getAmountInPlantCurrency() + tfh.getTotalAmount(), 6));
            }
        }
        // Saves the updated total after each customer; the caller commits.
        pdTurnoverForecastHeader.storeInfo(tfh);

        showMessage(plTotal, logProcessing, msg + SPACE + res.getString("amount_") + SPACE + ABSUtil.round(totalAmount, 6) + SPACE + ih.getCurrency().getCode());

        plTotal.incrementBar();
    }

    /**
     * Narrows the inherited rule: a type must pass the superclass check and also be one of 1 to 5,
     * so 6 is rejected even when the superclass accepts it.
     */
    @Override
    protected boolean isInvoiceLineTypeDefined(int invoiceLineType)
    {
        if (!super.isInvoiceLineTypeDefined(invoiceLineType))
        {
            return false;
        }

        // only invoice line types 1 to 5 are taken into the forecast
        if (invoiceLineType != 1 && invoiceLineType != 2
                && invoiceLineType != 3 && invoiceLineType != 4
                && invoiceLineType != 5)
        {
            return false;
        }

        return true;
    }

    /**
     * Uses the session's current business unit, so the caller must set it first. It also loads the
     * plant's invoice line types and the statuses into inherited state before any invoicing
     * starts.
     */
    private boolean checkSettings(ProxyCallbackProgressListener plTotal, ScheduledProcessLogFile logProcessing) throws ServerArchipelException
    {
        if (useTurnoverGroup == false)
        {
            showWarningMessage(plTotal, logProcessing, res.getString("Turnover_groups_are") + SPACE + res.getString("No_turnover_forecast"));
            return false;
        }

        if (useTurnoverGroup && creditSqueezeToAR)
        {
            // With credit squeeze to AR enabled, the business unit must have a credit-squeeze
            // turnover group, or the run for it stops.
            tgCreditSqueeze = (TurnoverGroup) pdPlant.creditSqueezeTGOfBU(session.getCurrentBusinessUnit().getID());

            if (tgCreditSqueeze == null)
            {
                showErrorMessage(plTotal, logProcessing, res.getString("Credit_squeeze"));
                return false;
            }
        }

        if (!retrievePlantInvoiceLineTypes(plTotal))
        {
            return false;
        }

        retrieveStatuses();

        return true;
    }

    /**
     * With skip, weeks that already have headers are kept and only missing weeks are built;
     * without skip, the whole range is deleted and rebuilt. The result is never null.
     */
    private ArrayList buildForecastsList(ProxyCallbackProgressListener plTotal, BusinessUnit businessUnit, Date forecastDate, int year, int fromWeekNo, int toWeekNo, boolean skip,
            ScheduledProcessLogFile logProcessing) throws ServerArchipelException
    {
        ArrayList forecasts = new ArrayList();

        if (skip)
        {
            // The gap filling below relies on these records being in ascending week order within
            // the range.
            ArrayList records = pdTurnoverForecastHeader.getCollection(businessUnit, year, fromWeekNo, toWeekNo);
            if (records == null || records.isEmpty())
            {
                for (int i = fromWeekNo; i <= toWeekNo; i++)
                {
                    TurnoverForecastHeader tfh1 = new TurnoverForecastHeader();
                    tfh1.setInvoiceBU(businessUnit);
                    tfh1.setDate(forecastDate);
                    tfh1.setYear(year);
                    tfh1.setWeek(i);
                    tfh1.setTotalAmount(0);
                    forecasts.add(tfh1);
                }
            }
            else if (records.size() == toWeekNo - fromWeekNo + 1)
            {
                showWarningMessage(plTotal, logProcessing, res.getString("All_turnover"));
                return new ArrayList();
            }
            else
            {
                StringBuilder weeksStr = new StringBuilder("");
                // Trace for weeks 10 to 14 with records for weeks 11 and 13: week 10 is added
                // before 11, week 12 before 13, and the tail adds week 14. weeksStr becomes ", 11,
                // 13".
                int lastWeek = fromWeekNo - 1;

                // create headers only for the weeks that have no forecast yet
                Iterator it = records.iterator();
                while (it.hasNext())
                {
                    TurnoverForecastHeader tfh = (TurnoverForecastHeader) it.next();
                    for (int i = lastWeek + 1; i < tfh.getWeek(); i++)
                    {
                        TurnoverForecastHeader tfh1 = new TurnoverForecastHeader();
                        tfh1.setInvoiceBU(businessUnit);
                        tfh1.setDate(forecastDate);
                        tfh1.setYear(year);
                        tfh1.setWeek(i);
                        tfh1.setTotalAmount(0);
                        forecasts.add(tfh1);
                    }
                    lastWeek = tfh.getWeek();
                    weeksStr.append(COMMA).append(SPACE).append(tfh.getWeek());
                }

                for (int i = lastWeek + 1; i <= toWeekNo; i++)
                {
                    TurnoverForecastHeader tfh1 = new TurnoverForecastHeader();
                    tfh1.setInvoiceBU(businessUnit);
                    tfh1.setDate(forecastDate);
                    tfh1.setYear(year);
                    tfh1.setWeek(i);
                    tfh1.setTotalAmount(0);
                    forecasts.add(tfh1);
                }

                // substring(1) drops the leading comma, leaving " 11, 13" for the warning.
                if (!"".equals(weeksStr.toString()))
                {
                    showWarningMessage(plTotal, logProcessing, res.getString("For_week_s_") + weeksStr.toString().substring(1) + SPACE + res.getString("no_turnover_forecast"));
                }
            }
        }
        else
        {
            // The deletion is committed at once, so it stays even if the rebuild later fails.
            pdTurnoverForecastHeader.removeAllTurnoverForecastHeaders(businessUnit, year, fromWeekNo, toWeekNo);
            Transaction.commit();

            // These headers are not yet stored; the per-customer method creates each one when it
            // first needs its ID.
            for (int i = fromWeekNo; i <= toWeekNo; i++)
            {
                TurnoverForecastHeader tfh1 = new TurnoverForecastHeader();
                tfh1.setInvoiceBU(businessUnit);
                tfh1.setDate(forecastDate);
                tfh1.setYear(year);
                tfh1.setWeek(i);
                tfh1.setTotalAmount(0);
                forecasts.add(tfh1);
            }
        }
        return forecasts;
    }
}
