// Plain replacement written for this project, standing in for the splash library's default strategy:
// icon, app name and statement stacked in the middle, no drawing effects.
package site.gemus.openingstartanimation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalDrawStrategy implements DrawStrategy {

    @Override
    public View createView(Context context, Drawable appIcon, CharSequence appName, int colorOfAppName, String appStatement) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (appIcon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(appIcon);
            int size = (int) (96 * density);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        TextView name = new TextView(context);
        name.setText(appName);
        name.setTextColor(colorOfAppName);
        name.setTextSize(24);
        name.setGravity(Gravity.CENTER);
        name.setPadding(0, (int) (16 * density), 0, 0);
        layout.addView(name);
        if (appStatement != null) {
            TextView statement = new TextView(context);
            statement.setText(appStatement);
            statement.setTextColor(Color.GRAY);
            statement.setTextSize(14);
            statement.setGravity(Gravity.CENTER);
            statement.setPadding(0, (int) (8 * density), 0, 0);
            layout.addView(statement);
        }
        return layout;
    }
}
