/*
 * Feeds an ExpandableListView from one shared list of WbhComment objects: group views show avatar,
 * name, time and text, and child views show a reply's name and text. The two add methods change
 * that list and call notifyDataSetChanged, so the list redraws from the new data.
 */
package com.elvetix.app.ui.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhComment;
import com.elvetix.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups are the top-level comments of the list given (changed in place, so the caller's list
 * stays in step), children are each comment's replyList.
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference and never copied; the add methods mutate it directly.
     */
    private List<WbhComment> commentList;

    public CommentExpandAdapter(Context context, List<WbhComment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getGroupCount() {
        return commentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment whose replyList is null counts as having no replies, so it shows no children.
        List<WbhComment> replyList = commentList.get(groupPosition).getReplyList();
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only reached for child positions below getChildrenCount, which is zero for a null
        // replyList, so the list is non-null here.
        return commentList.get(groupPosition).getReplyList().get(childPosition);
    }

    /**
     * Ids follow the comment, so the expanded groups stay expanded when a comment is put first.
     */
    @Override
    public long getGroupId(int groupPosition) {
        String id = commentList.get(groupPosition).getId();
        // A missing id falls back to the position, e.g. the third group gets id 2.
        return id == null ? groupPosition : id.hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Replies are only appended at the end, so a child's position keeps naming the same reply.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; every field below is set again, so nothing
        // from a previous comment is left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
        }
        WbhComment comment = commentList.get(groupPosition);
        ImageView ivLogo = convertView.findViewById(R.id.comment_item_logo);
        // When StringUtils.isEmpty holds for the avatar URL, the launcher icon is shown instead of
        // a Glide load.
        if (StringUtils.isEmpty(comment.getWbUrl())) {
            ivLogo.setImageResource(R.mipmap.ic_launcher);
        } else {
            Glide.with(context).load(comment.getWbUrl()).centerCrop().into(ivLogo);
        }
        ((TextView) convertView.findViewById(R.id.comment_item_userName)).setText(comment.getNickName());
        ((TextView) convertView.findViewById(R.id.comment_item_time)).setText(comment.getCreateTimeStr());
        ((TextView) convertView.findViewById(R.id.comment_item_content)).setText(comment.getWcContent());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, parent, false);
        }
        // The reply's name is followed by a full-width colon, and its text goes in a separate
        // view.
        WbhComment reply = commentList.get(groupPosition).getReplyList().get(childPosition);
        ((TextView) convertView.findViewById(R.id.reply_item_user)).setText(reply.getNickName() + "：");
        ((TextView) convertView.findViewById(R.id.reply_item_content)).setText(reply.getWcContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A new top-level comment goes first, as the newest.
     */
    public void addTheCommentData(WbhComment comment) {
        // Inserting at 0 moves every existing group down one position.
        commentList.add(0, comment);
        notifyDataSetChanged();
    }

    public void addTheReplyData(WbhComment reply, int groupPosition) {
        WbhComment group = commentList.get(groupPosition);
        // Creates the reply list on the first reply, so a comment that had none can take one.
        if (group.getReplyList() == null) {
            group.setReplyList(new ArrayList<WbhComment>());
        }
        group.getReplyList().add(reply);
        notifyDataSetChanged();
    }
}
