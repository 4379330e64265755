package callbacks;

/** A lock mark has been written: the channel's list row shows it (1 TV, 4 phone). */
public class ChannelLockListener extends FavoriteCallback {
    public ChannelLockListener(Object owner, int position, int n) {
        super(owner, position, n);
    }
}
