/*
 * Shows one member's profile page: a header with avatar, blurred backdrop, counts, signature and a
 * follow button, above a pull-to-refresh multi-column list of that member's works. onCreate builds
 * the views, then wires the listeners. It then calls initData, which reads memberId from the
 * intent and starts two independent requests: loadFirstData fills the header and load(1) fills the
 * list. Follow state is kept in isFollowed and me; setMe and the loadFollowData success callback
 * update both. Touch listeners on the outer scroll view and on the list flip the list's
 * interceptTouchEvent flag, so a drag passes between the header and the list.
 */
package com.dt.app.ui.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.adapter.EveryDailyAdapter1;
import com.dt.app.bean.ArtistPerson;
import com.dt.app.bean.DTUser;
import com.dt.app.bean.Page;
import com.dt.app.bean.UserWorks;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.ToastUtils;
import com.dt.app.utils.ZTDeviceInfo;
import com.dt.app.view.CircleImageView;
import com.dt.app.widget.BlurImageview;
import com.dt.app.widget.ObservableScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.waterfall.widget.MultiColumnListView;
import com.waterfall.widget.MultiColumnPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistCenterActivity extends Activity{
	private MultiColumnPullToRefreshListView pinterest_works;
	private CircleImageView civ_user_icon;
	private TextView tv_user_name,tv_user_sign,tv_common,tv_work_num,tv_like_num,tv_content_title;
	private ImageView iv_if_sign,iv_back,iv_blurry_icon;
	/**
	 * Screen density from the display metrics, set in initViewEvent. The scroll touch handler uses
	 * it to raise the header threshold from 30 to 45 when it is exactly 3.0.
	 */
	private float density;
	private ObservableScrollView scroll_view;
	private BitmapUtils mBitmapUtils;
	private View headView;
	private DTUser.MemberBean member;
	/**
	 * Id of the member being shown, taken from the "memberId" intent extra with a default of 0.
	 * Every request sends it, and a value of 0 stops the unfollow confirmation from doing
	 * anything.
	 */
	private long memberId;
	/**
	 * Pager from the most recent works response. It stays null until a load succeeds, and
	 * onLoadMore reads its total page count to clamp the requested page.
	 */
	private Page page;
	private EveryDailyAdapter1 adapter;
	/**
	 * Backing list shared with the adapter. A page-1 load clears it and every load appends to it.
	 */
	private List<UserWorks.UserWork> mBeans = new ArrayList<UserWorks.UserWork>();
	/**
	 * Follow info of the viewed member, set from the header response. The follow button does
	 * nothing while it is null.
	 */
	private UserWorks.Me me;
	/**
	 * Tells followSubmit which path to take: true shows the unfollow confirmation, false follows
	 * at once.
	 */
	private boolean isFollowed;
	private TextView tv_artist_introduce_more, tv_follow_he;
	/**
	 * Request code for the edit-profile screen, matched in onActivityResult.
	 */
	private static final int JUMP_TO_EDIT_USER_INFO = 1996;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 19 (KitKat) on, the status and navigation bars are made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	       	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
	          getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	     }
		setContentView(R.layout.activity_artist_center);
		// initView must run first because the listeners attach to its views. initData runs last
		// because it may replace the follow button's listener set here, and its callbacks use
		// mBitmapUtils.
		initView();
		initViewEvent();
		initData();
	}
	@SuppressLint("NewApi") private void initView() {
		civ_user_icon = (CircleImageView) findViewById(R.id.civ_user_icon);
		iv_if_sign = (ImageView) findViewById(R.id.iv_if_sign);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_sign = (TextView) findViewById(R.id.tv_user_sign);
		tv_common = (TextView) findViewById(R.id.tv_common);
		tv_work_num = (TextView) findViewById(R.id.tv_work_num);
		pinterest_works = (MultiColumnPullToRefreshListView) findViewById(R.id.pinterest_works);
		// The header is inflated and added to the list. Its on-screen position is what the scroll
		// touch handler measures.
		headView = View.inflate(getBaseContext(), R.layout.water_full_head_view, null);	
		pinterest_works.addHeaderView(headView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		scroll_view = (ObservableScrollView) findViewById(R.id.scroll_view);
		// Hands the list its enclosing scroll view so the two can coordinate scrolling.
		pinterest_works.setParentScrollView(scroll_view);
		tv_like_num = (TextView) findViewById(R.id.tv_like_num);
		iv_blurry_icon = (ImageView) findViewById(R.id.iv_blurry_icon);
		v_row = findViewById(R.id.v_row);
		tv_artist_introduce_more = (TextView) findViewById(R.id.tv_artist_introduce_more);
		tv_follow_he = (TextView) findViewById(R.id.tv_follow_he);
		
	}

	private void initViewEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 mBitmapUtils = BitmapUtilsConfig.getBitmapUtils();
		 pinterest_works.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				moveToTop();
				load(1);
				pinterest_works.onRefreshComplete();
			}
		});
		 pinterest_works.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore(int currentPage) {
				 // The requested page is clamped to the total page count. For example, page 5 with
				 // 3 pages loads page 3, and with only 1 page it clamps to 1 and nothing is
				 // requested, since page 1 comes from refresh.
				 if (currentPage > page.getTotalPage()) {
				        currentPage = page.getTotalPage();
				    }
				    if (currentPage != 1) {
				    	load(currentPage);
				    	pinterest_works.onLoadMoreComplete();
				    }
			}
		});
		 density = getResources().getDisplayMetrics().density;
		 pinterest_works.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					break;
				case MotionEvent.ACTION_UP:
					
					break;
				case MotionEvent.ACTION_MOVE:
					// While the header row (position 0) is still the first visible item, the list
					// stops intercepting so the outer scroll view moves instead.
					if (pinterest_works.getFirstVisiblePosition() == 0) {
						pinterest_works.interceptTouchEvent = false;
						
					}
				default:
					break;
				}
				// Returning false leaves normal touch handling of the list in place.
				return false;
			}
		});
		 scroll_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					
					break;
				case MotionEvent.ACTION_MOVE:
					// let the list take over touches once the header has scrolled near the top
					int[] location = new int[2];
					headView.getLocationOnScreen(location);
					int headTop = location[1];
					// Threshold in pixels for the header's top y on screen. For example, headTop
					// 40 at density 3.0 is below 45, so the list intercepts; at density 2.0 it is
					// not below 30, so it does not.
					int min = 30;
					if (density == 3.0) {
						min =45;
					}
					if (headTop < min) {
						pinterest_works.interceptTouchEvent = true;		
					} else {
						pinterest_works.interceptTouchEvent = false;			
					}
				default:
					break;
				}
				return false;
			}
		});
		 tv_follow_he.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followSubmit();
				
			}
		});
	}
	private void followSubmit() {
		// Nothing happens until the header response has set me.
		if (me != null) {
			if (isFollowed) {//取消关注
				// Unfollowing goes through a confirm dialog, whose buttons are told apart by view
				// id.
				ToastUtils.showDialog(ArtistCenterActivity.this, "确定要取消关注吗?", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.iv_image_confirm:
							if (memberId != 0) {
								// The request is sent with unfollow true, and me is set to 0
								// before the reply arrives; the success callback later sets it to
								// null.
								loadFollowData(memberId, true);
								me.setIsFollowed(0);
								ToastUtils.dismissDialog();
								
							}
							
							break;
						case R.id.iv_image_cancel:
							ToastUtils.dismissDialog();
							break;

						default:
							break;
						}
						
						
					}
				});
			
				
			} else {
				// Following is sent with no confirmation.
				loadFollowData(memberId, false);
				
				
			}
		}
		
	}
	/**
	 * unfollow true means the user is already following, so the cancel URL is posted; false posts
	 * the add URL. Failures and exceptions leave the button text unchanged.
	 */
	public void loadFollowData(final long memberId, final boolean unfollow) {
	    try {
	        Map<String, Object> data = new HashMap<String, Object>();
	        data.put("memberId", memberId);
	        String urlStr;
	        if (unfollow) {
	        	urlStr = Constant.URL.DTSnsFolloweCancel;
			} else {
				urlStr = Constant.URL.DTSnsFolloweAdd;
			}
	        RequestApi.postCommon(ArtistCenterActivity.this,urlStr, data, new ResultLinstener<String>() {

	            @Override
	            public void onSuccess(String obj) {
	            	// The flag changes only once the server reports success, so a failed call
	            	// leaves the state as it was.
	            	isFollowed = !unfollow;
	            	if (unfollow) {
	            		tv_follow_he.setText("关注");
	            		ToastUtils.showTextToast(ArtistCenterActivity.this, "取消关注成功");
	            		// A null value matches what setMe reads as not followed.
	            		me.setIsFollowed(null);
	            		
	            	} else {
	            		tv_follow_he.setText("取消关注");
	            		ToastUtils.showTextToast(ArtistCenterActivity.this, "关注成功");
	            		me.setIsFollowed(1);
	            	}
	            	
	            }

	            @Override
	            public void onFailure(String obj) {

	            }

	            @Override
	            public void onException(String obj) {
	            }

	        }, new String());

	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The header is reloaded only when the edit screen finished with RESULT_OK.
		if(requestCode == JUMP_TO_EDIT_USER_INFO && resultCode == RESULT_OK){
			loadFirstData();
		}
	}
	/**
	 * Posts memberId to the artist-home URL and fills the header from the returned member. It is
	 * called on start and again after a profile edit.
	 */
	public void loadFirstData() {

        try {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("memberId", memberId);
            RequestApi.postCommon(ArtistCenterActivity.this, Constant.URL.DTArtistHome, data, new ResultLinstener<ArtistPerson>() {

                @Override
                public void onSuccess(ArtistPerson obj) {
                	if (obj != null) {
                		member = obj.getMember();
                		// When obj is non-null, its member is used without a null check.
                		me = member.getMe();
                		if (me != null) {
                            setMe(me);
						}
                		// Loads the avatar asynchronously. On completion the same bitmap also
                		// feeds the blurred background.
                		mBitmapUtils.display(civ_user_icon, member.getLogo(), new BitmapLoadCallBack<CircleImageView>() {
							
							@Override
							public void onLoadFailed(CircleImageView imageView, String uri, Drawable drawable) {
								
								
							}
							
							@Override
							public void onLoadCompleted(CircleImageView imageView, String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								civ_user_icon.setImageBitmap(bitmap);
								setBlurHeadPhoto(bitmap);
							}
						});
                		int workNum = member.getWorksCount();
                		int likeNum = member.getLikeCount();
                		
                		// With zero works, the like and work counts and their divider are hidden
                		// and tv_common is shown instead.
                		if (workNum == 0 ) {
                			tv_like_num.setVisibility(View.GONE);
                			tv_work_num.setVisibility(View.GONE);
                			v_row.setVisibility(View.GONE);
                			tv_common.setVisibility(View.VISIBLE);
						} else {
							tv_like_num.setVisibility(View.VISIBLE);
		                	tv_work_num.setVisibility(View.VISIBLE);
		                	v_row.setVisibility(View.VISIBLE);
		                	tv_common.setVisibility(View.GONE);
		                	tv_like_num.setText("喜欢"+likeNum);
		                	tv_work_num.setText("作品"+workNum);
						}
                		
                		tv_user_name.setText(member.getNickname());
                		if (member.getSignature() != ""){
                			tv_user_sign.setText(member.getSignature());
                		}
                		// The introduction falls back to placeholder text when the signature is
                		// null or empty.
                		if (member.getSignature() != null && !member.getSignature().equals("")) {
                			tv_artist_introduce_more.setText(member.getSignature());
						} else {
							tv_artist_introduce_more.setText("什么都没说");
						}
                		// The signed badge shows for any nonzero isSigned value.
                		if (member.getIsSigned() == 0){
                			iv_if_sign.setVisibility(View.GONE);
                		} else {
                			iv_if_sign.setVisibility(View.VISIBLE);
                		}
                	}
                	
                	// Runs even when obj is null, so the page always returns to the top after a
                	// header response.
                	moveToTop();
                }

                @Override
                public void onFailure(String obj) {
                    ToastUtils.showTextToast(ArtistCenterActivity.this, obj);
                }

                @Override
                public void onException(String obj) {
                    ToastUtils.showTextToast(ArtistCenterActivity.this, "加载失败，请稍后再试");
                }

            }, new ArtistPerson());

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
	 * A null value means not followed and 1 means followed. Any other value, such as the 0 set
	 * during an unfollow, leaves the button text and flag unchanged.
	 */
	private void setMe(UserWorks.Me me) {
		if (me.getIsFollowed() == null) {
			isFollowed = false;
			tv_follow_he.setText("关注");
		} else if (me.getIsFollowed() == 1) {
			tv_follow_he.setText("取消关注");
			isFollowed = true;
		}
		
	}
	private void moveToTop() {
    	// Posting defers the scroll until after pending layout, so it still applies after the
    	// content changes.
    	scroll_view.post(new Runnable() {
			
			@Override
			public void run() {
				scroll_view.scrollTo(0, 0);
			}
		});
		
	}
	private void initData() {
		adapter = new EveryDailyAdapter1(ArtistCenterActivity.this,mBeans,true, this);	
		pinterest_works.setAdapter(adapter);
		memberId = getIntent().getLongExtra("memberId", 0);
		LogUtils.e("============");
		long dtid = PreferencesUtils.getLong(this, Constant.PrefrencesPt.DTid);
		// Compares against the logged-in user's id stored in preferences. On one's own profile,
		// the follow listener is replaced by a launcher for the edit screen.
		if (memberId == dtid) {//是本人：编辑资料
			tv_follow_he.setText("编辑资料");
			tv_follow_he.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(ArtistCenterActivity.this, EditUserInfoActivity.class), JUMP_TO_EDIT_USER_INFO);
				}
			});
		}
		loadFirstData();//头部
		// The header request and the works request run independently of each other.
		load(1);
		
	}
	private View v_row;
	/**
	 * Posts memberId and currentPage to the works-list URL and merges the returned works into
	 * mBeans.
	 */
	private void load(final int currentPage) {
		try {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("memberId", memberId);
            data.put("currentPage", currentPage);
            RequestApi.postCommon(ArtistCenterActivity.this, Constant.URL.DTWorksList, data, new ResultLinstener<ArtistPerson>() {

                @Override
                public void onSuccess(ArtistPerson obj) {
					
                	
                	if (obj != null) {
                	          
	                            // For page 1 the existing items are cleared, so a refresh replaces
	                            // the list instead of appending to it.
	                            if (currentPage == 1) {
								mBeans.clear();
								if (page == null) {
									page = obj.getPager();
								}
							}
	                           
	                            mBeans.addAll(obj.getWorkses());
	                            // The pager is overwritten on every successful load and passed to
	                            // the list, which uses it for its paging.
	                            page =  obj.getPager();	                                   
	       	                pinterest_works.setPage(page); 
	                            adapter.notifyDataSetChanged();
                        }
                
                }

                @Override
                public void onFailure(String obj) {
                }

                @Override
                public void onException(String obj) {
                }

            }, new ArtistPerson());

        } catch (Exception e) {
            e.printStackTrace();
        }

		
	}
	private void setBlurHeadPhoto(Bitmap photo) {
		if (photo!=null) {
			// Widens the blur view to the device width plus 10 px, so 1080 becomes 1090. The cast
			// requires its parent to be a FrameLayout.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.iv_blurry_icon.getLayoutParams();
			int totalWidth = ZTDeviceInfo.getInstance().getWidthDevice();
			layoutParams.width = totalWidth+10;
			iv_blurry_icon.setLayoutParams(layoutParams);
			//显示模糊处理后的头像
			this.iv_blurry_icon.setImageDrawable(BlurImageview.BlurImages(photo,this.getBaseContext()));
			
		} 
	}

}
