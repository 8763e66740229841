/*
 * Shows an alert comparing the server and local version strings, with the given notes after a
 * blank line when they are non-empty. The confirming button closes the alert and starts
 * DownActivity; the other button only closes it. Nothing here compares the versions, so the caller
 * decides whether an update exists before calling showNoticeDialog.
 */
package com.elvetix.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvetix.app.ui.view.DownActivity;

/**
 * Offers a newer app version and opens the download screen.
 */
public class UpdateManager {
    /**
     * Builds the dialog and launches DownActivity, so it has to be a Context that can show
     * windows, such as an Activity.
     */
    private final Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * The caller passes the version record's title, which holds the release notes.
     */
    public void showNoticeDialog(String releaseNotes, String serverVersion, String localVersion) {
        StringBuilder message = new StringBuilder();
        message.append("最新版本：").append(serverVersion).append("\n当前版本：").append(localVersion);
        // e.g. notes "Fixes" give "最新版本：2.1\n当前版本：2.0\n\nFixes"; empty notes leave just the two
        // version lines.
        if (!StringUtils.isEmpty(releaseNotes)) {
            message.append("\n\n").append(releaseNotes);
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(message.toString())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mContext.startActivity(new Intent(mContext, DownActivity.class));
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
