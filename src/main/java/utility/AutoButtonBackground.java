/*
 * Wraps one drawable as a single-layer LayerDrawable and shades it while the button is pressed or
 * disabled; isStateful returning true is what makes the view deliver state changes to
 * onStateChange.
 */
package utility;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** A button background that darkens its drawable while the button is pressed or disabled. */
public class AutoButtonBackground extends LayerDrawable {
    private static final PorterDuffColorFilter PRESSED = new PorterDuffColorFilter(Color.argb(90, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

    public AutoButtonBackground(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false;
        boolean enabled = false;
        // A disabled view's state set simply lacks state_enabled. So {state_enabled} gives no
        // filter, while {state_enabled, state_pressed} and an empty set both give the shade.
        for (int state : states) {
            pressed |= state == android.R.attr.state_pressed;
            enabled |= state == android.R.attr.state_enabled;
        }
        setColorFilter(pressed || !enabled ? PRESSED : null);
        invalidateSelf();
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
