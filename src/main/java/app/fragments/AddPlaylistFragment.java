/*
 * Shows a dialog for adding a new playlist or editing a stored one, either as an Xtreme Codes
 * login (server, username, password) or as a plain M3U link. When position points at an entry in
 * urls, onCreateView splits that entry's URL back into the form fields; otherwise the form starts
 * empty in Xtreme mode. Pressing add, or the keyboard action on the password field, runs
 * savePlaylist. It checks the fields, builds a JSON body, scrambles and packs it, and sends it
 * with digest values through ServerCall, with this fragment as the callback. onResponse stores the
 * returned entry in the shared app info, selects it when the host is ChangePlaylistActivity and
 * closes the dialog, or shows a no-connection dialog when the response is null.
 */
package app.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvozo.livestore.activities.ChangePlaylistActivity;
import com.fenvozo.livestore.activities.Ibo43DnsHelper;
import com.fenvozo.livestore.apps.LTVApp;
import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.WordModels;
import com.rainbow.ibopro.R;

import callbacks.DeferredAction;
import app.data.store.AppConstants;
import app.data.store.ApiRepository;
import app.data.store.AppSettings;
import app.network.ServerCall;
import utils.DeviceStore;
import app.util.PayloadCodec;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AddPlaylistFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, ServerCall.ServerCallback {

    public ImageButton backButton;
    public TextView nameLabel, macAddressValue, macAddressLabel, playlistNameLabel,
            usernameLabel, urlLabel, passwordLabel;
    public EditText nameInput, urlInput, usernameInput, passwordInput;
    public Button xtremeButton, m3uButton, addButton;

    /**
     * Used for toasts and the DNS spinner lookup, and checked in onResponse to find a
     * ChangePlaylistActivity host.
     */
    public Context context;
    public ApiRepository appRepository;
    public AppInfoModel appInfo;
    public WordModels words = new WordModels();
    public DismissListener dismissListener;

    /**
     * Stored playlist entries from the app info; position indexes into this list, and onResponse
     * replaces or appends an entry before saving it back.
     */
    public List<AppInfoModel.UrlModel> urls = new ArrayList<>();

    /**
     * -1 means a new playlist. Any other value must be set before onCreateView runs; it is an
     * index into urls that puts the dialog in edit mode and makes onResponse replace that entry
     * instead of appending.
     */
    public int position = -1;
    /**
     * savePlaylist resets type, username and password at the start of each attempt, so values from
     * an earlier attempt never reach a new request.
     */
    public String playlistName = "", playlistType = "general", username = "", password = "";
    public String playlistId = "", playlistUrl = "";
    /**
     * Read by updateInputMode to choose which fields to show, and by savePlaylist to decide
     * whether to build a get.php URL from the server, username and password.
     */
    public boolean xtremeMode = true;
    public static final int DISMISS_KEY_CODE = 0;

    public interface DismissListener {
        void onClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_playlist, container, false);

        // Without stored app info, urls stays the empty list created at its declaration.
        appRepository = new ApiRepository(getContext());
        words = AppSettings.getWordModels(getContext());
        appInfo = appRepository.getAppInfo();
        if (appInfo != null) {
            urls = appInfo.getResult();
        }

        backButton     = view.findViewById(R.id.btn_back);
        nameLabel      = view.findViewById(R.id.txt_name);
        xtremeButton   = view.findViewById(R.id.txt_add_xc);
        m3uButton      = view.findViewById(R.id.txt_add_m3u);
        macAddressValue = view.findViewById(R.id.txt_mac_address);
        macAddressLabel = view.findViewById(R.id.str_mac_address);
        playlistNameLabel = view.findViewById(R.id.str_list_name);
        urlLabel       = view.findViewById(R.id.str_url);
        usernameLabel  = view.findViewById(R.id.str_username);
        passwordLabel  = view.findViewById(R.id.str_password);
        nameInput      = view.findViewById(R.id.et_name);
        urlInput       = view.findViewById(R.id.et_url);
        usernameInput  = view.findViewById(R.id.et_username);
        passwordInput  = view.findViewById(R.id.et_password);
        addButton      = view.findViewById(R.id.btn_add);

        backButton.setOnClickListener(this);
        xtremeButton.setOnClickListener(this);
        m3uButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(this);

        nameLabel.setText(words.getAdd_playlist());
        xtremeButton.setText(words.getXtreme_codes());
        xtremeButton.setVisibility(View.GONE);
        m3uButton.setText(words.getAdd_m3u());
        addButton.setText(words.getAdd_playlist());
        macAddressValue.setText(appRepository.getMacAddress());
        macAddressLabel.setText(words.getMac_address());
        playlistNameLabel.setText(words.getPlaylist_name());

        // An entry whose URL contains both "username" and "password" is treated as Xtreme Codes
        // and split into fields; any other URL is shown unchanged as an M3U link.
        if (position != -1) {
            boolean isXc = urls.get(position).getUrl().contains("username")
                    && urls.get(position).getUrl().contains("password");

            if (isXc) {
                xtremeMode = true;
                // Split an Xtreme Codes URL back into server, username and password
                String urlBase = "";
                // Spaces are stripped and only protocol, "://" and authority (host and port) are
                // kept, dropping path and query; a URL that fails to parse leaves the server field
                // empty.
                try {
                    URL parsed = new URL(urls.get(position).getUrl().replaceAll(" ", "").trim());
                    urlBase = parsed.getProtocol() + "://" + parsed.getAuthority();
                } catch (Exception ex) {
                }
                urlInput.setText(urlBase);
                String queryUsername = "";
                try {
                    URL parsed = new URL(urls.get(position).getUrl().replaceAll(" ", "").trim());
                    // Username and password are read by name, decoded, as selectPlaylist reads
                    // them. A URL without one leaves its field empty.
                    queryUsername = Uri.parse(parsed.toString()).getQueryParameter("username");
                } catch (Exception ex) {
                }
                usernameInput.setText(queryUsername);
                String queryPassword = "";
                try {
                    URL parsed = new URL(urls.get(position).getUrl().replaceAll(" ", "").trim());
                    queryPassword = Uri.parse(parsed.toString()).getQueryParameter("password");
                } catch (Exception ex) {
                }
                passwordInput.setText(queryPassword);
            } else {
                xtremeMode = false;
                urlInput.setText(urls.get(position).getUrl());
            }

            nameInput.setText(urls.get(position).getName());
            // The stored id is later sent as playlist_id, so the server updates this entry rather
            // than creating a new one.
            playlistId = urls.get(position).getId();
            addButton.setText("Connect");
            nameLabel.setText(words.getStr_edit_playlist());
        }

        // Runs after xtremeMode is settled from the edited entry, so the matching fields are
        // visible.
        updateInputMode();

        mDialog.setOnKeyListener(new DismissKeyListener(this, 0));

        Ibo43DnsHelper.setup(getContext(), view);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Back closes without saving. The two mode buttons toggle the form, and add saves using
        // playlistId, which stays empty for a new playlist.
        switch (v.getId()) {
            case R.id.btn_back:
                dismissInternal(false, false);
                break;
            case R.id.txt_add_xc:
                xtremeMode = true;
                updateInputMode();
                break;
            case R.id.txt_add_m3u:
                xtremeMode = false;
                updateInputMode();
                break;
            case R.id.btn_add:
                savePlaylist(playlistId);
                break;
        }
    }

    /**
     * Returns the selected item of the DNS spinner, or null if no id named spinner_dns exists
     * (getIdentifier gives 0), if the view is missing or hidden, if nothing is selected, or if
     * anything throws, such as a non-String item failing the cast. The spinner is searched from
     * the root view, so it can sit anywhere in the window.
     */
    private String getSelectedDns() {
        try {
            View root = usernameInput.getRootView();
            Context ctx = context;
            int id = ctx.getResources().getIdentifier(
                    "spinner_dns", "id", ctx.getPackageName());
            if (id == 0) return null;
            Spinner s = root.findViewById(id);
            if (s == null || s.getVisibility() != View.VISIBLE) return null;
            Object item = s.getSelectedItem();
            return item != null ? (String) item : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each failed check shows a toast and returns before any request is sent.
     */
    public void savePlaylist(String id) {
        playlistType = "general";
        username = "";
        password = "";

        // An empty name is taken from the selected DNS, or else numbered after the stored entries;
        // with 3 entries it becomes Playlist4. The name is also written back into the field.
        if (nameInput.getText().toString().isEmpty()) {
            // Prefer the DNS selected in the spinner, fall back to a generated default
            String dnsName = getSelectedDns();
            playlistName = (dnsName != null && !dnsName.isEmpty())
                    ? dnsName
                    : "Playlist" + (urls.size() + 1);
            nameInput.setText(playlistName);
        }
        playlistName = nameInput.getText().toString();

        // Checked in both modes; in Xtreme mode this field holds the server base.
        if (urlInput.getText().toString().isEmpty()) {
            Toast.makeText(context, words.getPut_m3u_link(), Toast.LENGTH_SHORT).show();
            return;
        }

        playlistUrl = urlInput.getText().toString().trim();

        if (xtremeMode) {
            playlistType = "general";

            if (usernameInput.getText().toString().isEmpty()) {
                Toast.makeText(context, words.getPut_username(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (passwordInput.getText().toString().isEmpty()) {
                Toast.makeText(context, words.getPut_password(), Toast.LENGTH_SHORT).show();
                return;
            }

            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // For server S, user "a b" and password "p&q", Uri.encode gives a%20b and p%26q, so
            // the result is S/get.php?username=a%20b&password=p%26q&output=ts&type=m3u_plus.
            playlistUrl = playlistUrl
                    + "/get.php?username=" + Uri.encode(username)
                    + "&password=" + Uri.encode(password)
                    + "&output=ts&type=m3u_plus";
            playlistUrl = playlistUrl.trim();
        }

        String macAddress   = appRepository.getMacAddress().toLowerCase();
        String pName        = playlistName;
        String pUrl         = playlistUrl;
        String pType        = playlistType;
        String appType      = appRepository.getAppType();
        String appVersion   = LTVApp.version;

        JSONObject postData = new JSONObject();
        try {
            postData.put("mac_address", macAddress);
            postData.put("playlist_id", id);
            postData.put("playlist_name", pName);
            postData.put("playlist_url", pUrl);
            postData.put("playlist_type", pType);
            postData.put("app_type", appType);
            postData.put("version", appVersion);
        } catch (Exception ignored) {
        }

        // Base64.DEFAULT wraps lines every 76 characters, so a long body keeps inner line breaks;
        // trim removes only the trailing one.
        String body = postData.toString();
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        body = new String(Base64.encode(data, Base64.DEFAULT)).trim();

        // The body is never empty here, because the JSON text is at least "{}", so nextInt always
        // gets a positive bound. y is capped at 42: a draw of 120 becomes 42, while a draw of 10
        // stays 10.
        int x = new Random().nextInt(20);
        int y = new Random().nextInt(body.length());
        if (y > 42) y = 42;

        String token = PayloadCodec.randomToken(x);
        // The token from randomToken(x) is spliced in at offset y, and the encoded y and then the
        // encoded x are appended.
        body = body.substring(0, y) + token + body.substring(y);
        body += PayloadCodec.encodeNumber(y) + PayloadCodec.encodeNumber(x);

        // All digests share this one timestamp. In h1, string concatenation runs left to right, so
        // key K with t=1000 yields "K10002000". In M3U mode password is empty, so h2 and h3 use
        // only the key and the separators.
        long t = System.currentTimeMillis();
        String h1 = PayloadCodec.digest(DeviceStore.getDeviceKey(getContext()) + t + 2 * t);
        String h2 = PayloadCodec.digest(DeviceStore.getDeviceKey(getContext()) + "___" + password);
        String h3 = PayloadCodec.digest(DeviceStore.getDeviceKey(getContext()) + "___" + password + "__" + t);
        String h4 = PayloadCodec.digest(DeviceStore.getDeviceKey(getContext()) + t);
        String h5 = PayloadCodec.digest(DeviceStore.getDeviceKey(getContext()));
        String h6 = PayloadCodec.encode(DeviceStore.getDeviceKey(getContext()));

        // Line breaks are removed from every value before it is sent.
        h1 = h1.replaceAll("[\\n\\r]", "");
        h2 = h2.replaceAll("[\\n\\r]", "");
        h3 = h3.replaceAll("[\\n\\r]", "");
        h4 = h4.replaceAll("[\\n\\r]", "");
        h5 = h5.replaceAll("[\\n\\r]", "");
        h6 = h6.replaceAll("[\\n\\r]", "");

        // ServerCall reports back through its callback field, which is set to this fragment.
        ServerCall liveCall = new ServerCall(getContext(), 1000);
        liveCall.send(PayloadCodec.pack(body), AppConstants.playlistUrl, h1, h2, h3, h4, h5, h6);
        liveCall.callback = this;
    }

    /**
     * A non-null response must carry id, name and url. A missing key throws inside the try; the
     * exception is swallowed, nothing is saved and the dialog stays open.
     */
    @Override
    public void onResponse(JSONObject response, int responseCode) {
        if (response != null) {
            try {
                AppInfoModel.UrlModel urlModel = new AppInfoModel.UrlModel();
                urlModel.setId(response.getString("id"));
                urlModel.setName(response.getString("name").trim());
                urlModel.setUrl(response.getString("url").trim());

                // Edit mode replaces the entry at position; add mode appends.
                if (position != -1) {
                    urls.set(position, urlModel);
                } else {
                    urls.add(urlModel);
                }

                // The updated list goes both to the repository and to DeviceStore.
                appInfo.setResult(urls);
                appRepository.saveAppInfo(appInfo);
                DeviceStore.updateAppInfo(appInfo);

                if (context instanceof ChangePlaylistActivity) {
                    // A new entry is the appended last element, so that one is selected; an edited
                    // entry is selected at its own position.
                    int idx = position < 0 ? urls.size() - 1 : position;
                    ((ChangePlaylistActivity) context).selectPlaylist(urls.get(idx));
                }

                dismissInternal(false, false);
            } catch (Exception ignored) {
            }
        } else {
            // On a null response, a NoConnectionFragment tagged no_connection is shown only if
            // none with that tag is already attached.
            androidx.fragment.app.FragmentManager fm = getParentFragmentManager();
            androidx.fragment.app.BackStackRecord t = new androidx.fragment.app.BackStackRecord(fm);
            androidx.fragment.app.Fragment prev = fm.findFragmentByTag("no_connection");
            if (prev != null) {
                android.support.v4.media.a_2.e(t, prev);
            } else {
                NoConnectionFragment dialog = NoConnectionFragment.newInstance(getContext(), words.getCheck_internet());
                dialog.listener = new DeferredAction(this, 12);
                dialog.show(fm, "no_connection");
            }
        }
    }

    /**
     * Xtreme mode shows the credential fields and links D-pad focus from name to username, from
     * url to password and up from add to username, then focuses username. M3U mode hides those
     * fields, routes focus from name and url straight to add, and focuses the M3U button.
     */
    public void updateInputMode() {
        if (xtremeMode) {
            urlLabel.setText("Pick the service you have a subscription with");
            usernameLabel.setText(words.getUsername());
            passwordLabel.setText(words.getPassword());
            usernameLabel.setVisibility(View.VISIBLE);
            passwordLabel.setVisibility(View.VISIBLE);
            usernameInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            nameInput.setNextFocusDownId(R.id.et_username);
            urlInput.setNextFocusDownId(R.id.et_password);
            addButton.setNextFocusUpId(R.id.et_username);
            usernameInput.requestFocus();
        } else {
            urlLabel.setText(words.getEnter_m3u());
            usernameLabel.setVisibility(View.GONE);
            passwordLabel.setVisibility(View.GONE);
            usernameInput.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            nameInput.setNextFocusDownId(R.id.btn_add);
            urlInput.setNextFocusDownId(R.id.btn_add);
            addButton.setNextFocusUpId(R.id.et_name);
            m3uButton.requestFocus();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event (soft keyboard action) or a key-down saves; the matching key-up returns
        // false, so one press saves only once.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            onClick(addButton);
            return true;
        }
        return false;
    }
}
