package remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit services of IPTV portals; their answers reach callbacks on the main thread. */
public class ApiClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ApiService getService(String serverUrl) {
        return new Retrofit.Builder()
                .baseUrl(serverUrl.endsWith("/") ? serverUrl : serverUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN::post)
                .build()
                .create(ApiService.class);
    }
}
