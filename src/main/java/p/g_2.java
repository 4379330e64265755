package p;

/** R8 enum-unboxing helper of the app's own code: an unboxed enum value (1-based) to its ordinal. */
public class g_2 {
    public static int a(int value) {
        return value - 1;
    }
}
