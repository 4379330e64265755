package app.fragments;

/** The channel search's link to the picker that opened it. */
public class ChannelHost implements SearchChannelFragment.SearchHost {
    public final ChannelPickerFragment fragment;

    public ChannelHost(ChannelPickerFragment fragment) {
        this.fragment = fragment;
    }
}
