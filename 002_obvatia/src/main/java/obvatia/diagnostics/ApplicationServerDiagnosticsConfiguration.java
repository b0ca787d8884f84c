package obvatia.diagnostics;

import java.io.Serializable;

/**
 * What the application server is to gather during a diagnostics session.
 */
public class ApplicationServerDiagnosticsConfiguration implements Serializable {

    public final static long serialVersionUID = 1L;
}
