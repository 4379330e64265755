package app.data.store;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import com.fenvozo.livestore.models.CatchUpEpg;
import com.fenvozo.livestore.models.WordModels;
import com.google.gson.Gson;

/** Settings read through a Context: the words of the chosen language, the device kind, formats. */
public class AppSettings {

    /** The chosen language's words, kept by LanguageFragment; English until one is chosen. */
    public static WordModels getWordModels(Context context) {
        WordModels words = new Gson().fromJson(
                context.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("words", "null"), WordModels.class);
        return words == null ? new WordModels() : words;
    }

    public static boolean isTvDevice(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** An Xtream Codes live stream: server/live/user/password/stream.format. */
    public static String buildStreamUrl(String server, String username, String password, String streamId, String format) {
        return server + "/live/" + username + "/" + password + "/" + streamId + "." + format;
    }

    /** An Xtream Codes catch-up: server/timeshift/user/password/minutes/yyyy-MM-dd:HH-mm/stream.ts. */
    public static String buildCatchUpUrl(String server, String username, String password, String streamId, CatchUpEpg programme) {
        String start = programme.getStart();
        return server + "/timeshift/" + username + "/" + password + "/" + (programme.getStop_timestamp() - programme.getStart_timestamp()) / 60
                + "/" + start.substring(0, 10) + ":" + start.substring(11, 16).replace(':', '-') + "/" + streamId + ".ts";
    }

    public static String getTimeFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    }
}
