// Stand-in for q.rorbin badgeview (q.rorbin.badgeview.QBadgeView): a small red text badge laid over its target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Binding wraps the target in a {@link BadgeContainer} that takes the target's place, size and
 * id in its parent, and lays the badge over it.
 */
public class QBadgeView extends TextView implements Badge {

    private final float density;

    public QBadgeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = Math.round(4 * density);
        setPadding(padding, 0, padding, 0);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /**
     * A parentless target gives a NullPointerException, not the library's IllegalStateException;
     * nor is the badge first detached from an earlier target, so binding it to a second target
     * throws.
     */
    @Override
    public Badge bindTarget(View targetView) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        BadgeContainer container;
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
            // One badge per target: a new one replaces the old.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof QBadgeView) {
                    container.removeViewAt(i);
                }
            }
        } else {
            container = new BadgeContainer(getContext());
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            container.setId(targetView.getId());
            container.addView(targetView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        container.addView(this);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        int x = Math.round(isDpValue ? offsetX * density : offsetX);
        int y = Math.round(isDpValue ? offsetY * density : offsetY);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(x, y, x, y);
        params.setMarginStart(x);
        params.setMarginEnd(x);
        setLayoutParams(params);
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        setText(badgeText);
        setVisibility(VISIBLE);
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setVisibility(GONE);
    }

    /** Holds the target and its badge. */
    public static class BadgeContainer extends FrameLayout {

        public BadgeContainer(Context context) {
            super(context);
        }
    }
}
