// Stand-in for the about-page library's item (mehdi.sakout.aboutpage), written from the app's
// callers: one row of the about page with a title, an optional icon and the click listener run on
// a tap.
package mehdi.sakout.aboutpage;

import android.content.Intent;
import android.view.View;

public class Element {
    String tag;
    String title;
    Integer icon;
    View.OnClickListener onClickListener;

    public Element() {
    }

    /**
     * @param tag  set as the row view's tag
     * @param icon drawable resource shown before the title
     */
    public Element(String tag, String title, Integer icon) {
        this.tag = tag;
        this.title = title;
        this.icon = icon;
    }

    public Element setTitle(String title) {
        this.title = title;
        return this;
    }

    public Element setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    /** The icon's tint, for an element that the app's page never adds: not kept. */
    public Element setColor(Integer color) {
        return this;
    }

    public Element setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /** The intent of an element that the app's page never adds: not kept. */
    public Element setIntent(Intent intent) {
        return this;
    }
}
