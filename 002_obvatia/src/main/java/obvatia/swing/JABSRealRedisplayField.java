package obvatia.swing;

/**
 * A field that only shows a number with decimals.
 */
public class JABSRealRedisplayField extends JABSRealTextField {

    public final static long serialVersionUID = 1L;

    public JABSRealRedisplayField(int length, int decimals) {
        super(length, decimals);
        setEditable(false);
    }
}
