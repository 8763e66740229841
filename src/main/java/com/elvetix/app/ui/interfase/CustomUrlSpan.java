/*
 * Text span that holds a URL string yet draws with no underline, and travels through a Parcel as
 * that one string.
 */
package com.elvetix.app.ui.interfase;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class CustomUrlSpan extends UnderlineSpan implements Parcelable {
    String url;

    public CustomUrlSpan(String url) {
        this.url = url;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent sets underlining on first; clearing it afterwards is what removes the line,
        // so the order matters.
        super.updateDrawState(ds);
        if (ds != null) {
            ds.setUnderlineText(false);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    protected CustomUrlSpan(Parcel in) {
        super(in);
        // Reads the one string that writeToParcel wrote, in the same order.
        this.url = in.readString();
    }

    public static final Creator<CustomUrlSpan> CREATOR = new Creator<CustomUrlSpan>() {
        @Override
        public CustomUrlSpan createFromParcel(Parcel source) {
            return new CustomUrlSpan(source);
        }

        @Override
        public CustomUrlSpan[] newArray(int size) {
            return new CustomUrlSpan[size];
        }
    };
}
