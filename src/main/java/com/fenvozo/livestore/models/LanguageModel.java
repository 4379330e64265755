package com.fenvozo.livestore.models;

/** A language the backend offers, with the words its screens show. */
public class LanguageModel {
    public String code, name;
    public WordModels words = new WordModels();

    public String getName() {
        return name;
    }

    public WordModels getWords() {
        return words;
    }
}
