package obvatia.bl.billing;

import obvatia.dto.ra.ContactFollowUpNoteDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a contact's data as text.
 */
public final class ContactHelper {

    private ContactHelper() {
    }

    /**
     * @param newestFirst whether the latest note comes first
     * @return the follow-up notes as text, a line per note: when, who wrote it, the note; empty
     *         when there are none
     */
    public static String formatFollowUpNotesDTO(List<ContactFollowUpNoteDTO> notes, boolean newestFirst) {
        List<ContactFollowUpNoteDTO> ordered = new ArrayList<>(notes);
        if (newestFirst) {
            Collections.reverse(ordered);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder text = new StringBuilder();
        for (ContactFollowUpNoteDTO note : ordered) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(note.getNoteDate() == null ? "" : format.format(note.getNoteDate()))
                    .append(' ').append(note.getSysUserName() == null ? "" : note.getSysUserName())
                    .append(": ").append(note.getNote() == null ? "" : note.getNote());
        }
        return text.toString();
    }
}
