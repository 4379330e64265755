package com.fenvozo.livestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import e.h_2;

import java.util.function.BooleanSupplier;

import app.data.store.AppConstants;
import server.StubServers;

/** Helpers the screen tests share: dialogs by tag, list rows, and waiting on the main loop. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The dialog shown under tag, or null. */
    public static DialogFragment dialog(h_2 activity, String tag) {
        idle();
        return (DialogFragment) activity.s().F(tag);
    }

    public static <T extends View> T view(DialogFragment fragment, int id) {
        return fragment.m0.findViewById(id);
    }

    public static void click(DialogFragment fragment, int id) {
        view(fragment, id).performClick();
        idle();
    }

    /** Clicks row position of the RecyclerView with id, in a dialog or an activity's window. */
    public static void clickRow(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    public static View root(DialogFragment fragment) {
        return fragment.m0.getWindow().getDecorView();
    }

    private static StubServers servers;

    /** The stand-in servers, started once; the backend address points at them. */
    public static StubServers servers() {
        if (servers == null) servers = StubServers.start(0);
        AppConstants.playlistUrl = servers.playlistUrl();
        return servers;
    }

    /** Runs what the main loop holds, letting 100 ms of its clock pass for delayed work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Runs the main loop until done holds, for work that other threads hand back to it. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean showing(DialogFragment fragment) {
        Dialog d = fragment.m0;
        return d != null && d.isShowing();
    }
}
