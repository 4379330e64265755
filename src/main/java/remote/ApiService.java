package remote;

import com.fenvozo.livestore.models.CatchUpEpgResponse;
import com.fenvozo.livestore.models.CategoryModel;
import com.fenvozo.livestore.models.EPGChannel;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The Xtream Codes API of a portal, and any URL's text (an M3U playlist). */
public interface ApiService {
    /** A channel's programme airing now, then the next ones. */
    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> getChannelEpg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);

    /** A channel's whole listing, past programmes with their archive marks included. */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> getGuideEpg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);

    @GET("player_api.php")
    Call<JsonObject> login(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> getLiveCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> getLiveStreams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> getVodCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> getSeriesCategories(@Query("username") String username, @Query("password") String password);

    /** A series' seasons and its episodes, each season's list under its number in "episodes". */
    @GET("player_api.php?action=get_series_info")
    Call<JsonObject> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("series_id") String seriesId);

    @GET
    Call<ResponseBody> getText(@Url String url);
}
