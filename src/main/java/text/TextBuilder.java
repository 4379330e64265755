package text;

/** R8 outline of the app's own code: a StringBuilder started with a string. */
public class TextBuilder {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
