package obvatia.dto;

import java.io.Serializable;

/**
 * A record's ID with a number of it (a note number, a route number ...).
 */
public class DTONumber implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final long number;

    public DTONumber(long id, long number) {
        this.id = id;
        this.number = number;
    }

    public long getID() {
        return id;
    }

    public long getNumber() {
        return number;
    }

    /**
     * Equal when the id and number are.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DTONumber && ((DTONumber) obj).id == id && ((DTONumber) obj).number == number;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + Long.hashCode(number);
    }
}
