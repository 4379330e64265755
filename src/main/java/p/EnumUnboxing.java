package p;

/** R8 enum-unboxing helper of the app's own code: an unboxed enum value (1-based) to its ordinal. */
public class EnumUnboxing {
    public static int ordinal(int value) {
        return value - 1;
    }
}
