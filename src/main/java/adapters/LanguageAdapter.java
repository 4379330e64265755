/*
 * Maps the languages to their names in list order and lets ResolutionAdapter handle the single
 * choice, so row i stands for languages.get(i).
 */
package adapters;

import com.fenvozo.livestore.models.LanguageModel;

import java.util.ArrayList;
import java.util.List;

/** The languages by name, one chosen. */
public class LanguageAdapter extends ResolutionAdapter {
    public LanguageAdapter(List<LanguageModel> languages, int selected, ItemClickListener listener) {
        super(names(languages), selected, listener);
    }

    private static List<String> names(List<LanguageModel> languages) {
        List<String> names = new ArrayList<>();
        for (LanguageModel language : languages) names.add(language.getName());
        return names;
    }
}
