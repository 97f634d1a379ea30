// Stand-in for q.rorbin badgeview (q.rorbin.badgeview.Badge): a badge shown over a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** Shows this badge over the target. */
    Badge bindTarget(View targetView);

    /** Where the badge sits on the target, as a {@link android.view.Gravity}. */
    Badge setBadgeGravity(int gravity);

    /** Distance from the target's edges; in dp when isDpValue, else in pixels. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeText(String badgeText);

    void hide(boolean animate);
}
