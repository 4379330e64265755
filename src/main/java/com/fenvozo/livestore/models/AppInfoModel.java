package com.fenvozo.livestore.models;

import java.util.ArrayList;
import java.util.List;

/**
 * What the backend knows of this device: its playlists (result), the languages with their words,
 * the newest app version, the DNS services offered when adding a playlist and the subscription
 * text.
 */
public class AppInfoModel {
    public List<UrlModel> result = new ArrayList<>();
    public List<LanguageModel> languages = new ArrayList<>();
    public String version = "";
    public boolean direct_download;
    public List<String> services = new ArrayList<>();
    public String subscription = "";

    public List<UrlModel> getResult() {
        return result;
    }

    public void setResult(List<UrlModel> result) {
        this.result = result;
    }

    public List<LanguageModel> getLanguages() {
        return languages;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getServices() {
        return services;
    }

    public String getSubscription() {
        return subscription;
    }

    /** One playlist: its id at the backend, its name and its URL (Xtream get.php or M3U). */
    public static class UrlModel {
        public String id, name, url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
