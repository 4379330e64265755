package com.fenvozo.livestore.models;

import com.google.gson.annotations.SerializedName;

/** A live, VOD or series category, named as the Xtream Codes API names its fields. */
public class CategoryModel {
    @SerializedName("category_id")
    public String id;
    @SerializedName("category_name")
    public String name;

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
