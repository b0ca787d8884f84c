/*
 * Holds, unchanged once built, four pairs of a status time and the user who set it; the
 * constructor takes them in status order and each getter returns its field as passed, null
 * included.
 */
package obvatia.dto.billing;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * When a contact reached each of its statuses (new, follow-up needed, in progress, closed) and who
 * took it there, as the route check-in shows them; a status not reached has no date.
 */
public class DTOContactNotesDates implements Serializable {

    public final static long serialVersionUID = 1L;

    /**
     * Each date field is paired with the name field below it, one pair per status, in the order
     * new, follow-up, in progress, closed.
     */
    private final Timestamp newDate;
    private final String createdBy;
    private final Timestamp followUpDate;
    private final String followUpBy;
    private final Timestamp inProgressDate;
    private final String inProgressBy;
    private final Timestamp closeDate;
    private final String closedBy;

    /**
     * The eight arguments alternate timestamp and user in that status order; two user names given
     * in the wrong order still compile, so keep callers aligned.
     */
    public DTOContactNotesDates(Timestamp newDate, String createdBy, Timestamp followUpDate, String followUpBy,
            Timestamp inProgressDate, String inProgressBy, Timestamp closeDate, String closedBy) {
        this.newDate = newDate;
        this.createdBy = createdBy;
        this.followUpDate = followUpDate;
        this.followUpBy = followUpBy;
        this.inProgressDate = inProgressDate;
        this.inProgressBy = inProgressBy;
        this.closeDate = closeDate;
        this.closedBy = closedBy;
    }

    public Timestamp getNewDate() {
        return newDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Timestamp getFollowUpDate() {
        return followUpDate;
    }

    public String getFollowUpBy() {
        return followUpBy;
    }

    public Timestamp getInProgressDate() {
        return inProgressDate;
    }

    public String getInProgressBy() {
        return inProgressBy;
    }

    public Timestamp getCloseDate() {
        return closeDate;
    }

    public String getClosedBy() {
        return closedBy;
    }
}
