// Plain replacement written for this project, standing in for the splash library's draw strategy type.
package site.gemus.openingstartanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface DrawStrategy {
    /** Builds the view that the splash shows in the middle of the window. */
    View createView(Context context, Drawable appIcon, CharSequence appName, int colorOfAppName, String appStatement);
}
