/*
 * Shows one artwork's details screen and the recommended works below it, using the work id read
 * from the launching intent. Three requests fill it independently: work details (DTWorksView), the
 * first page of comments (DTCommentList) and pages of recommended works (DTCurrentWorksDaily). The
 * details response stores userWork, memberId and me, which the like, follow, comment, share and
 * buy clicks later read; until it arrives those fields are empty or zero. An outer scroll view and
 * the embedded multi-column list coordinate scrolling through the list's interceptTouchEvent flag,
 * which both touch listeners in initView rewrite on every move. onCreate must call initView before
 * init, because init reads views that initView looks up.
 */
package com.dt.app.ui.art;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.app.R;
import com.dt.app.adapter.CommentAdapter;
import com.dt.app.adapter.EveryDailyAdapter1;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.ArtistDetail;
import com.dt.app.bean.CommentList;
import com.dt.app.bean.Page;
import com.dt.app.bean.UserWorks;
import com.dt.app.bean.WorksAttrs;
import com.dt.app.common.CommonApis;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.common.threelogin.DTShare;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.listener.HandleCallbackSimple;
import com.dt.app.pay.ChooseGoodsSizeActivity;
import com.dt.app.ui.me.ArtistCenterActivity;
import com.dt.app.ui.works.CommentActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.DensityUtil;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.ToastUtils;
import com.dt.app.utils.TransmitUtils;
import com.dt.app.utils.ViewUtils;
import com.dt.app.utils.ZTDeviceInfo;
import com.dt.app.view.CircleImageView;
import com.dt.app.widget.ObservableScrollView;
import com.dt.app.widget.PictureLayout;
import com.lidroid.xutils.BitmapUtils;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.waterfall.widget.MultiColumnListView;
import com.waterfall.widget.MultiColumnPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so every view registered with setOnClickListener(this)
 * in initView is handled by the single switch in onClick.
 */
public class ArtworkDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Like toggle; a click flips the liked state held in me, and setMe sets its checked look from
     * the server state.
     */
    private ShineButton shineButton;
    private LinearLayout ll_artwork_details_back;
    private RelativeLayout rl_artwork_details_top;
    /**
     * Recommended works list; headView is added to it as a header, and its pager comes from the
     * load responses.
     */
    private MultiColumnPullToRefreshListView lv_work_details_recommend_works;
    private PictureLayout pictureLayout;
    private RelativeLayout pictureLayout_bg;
    private TextView tv_work_details_user_name,tv_work_title;
    private CircleImageView iv_work_details_user_icon, civ_work_mine_icon;
    private TextView tv_work_details_desc,tv_work_details_user_speak;
    private TextView art_work_details_desc_num;
    private TextView tv_if_no_commend;
    private EditText ev_work_your_desc;
    private TextView tv_more_comment;
    private ListView listView;
    private ImageView iv_artwork_details_share, iv_artwork_details_like, iv_artwork_details_commend, iv_artwork_details_download;
    private ImageView iv_follow, iv_picture_video;
    /**
     * Backing list shared with commentAdapter; loadComment mutates it in place and then notifies
     * the adapter.
     */
    private List<CommentList.Comment> comments;
    private CommentAdapter commentAdapter;
    private EveryDailyAdapter1 recommendAdapter;
    private LinearLayout ll_top_layer;
    private BitmapUtils mBitmapUtils;
    private ObservableScrollView dt_art_work_details_scrollView;
    /**
     * Backing list shared with recommendAdapter; load clears it for page 1 and appends for later
     * pages.
     */
    private List<UserWorks.UserWork> recommendList;
    /**
     * Pager from the latest recommendations response, handed to the list through setPage.
     */
    private Page page;
    //当前页面传递过来的作品id
    private long workId;
    //是不是作者空间的标志
    private boolean isArtistSpace = false;
    //从服务器获取的作品实体对象
    private UserWorks.UserWork userWork;
    //当前页面用户的头像和名称
    private String memberLogo, memberNickname;
    //当前页面作者的id
    private long memberId;
    private DTShare dtShare;
    /**
     * Thumbnail URLs of every picture of the work, in server order; the share action uses only the
     * first.
     */
    private String[] shareUrls;
    private View v_position;
    private Button btn_work_details_buy;
    /**
     * Header of the recommended list; its on-screen y position decides whether the list intercepts
     * touches.
     */
    private View headView;
    private boolean isOur = false;
    /**
     * Recomputed from me at the start of each followSubmit call, so it holds no state between
     * clicks.
     */
    private boolean isFollowed;

    private List<UserWorks.Member> mRewardList;
    private Map<String, List<WorksAttrs>> mapWorksAttrses;
    /**
     * click2comment forwards it only when positive, so the default -1 leaves the themeId extra
     * out.
     */
    private long themeId = -1;
    private int position[],indexY;
    private Integer screenWidth;
    /**
     * density sets the touch threshold in the scroll view listener; downY is not read in this
     * class.
     */
    private float density,downY;
    /**
     * imgUrl holds the work's signed picture for the buy screen; workName holds the raw title.
     */
    private String imgUrl,workName;
    /**
     * Current user's like and follow state for this work; while it is null, like and follow clicks
     * do nothing.
     */
    private UserWorks.Me me;
    private int pic_height;

    /**
     * Views are looked up first, then data and adapters are wired, then the first page of
     * recommendations is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork_details);
        initView();
        init();
        load( 1);
    }

    @Override
    protected void onResume() {
        // Each return to the screen resets the outer scroll view to the top.
        super.onResume();
        moveToTop();
    }

    private void initView() {
        ll_artwork_details_back = (LinearLayout) findViewById(R.id.ll_artwork_details_back);
        ll_artwork_details_back.setOnClickListener(this);
        ll_top_layer = (LinearLayout) findViewById(R.id.ll_top_layer);
        iv_artwork_details_download = (ImageView) findViewById(R.id.iv_artwork_details_download);
        iv_artwork_details_download.setOnClickListener(this);
        iv_artwork_details_share = (ImageView) findViewById(R.id.iv_artwork_details_share);
        iv_artwork_details_share.setOnClickListener(this);
        iv_artwork_details_like = (ImageView) findViewById(R.id.iv_artwork_details_like);
        iv_artwork_details_like.setOnClickListener(this);
        iv_artwork_details_commend = (ImageView) findViewById(R.id.iv_artwork_details_commend);
        iv_artwork_details_commend.setOnClickListener(this);
        shineButton = (ShineButton) findViewById(R.id.po_image0);
        // init(this) is called only when the layout provides the like button.
        if (shineButton != null) {
            shineButton.init(this);
        }
        pictureLayout = (PictureLayout) findViewById(R.id.art_work_details_picture);
        pictureLayout_bg = (RelativeLayout) findViewById(R.id.pictureLayout_bg);
        //作者的头像
        iv_work_details_user_icon = (CircleImageView) findViewById(R.id.iv_work_details_user_icon);
        iv_work_details_user_icon.setOnClickListener(this);
        //我的头像
        civ_work_mine_icon = (CircleImageView) findViewById(R.id.civ_work_mine_icon);
        tv_work_details_user_name = (TextView) findViewById(R.id.tv_work_details_user_name);
        tv_work_details_user_name.setOnClickListener(this);
        tv_work_details_desc = (TextView) findViewById(R.id.tv_work_details_desc);
        art_work_details_desc_num = (TextView) findViewById(R.id.art_work_details_desc_num);
        tv_if_no_commend = (TextView) findViewById(R.id.tv_if_no_commend);
        ev_work_your_desc = (EditText) findViewById(R.id.ev_work_your_desc);
        ev_work_your_desc.setOnClickListener(this);
        lv_work_details_recommend_works = (MultiColumnPullToRefreshListView) findViewById(R.id.lv_work_details_recommend_works);
        // Inflated as a list header so the first visible list position is the header until the
        // list is scrolled.
        headView = View.inflate(getBaseContext(), R.layout.water_full_head_view, null);
        lv_work_details_recommend_works.addHeaderView(headView);

        dt_art_work_details_scrollView = (ObservableScrollView) findViewById(R.id.dt_art_work_details_scrollView);
        listView = (ListView) findViewById(R.id.lv_only_2_item);
        btn_work_details_buy = (Button) findViewById(R.id.btn_work_details_buy);
        btn_work_details_buy.setOnClickListener(this);
        iv_picture_video = (ImageView) findViewById(R.id.iv_picture_video);
        iv_picture_video.setOnClickListener(this);

        // The list is told about its parent scroll view and starts with interception on.
        lv_work_details_recommend_works.setParentScrollView(dt_art_work_details_scrollView);
        lv_work_details_recommend_works.interceptTouchEvent = true;
        v_position = findViewById(R.id.v_position);

        rl_artwork_details_top = (RelativeLayout) findViewById(R.id.rl_artwork_details_top);
        rl_artwork_details_top.setOnClickListener(this);
        tv_more_comment = (TextView) findViewById(R.id.tv_more_comment);
        tv_more_comment.setOnClickListener(this);
        tv_work_details_user_speak = (TextView) findViewById(R.id.tv_work_details_user_speak);
        tv_work_title = (TextView)findViewById(R.id.tv_work_title);

        iv_follow = (ImageView)findViewById(R.id.iv_follow);
        iv_follow.setOnClickListener(this);

        indexY = 0;

        lv_work_details_recommend_works.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pv, MotionEvent event) {

                // On a move, when the header is still the first visible item, interception is
                // turned off; returning false lets the list handle the event as usual.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:


                        if (lv_work_details_recommend_works.getFirstVisiblePosition() == 0) {
                            lv_work_details_recommend_works.interceptTouchEvent = false;
                        }

                        break;

                }

                return false;
            }
        });
        // Pulling the list is switched off, even though a refresh listener is set in init.
        lv_work_details_recommend_works.setCanPull(false);

        density  = getResources().getDisplayMetrics().density;

        // 头部视图滚到屏幕顶部附近时，由推荐列表拦截触摸事件
        dt_art_work_details_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The header's screen y is compared with a pixel threshold of 128, or 192
                        // when density is exactly 3.0 (both are 64 dp at densities 2 and 3). For
                        // example, y = 150 on a density 3 device is under 192, so interception
                        // turns on; on a density 2 device it is over 128, so it turns off.
                        int[] location = new int[2];
                        headView.getLocationOnScreen(location);
                        int y = location[1];
                        int height = 128;
                        // Exact float comparison: only a density of exactly 3.0 gets the 192
                        // threshold; every other density uses 128.
                        if(density==3.000000){
                            height = 192;
                        }
                        if(y<height){
                            lv_work_details_recommend_works.interceptTouchEvent = true;
                        }
                         else{
                            lv_work_details_recommend_works.interceptTouchEvent = false;

                        }
                        break;

                }

                return false;
            }
        });


        shineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the like icon in onClick: a liked work is unliked, otherwise
                // liked; nothing happens before details arrive.
                if(me!=null) {
                if(me.getIsLiked()==Integer.valueOf(1)) {
                    likeSubmit(false);
                }else{
                    likeSubmit(true);
                }
                }
            }
        });
        // Starts checked; setMe overwrites this once the details response has the user's real like
        // state.
        shineButton.setChecked(true);
        shineButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            // State changes need no handling here; likeSubmit is driven from the click listener
            // instead.
            @Override
            public void onCheckedChanged(View view, boolean checked) {
            }
        });
    }

    private void init() {

        // A missing extra yields 0, and every request on this screen then sends worksId 0.
        workId = getIntent().getLongExtra("workId", 0);
        LogUtils.e("==========作品详情里面=workId============"+workId);
        mBitmapUtils = BitmapUtilsConfig.getBitmapUtils();
        dtShare = new DTShare(this);
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments, true);
        listView.setAdapter(commentAdapter);

        recommendList = new ArrayList<UserWorks.UserWork>();
        recommendAdapter = new EveryDailyAdapter1(this, recommendList, true,this);
        lv_work_details_recommend_works.setAdapter(recommendAdapter);

        // Sized to the full device as a loading cover; it is hidden on failure, on exception, or
        // on a non-null details response.
        ll_top_layer.setLayoutParams(ViewUtils.getLayoutParams(ll_top_layer, ZTDeviceInfo.getInstance().getWidthDevice(),
                ZTDeviceInfo.getInstance().getHeightDevice()));
        //评论输入框的尺寸
        int v_reduce = DensityUtil.dip2px(getBaseContext(), 75);
        int v_height = DensityUtil.dip2px(getBaseContext(), 29);
        int v_marginTop = DensityUtil.dip2px(getBaseContext(), 12);
        screenWidth = ZTDeviceInfo.getInstance().getWidthDevice();
        // Input width is screen width minus 75 dp, height is 29 dp and top margin is 12 dp; on a
        // 1080 px wide screen at density 3 that is 855 px wide, 87 px high and 36 px down.
        RelativeLayout.LayoutParams v_para = new RelativeLayout.LayoutParams((screenWidth - v_reduce), v_height);
        v_para.setMargins(0, v_marginTop, 0, 0);

        ev_work_your_desc.setLayoutParams(v_para);


        // Comments are requested only after screenWidth is set, since the one-comment case unboxes
        // it to size the list.
        loadComment( 1);
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("worksId", workId);
            RequestApi.postCommon(this, Constant.URL.DTWorksView, params, new ResultLinstener<ArtistDetail>() {
                @Override
                public void onSuccess(ArtistDetail obj) {
                    // A null response leaves the loading cover visible; a response without works
                    // hides it but fills nothing.
                    if (obj != null) {
                        ll_top_layer.setVisibility(View.GONE);
                        if (obj.getWorks() != null) {
                            userWork = obj.getWorks();
                            fillData(userWork);
                            // memberId is what the avatar, name and follow clicks use, so they
                            // point to member 0 until this line runs.
                            memberId = userWork.getMemberId();
                            // The video icon appears only for a non-null, non-empty video URL.
                            if(userWork.getVideoUrl()!=null&&!"".equals(userWork.getVideoUrl())){
                                iv_picture_video.setVisibility(View.VISIBLE);
                            }else{
                                iv_picture_video.setVisibility(View.GONE);
                            }
                        }
                        // Scrolls back to the top after filling, since the new content can leave
                        // the scroll view offset.
                        moveToTop();
                    }
                }

                @Override
                public void onFailure(String obj) {
                    ll_top_layer.setVisibility(View.GONE);
                }

                @Override
                public void onException(String exception) {
                    ll_top_layer.setVisibility(View.GONE);
                }
            }, new ArtistDetail());
        } catch (Exception e) {
            e.printStackTrace();
        }


        lv_work_details_recommend_works.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // The list is marked complete right after the request is sent, not when its
                // response arrives.
                load( page);
                lv_work_details_recommend_works.onLoadMoreComplete();
            }
        });


        lv_work_details_recommend_works.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 1, which clears the list when the response comes back.
                load( 1);
            }
        });
    }
            /**
             * Copies the work id, attributes and attribute values into static TransmitUtils
             * fields, which are shared across the whole process.
             */
            private void transmit(UserWorks.UserWork userWork){
                TransmitUtils.workId = workId;
                TransmitUtils.worksAttrs = userWork.getWorksAttrs();
                TransmitUtils.worksAttrValues = userWork.getWorksAttrValues();
            }

    private void load( final int currentPage) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Pages are 20 works each; the page number is final so the callback can tell a first page
        // from an appended one.
        params.put("currentPage", currentPage);
        params.put("pageSize", 20);
        RequestApi.postCommon(this, Constant.URL.DTCurrentWorksDaily, params, new ResultLinstener<UserWorks>() {
            @Override
            public void onSuccess(UserWorks obj) {
                if (obj != null) {
                    // Only page 1 replaces the list; later pages append to what is already shown.
                    if (currentPage == 1) {
                        recommendList.clear();
                    }
                    recommendList.addAll(obj.getWorkses());
                    page = obj.getPager();
                    lv_work_details_recommend_works.setPage(page);
                    recommendAdapter.notifyDataSetChanged();
                }
                // The refresh indicator is cleared on any success, even a null one; failure and
                // exception leave it as is.
                lv_work_details_recommend_works.onRefreshComplete();
            }

            @Override
            public void onFailure(String obj) {
            }

            @Override
            public void onException(String exception) {

            }
        }, new UserWorks());

    }
    //填充作者的数据
    private void fillData(UserWorks.UserWork userWork) {
        // Any exception stops filling at the point where it was thrown; views set before that keep
        // their values.
        try {
            UserWorks.Member member = userWork.getMember();
            if (member != null) {
                if (!TextUtils.isEmpty(member.getLogo())) {
                    memberLogo = member.getLogo();
                    mBitmapUtils.display(iv_work_details_user_icon, memberLogo);
                }
                memberNickname = member.getNickname();
                tv_work_details_user_name.setText(memberNickname);
            }
            //当前用户的头像
            String logoUrl = PreferencesUtils.getString(this, Constant.PrefrencesPt.DTlogo);
            mBitmapUtils.display(civ_work_mine_icon, logoUrl);

            //作品的描述
            if (!TextUtils.isEmpty(userWork.getContent())) {
                tv_work_details_desc.setVisibility(View.VISIBLE);
                tv_work_details_desc.setText(userWork.getContent());
            } else {
                tv_work_details_desc.setVisibility(View.GONE);
            }

            //作品的名称
            workName = userWork.getTitle();
            tv_work_title.setVisibility(View.VISIBLE);
            // A null title leaves the title view's text unchanged. An empty title shows 《佚名》, a
            // title already wrapped in 《 and 》 is shown as is, and anything else is wrapped:
            // "Sunset" becomes 《Sunset》.
            if(workName!=null) {
                String reg = "^《.*》$";
                if(workName.equals("")){
                    tv_work_title.setText("《佚名》");
                }else if (workName.matches(reg)) {
                    tv_work_title.setText(workName);
                } else {
                    tv_work_title.setText("《"+workName+"》");
                }
            }
            //当前用户对作品的点赞和关注状态
            if(userWork.getMe()!=null){
                // setMe is only called with a non-null value here.
                setMe(userWork.getMe());
            }

            //作品评论的数量
            int commentcount = userWork.getCommentedCount();
            // The count shows as "(3)" for 3 comments and is hidden for zero or a negative value.
            if (commentcount > 0) {
                art_work_details_desc_num.setVisibility(View.VISIBLE);
                art_work_details_desc_num.setText("(" + commentcount + ")");
            } else {
                art_work_details_desc_num.setVisibility(View.GONE);
            }

            userWork.getType().intValue();

            List<UserWorks.Picture> pictures = userWork.getPictures();
            // A work with no pictures skips the picture area, buy button, share URLs and
            // background entirely.
            if (pictures != null && pictures.size() > 0) {
                int size = pictures.size();
                String[] urls = new String[size];
                for (int i = 0; i < size; i++) {
                    urls[i] = pictures.get(i).getThumbUrl();
                }
                // Only the first picture's isSigned flag decides the buy button: 0 hides it, any
                // other value shows it.
                if(pictures.get(0).getIsSigned()==0){
                    btn_work_details_buy.setVisibility(View.GONE);
                }else{
                    btn_work_details_buy.setVisibility(View.VISIBLE);
                }

                shareUrls = urls;
               // The layout is cleared and set up for a single image before the first picture is
               // loaded into it.
               pictureLayout.removeAllViews();
                pictureLayout.init(1);
                // A work without member data goes on without the member's logo.
                pictureLayout.setOnClick(1, userWork.getId(), userWork.getMemberId(), member == null ? null : member.getLogo());
                pictureLayout.setActivity(null);
                // The preview color is stored without '#', so it is prefixed; a missing color
                // falls back to white. For example "ff8800" becomes "#FF8800".
                String str_bg_color = pictures.get(0).getPreColor();
                if (str_bg_color == null) {
                    str_bg_color = "#" + "FFFFFF";
                } else {
                    str_bg_color = "#" + str_bg_color;
                }
                str_bg_color = str_bg_color.toUpperCase();

                UserWorks.Picture picture_item = pictures.get(0);
                String url = pictures.get(0).getThumbUrl();
                // The first picture's size is passed to initData; its height is also kept in
                // pic_height.
                pic_height = picture_item.getH();
                imgUrl=userWork.getSignPic();
                pictureLayout.initData(false, url, mBitmapUtils, picture_item.getW(),picture_item.getH());

                //动态设置图片边界背景
                pictureLayout_bg.setBackgroundColor(Color.parseColor(str_bg_color));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取评论数据，只有一条评论时调整列表的尺寸
    private void loadComment(final int currentPage) {
        // Requests 10 comments per page for this work; the first page replaces the list, later
        // pages append.
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("currentPage", currentPage);
            params.put("pageSize", 10);
            params.put("worksId", workId);

            RequestApi.postCommon(this, Constant.URL.DTCommentList, params, new ResultLinstener<CommentList>() {
                @Override
                public void onSuccess(CommentList obj) {
                    if (obj != null) {
                        if (currentPage == 1) {
                            comments.clear();
                        }
                        int commentSize = obj.getComments().size();
                        // The list is shown first so that any non-zero count leaves it visible;
                        // the switch only changes the 0 and 1 cases.
                        listView.setVisibility(View.VISIBLE);
                        switch (commentSize) {
                            case 0:
                                // No comments: the list is hidden and the placeholder text is
                                // shown instead.
                                listView.setVisibility(View.GONE);
                                tv_if_no_commend.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                //listview 有一条评论时增高
                                int listWidth = screenWidth - DensityUtil.dip2px(getBaseContext(), 32);
                                // One comment: the list becomes screen width minus 32 dp wide and
                                // 75 dp high, with 16 dp side margins, and the more-comments link
                                // is shown. On a 1080 px screen at density 3 that is 984 by 225 px
                                // with 48 px margins. Two or more comments keep the layout from
                                // XML.
                                int v_height = DensityUtil.dip2px(getBaseContext(), 75);
                                int sideMargin = DensityUtil.dip2px(getBaseContext(), 16);
                                LinearLayout.LayoutParams v_para = new LinearLayout.LayoutParams(listWidth, v_height);
                                v_para.setMargins(sideMargin, 0, sideMargin, 0);
                                listView.setLayoutParams(v_para);
                                tv_more_comment.setVisibility(View.VISIBLE);
                                break;
                        }
                        comments.addAll(obj.getComments());
                        commentAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(String obj) {
                }

                @Override
                public void onException(String exception) {
                }
            }, new CommentList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**点赞所涉及到的参数*/
    public void setMe(UserWorks.Me me) {
        // A null argument does not clear the stored me; the branches below read the argument, not
        // the field.
        if(me!=null) {
            this.me = me;
        }
        if (!isArtistSpace) {
            // The like button is checked only when isLiked equals 1; every other value unchecks
            // it.
            if (me.getIsLiked() == Integer.valueOf(1)) {
                shineButton.setChecked(true);
            } else {
                shineButton.setChecked(false);
            }

            // Only a null isFollowed shows the follow icon; any non-null value, 0 included, shows
            // the unfollow icon.
            if (me.getIsFollowed() == null) {
                iv_follow.setImageResource(R.mipmap.iv_follow_3x);
            } else {
                iv_follow.setImageResource(R.mipmap.iv_unfollow_3x);
            }

        } else {
            if (isArtistSpace) {
                if (me.getIsSelf()!=null&&me.getIsSelf() != Integer.valueOf(1)) {
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case fall to the default and are ignored.
        switch (v.getId()) {
            case R.id.iv_picture_video:
                Intent intent = new Intent(this,VideoActivity.class);
                // The video screen gets the URL from userWork, which the details response sets.
                intent.putExtra("videoUrl",userWork.getVideoUrl());
             startActivity(intent);
                break;
            case R.id.btn_work_details_buy:
                Intent intent_buy = new Intent(this, ChooseGoodsSizeActivity.class);
                intent_buy.putExtra("workId", workId);
                intent_buy.putExtra("memberNickname", memberNickname);
                intent_buy.putExtra("memberLogo", memberLogo);
                // The signed picture URL is sent only when present; a missing title is replaced
                // with 佚名 and also kept in workName.
                if(imgUrl!=null) {
                    intent_buy.putExtra("imgUrl", imgUrl);
                }
                if(workName==null){
                    workName="佚名";
                }
                intent_buy.putExtra("workName", workName);
                startActivity(intent_buy);
                // Custom enter and exit animations for the buy screen.
                overridePendingTransition(R.anim.register_in_from_bottom, R.anim.choose_goods_layout_out);


                break;
            case R.id.iv_work_details_user_icon:
                // Avatar and name both open the author's page with memberId, which is 0 until
                // details load.
                Intent mIntent1 = new Intent(this, ArtistCenterActivity.class);
                mIntent1.putExtra("memberId", memberId);
                startActivity(mIntent1);
                break;
            case R.id.tv_work_details_user_name:
                Intent mIntent2 = new Intent(this, ArtistCenterActivity.class);
                mIntent2.putExtra("memberId", memberId);
                startActivity(mIntent2);
                break;
            case R.id.iv_follow:
                followSubmit();
                break;
            case R.id.tv_more_comment:
            // The more-comments link and the comment input both open the comment screen, like the
            // comment icon below.
            case R.id.ev_work_your_desc:
                click2comment();
                break;
            case R.id.rl_artwork_details_top:
                moveToTop();
                break;
            case R.id.ll_artwork_details_back:
                // RESULT_OK is set before finishing so a caller that started this screen for a
                // result receives it.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.iv_artwork_details_download:
                // Download only shows a toast; no file is fetched.
                Toast.makeText(this,"亲，你还没有作者的授权哦",Toast.LENGTH_SHORT).show();
                break;

            case R.id.iv_artwork_details_share:
                try {
                    // shareUrls is null until pictures load; the share then fails with a message.
                    LogUtils.e("==target==>" + shareUrls[0]);
                    // The link is DTShare plus "?worksId=" and the work id, e.g. id 42 gives
                    // DTShare?worksId=42. The text joins the title with the local user's nickname
                    // from preferences, and any exception in this block shows the failure toast.
                    String targetUrl = Constant.URL.DTShare + "?worksId=" + userWork.getId();
                    dtShare.showShareUI(getString(R.string.dt_share_arttitle),
                            userWork.getTitle() + ",来自DT用户" + PreferencesUtils.getString(getBaseContext(), Constant.PrefrencesPt.DTnickname),
                            targetUrl, shareUrls[0], "0");
                } catch (Exception e) {
                    ToastUtils.showTextToast(this, "分享失败，请稍后再试");
                }
                break;
            case R.id.iv_artwork_details_commend:
                click2comment();
                break;

            case R.id.iv_artwork_details_like:
                if (isArtistSpace) {
                    Intent editIntent = new Intent(getBaseContext(), ArtistWorkEditActivity.class);
                    editIntent.putExtra("title", userWork.getTitle());
                    editIntent.putExtra("desc", userWork.getContent());
                    editIntent.putExtra("workid", workId);
                    editIntent.putExtra("position", 0);
                } else {
                    // Same toggle as the like button's listener: liked becomes unliked and the
                    // reverse, only once me is set.
                    if(me!=null) {
                        if(me.getIsLiked()==Integer.valueOf(1)) {
                            likeSubmit(false);
                        }else{
                            likeSubmit(true);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The scroll is posted so it runs on the view's message queue after pending layout, not in the
     * middle of it.
     */
    private void moveToTop()  {

        dt_art_work_details_scrollView.post(new Runnable() {
            public void run() {
                dt_art_work_details_scrollView.scrollTo(0, 0);
            }
        });
    }

    private void click2comment() {
        // Nothing opens before the work details have arrived.
        if (userWork == null) {
            // Returning here also keeps the later userWork calls from running on a null value.
            return;
        }
        Intent mIntent = new Intent(this, CommentActivity.class);
        mIntent.putExtra("worksId", workId);
        mIntent.putExtra("memberId", userWork.getMemberId());
        // A work without member data has no icon to hand on.
        mIntent.putExtra("workUserIcon", userWork.getMember() == null ? null : userWork.getMember().getLogo());
        // themeId is positive only if something sets it; with the default -1 the extra is left
        // out.
        if (themeId > 0) {
            mIntent.putExtra("themeId", themeId);
        }
        startActivity(mIntent);
    }

    /**
     * 喜欢
     */
    private void likeSubmit(final boolean like) {
        // Sends like or unlike for this work, then on success adjusts the local liked count by
        // one, e.g. 5 becomes 6 on like and 4 on unlike. Errors while updating the count are
        // swallowed so the isLiked update below still runs. Both callers only invoke this when me
        // is set.
        try {
            CommonApis.likeSubmit(this, like, workId, new HandleCallbackSimple<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        if(userWork!=null) {
                            int num = userWork.getLikedCount();
                                 LogUtils.e("====喜欢前的数目===="+num);
                            if (like) {
                                num = num + 1;
                            } else {
                                num = num - 1;
                            }
                            userWork.setLikedCount(num);
                            LogUtils.e("====喜欢后的数目===="+num);

                        }
                    } catch (Exception e) {
                    }
                    if (like) {
                        me.setIsLiked(1);
                    }else{
                        me.setIsLiked(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注作者，已关注时先确认再取消关注
     */
    private void followSubmit() {
        // Only a null isFollowed counts as not followed. Following needs no confirmation;
        // unfollowing asks first, and on confirm it sends the request only for a non-zero
        // memberId, marks me as 0 at once and closes the dialog. Cancel just closes the dialog.
        isFollowed = false;
        if(me!=null) {
            if (me.getIsFollowed() == null) {
                isFollowed = false;
            } else {
                isFollowed = true;
            }

            if (isFollowed) {
                ToastUtils.showDialog(this, "确定要取消关注吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_image_confirm:
                                if (memberId != 0) {
                                    loadFollowData(memberId, true);
                                    me.setIsFollowed(0);
                                    ToastUtils.dismissDialog();
                                }
                                break;
                            case R.id.iv_image_cancel:
                                ToastUtils.dismissDialog();
                                break;
                        }
                    }
                });
            } else {
                loadFollowData(memberId, false);
            }
        }
    }

    /**
     * 关注或者取消关注
     *
     * @param unfollow true 表示取消关注
     */
    public void loadFollowData(long memberId, final boolean unfollow) {
        // Picks the cancel or add URL from the flag and posts the member id. On success it updates
        // the icon, shows a toast and stores null for not followed or 1 for followed, which is
        // what setMe and followSubmit test. Failure and exception leave the icon and state as they
        // were.
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("memberId", memberId);
            String urlStr = "";
            if (unfollow) {
                urlStr = Constant.URL.DTSnsFolloweCancel;
            } else {
                urlStr = Constant.URL.DTSnsFolloweAdd;
            }
            RequestApi.postCommon(this, urlStr, data, new ResultLinstener<String>() {
                @Override
                public void onSuccess(String obj) {
                    if (unfollow) {
                        iv_follow.setImageResource(R.mipmap.iv_follow_3x);
                        ToastUtils.showTextToast(ArtworkDetailsActivity.this, "取消关注成功");
                        me.setIsFollowed(null);
                    } else {
                        iv_follow.setImageResource(R.mipmap.iv_unfollow_3x);
                        ToastUtils.showTextToast(ArtworkDetailsActivity.this, "关注成功");
                        me.setIsFollowed(1);
                    }
                }

                @Override
                public void onFailure(String obj) {
                }

                @Override
                public void onException(String exception) {
                }
            }, new String());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
