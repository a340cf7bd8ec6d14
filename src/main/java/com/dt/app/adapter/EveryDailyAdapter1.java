/*
 * Adapter for two-column work cards. For each row it sizes the image view from the column width
 * and the first picture's aspect ratio, fills the title, optional author and like count, and binds
 * a click. The click hands the work id to the callback if one is set; otherwise it opens
 * ArtworkDetailsActivity with that id.
 */
package com.dt.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.bean.UserWorks;
import com.dt.app.listener.CommonCallback;
import com.dt.app.ui.art.ArtworkDetailsActivity;
import com.dt.app.utils.ZTDeviceInfo;

import java.util.List;

/**
 * 两列瀑布流的作品适配器：每项显示作品第一张图（按宽高比定高）、标题、作者头像和昵称、喜欢数。
 * 点击时若设置了回调就把作品 id 交给回调，否则打开作品详情。
 */
public class EveryDailyAdapter1 extends Common2Adapter<UserWorks.UserWork> {

    /**
     * 瀑布流的列数
     */
    private static final int COLUMNS = 2;

    private List<UserWorks.UserWork> mBeans;
    private boolean isShowAuthor;
    private Activity activity;
    private CommonCallback<Long> commonCallback;

    /**
     * @param isShowAuthor 是否显示作者头像和昵称
     * @param activity     没有回调时用来打开作品详情
     */
    public EveryDailyAdapter1(Context context, List<UserWorks.UserWork> list, boolean isShowAuthor, Activity activity) {
        // Uses the two-argument base constructor; mBeans refers to the same list the base class
        // counts.
        super(context, list);
        this.mBeans = list;
        this.isShowAuthor = isShowAuthor;
        this.activity = activity;
    }

    /**
     * The callback field is read at click time, so setting it after binding still takes effect.
     */
    public void setCommonCallback(CommonCallback<Long> commonCallback) {
        this.commonCallback = commonCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_every_daily, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserWorks.UserWork work = mBeans.get(position);

        // 图片：第一张图的缩略图，高度按列宽和图片宽高比计算
        List<UserWorks.Picture> pictures = work.getPictures();
        // Example: on a 1080-pixel-wide screen each column is 540 pixels wide.
        int columnWidth = ZTDeviceInfo.getInstance().getWidthDevice() / COLUMNS;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.iv_every_daily_picture.getLayoutParams();
        if (pictures != null && pictures.size() > 0) {
            UserWorks.Picture picture = pictures.get(0);
            if (picture.getW() > 0 && picture.getH() > 0) {
                // Integer math, multiplying before dividing: a 800x1200 picture in a 540 column
                // gives 540*1200/800 = 810 pixels high.
                params.height = columnWidth * picture.getH() / picture.getW();
            } else {
                // Without a usable width and height the image area falls back to a square as wide
                // as the column.
                params.height = columnWidth;
            }
            // The params are assigned back so that the new height is applied to the view.
            viewHolder.iv_every_daily_picture.setLayoutParams(params);
            mBitmapUtils.display(viewHolder.iv_every_daily_picture, picture.getThumbUrl());
        } else {
            params.height = columnWidth;
            viewHolder.iv_every_daily_picture.setLayoutParams(params);
            // Clears the image so a recycled row does not keep the previous work's picture.
            viewHolder.iv_every_daily_picture.setImageDrawable(null);
        }

        viewHolder.tv_every_daily_title.setText(work.getTitle());

        UserWorks.Member member = work.getMember();
        // The author block is hidden when the flag is off or the work has no member.
        if (isShowAuthor && member != null) {
            viewHolder.ll_every_daily_author.setVisibility(View.VISIBLE);
            mBitmapUtils.display(viewHolder.iv_every_daily_logo, member.getLogo());
            viewHolder.tv_every_daily_nickname.setText(member.getNickname());
        } else {
            viewHolder.ll_every_daily_author.setVisibility(View.GONE);
        }
        viewHolder.tv_every_daily_like.setText("喜欢 " + work.getLikedCount());

        // The listener is set again on every bind so that it captures this position's work;
        // recycled rows would otherwise open the old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonCallback != null) {
                    commonCallback.commonCallback(work.getId());
                } else {
                    // With no callback this needs a non-null activity; the work id is passed under
                    // the key "workId".
                    Intent intent = new Intent(activity, ArtworkDetailsActivity.class);
                    intent.putExtra("workId", work.getId());
                    activity.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        private ImageView iv_every_daily_picture, iv_every_daily_logo;
        private TextView tv_every_daily_title, tv_every_daily_nickname, tv_every_daily_like;
        private LinearLayout ll_every_daily_author;

        public ViewHolder(View convertView) {
            iv_every_daily_picture = (ImageView) convertView.findViewById(R.id.iv_every_daily_picture);
            iv_every_daily_logo = (ImageView) convertView.findViewById(R.id.iv_every_daily_logo);
            tv_every_daily_title = (TextView) convertView.findViewById(R.id.tv_every_daily_title);
            tv_every_daily_nickname = (TextView) convertView.findViewById(R.id.tv_every_daily_nickname);
            tv_every_daily_like = (TextView) convertView.findViewById(R.id.tv_every_daily_like);
            ll_every_daily_author = (LinearLayout) convertView.findViewById(R.id.ll_every_daily_author);
        }
    }
}
