package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a mat stored in the hive.
 */
public class BPAStoreMatResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;
}
