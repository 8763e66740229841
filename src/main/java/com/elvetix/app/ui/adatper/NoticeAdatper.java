/*
 * Shows each Notice's title, content and creation-time text in the tv_title, tv_content and
 * tv_time views of the given row layout.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.Notice;
import com.elvetix.app.ui.refresh.baseadapter.CommonAdapter;
import com.elvetix.app.ui.refresh.baseadapter.ViewHolder;

import java.util.List;

public class NoticeAdatper extends CommonAdapter<Notice> {

    /**
     * Takes the list before the layout id, the reverse of the superclass constructor it passes
     * them to.
     */
    public NoticeAdatper(Context context, List<Notice> datas, int layoutId) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Notice notice, int position) {
        holder.setText(R.id.tv_title, notice.getNotTitle());
        holder.setText(R.id.tv_content, notice.getNotContent());
        holder.setText(R.id.tv_time, notice.getCreateTimeStr());
    }
}
