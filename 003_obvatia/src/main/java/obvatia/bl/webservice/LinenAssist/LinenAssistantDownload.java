package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The answer of a Linen Assistant download (file version 3 and up): status code and the data.
 */
public class LinenAssistantDownload implements Serializable {

    private int statusCode;
    private Download linen;

    private static final long serialVersionUID = 1L;

    public LinenAssistantDownload() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Download getLinen() {
        return linen;
    }

    public void setLinen(Download linen) {
        this.linen = linen;
    }
}
