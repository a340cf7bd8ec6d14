/*
 * Plays a welcome video that is first copied from assets to external storage, splitting it into
 * four quarter segments that match four guide pages: three VideoFragments and a login fragment.
 * Selecting page n seeks to n/4 of the duration and restarts playback. A Handler, fed ticks by
 * VideoThread and by its own delayed messages while playing, turns the position into a 0–1000
 * value for the SeekBar and pauses at the end of the current page's segment. A row of dots mirrors
 * the selected page. initView must run before initPoint and initEvent, which use the views it
 * finds.
 */
package com.dt.app.ui.main;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dt.app.R;
import com.dt.app.adapter.WelcomeVideoAdapter;
import com.dt.app.base.BaseFragmentActivity;
import com.dt.app.fragment.VideoFragment;
import com.dt.app.fragment.WelcomeLoginFragment;
import com.dt.app.utils.LogUtils;
import com.dt.app.view.GuideLoginViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *开机视频页面
 */

public class WelcomeVideoActivity extends BaseFragmentActivity implements  ViewPager.OnPageChangeListener{


    private VideoThread videoThread;
    private SeekBar progress_bar;
    private VideoView vv_welcome;  //播放视频
    /**
     * Playback offset in ms that the seek bar position maps to; it is set in onProgressChanged.
     */
    private int newPosition;  //滾動條的進度值
    private int progress;  //视频播放的进度值
    private GuideLoginViewPager video_pager;

    // 3.引导页viewpager的adapter
    private WelcomeVideoAdapter mAdapter;
    // 4.放置fragment的集合
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Must match the four pages added in initView, because setCurPoint indexes mImageViews by page
     * position.
     */
    private int mViewCount=4;    //引导点的数量
    private ImageView[] mImageViews;          //页面上的点图（未选中）
    private LinearLayout ll_point;   //定义一个布局，放置线性布局下的四个点
    private int mCurSel;       //记录当前选中位置
    /**
     * The asset is copied to this path before playback starts.
     */
    private static String VIDEO_URL = Environment.getExternalStorageDirectory() + "/DT/welcomvideo/start.mp4";//播放视频的地址
    private static String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/DT/welcomvideo";//播放视频的文件夹
    /**
     * Page index the handler reads to decide at which segment end to pause.
     */
    private int currentPosition=0;    //记录现在fragment的位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_video);

        initView();
        initPoint();
        initEvent();
    }

    private void initEvent() {
        //创建视频存放目录
        File file=new File(VIDEO_DIR);
        if(!file.exists()){
            file.mkdirs();
        }

        //调整视频播放框的大小
        setVideoAreaSize();
        // Playback and the progress thread start only if the copy succeeded; otherwise no video
        // path is set.
        boolean copied =copyAssetToFile(this,"start.mp4",VIDEO_URL);
        if(copied){
            vv_welcome.setVideoPath(VIDEO_URL);//播放本地存储地址url

            vv_welcome.start();  //立即播放
            //设置滚动条最大进度
            progress_bar.setMax(1000);

            // Keeps posting progress ticks to mHandler until the thread is interrupted (onDestroy).
            videoThread = new VideoThread();

            videoThread.start();
        }

        vv_welcome.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int currentPosition = mp.getCurrentPosition();
            }
        });

        vv_welcome.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                int currentPosition = mp.getCurrentPosition();
                //getTimestamp 需要 Android 6.0 及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mp.getTimestamp();
                }
                int due = mp.getDuration(); //毫秒
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoThread != null) {
            // Interrupting ends VideoThread's loop, so it stops posting ticks after the activity
            // is gone.
            videoThread.interrupt();
        }
    }

    /**
     *  fileName  assets 中的文件名
     *  path  目标文件路径
     */
    public boolean copyAssetToFile(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        // Copies in 1 KB chunks and overwrites any existing file. Any IOException makes the method
        // return false.
        try {
            InputStream is = context.getAssets().open(fileName);
            File theFile = new File(path);
            if (!theFile.exists())
                theFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(theFile);
            byte[] temp = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();

            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }
    private void initView() {

        vv_welcome= (VideoView) findViewById(R.id.vv_welcome);

        progress_bar = (SeekBar) findViewById(R.id.progress_bar);

        video_pager= (GuideLoginViewPager) findViewById(R.id.video_pager);

        ll_point= (LinearLayout) findViewById(R.id.guid_view_linear);

        //实例化frgament对象
        mAdapter =new WelcomeVideoAdapter(getSupportFragmentManager(),mFragments);
        video_pager.setAdapter(mAdapter);
        // Three VideoFragments followed by the login fragment give pages 0–3, matching the four
        // dots.
        for (int i = 0; i < 3; i++) {
            VideoFragment fragment=new VideoFragment();
            mFragments.add(fragment);
            mAdapter.notifyDataSetChanged();
        }
        //登陆界面
        WelcomeLoginFragment welcomeLoginFragment=new WelcomeLoginFragment();
        mFragments.add(welcomeLoginFragment);
        mAdapter.notifyDataSetChanged();
        video_pager.setOnPageChangeListener(this);

        progress_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int duration = vv_welcome.getDuration();
                //newPosition 滑动seekBar 计算出进度的值
                newPosition = (int) ((duration * progress) / 1000L);

            }
        });
    }

    /**
     * 调整视频播放区域
     */

    private void setVideoAreaSize() {

        // Posting defers the work until the view has been laid out, when its width is known.
        vv_welcome.post(new Runnable() {

            public void run() {
                // 获取视频区域当前宽度
                int videoWidth = vv_welcome.getWidth();

                // 获取视频区域对象
                ViewGroup.LayoutParams videoParams = vv_welcome.getLayoutParams();
                vv_welcome.setLayoutParams(videoParams);
                // 获取焦点
                vv_welcome.requestFocus();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.e("===========fragment position============"+position);

        //视频总时长
       final int duration = vv_welcome.getDuration();
        // Stored before seeking so the next progress tick pauses at the new page's segment end.
        currentPosition=position;
        setCurPoint(position);
        vv_welcome.resume();
        // With a 20,000 ms video, page 1 seeks to 5,000, page 2 to 10,000 and page 3 to 15,000.
        // Any other position does no seek.
        switch (position){
            case 0:
                vv_welcome.seekTo(0);
                break;
            case 1:
                vv_welcome.seekTo(duration/4);
                LogUtils.e("======1======"+duration/4+"");
                break;
            case 2:
                vv_welcome.seekTo(duration/2);
                LogUtils.e("======2======"+duration/2+"");
                break;
            case 3:
                vv_welcome.seekTo(duration*3/4);
                LogUtils.e("======3======"+duration*3/4+"");
                break;
        }

        // Restarts playback after the pause at a segment end. Posting puts resume and start behind
        // the seek in the UI thread queue.
        if(vv_welcome .isPlaying() == false){
            LogUtils.e("===========播放器不在播放=========");
            vv_welcome.post(new Runnable() {
                @Override
                public void run() {
                    vv_welcome.resume();
                    vv_welcome.start();
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Posts a PROGRESS_CHANGED tick about every 10 ms from a background thread, so the handler
     * does the view work on the main thread.
     */
    class VideoThread extends Thread {
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();
                message.what = PROGRESS_CHANGED;
                mHandler.sendMessage(message);

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the interrupt flag; setting it again
                    // lets the while condition see it and stop.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    private final int PROGRESS_CHANGED = 10;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    // Playback position in per-mille of the duration, from 0 to 1000.
                    int progressPermille = setProgress();

                    // 播放到当前引导页对应的分段末尾时暂停
                    if ((progressPermille >=250 & currentPosition==0)||
                            (progressPermille >=500 & currentPosition==1)||
                            (progressPermille >=750 & currentPosition==2)||
                            (progressPermille ==1000 & currentPosition==3)) {

                        vv_welcome.pause();
                    }
                    // Reschedules itself only while playing, with a delay of 1000 minus the value
                    // mod 1000. For example, 600 gives 400 ms, and 1000 gives 1000 ms.
                    if (vv_welcome != null && vv_welcome.isPlaying()) {
                        // 循环发消息
                        sendMessageDelayed(obtainMessage(PROGRESS_CHANGED),
                                1000 - (progressPermille % 1000));
                    }
                    break;
            }
        }

        // 继续播放
        public void resumeVideo() {
            vv_welcome.start();
        }
    };

    // 初始化引导页的点
    private void initPoint() {
        // 根据引导页面的个数初始化小点

        mImageViews = new ImageView[mViewCount];
        LinearLayout.LayoutParams img_layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dot size and gap are raw pixel values; setting width and height overrides the
        // WRAP_CONTENT passed above.
        img_layoutparams.rightMargin = 15;
        img_layoutparams.width = 15;
        img_layoutparams.height = 15;

        //将ll_point布局下的控件清空重写加载
        ll_point.removeAllViews();
        for (int i = 0; i < mViewCount; i++) {
            mImageViews[i] = new ImageView(getBaseContext());
            mImageViews[i].setLayoutParams(img_layoutparams);
            mImageViews[i].setImageResource(R.drawable.guidlogin_point_bg);
            ll_point.addView(mImageViews[i]);
        }
        //默认选中第一个颜色 ，设置不可用后颜色变为first
        mCurSel = 0;
        // The selected dot is shown by its disabled state, and setCurPoint keeps exactly one dot
        // disabled.
        mImageViews[mCurSel].setEnabled(false);
    }
    // 5.设置当前选中点
    private void setCurPoint(int index) {
        // Ignores an out-of-range or unchanged index; for example, index 4 with four dots returns
        // at once.
        if ((index < 0) || (index > mViewCount - 1) || (mCurSel == index)) {
            return;
        }
        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);

        mCurSel = index;
    }

    /**
     * Returns the position as per-mille and updates the seek bar as a side effect. It returns 0
     * when the view is null or the duration is not yet known, that is, 0 or less.
     */
    private int setProgress() {

        if (vv_welcome == null)
            return 0;
        int position = vv_welcome.getCurrentPosition();
        int duration = vv_welcome.getDuration();
        long pos = 0;

        if (progress_bar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                pos = 1000L * position / duration;
                progress_bar.setProgress((int) pos);
            }
            int percent = vv_welcome.getBufferPercentage();
            // The buffer percentage (0–100) times 10 fits the bar's 0–1000 range.
            progress_bar.setSecondaryProgress(percent * 10);
        }
        return (int) pos;
    }
}
