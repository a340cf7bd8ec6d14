/*
 * Adapter for followed artists that binds the avatar, nickname and signature, fills three fixed
 * thumbnail slots from the artist's pictures, and shows a state label only when the list belongs
 * to the current user. The relation and the click callback are set separately after construction;
 * a click passes the artist id to the callback.
 */
package com.dt.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.bean.UserAttention;
import com.dt.app.bean.UserWorks;
import com.dt.app.listener.CommonCallback;

import java.util.List;

/**
 * 我关注的作者：每行显示头像、昵称、签名和最多三张作品缩略图，点击把作者 id 交给回调
 */
public class FollowArtistAdapter extends Common2Adapter<UserAttention.MemberAttention> {

    private List<UserAttention.MemberAttention> mBeans;
    private CommonCallback<Long> commonCallback;
    /**
     * 当前用户与这份关注列表的关系；列表是自己的时每行标出“已关注”
     */
    private UserWorks.Me me;

    public FollowArtistAdapter(Context context, List<UserAttention.MemberAttention> list) {
        super(context, list);
        this.mBeans = list;
    }

    public void setCommonCallback(CommonCallback<Long> commonCallback) {
        this.commonCallback = commonCallback;
    }

    /**
     * Set this before the list is drawn or refreshed; rows bound earlier keep their old label
     * state.
     */
    public void setMe(UserWorks.Me me) {
        this.me = me;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_follow_artist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserAttention.MemberAttention member = mBeans.get(position);
        mBitmapUtils.display(viewHolder.iv_follow_artist_logo, member.getLogo());
        viewHolder.tv_follow_artist_nickname.setText(member.getNickname());
        viewHolder.tv_follow_artist_signature.setText(member.getSignature());

        // The label is shown only when isSelf equals 1; a null me or a null isSelf hides it.
        if (me != null && me.getIsSelf() != null && me.getIsSelf().intValue() == 1) {
            viewHolder.tv_follow_artist_state.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_follow_artist_state.setVisibility(View.GONE);
        }

        // 作品缩略图：有几张显示几张，最多三张
        List<UserWorks.Picture> pictures = member.getPictures();
        // Example: with 2 pictures, slots 0 and 1 show thumbnails and slot 2 is made INVISIBLE;
        // with null or empty pictures, all three are invisible.
        for (int i = 0; i < viewHolder.iv_pictures.length; i++) {
            ImageView imageView = viewHolder.iv_pictures[i];
            if (pictures != null && i < pictures.size()) {
                imageView.setVisibility(View.VISIBLE);
                mBitmapUtils.display(imageView, pictures.get(i).getThumbUrl());
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so thumbnails stay lined up
                // across rows.
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback a click does nothing.
                if (commonCallback != null) {
                    commonCallback.commonCallback(member.getId());
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        private ImageView iv_follow_artist_logo;
        private TextView tv_follow_artist_nickname, tv_follow_artist_signature, tv_follow_artist_state;
        /**
         * The three slots fixed here limit the thumbnails to three, whatever the picture count.
         */
        private ImageView[] iv_pictures = new ImageView[3];

        public ViewHolder(View convertView) {
            iv_follow_artist_logo = (ImageView) convertView.findViewById(R.id.iv_follow_artist_logo);
            tv_follow_artist_nickname = (TextView) convertView.findViewById(R.id.tv_follow_artist_nickname);
            tv_follow_artist_signature = (TextView) convertView.findViewById(R.id.tv_follow_artist_signature);
            tv_follow_artist_state = (TextView) convertView.findViewById(R.id.tv_follow_artist_state);
            iv_pictures[0] = (ImageView) convertView.findViewById(R.id.iv_follow_artist_pic1);
            iv_pictures[1] = (ImageView) convertView.findViewById(R.id.iv_follow_artist_pic2);
            iv_pictures[2] = (ImageView) convertView.findViewById(R.id.iv_follow_artist_pic3);
        }
    }
}
