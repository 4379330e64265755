package a3;

/** Stand-in for ExoPlayer's DefaultExtractorsFactory; d holds the extractor flags. */
public class c_2 {
    public int d;
}
