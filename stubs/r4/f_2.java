package r4;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultTrackSelector; f is setParameters. */
public class f_2 extends j_2 {
    public m_2 parameters;

    public f_2(Context context) {
    }

    public void f(m_2 parameters) {
        this.parameters = parameters;
    }
}
