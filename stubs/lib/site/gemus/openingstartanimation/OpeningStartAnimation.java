// Plain replacement written for this project, standing in for the splash library: a full-window
// view over the activity that shows the app icon, name and statement, removed after the set times.
package site.gemus.openingstartanimation;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OpeningStartAnimation {
    private DrawStrategy drawStrategy;
    private long animationFinishTime;
    private long animationInterval;
    private int colorOfAppName;
    private String appStatement;
    private Drawable appIcon;

    private OpeningStartAnimation() {
    }

    public void show(Activity activity) {
        int nameColor;
        try {
            // The caller may hand a colour resource id instead of a colour.
            nameColor = activity.getColor(colorOfAppName);
        } catch (Resources.NotFoundException e) {
            nameColor = colorOfAppName;
        }
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        DrawStrategy strategy = drawStrategy != null ? drawStrategy : new NormalDrawStrategy();

        final FrameLayout cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.WHITE);
        // Swallows touches so the screen below is not used while the splash shows.
        cover.setClickable(true);
        View content = strategy.createView(activity, appIcon, appName, nameColor, appStatement);
        cover.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(cover);
            }
        }, animationFinishTime + animationInterval);
    }

    public static class Builder {
        private final OpeningStartAnimation animation = new OpeningStartAnimation();

        // The splash is laid over the activity handed to show().
        public Builder(Activity activity) {
        }

        public Builder setDrawStategy(DrawStrategy drawStrategy) {
            animation.drawStrategy = drawStrategy;
            return this;
        }

        public Builder setAnimationFinishTime(long animationFinishTime) {
            animation.animationFinishTime = animationFinishTime;
            return this;
        }

        public Builder setAnimationInterval(long animationInterval) {
            animation.animationInterval = animationInterval;
            return this;
        }

        public Builder setColorOfAppName(int colorOfAppName) {
            animation.colorOfAppName = colorOfAppName;
            return this;
        }

        public Builder setAppStatement(String appStatement) {
            animation.appStatement = appStatement;
            return this;
        }

        public Builder setAppIcon(Drawable appIcon) {
            animation.appIcon = appIcon;
            return this;
        }

        public OpeningStartAnimation create() {
            return animation;
        }
    }
}
