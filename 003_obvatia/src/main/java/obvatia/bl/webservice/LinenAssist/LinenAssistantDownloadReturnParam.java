package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The answer of a Linen Assistant download (file version 2): status code and the data.
 */
public class LinenAssistantDownloadReturnParam implements Serializable {

    private int statusCode;
    private LinenParam linen;

    private static final long serialVersionUID = 1L;

    public LinenAssistantDownloadReturnParam() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public LinenParam getLinen() {
        return linen;
    }

    public void setLinen(LinenParam linen) {
        this.linen = linen;
    }
}
