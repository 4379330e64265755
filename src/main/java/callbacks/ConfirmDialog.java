/*
 * Each run decrements a counter on the owning activity and reposts itself a second later until the
 * counter runs out, then acts once. Because the counters are the activity's own fields, raising
 * one while a run is pending extends the wait. An n other than 0, 1 or 6 does nothing.
 */
package callbacks;

import android.view.View;

import com.fenvozo.livestore.activities.LiveChannelActivity;
import com.fenvozo.livestore.activities.mobile.LiveChannelMobileActivity;

/**
 * The live screens' timers, each re-posting itself once a second on its screen's handler: 0 plays
 * the channel whose number was typed once typing has paused (commitMode seconds), 1 and 6 hide the
 * controls after hideDelay seconds (TV, phone).
 */
public class ConfirmDialog implements Runnable {
    public final Object owner;
    public final int n;

    public ConfirmDialog(Object owner, int n) {
        this.owner = owner;
        this.n = n;
    }

    @Override
    public void run() {
        switch (n) {
            case 0: {
                LiveChannelActivity a = (LiveChannelActivity) owner;
                // Post-decrement: with commitMode at 2 the check sees 2, then 1, then 0. The
                // commit therefore happens on the third run, about two seconds later, and leaves
                // commitMode at -1.
                if (a.commitMode-- > 0) {
                    a.handler.postDelayed(this, 1000);
                    return;
                }
                for (int i = 0; i < a.channels.size(); i++) {
                    // The typed number is matched as text against each channel's number. Only the
                    // first match plays.
                    if (String.valueOf(a.typedNumber).equals(a.channels.get(i).getNum())) {
                        DeferredAction.playAt(a, i);
                        a.channelGrid.setSelectedPosition(i);
                        break;
                    }
                }
                // The typed entry is cleared whether or not a channel matched.
                a.channelNumText.setText("");
                a.channelNumText.setVisibility(View.GONE);
                a.numberBuffer = "";
                a.typedNumber = 0;
                break;
            }
            case 1: {
                LiveChannelActivity a = (LiveChannelActivity) owner;
                if (a.hideDelay-- > 0) {
                    a.handler.postDelayed(this, 1000);
                    return;
                }
                a.controlsLayout.setVisibility(View.GONE);
                a.focusState = 2;
                a.setActionsVisible(false);
                break;
            }
            case 6: {
                LiveChannelMobileActivity a = (LiveChannelMobileActivity) owner;
                // Same countdown as case 1, but the phone screen only hides its control layout.
                if (a.hideDelay-- > 0) {
                    a.handler.postDelayed(this, 1000);
                    return;
                }
                a.controlLayout.setVisibility(View.GONE);
                break;
            }
        }
    }
}
