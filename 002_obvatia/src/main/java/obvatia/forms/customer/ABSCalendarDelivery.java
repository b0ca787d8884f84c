/*
 * Draws a bar chart of delivered amounts per week for one year inside a SpanTable.
 * prepareChartData loads the week-to-amount table from the delivery manager and derives the shared
 * state the chart needs: the weekly amounts, the number of level rows, the label step and the
 * pixel height of one level. redrawChart must run after it, because it installs a model, span map
 * and renderer that all read that state. Each week is a column whose cells are filled green from
 * the bottom up to its amount. Column 0 is a vertical scale labelled every step levels, and the
 * last row holds the week numbers.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.table.ISpanTableMap;
import obvatia.swing.table.SpanTable;
import obvatia.swing.table.SpanTableUI;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.sql.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class ABSCalendarDelivery extends ABSGridBagPanel
{

    private transient ABSResourceBundle    res                = ABSResourceBundle.getBundle("ShowInCalendar_Res");
    private JABSFaddingLabel               flDeliveriesPerWeek;
    private ABSGridBagPanel                dataPanel;
    /**
     * Defaults to the current year.
     */
    private short                          year               = (short) ABSUtil.getYearNumber(new Date(System.currentTimeMillis()));
    Customer                         customer;
    Department                       department;
    StandardDeliveryLine             stdDeliveryLine;
    /**
     * Delivered amount per week, index 0 being week 1; weeks absent from the loaded table stay 0.
     */
    private short[]                        amountPerWeek;
    /**
     * Levels between scale labels; prepareChartData makes row_number - 1 exactly ten times this,
     * so the scale shows ten labels.
     */
    private short                          step;
    /**
     * Weeks in the loaded year; the model shows this many week columns after the scale column.
     */
    private int                            numberOfWeeks;
    public static final byte               FIRST_CELL_WIDTH   = 50;
    public static final byte               CELL_WIDTH         = 13;
    /**
     * Pixel height of one level row, chosen by getCellHeight from the largest weekly amount.
     */
    private byte                           cellHeight         = 4;
    public static final byte               WEEK_CELL_HEIGHT   = 15;
    /**
     * Table row count: one row per level from the rounded-up maximum down to 1, plus the
     * week-number row at the bottom.
     */
    private short                          row_number;

    //Colors
    public static final Color              WEEK_BACKGROUND    = Color.BLACK;
    public static final Color              WEEK_FOREGROUND    = Color.WHITE;
    public static final Color              QUANTITY_BACKHROUD = new Color(0, 200, 0);
    public static final Color              GRID_BORDER        = new Color(212, 208, 200);
    public static final Color              TABLE_BG           = Color.LIGHT_GRAY;

    private SpanTable                      tableLeft;

    public ABSCalendarDelivery()
    {
        this.jbInit();

    }

    private void initialize()
    {
        this.flDeliveriesPerWeek = new JABSFaddingLabel();
        this.flDeliveriesPerWeek.setText(this.res.getString("flDeliveriesPerWeek"));

        this.dataPanel = new ABSGridBagPanel();

        this.tableLeft = new SpanTable();
    }

    private void jbInit()
    {
        initialize();

        byte line = 1;
        this.addFilledComponent(this.flDeliveriesPerWeek, line, 1, 3, 1, 2);
        line++;
        this.tableLeft.setRowSelectionAllowed(false);
        this.tableLeft.setColumnSelectionAllowed(false);
        this.tableLeft.setShowGrid(true);
        this.tableLeft.setGridColor(GRID_BORDER);
        this.tableLeft.setFont(new Font("Small Font", Font.PLAIN, 9));

        this.dataPanel.addComponent(this.tableLeft, 1, 1);

        this.addFilledComponent(this.dataPanel, line, 1, 3, 1, 1);

    }

    public void init()
    {
        this.jbInit();
    }

    /**
     * Paints every cell from the enclosing panel's chart state, since the model supplies no
     * values.
     */
    private class MyTableCellRenderer extends DefaultTableCellRenderer
    {

        public MyTableCellRenderer()
        {
            super();

            setHorizontalAlignment(CENTER);
            setVerticalAlignment(TOP);
            setVerticalTextPosition(BOTTOM);
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Row r above the week row stands for level row_number - 1 - r; with 41 rows, row 0 is
            // level 40 and row 39 is level 1.
            if (row == (ABSCalendarDelivery.this.row_number - 1)) // last row
            {
                setOpaque(true);
                setForeground(WEEK_FOREGROUND);
                setBackground(WEEK_BACKGROUND);
                if (column > 0)
                {
                    // Week columns are numbered by column index, column 1 being week 1.
                    value = String.valueOf(column);
                }
                else
                {
                    value = "Week";
                }

            }
            else
            {
                if (column > 0)
                {
                    setOpaque(true);
                    // A week's cell is green when its amount reaches the cell's level, so the bar
                    // grows from the bottom: an amount of 5 with 41 rows colours rows 35 to 39.
                    if (ABSCalendarDelivery.this.amountPerWeek[column - 1] >= (ABSCalendarDelivery.this.row_number - 1 - row))
                    {
                        setBackground(QUANTITY_BACKHROUD);
                    }
                    else
                    {
                        setBackground(table.getParent().getBackground());
                    }
                }
                else
                {
                    setOpaque(true);
                    // Only levels that are multiples of step get a label; the span map merges each
                    // labelled cell with the step - 1 rows below it.
                    if ((ABSCalendarDelivery.this.row_number - 1 - row) % ABSCalendarDelivery.this.step == 0)
                    {
                        value = String.valueOf(ABSCalendarDelivery.this.row_number - 1 - row);
                    }
                    else
                    {
                        value = "";
                    }
                    setForeground(table.getForeground());
                    setBackground(GRID_BORDER);
                }
            }
            // Passing false for selection and focus keeps the default renderer from replacing the
            // colours set above.
            return super.getTableCellRendererComponent(table, value, false, false, row, column);
        }
    }

    public short getYear()
    {
        return this.year;
    }

    public void setYear(short year)
    {
        this.year = year;
    }

    /**
     * Row height shrinks as the level count grows: a maximum of 20 or less gives 20 pixels, and a
     * maximum of 37 gives 40 level rows of 6 pixels, 240 pixels of bars.
     */
    private byte getCellHeight(int maxAmount)
    {
        if (maxAmount <= 20)
        {
            return 20;
        }
        if (maxAmount <= 50)
        {
            return 6;
        }
        if (maxAmount <= 90)
        {
            return 4;
        }
        if (maxAmount <= 120)
        {
            return 3;
        }
        if (maxAmount <= 200)
        {
            return 2;
        }
        return 1;
    }

    /**
     * If the load fails or returns nothing, the method returns before touching any field, so the
     * previous chart data stays in place.
     */
    public void prepareChartData(long customerID, long deptID, String prodCode, String sizeCode, long distribPointID, int year)
    {
        Hashtable ht = null;
        try
        {
            ht = ProxyAppServer.getInstance().getDeliveryMgr().getDeliveredAmountsPerWeek(customerID, deptID, prodCode, sizeCode, distribPointID, year);
        }
        catch (Exception e)
        {
            ExceptionHandler.handle(e);
        }
        if (ht == null || ht.isEmpty())
        {
            return;
        }
        // The week count follows the year argument, the same year the amounts were loaded for.
        this.numberOfWeeks = ABSUtil.getWeeksInYear((short) year);
        this.amountPerWeek = new short[this.numberOfWeeks];
        int maxAmount = 0;
        // Weeks are looked up by Integer key 1 to numberOfWeeks; a missing key makes shortValue()
        // throw on null, and the catch leaves that week at 0.
        for (int i = 1; i <= this.numberOfWeeks; i++)
        {
            try
            {
                this.amountPerWeek[i - 1] = ((Integer) ht.get(i)).shortValue();
                if (this.amountPerWeek[i - 1] > maxAmount)
                {
                    maxAmount = this.amountPerWeek[i - 1];
                }
            }
            catch (Exception ex)
            {
                continue;
            }
        }
        this.cellHeight = this.getCellHeight(maxAmount);

        // Rounds the maximum up to a multiple of ten and adds the week row: 37 gives 40 + 1 = 41
        // rows. If every week is 0, only the week row remains.
        this.row_number = (short) ((10 * (int)Math.ceil(maxAmount / 10.0)) + 1);

        // Integer division drops the extra week row, so 41 / 10 = 4 and row_number - 1 is ten
        // steps. With a maximum of 0, step is 0, but then the only row is the week row and the
        // modulo branches are not reached.
        this.step = (short) (this.row_number / 10);
    }

    /**
     * Rebuilds the table from the state left by prepareChartData: model, span map, UI and renderer
     * are replaced on each call, then row heights and column widths are applied.
     */
    public void redrawChart()
    {
        this.tableLeft.setModel(new MyDataTableModel());
        this.tableLeft.setMap(new MySpanTableMap());
        this.tableLeft.setUI(new SpanTableUI());
        // The last row, holding week numbers, gets a fixed height; every level row gets
        // cellHeight.
        for (int i = 0; i < this.row_number; i++)
        {
            if (i == (this.row_number - 1))
            {
                this.tableLeft.setRowHeight(i, ABSCalendarDelivery.WEEK_CELL_HEIGHT);
            }
            else
            {
                this.tableLeft.setRowHeight(i, this.cellHeight);
            }
        }
        this.tableLeft.setDefaultRenderer(Object.class, new MyTableCellRenderer());
        TableColumn tc;
        // Column 0 is pinned at FIRST_CELL_WIDTH for the scale labels and each week column at
        // CELL_WIDTH, with minimum and maximum equal, so columns cannot be resized.
        for (Enumeration columns = this.tableLeft.getColumnModel().getColumns(); columns.hasMoreElements();)
        {
            tc = (TableColumn) columns.nextElement();
            if (tc.getModelIndex() == 0)
            {
                tc.setPreferredWidth(FIRST_CELL_WIDTH);
                tc.setMinWidth(FIRST_CELL_WIDTH);
                tc.setMaxWidth(FIRST_CELL_WIDTH);
            }
            else
            {
                tc.setPreferredWidth(CELL_WIDTH);
                tc.setMinWidth(CELL_WIDTH);
                tc.setMaxWidth(CELL_WIDTH);

            }
        }
        this.tableLeft.repaint();
    }

    /**
     * Merges scale-column cells so that each label covers step rows; week columns and the week row
     * never span.
     */
    class MySpanTableMap implements ISpanTableMap
    {

        public int spanColumns(int row, int column)
        {
            return 1;
        }

        public int spanRows(int row, int column)
        {

            if ((column > 0) || (row == (ABSCalendarDelivery.this.row_number - 1)))
            {
                return 1;
            }
            else
            {
                // With 41 rows and step 4, rows 0, 4, ..., 36 (levels 40 down to 4) each span 4
                // rows.
                if ((ABSCalendarDelivery.this.row_number - 1 - row) % ABSCalendarDelivery.this.step == 0)
                    return ABSCalendarDelivery.this.step;
                else
                    return 1;
            }
        }

        public int visibleColumn(int row, int column)
        {
            return column;
        }

        public int visibleRow(int row, int column)
        {
            if ((column > 0) || (row == (ABSCalendarDelivery.this.row_number - 1)))
            {
                return row;
            }
            else
            {
                // Maps any scale cell to the first row of its band; because row_number - 1 is a
                // multiple of step, this lands on a labelled row, e.g. row 6 maps to row 4.
                return row / ABSCalendarDelivery.this.step * ABSCalendarDelivery.this.step;
            }
        }

    }

    /**
     * Gives the chart its shape only; getValueAt returns null because the renderer computes each
     * cell's text and colour.
     */
    private class MyDataTableModel extends AbstractTableModel
    {

        public int getColumnCount()
        {
            // Column 0 is the scale and column c is week c.
            return ABSCalendarDelivery.this.numberOfWeeks + 1;
        }

        public int getRowCount()
        {
            return ABSCalendarDelivery.this.row_number;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return null;
        }
    }

    public void setCustomer(Customer customer)
    {
        this.customer = customer;
    }

    public void setDepartment(Department department)
    {
        this.department = department;
    }

    public void setStdDeliveryLine(StandardDeliveryLine stdDeliveryLine)
    {
        this.stdDeliveryLine = stdDeliveryLine;
    }
}
