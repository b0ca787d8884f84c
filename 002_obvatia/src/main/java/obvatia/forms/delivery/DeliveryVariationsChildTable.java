package obvatia.forms.delivery;

import obvatia.bl.delivery.PackingNoteVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The delivery variations of packing notes, as the put-up documents number the notes they print.
 */
public class DeliveryVariationsChildTable {

    private DeliveryVariationsChildTable() {
    }

    /**
     * Numbers the notes per customer department, in the order given, from 1.
     * @param notes the notes (PackingNoteVO, PackingNote or their progress messages)
     * @return element 0: the number of notes per department ID (HashMap of Long to Integer); element
     *         1: the notes as PackingNoteVO with their sequence set
     */
    public static ArrayList calculateSequencePerDepartment(ArrayList notes) {
        HashMap<Long, Integer> totals = new HashMap<Long, Integer>();
        ArrayList<PackingNoteVO> numbered = new ArrayList<PackingNoteVO>();
        for (Object note : notes) {
            PackingNoteVO vo = PackingNoteVO.extractVO(note);
            vo.setSequence(totals.merge(Long.valueOf(vo.getDepartmentID()), Integer.valueOf(1), Integer::sum).intValue());
            numbered.add(vo);
        }
        ArrayList objects = new ArrayList();
        objects.add(totals);
        objects.add(numbered);
        return objects;
    }
}
