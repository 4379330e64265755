package androidx.activity.result.contract;

/** Stand-in for androidx ActivityResultContracts: StartActivityForResult is the one contract used. */
public final class ActivityResultContracts {

    public static final class StartActivityForResult {
    }
}
