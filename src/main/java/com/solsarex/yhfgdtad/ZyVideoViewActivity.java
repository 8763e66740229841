/*
 * Plays a video from a path saved in SharedPreferences under "zyVdeoPath" in a full-screen
 * VideoView. The close button starts hidden and becomes visible only when no path is saved.
 * Tapping it, or pressing back, finishes the activity.
 */
package com.solsarex.yhfgdtad;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

public class ZyVideoViewActivity extends Activity implements MediaPlayer.OnErrorListener {

    VideoView mZyVideoView;
    ImageView closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_video_layout);
        initView();

        // The button is hidden before the path check so that only the empty-path branch below can
        // reveal it.
        closeView.setVisibility(View.INVISIBLE);

        String path = SpUtils.getInstance(this).getStringValueFromSp("zyVdeoPath");
        Log.e("YHFGDTSDK", "ZyVideoViewActivity PATH = " + path);
        if (TextUtils.isEmpty(path)) {
            // With no path there is nothing to play, so the close button is the only way out. The
            // return skips all player setup.
            closeView.setVisibility(View.VISIBLE);
            return;
        }
        // Uri.parse accepts either a file path or a URL string. The listener is attached before
        // start so that errors during startup are reported here.
        mZyVideoView.setVideoURI(Uri.parse(path));
        mZyVideoView.setOnErrorListener(this);
        mZyVideoView.start();
        mZyVideoView.requestFocus();

    }

    private void initView() {
        mZyVideoView = findViewById(R.id.zy_video_view);
        closeView = findViewById(R.id.zy_video_view_close_iv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("YHFGDTSDK", "ZyVideoViewActivity onError what = " + what + " extra = " + extra);
        // Returning false tells VideoView the error was not handled, so it goes on with its own
        // default error handling after this log.
        return false;
    }
}
