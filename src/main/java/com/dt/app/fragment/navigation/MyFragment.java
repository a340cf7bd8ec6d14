/*
 * Renders the signed-in user's profile screen. loadFirstData reads the stored member id from
 * preferences and posts it to the artist-home endpoint. It copies the sign flag, nickname, logo,
 * work count and like count into fields, then calls initDatas to update the views. It runs from
 * onCreateView and again on every onResume. The avatar bitmap also feeds a blurred, widened
 * background image. The click handlers open other screens, and logout removes stored user keys
 * before opening the login guide.
 */
package com.dt.app.fragment.navigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.base.BaseFragment;
import com.dt.app.bean.ArtistPerson;
import com.dt.app.bean.DTUser;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.order.MyOrderActivity;
import com.dt.app.ui.login.DTGuideLogin;
import com.dt.app.ui.main.WelcomeVideoActivity;
import com.dt.app.ui.me.MyFollowActivity;
import com.dt.app.ui.me.MyLikeActivity;
import com.dt.app.ui.me.UserCenterActivity;
import com.dt.app.ui.menu.UploadActivity;
import com.dt.app.ui.points.AddressManageActivity;
import com.dt.app.ui.set.SetActivity;
import com.dt.app.ui.test.GifTest;
import com.dt.app.ui.test.WaterFall;
import com.dt.app.utils.Constant;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.ZTDeviceInfo;
import com.dt.app.view.CircleImageView;
import com.dt.app.widget.BlurImageview;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Button uploadPhoto;
    private Button btn_my_video;
    private Button myLike;
    private Button myInformation;
    private Button logout;
    private RelativeLayout rl_my_like;
    private RelativeLayout rl_my_order;
    private RelativeLayout rl_my_task;
    private RelativeLayout rl_my_address;
    private CircleImageView civ_user_icon;
    private TextView tv_user_name;
    private TextView tv_user_sign;
    private TextView tv_work_num;
    private TextView tv_like_num;
    private ImageView iv_artist_sign;
    /**
     * workNum, likeNum, isSign, headLogo and userName hold the latest response values. initDatas
     * reads them, so they must be set before it runs.
     */
    private int workNum;
    private int likeNum;
    private int isSign;
    private String headLogo;
    private String userName;
    private View v_row;
    private ImageView iv_setting;
    private ImageView iv_blurry_icon;
    /**
     * Re-read from preferences at the start of each loadFirstData call.
     */
    private long memberId;
    private BitmapUtils mBitmapUtils;
    /**
     * Obtained in onCreateView under the key "com.umeng.login".
     */
    private UMSocialService mController;
    private Button btn_welcome;

    private Button btn_task_details;
    private Button btn_gif;

    private Button waterFall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        initViews();
        // Android calls onResume after onCreateView, so the first display of the screen sends this
        // request twice.
        loadFirstData();
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made on other screens, such as the user center,
        // appear on return.
        loadFirstData();
    }

    @Override
    public void initView(View contentView) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Looks up each view and registers this fragment as the click listener for the avatar, like,
     * order, task and address rows, the upload, video and logout buttons, and the settings icon.
     * Each of these ids needs a case in onClick, or the click does nothing.
     */
    private void initViews() {
        civ_user_icon = (CircleImageView) rootView.findViewById(R.id.civ_user_icon);
        civ_user_icon.setOnClickListener(this);
        rl_my_like = (RelativeLayout) rootView.findViewById(R.id.rl_my_like);
        rl_my_like.setOnClickListener(this);
        logout = (Button) rootView.findViewById(R.id.btn_logout);
        logout.setOnClickListener(this);
        uploadPhoto= (Button) rootView.findViewById(R.id.btn_upload_photo);
        uploadPhoto.setOnClickListener(this);
        rl_my_order= (RelativeLayout) rootView.findViewById(R.id.rl_my_order);
        rl_my_order.setOnClickListener(this);
        btn_my_video= (Button) rootView.findViewById(R.id.btn_my_video);
        btn_my_video.setOnClickListener(this);
        rl_my_task= (RelativeLayout) rootView.findViewById(R.id.rl_my_task);
        rl_my_task.setOnClickListener(this);
        rl_my_address= (RelativeLayout) rootView.findViewById(R.id.rl_my_address);
        rl_my_address.setOnClickListener(this);
        tv_user_name=(TextView) rootView.findViewById(R.id.tv_user_name);
        tv_user_sign = (TextView) rootView.findViewById(R.id.tv_user_sign);
        tv_work_num = (TextView) rootView.findViewById(R.id.tv_work_num);
        tv_like_num = (TextView) rootView.findViewById(R.id.tv_like_num);
        v_row=rootView.findViewById(R.id.v_row);
        iv_artist_sign=(ImageView)rootView.findViewById(R.id.iv_artist_sign);
        iv_setting=(ImageView)rootView.findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        iv_blurry_icon=(ImageView)rootView.findViewById(R.id.iv_blurry_icon);

        // The welcome, gif and waterfall buttons get their own inline listeners, so their ids have
        // no case in onClick.
        btn_welcome = (Button) rootView.findViewById(R.id.btn_welcome);
        btn_welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WelcomeVideoActivity.class));
            }
        });

        btn_gif = (Button)rootView.findViewById(R.id.btn_gif);
        btn_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,GifTest.class));
            }
        });

        waterFall=(Button)rootView.findViewById(R.id.waterFall);
        waterFall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,WaterFall.class));
            }
        });
    }

    public void loadFirstData() {
        memberId = PreferencesUtils.getLong(getActivity(), Constant.PrefrencesPt.DTid);
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("memberId", memberId);
            RequestApi.postCommon(getActivity(), Constant.URL.DTArtistHome, data, new ResultLinstener<ArtistPerson>() {
                @Override
                public void onSuccess(ArtistPerson obj) {
                    // A null response, failure or exception leaves the previous values on screen,
                    // because all three paths skip initDatas.
                    if (obj != null) {
                        DTUser.MemberBean member = obj.getMember();
                        isSign = member.getIsSigned();
                        userName = member.getNickname();
                        headLogo = member.getLogo();
                        workNum = member.getWorksCount();
                        likeNum = member.getLikeCount();
                        // Called only after all five fields are assigned, since initDatas reads
                        // them.
                        initDatas();
                    }
                }

                @Override
                public void onFailure(String obj) {

                }

                @Override
                public void onException(String exception) {

                }
            }, new ArtistPerson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the cached fields to the views, and is called again on every successful load.
     */
    private void initDatas() {
        mBitmapUtils = BitmapUtilsConfig.getBitmapUtils();
        // An empty logo string skips loading, so the avatar and the blurred background keep
        // whatever they showed before.
        if (!"".equals(headLogo)) {
            mBitmapUtils.display(civ_user_icon, headLogo,new BitmapLoadCallBack<CircleImageView>() {
                @Override
                public void onLoadCompleted(CircleImageView circleImageView, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    civ_user_icon.setImageBitmap(bitmap);
                    setBlurHeadPhoto(bitmap);
                }
                @Override
                public void onLoadFailed(CircleImageView circleImageView, String uri, Drawable drawable) {

                }
            });
        }
        // A zero work count hides both counters and the divider and shows the signature line
        // instead, even when likeNum is nonzero. Example: likeNum 5 and workNum 3 show "喜欢5" and
        // "作品3".
        if (workNum == 0) {
            tv_like_num.setVisibility(View.GONE);
            tv_work_num.setVisibility(View.GONE);
            v_row.setVisibility(View.GONE);
            tv_user_sign.setVisibility(View.VISIBLE);
        } else {
            tv_like_num.setVisibility(View.VISIBLE);
            tv_work_num.setVisibility(View.VISIBLE);
            v_row.setVisibility(View.VISIBLE);
            tv_user_sign.setVisibility(View.GONE);
            tv_like_num.setText("喜欢" + likeNum);
            tv_work_num.setText("作品" + workNum);
        }
        // 0 hides the signed-artist badge and 1 shows it. Any other value returns early, so the
        // name below is not updated; with isSign 2, the previous name stays.
        if (isSign == 0) {
            iv_artist_sign.setVisibility(View.GONE);
        } else if (isSign == 1) {
            iv_artist_sign.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        tv_user_name.setText(userName);
    }


    /**
     * Makes the blur view 10 px wider than the device; for example, a width of 1080 gives 1090.
     * The cast needs the view's parent to be a FrameLayout, or it throws ClassCastException. A
     * null bitmap changes nothing.
     */
    private void setBlurHeadPhoto(Bitmap photo) {
        if (photo != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_blurry_icon.getLayoutParams();
            int totalWidth = ZTDeviceInfo.getInstance().getWidthDevice();
            params.width = (totalWidth+10);
            iv_blurry_icon.setLayoutParams(params);
            iv_blurry_icon.setImageDrawable(BlurImageview.BlurImages(photo, getActivity()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Reads the member id from preferences at click time rather than using the memberId
            // field, and passes it under the key "memberId".
            case R.id.civ_user_icon://进入头像页面
                Bundle bundle = new Bundle();
                bundle.putLong("memberId", PreferencesUtils.getLong(getActivity(), Constant.PrefrencesPt.DTid));
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.btn_upload_photo:
                startActivity(new Intent(getActivity(), UploadActivity.class));
                break;
            case R.id.btn_my_video:
                // Hands a fixed remote mp4 URL to whichever installed app handles ACTION_VIEW for
                // video/mp4. If no app can, startActivity throws ActivityNotFoundException.
                Intent intentVideo = new Intent(Intent.ACTION_VIEW);
                String url = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
                intentVideo.setDataAndType(Uri.parse(url), "video/mp4");
                startActivity(intentVideo);
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SetActivity.class));
                // The transition runs after startActivity, so the new screen slides in from the
                // right while the current one stays in place.
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.alpha_keep);
                break;
            // The task row opens the follow screen.
            case R.id.rl_my_task:
                startActivity(new Intent(getActivity(), MyFollowActivity.class));
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.alpha_keep);
                break;
            case R.id.rl_my_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.alpha_keep);
                break;
            case R.id.rl_my_like:
                startActivity(new Intent(getActivity(), MyLikeActivity.class));
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.alpha_keep);
                break;
            case R.id.rl_my_address:
                startActivity(new Intent(getActivity(), AddressManageActivity.class));
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.alpha_keep);
                break;
            case R.id.btn_logout://退出登录：清除用户信息(手机号、邮箱留给登录页填入)，回到登录页
                // Removes seven keys: id, nickname, logo, signature, gender, location and
                // password. Any other stored key is left for the login page.
                for (String key : new String[]{Constant.PrefrencesPt.DTid, Constant.PrefrencesPt.DTnickname,
                        Constant.PrefrencesPt.DTlogo, Constant.PrefrencesPt.DTSignature, Constant.PrefrencesPt.DTgender,
                        Constant.PrefrencesPt.DTLocation, Constant.PrefrencesPt.DTpwd}) {
                    PreferencesUtils.remove(getActivity(), key);
                }
                startActivity(new Intent(getActivity(), DTGuideLogin.class));
                // Finishing the host activity takes it out of the back stack, so Back from the
                // login guide does not return to this screen.
                getActivity().finish();
                break;

        }
    }
}
