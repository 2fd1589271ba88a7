// Stand-in for the FancyButtons library's button (not served by any registry here): a plain Button
// with the one extra member the app calls.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library sizes its icon font; this button has no icon, so there is nothing to size. */
    public void setFontIconSize(int size) {
    }
}
