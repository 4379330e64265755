/*
 * Lists a channel's programmes as start time plus decoded title. Rows are not focusable and clicks
 * do nothing, so the list is for display only. setEpgList swaps the whole list and redraws every
 * row.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import app.data.store.AppSettings;

import com.fenvozo.livestore.models.CatchUpEpg;

import java.util.List;

import utils.DeviceStore;

/** A channel's programmes: start time and title. */
public class EpgAdapter extends TextListAdapter {
    public List<CatchUpEpg> epgList;
    private final String timeFormat;

    public EpgAdapter(Context context, List<CatchUpEpg> epgList) {
        this.epgList = epgList;
        // The time pattern is read once here, so a change to the 12/24-hour setting only shows in
        // an adapter made afterwards.
        timeFormat = AppSettings.getTimeFormat(context);
    }

    public void setEpgList(List<CatchUpEpg> epgList) {
        this.epgList = epgList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return epgList.size();
    }

    @Override
    protected void bind(CheckedTextView row, int position) {
        CatchUpEpg programme = epgList.get(position);
        // The timestamp is multiplied by a long 1000 to turn seconds into milliseconds, so 60
        // becomes 60000 without int overflow.
        row.setText(DeviceStore.formatTime(timeFormat, programme.getStart_timestamp() * 1000L) + "  " + DeviceStore.decode(programme.getTitle()));
        row.setCheckMarkDrawable(null);
        row.setFocusable(false);
    }

    @Override
    protected void onClick(int position, View row) {
    }
}
