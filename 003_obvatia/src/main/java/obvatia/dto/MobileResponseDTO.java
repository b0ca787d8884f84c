package obvatia.dto;

import java.io.Serializable;

/**
 * An answer to a handheld app: "OK", or the code of the error that the app shows (ERR_..., 998
 * for an app version that the server doesn't accept).
 */
public abstract class MobileResponseDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
