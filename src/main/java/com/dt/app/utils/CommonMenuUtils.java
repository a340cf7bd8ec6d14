/*
 * Bundles the like, comment and share actions for one work item shown in a menu. The constructor
 * keeps the work and calls init, which prepares the share client, the member id, the viewer's like
 * state and the list of picture thumbnail URLs. like() reads the stored like state and sends the
 * opposite state to the server. The success callback then updates the work's like count and that
 * state in place.
 */
package com.dt.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dt.app.R;
import com.dt.app.bean.UserWorks;
import com.dt.app.common.CommonApis;
import com.dt.app.common.threelogin.DTShare;
import com.dt.app.listener.HandleCallbackSimple;
import com.dt.app.ui.works.CommentActivity;

import java.util.List;

/**
 * 点赞，评论，分享
 *
 */
public class CommonMenuUtils {
	private DTShare dtShare;
	/**
	 * workId is copied from the work once in the constructor; memberId is filled in by init.
	 */
	private long workId, memberId;
	private UserWorks.UserWork userWork;
	private Activity activity;
	private UserWorks.Me me;
	private Context context;
	/**
	 * One thumbnail URL per picture in picture order; share uses only the first.
	 */
	private String[] shareUrls;
	/** 是否喜欢 */
	public boolean isLike = false;

	public CommonMenuUtils(Context context, Activity activity, UserWorks.UserWork userWork) {
		this.context = context;
		this.activity = activity;
		this.userWork = userWork;
		workId = userWork.getId();
		init();
	}

	public void share() {
		try {
			String shareUrl = Constant.URL.DTShare + "?worksId="
					+ userWork.getId();
			// When the work has no pictures, shareUrls stays null. The exception from shareUrls[0]
			// is then caught, and the share fails with a message.
			dtShare.showShareUI(activity.getString(R.string.dt_share_arttitle),
					userWork.getTitle() + ",来自DT用户"
							+ PreferencesUtils.getString(context, Constant.PrefrencesPt.DTnickname),
					shareUrl, shareUrls[0], "0");
		} catch (Exception e) {
			ToastUtils.showTextToast(activity, "分享失败，请稍后再试");
		}
	}

	public void click2comment() {
		Intent comment = new Intent(activity, CommentActivity.class);
		comment.putExtra("worksId", userWork.getId());
		comment.putExtra("memberId", userWork.getMemberId());
		// Sends null as the icon when the work has no member object.
		comment.putExtra("workUserIcon", userWork.getMember() == null ? null : userWork.getMember().getLogo());
		activity.startActivity(comment);
	}

	private void init() {
		dtShare = new DTShare(activity);
		memberId = userWork.getMemberId();
		// me stays null when the work has no viewer data, and then getLike reports false and like
		// does nothing.
		if (userWork.getMe() != null) {
			setMe(userWork.getMe());
		}

		List<UserWorks.Picture> picture_list = userWork.getPictures();
		if (picture_list != null && picture_list.size() > 0) {
			int pic_size = picture_list.size();
			String[] shareUrl = new String[pic_size];
			for (int i = 0; i < pic_size; i++) {
				shareUrl[i] = picture_list.get(i).getThumbUrl();
			}
			shareUrls = shareUrl;
		}
	}

	public boolean getLike() {
		return me == null ? false : me.getIsLiked() == Integer.valueOf(1);
	}

	public void like() {
		// Chooses the new state from the stored flag: 1 means liked, so the request unlikes;
		// anything else, null included, likes.
		if (me != null) {
			if (me.getIsLiked() == Integer.valueOf(1)) {
				likeSubmit(false);
			} else {
				likeSubmit(true);
			}
		}
	}

	public void setMe(UserWorks.Me me) {
		if (me != null) {
			this.me = me;
		}
		if (me.getIsLiked() == Integer.valueOf(1)) {
		}
	}

	/**
	 * Local state changes only in the success callback, so a failed request leaves the count and
	 * flag as they were. Any exception inside the callback is swallowed.
	 */
	private void likeSubmit(final boolean like) {
		try {
			CommonApis.likeSubmit(context, like, workId,
					new HandleCallbackSimple<String>() {
						@Override
						public void onSuccess(String json) {
							try {
								if (userWork != null) {
									// Example: a count of 5 becomes 6 after a like and 4 after an
									// unlike.
									int num = userWork.getLikedCount();
									if (like) {
										num++;
										isLike = true;
										me.setIsLiked(1);
									} else {
										num--;
										isLike = false;
										me.setIsLiked(null);
									}
									userWork.setLikedCount(num);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
