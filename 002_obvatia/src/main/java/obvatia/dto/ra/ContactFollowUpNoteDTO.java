package obvatia.dto.ra;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A note written on a contact while it is followed up (CONTACTFOLLOWUPNOTE): when, by whom and what.
 */
public class ContactFollowUpNoteDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private final Timestamp noteDate;
    private final String sysUserName;
    private final String note;

    public ContactFollowUpNoteDTO(Timestamp noteDate, String sysUserName, String note) {
        this.noteDate = noteDate;
        this.sysUserName = sysUserName;
        this.note = note;
    }

    public Timestamp getNoteDate() {
        return noteDate;
    }

    public String getSysUserName() {
        return sysUserName;
    }

    public String getNote() {
        return note;
    }
}
