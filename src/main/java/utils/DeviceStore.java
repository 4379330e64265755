package utils;

import android.content.Context;
import android.util.Base64;

import app.data.store.ApiRepository;

import com.fenvozo.livestore.models.AppInfoModel;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** This device's identity, the app info last had from the backend, and EPG text helpers. */
public class DeviceStore {
    private static AppInfoModel appInfo;

    /** Takes up the app info stored by an earlier start. */
    public static void init(Context context) {
        if (appInfo == null) appInfo = new ApiRepository(context).getAppInfo();
    }

    public static String getDeviceKey(Context context) {
        return new ApiRepository(context).getDeviceKey();
    }

    public static void updateAppInfo(AppInfoModel info) {
        appInfo = info;
    }

    /** Whether the backend has updates downloaded here rather than from a store. */
    public static boolean useDirectDownload() {
        return appInfo != null && appInfo.direct_download;
    }

    /** EPG titles and descriptions come base64-encoded; text that is not stays as it is. */
    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** An EPG start, "yyyy-MM-dd HH:mm:ss"; the epoch when it cannot be read. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    public static String formatTime(String format, long millis) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
