/*
 * Holds one string field per on-screen word, each with an English default and a plain getter. Gson
 * builds an instance through the implicit no-argument constructor, so the initialisers run first
 * and only keys present in a backend language overwrite them; a language missing a key keeps the
 * English word. Gson matches field names to JSON keys unless configured otherwise, so odd
 * spellings must stay as they are to keep matching.
 */
package com.fenvozo.livestore.models;

/**
 * The words every screen shows. The fields default to English; a language from the backend's app
 * info replaces them all (Gson fills the fields by name).
 */
public class WordModels {
    public String add_m3u = "Add M3U URL";
    public String add_playlist = "Add Playlist";
    public String add_to_favorite = "Add to Favorites";
    public String audio_track = "Audio Track";
    public String back = "Back";
    /**
     * Text of the update dialog's cancel button in the settings screen.
     */
    public String cancel = "Cancel";
    public String catch_up = "Catch Up";
    /**
     * Label of settings row 0, which opens the language dialog.
     */
    public String change_language = "Change Language";
    /**
     * Label of settings row 12, which opens the group list with the channel picker.
     */
    public String change_my_group = "Change My Group";
    public String channel_added_to_fav = "Channel added to favorites";
    public String channel_locked = "Channel locked";
    public String channel_locked_default = "This channel is locked by default";
    public String channel_removed_from_fav = "Channel removed from favorites";
    public String channel_unlocked = "Channel unlocked";
    /**
     * Shown as a long toast when the settings screen's APK download returns no file.
     */
    public String check_internet = "Please check your internet connection";
    public String clear_all = "Clear All";
    public String clear_channel_header = "Clear Channel History";
    /**
     * Label of settings row 5, which opens the history dialog with mode 1.
     */
    public String clear_movie_header = "Clear Movie History";
    /**
     * Label of settings row 6, the history dialog with mode 2.
     */
    public String clear_series_header = "Clear Series History";
    public String confirm_pass_not_matched = "Confirm password does not match";
    public String confirm_password = "Confirm Password";
    public String connect = "Connect";
    /**
     * A separate key from str_delete although both default to "Delete"; a language can word them
     * differently.
     */
    public String delete = "Delete";
    public String deselect_all = "Deselect All";
    public String device_key = "Device Key";
    public String edit = "Edit";
    public String enable_subtitles = "Enable Subtitles";
    public String enter_m3u = "Enter the M3U URL";
    public String epg = "EPG";
    public String favorite = "Favorite";
    public String home = "Home";
    /**
     * Label of settings row 2, followed by " - " and select_categories_you_want_to_hide; that row
     * opens the hiding dialog with categoryType 0.
     */
    public String live_tv = "Live TV";
    public String lock = "Lock";
    public String mac_address = "MAC Address";
    /**
     * Same pattern for settings row 3, with categoryType 1.
     */
    public String movies = "Movies";
    public String net_pass = "New Password";
    public String next_channel = "Next Channel";
    public String no_audio = "No audio tracks";
    public String no_connection = "No Connection";
    /**
     * Kept as spelled, since the field name is the key it is filled from.
     */
    public String no_epg_avaliable = "No EPG available";
    public String no_information = "No information";
    public String no_subtitle = "No subtitles";
    /**
     * Text of the update dialog's OK button.
     */
    public String ok = "OK";
    public String open_website = "Open Website";
    /**
     * Label of settings row 1, the parental password dialog.
     */
    public String parent_control = "Parental Control";
    public String parent_pass_changed = "Parental password changed";
    public String pass_incorrect = "Password incorrect";
    public String password = "Password";
    public String pin_incorrect = "PIN incorrect";
    public String playlist_name = "Playlist Name";
    public String previous_channel = "Previous Channel";
    public String put_m3u_link = "Please enter the URL";
    public String put_password = "Please enter the password";
    public String put_pin_code = "Please enter the PIN code";
    public String put_username = "Please enter the username";
    public String remove_favorites = "Remove from Favorites";
    public String rename = "Rename";
    public String retry = "Retry";
    /**
     * Header text of the search screen.
     */
    public String search = "Search";
    public String see_all = "See All";
    public String select_all = "Select All";
    /**
     * Appended after " - " to the live, movie and series settings labels.
     */
    public String select_categories_you_want_to_hide = "Select the categories you want to hide";
    /**
     * Settings row 4, categoryType 2, with the same suffix.
     */
    public String series = "Series";
    public String str_confirm = "Confirm";
    public String str_continue = "Continue";
    public String str_delete = "Delete";
    public String str_edit_playlist = "Edit Playlist";
    /**
     * Label of settings row 10, which opens the add-group dialog.
     */
    public String str_group_name = "Group Name";
    public String str_more_episodes = "More Episodes";
    /**
     * Label of settings row 11, which opens the group list with edit and delete actions.
     */
    public String str_my_group = "My Groups";
    /**
     * Spelled as its key is; correcting this name, the next two or xtreme_codes would leave the
     * backend's words unmatched and the English default in place.
     */
    public String subtitel_background = "Subtitle Background";
    public String subtitel_color = "Subtitle Color";
    public String subtitel_size = "Subtitle Size";
    public String subtitle = "Subtitle";
    /**
     * Label of settings row 7, which opens the subtitle dialog.
     */
    public String subtitle_settings = "Subtitle Settings";
    public String username = "Username";
    public String xtreme_codes = "Xtreme Codes";

    /**
     * Each getter returns its field as it stands: a key the backend sends as JSON null overwrites
     * the default with null, and a caller that concatenates gets the text "null", e.g. settings
     * row 2 would read "null - Select the categories you want to hide".
     */
    public String getAdd_m3u() {
        return add_m3u;
    }

    public String getAdd_playlist() {
        return add_playlist;
    }

    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    public String getAudio_track() {
        return audio_track;
    }

    public String getBack() {
        return back;
    }

    public String getCancel() {
        return cancel;
    }

    public String getCatch_up() {
        return catch_up;
    }

    public String getChange_language() {
        return change_language;
    }

    public String getChange_my_group() {
        return change_my_group;
    }

    public String getChannel_added_to_fav() {
        return channel_added_to_fav;
    }

    public String getChannel_locked() {
        return channel_locked;
    }

    public String getChannel_locked_default() {
        return channel_locked_default;
    }

    public String getChannel_removed_from_fav() {
        return channel_removed_from_fav;
    }

    public String getChannel_unlocked() {
        return channel_unlocked;
    }

    /**
     * Read only when the download has already failed, so the current language's text is used.
     */
    public String getCheck_internet() {
        return check_internet;
    }

    public String getClear_all() {
        return clear_all;
    }

    public String getClear_channel_header() {
        return clear_channel_header;
    }

    public String getClear_movie_header() {
        return clear_movie_header;
    }

    public String getClear_series_header() {
        return clear_series_header;
    }

    public String getConfirm_pass_not_matched() {
        return confirm_pass_not_matched;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public String getConnect() {
        return connect;
    }

    public String getDelete() {
        return delete;
    }

    public String getDeselect_all() {
        return deselect_all;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getEdit() {
        return edit;
    }

    public String getEnable_subtitles() {
        return enable_subtitles;
    }

    public String getEnter_m3u() {
        return enter_m3u;
    }

    public String getEpg() {
        return epg;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getHome() {
        return home;
    }

    public String getLive_tv() {
        return live_tv;
    }

    public String getLock() {
        return lock;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getMovies() {
        return movies;
    }

    public String getNet_pass() {
        return net_pass;
    }

    public String getNext_channel() {
        return next_channel;
    }

    public String getNo_audio() {
        return no_audio;
    }

    public String getNo_connection() {
        return no_connection;
    }

    public String getNo_epg_avaliable() {
        return no_epg_avaliable;
    }

    public String getNo_information() {
        return no_information;
    }

    public String getNo_subtitle() {
        return no_subtitle;
    }

    /**
     * Together with getCancel, read each time the update dialog opens.
     */
    public String getOk() {
        return ok;
    }

    public String getOpen_website() {
        return open_website;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getParent_pass_changed() {
        return parent_pass_changed;
    }

    public String getPass_incorrect() {
        return pass_incorrect;
    }

    public String getPassword() {
        return password;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public String getPrevious_channel() {
        return previous_channel;
    }

    public String getPut_m3u_link() {
        return put_m3u_link;
    }

    public String getPut_password() {
        return put_password;
    }

    public String getPut_pin_code() {
        return put_pin_code;
    }

    public String getPut_username() {
        return put_username;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    public String getRename() {
        return rename;
    }

    public String getRetry() {
        return retry;
    }

    /**
     * Read once in onCreate; a language change later leaves the open search screen's header as it
     * was.
     */
    public String getSearch() {
        return search;
    }

    public String getSee_all() {
        return see_all;
    }

    public String getSelect_all() {
        return select_all;
    }

    /**
     * Read once per settings screen creation and shared by three row labels.
     */
    public String getSelect_categories_you_want_to_hide() {
        return select_categories_you_want_to_hide;
    }

    public String getSeries() {
        return series;
    }

    public String getStr_confirm() {
        return str_confirm;
    }

    public String getStr_continue() {
        return str_continue;
    }

    public String getStr_delete() {
        return str_delete;
    }

    public String getStr_edit_playlist() {
        return str_edit_playlist;
    }

    public String getStr_group_name() {
        return str_group_name;
    }

    public String getStr_more_episodes() {
        return str_more_episodes;
    }

    public String getStr_my_group() {
        return str_my_group;
    }

    public String getSubtitel_background() {
        return subtitel_background;
    }

    public String getSubtitel_color() {
        return subtitel_color;
    }

    public String getSubtitel_size() {
        return subtitel_size;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Read once with the other row labels when the settings list is built.
     */
    public String getSubtitle_settings() {
        return subtitle_settings;
    }

    public String getUsername() {
        return username;
    }

    public String getXtreme_codes() {
        return xtreme_codes;
    }
}
