// Plain replacement written for this project, standing in for the date picker library's dialog:
// a platform DatePicker (spinners) with a title, the picked date as a message, 确定 and 取消.
package com.example.timelibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.timelibrary.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {
    private int yearLimt = 10;
    private String title;
    private DateType type = DateType.TYPE_YMD;
    private String messageFormat = "yyyy-MM-dd";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    private DatePicker datePicker;
    private TextView tvMessage;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The type is stored but never read, so this dialog always shows year, month and day; in the
     * library, the type chooses which date and time fields the picker offers.
     */
    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.DKGRAY);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(0, pad / 2, 0, 0);
        root.addView(tvMessage);

        // Widget.DatePicker is the spinner form of the platform picker.
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setCalendarViewShown(false);
        Calendar now = Calendar.getInstance();
        Calendar min = Calendar.getInstance();
        min.set(now.get(Calendar.YEAR) - yearLimt, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(now.get(Calendar.YEAR) + yearLimt, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateChanged();
                    }
                });
        root.addView(datePicker, centered());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvCancel = button(context, "取消", Color.GRAY);
        TextView tvSure = button(context, "确定", Color.parseColor("#1E88E5"));
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvSure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
                dismiss();
            }
        });
        setContentView(root);
        tvMessage.setText(format(getSelectDate()));
    }

    private LinearLayout.LayoutParams centered() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    private TextView button(Context context, String text, int color) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void dateChanged() {
        Date date = getSelectDate();
        tvMessage.setText(format(date));
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
    }

    private String format(Date date) {
        return messageFormat == null ? date.toString() : new SimpleDateFormat(messageFormat).format(date);
    }

    private Date getSelectDate() {
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
