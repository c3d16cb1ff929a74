// Stand-in for the about-page library's item (mehdi.sakout.aboutpage), written from the app's
// callers: one row of the about page with a title, an optional icon and its colour, and the action
// run on a tap (a click listener, or else an intent to start).
package mehdi.sakout.aboutpage;

import android.content.Intent;
import android.view.View;

public class Element {
    String tag;
    String title;
    Integer icon;
    Integer color;
    View.OnClickListener onClickListener;
    Intent intent;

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

    /** Colour the icon is tinted with. */
    public Element setColor(Integer color) {
        this.color = color;
        return this;
    }

    public Element setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /** Started on a tap when the element has no click listener. */
    public Element setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }
}
