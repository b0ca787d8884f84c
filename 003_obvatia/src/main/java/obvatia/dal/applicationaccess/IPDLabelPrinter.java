package obvatia.dal.applicationaccess;

/**
 * Persistence of the label printers.
 */
public interface IPDLabelPrinter {
}
