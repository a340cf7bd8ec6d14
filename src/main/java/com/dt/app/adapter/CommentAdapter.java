/*
 * List adapter for comments that reuses row views through a holder and, in preview mode, reports
 * at most two rows, so the list shows only the first comments even when the backing list holds
 * more. It gets its inflater and image loader from Common2Adapter.
 */
package com.dt.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.bean.CommentList;

import java.util.List;

/**
 * 评论列表：每行显示评论人头像、昵称、时间和内容。
 * 作品详情页只预览前两条评论（lv_only_2_item），评论页显示全部。
 */
public class CommentAdapter extends Common2Adapter<CommentList.Comment> {

    /**
     * 预览时最多显示的条数
     */
    private static final int PREVIEW_COUNT = 2;

    private List<CommentList.Comment> mBeans;
    private boolean isPreview;

    /**
     * @param isPreview true 时只显示前两条
     */
    public CommentAdapter(Context context, List<CommentList.Comment> list, boolean isPreview) {
        // The base class ignores the flag, so this class keeps its own copy and applies it in
        // getCount.
        super(context, list, isPreview);
        this.mBeans = list;
        this.isPreview = isPreview;
    }

    @Override
    public int getCount() {
        if (isPreview) {
            // Preview example: with 5 comments this returns 2, with 1 it returns 1, and with an
            // empty list it returns 0. Size is read on every call, so comments added to the shared
            // list appear after notifyDataSetChanged.
            return Math.min(PREVIEW_COUNT, mBeans.size());
        }
        return mBeans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up the child views only when there is no recycled row; otherwise reuse
        // the holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position is always below getCount, so in preview mode only indexes 0 and 1 are ever
        // read.
        CommentList.Comment comment = mBeans.get(position);
        mBitmapUtils.display(viewHolder.iv_comment_logo, comment.getLogo());
        viewHolder.tv_comment_nickname.setText(comment.getNickname());
        viewHolder.tv_comment_time.setText(comment.getCreateTime());
        viewHolder.tv_comment_content.setText(comment.getContent());
        return convertView;
    }

    private final class ViewHolder {
        private ImageView iv_comment_logo;
        private TextView tv_comment_nickname, tv_comment_time, tv_comment_content;

        public ViewHolder(View convertView) {
            iv_comment_logo = (ImageView) convertView.findViewById(R.id.iv_comment_logo);
            tv_comment_nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
            tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
        }
    }
}
