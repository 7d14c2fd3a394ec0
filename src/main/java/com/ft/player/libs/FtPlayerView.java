/*
 * Wraps an AliyunVodPlayer in a RelativeLayout that draws video into a SurfaceView and adds play
 * and pause, a seek bar, swipe-to-seek, fullscreen and orientation switching, and side menu
 * buttons whose clicks go to a PlayMenuListener. The constructors inflate the layout, bind the
 * child views, register the surface callback and then create the player; static listener classes
 * hold weak references and route player callbacks back into the view. A caller passes a video id
 * to setPlaySource, which builds an AliyunVidSts and, when isPlayVideo is set, runs start; start
 * either asks about non-Wi-Fi playback or stops, resets and prepares the player. The first-frame
 * callback starts a one-second Handler loop that refreshes the times and the seek bar, and
 * completion stops that loop. A separate 2.5-second Timer hides the controls, and the host must
 * call onPause and onDestroy.
 */
package com.ft.player.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.ft.player.libs.utils.Formatter;
import com.ft.player.libs.utils.FtUtils;
import com.ft.player.libs.view.ProgressView;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 播放器管理类 ：
 * 播放器对外接口
 * 多种状态检测：播放，暂停等等
 *
 *     1：阿里云提供的视频播放器，使用surfaceView显示
 *     2：进度条显示与进度控制
 *     3：点击事件监听
 *     4：手势事件，滑动调节进度
 */
public class FtPlayerView extends RelativeLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,View.OnTouchListener{
    public static final String TAG = "FtPlayerView";
    private Context context;
    public ImageView thumbImageView;//封面图
    private ImageView fullscreenButton;//全屏播放（控制）
    private ImageView startButton;//启动播放（控制）
    private SeekBar progressBar;//进度控制
    private TextView currentTimeTextView, totalTimeTextView,clarity;//时长显示
    private ViewGroup textureViewContainer;//文理容器
    private ViewGroup topContainer, bottomContainer;//上菜单  下菜单
    /**
     * Replaced by a new Timer on every startDismissControlViewTimer call, because a cancelled
     * Timer cannot schedule again.
     */
    private Timer DISMISS_CONTROL_VIEW_TIMER;
    private DismissControlViewTimerTask mDismissControlViewTimerTask;
    private TextView titleTextView;//播放标题（全屏存在）
    private ImageView backButton;//回退
    private ProgressBar loadingProgressBar;
    private Activity activity;
    private AliyunVodPlayer aliyunVodPlayer;//播放器
    /**
     * True once a horizontal swipe on the surface has passed THRESHOLD during the current touch;
     * reset on each ACTION_DOWN and read on ACTION_UP to decide whether to seek.
     */
    private boolean mChangePosition;//手势拖动
    private boolean mTouchingProgressBar;
    private float mDownX;
    private float mDownY;
    /**
     * Player position captured when the swipe turns into a seek; the swipe offset is added to this
     * value rather than to the live position.
     */
    private int mGestureDownPosition;
    /**
     * Target position computed by the latest ACTION_MOVE, kept within 0 and the duration, and used
     * by ACTION_UP.
     */
    private int mSeekTimePosition;
    /**
     * Read once from the display metrics in initChildView and not refreshed on rotation, so the
     * layout sizing and isWindowHeight use the values from construction.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean replay;
    private boolean mMute;

    /**
     * While true, showVideoProgressInfo leaves the times and the seek bar alone, so the bar's
     * thumb is not pulled back to the old position before the seek finishes; cleared by seek
     * completion, first frame, completion, stop and the direct-start branch of startAgains.
     */
    private boolean inSeek = false;
    /**
     * Set on completion and cleared on the first frame; the replay buttons in onClick act only
     * while it is true.
     */
    private boolean isCompleted = false;
    /**
     * Compared with raw MotionEvent coordinate deltas, so the unit is pixels.
     */
    private final static int THRESHOLD = 80;//手势滑动阈值
    private TextView video_current_time;
    private SurfaceView surfaceContent;
    /**
     * These three values are copied into every AliyunVidSts that setPlaySource builds.
     */
    private String akid = "YOUR_ACCESS_KEY_ID";
    private String aks = "YOUR_ACCESS_KEY_SECRET";
    private String token = "YOUR_SECURITY_TOKEN";
    /**
     * When false, setPlaySource does not start playback, the fullscreen button is hidden, and
     * completion shows reStartLayout instead of imgPlayAgain; a start-button click or the dialog's
     * confirm button sets it back to true.
     */
    private boolean isPlayVideo =true;

    private ImageView imgThumbCount;//点赞
    private ImageView imgCollect;//收藏
    private ImageView imgShare;//分享
    private ImageView imgPlayAgain;//再玩一次
    private  ImageView imgRightMore;
    private PlayMenuListener playMenuListener;

    private LinearLayout llShowPositon;

    private ProgressBar mDialogProgressBar;
    private TextView mDialogSeekTime;
    private TextView mDialogTotalTime;
    private ImageView mDialogIcon;
    private LinearLayout reStartLayout;
    private ProgressView interActiveView;
    private RelativeLayout batteryTimeLayout;
    private TextView retryTextView;
    private ImageView battery_level;
    private ImageView tinyBackImageView;
    private Dialog mProgressDialog;
    /**
     * Rebuilt by each setPlaySource call and passed to prepareAsync by startAgains, so startAgains
     * needs setPlaySource to have run first.
     */
    private AliyunVidSts mVidSts;
    /**
     * Cached player state written by startAgains and startAgain; most decisions ask the player
     * directly through getPlayerState instead.
     */
    private IAliyunVodPlayer.PlayerState mPlayerState;
    private ProgressBar bottomProgressBar;//底部进度条
    /**
     * Set right after prepareAsync is issued; onPrepared starts playback only while it is set and
     * then clears it.
     */
    private boolean mAutoPlay;

    /**
     * Supplied by the caller through setVideoWH; isFullscreenPiprait treats the video as portrait
     * only when both are positive and the width is smaller.
     */
    private int videoHeight;
    private int videoWidth;
    private String mVid;
    private RelativeLayout rlMore;
    private View courseDetailView;

    /**
     * The height comes first in the parameter order.
     */
    public void setVideoWH(int videoHeight,int videoWidth){
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
    }
    /**
     * Shows the ProgressView with a fixed range of 50 to 100 and the two list values 20 and 30.
     */
    public void setInterActiveDatas(){
        interActiveView.setVisibility(VISIBLE);
        interActiveView.setMaxDuration(100);
        interActiveView.setMinDuration(50);
        List<Integer> list = new ArrayList<>();
        list.add(20);
        list.add(30);
        interActiveView.setList(list);
    }
    /**
     * Each listener is a static class holding a WeakReference to this view, so the player keeps no
     * strong reference to it, and a callback that arrives after the view is collected does
     * nothing.
     */
    private void initPlayer(){
        aliyunVodPlayer = new AliyunVodPlayer(getContext());
        aliyunVodPlayer.setOnCircleStartListener(new MyCircleStartListener(this));
        aliyunVodPlayer.setOnPreparedListener(new MyPrepareListener(this));
        aliyunVodPlayer.setOnFirstFrameStartListener(new MyFirstFrameListener(this));
        aliyunVodPlayer.setOnErrorListener(new MyErrorListener(this));
        aliyunVodPlayer.setOnCompletionListener(new MyCompletionListener(this));
        aliyunVodPlayer.setOnSeekCompleteListener(new MySeekCompleteListener(this));
        aliyunVodPlayer.setOnStoppedListner(new MyStoppedListener(this));
        aliyunVodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }
    /**
     * Needs surfaceContent to be bound before it runs, which init does. Several views first get
     * this view as their click listener and are given an anonymous listener further down; since a
     * view keeps only one click listener, the later one is the one that runs.
     */
    private void initChildView() {
        //播放端视图
        surfaceContent.setOnClickListener(this);
        surfaceContent.setOnTouchListener(this);
        //右侧视图
        imgThumbCount = (ImageView) findViewById(R.id.imgthumcount);
        imgThumbCount.setOnClickListener(this);
        imgCollect = (ImageView) findViewById(R.id.imgLike);
        imgCollect.setOnClickListener(this);
        imgRightMore = (ImageView)findViewById(R.id.imgMore);
        imgRightMore.setOnClickListener(this);
        rlMore = (RelativeLayout) findViewById(R.id.rlMore);
        // rlMore, courseDetailView and imgRightMore all report onMore with imgRightMore as the
        // argument, so the listener always gets the same view whichever one was tapped.
        rlMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playMenuListener !=null){
                    playMenuListener.onMore(imgRightMore);
                }
            }
        });




        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgPlayAgain = (ImageView) findViewById(R.id.imgPlayAgain);
        imgPlayAgain.setOnClickListener(this);
        //手势显示
        llShowPositon = (LinearLayout) findViewById(R.id.showPostionLayout);
        mDialogProgressBar = (ProgressBar) findViewById(R.id.duration_progressbar);
        mDialogSeekTime = (TextView) findViewById(R.id.tv_current);
        mDialogTotalTime = (TextView) findViewById(R.id.tv_duration);
        mDialogIcon = (ImageView) findViewById(R.id.duration_image_tip);
        //播放视图
        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);//主播放器进度条
        currentTimeTextView = (TextView) findViewById(R.id.current);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);
        imgPlayAgain = (ImageView) findViewById(R.id.imgPlayAgain);
        imgPlayAgain.setOnClickListener(this);

        batteryTimeLayout = (RelativeLayout) findViewById(R.id.battery_time_layout);

        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress);

        titleTextView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);

        thumbImageView = (ImageView) findViewById(R.id.thumb);

        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);

        tinyBackImageView = (ImageView) findViewById(R.id.back_tiny);
        battery_level = (ImageView) findViewById(R.id.battery_level);
        video_current_time = (TextView) findViewById(R.id.video_current_time);
        retryTextView = (TextView) findViewById(R.id.retry_text);
        clarity = (TextView) findViewById(R.id.clarity);
        reStartLayout = (LinearLayout)findViewById(R.id.reRestartLayout);
        reStartLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomContainer.setOnClickListener(this);
        // The swipe-to-seek maths maps one full width of this many pixels onto the whole duration.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        //底下课程信息的view
        courseDetailView = findViewById(R.id.rlCourseDetail);
        courseDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playMenuListener !=null){
                    playMenuListener.onMore(imgRightMore);
                }
            }
        });



        //视频监听
        imgThumbCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               Log.e("palyer: ","videoView  thumpCount");
               if(playMenuListener!=null){
                   playMenuListener.thumpCount();
               }
            }});

        imgCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("palyer: ","videoView  thumpCount");
                if(playMenuListener!=null){
                    playMenuListener.selfCollect();
                }
            }});

        imgShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("palyer: ","videoView  share");
                if(playMenuListener!=null){
                    playMenuListener.share(isLandScape(activity));
                }
            }});

        // In landscape, or while a portrait video fills the screen height, back first leaves
        // fullscreen through toggleFullScreen; only in the normal portrait layout is onback
        // reported to the listener.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLandScape(activity) || isWindowHeight()){
                  toggleFullScreen();
                }else{
                    if(playMenuListener !=null){
                        playMenuListener.onback();
                    }
                }
            }});


        imgRightMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("palyer: ","videoView  onMore");
                if(playMenuListener !=null){
                    playMenuListener.onMore(imgRightMore);
                }
            }});


    }

    /**
     * Whatever the flag, imgRightMore is shown and courseDetailView is hidden; only the fullscreen
     * button depends on it.
     */
    public void setIsPlayVideo(boolean isPlayVieo){
        isPlayVideo = isPlayVieo;
        if(!isPlayVieo){
            fullscreenButton.setVisibility(INVISIBLE);
        }
        imgRightMore.setVisibility(VISIBLE);
        courseDetailView.setVisibility(GONE);
    }
    /**
     * Implemented by the host to handle the like, collect, share, more and back actions; error
     * receives the text built in onError.
     */
    public interface  PlayMenuListener{
        void thumpCount();
        void onMore(ImageView imgMore);
        void share(boolean isLandscape);
        void selfCollect();
        void onback();
        void error(String msg);
    }

    public FtPlayerView(Context context) {
        super(context);
        init(context);
    }

    public FtPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FtPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, because it is cast here and used later for orientation,
     * window flags and runOnUiThread. Surface callbacks arrive only after the view is attached to
     * a window, which is after initPlayer has run, so aliyunVodPlayer is set by the time they
     * dereference it.
     */
    private void init(Context context) {
        this.context = getContext();
        activity = (Activity) this.context;
        View.inflate(context, R.layout.jc_layout_standardss, this);
        surfaceContent = (SurfaceView)findViewById(R.id.surface_container);
        interActiveView = (ProgressView) findViewById(R.id.interActiveView);
        initChildView();
        surfaceContent.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                KLog.d(TAG,"surfaceCreated");
                // The player is given a surface only once it exists; every new surface, for
                // example after the view is attached again, is handed over here.
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    KLog.d(TAG,"surfaceChanged");
                    aliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.d(TAG,"surfaceDestroyed");
            }
        });
        initPlayer();
    }

    //设置播放地址
    public void setPlaySource(String vids,String title){
        //上一次没有播放完，点击下一个播放的情况
        thumbImageView.setVisibility(View.VISIBLE);
        // Clears the completion buttons left over from the previous video and shows the cover
        // until the new one is prepared.
        imgShare.setVisibility(View.INVISIBLE);
        imgPlayAgain.setVisibility(View.INVISIBLE);
        reStartLayout.setVisibility(View.INVISIBLE);
        this.mVid = vids;
        titleTextView.setText(title);
        if(this.aliyunVodPlayer!=null){
            KLog.e(TAG,"startVIdeoId: "+mVid);
        }
        if(mVidSts !=null){
            mVidSts = null;
        }
        // A new source object is built on each call, with the current credential fields and the
        // given id.
        mVidSts = new AliyunVidSts();
        mVidSts.setVid(mVid);
        mVidSts.setAcId(akid);
        mVidSts.setAkSceret(aks);
        mVidSts.setSecurityToken(token);
        if(isPlayVideo){
            start();
        }

    }

    /**
     * 开始播放
     */
    public void start(){
        // Plays straight away on Wi-Fi or when FtUtils.getPlayState returns true; otherwise it
        // shows the cleared-complete layout and asks for confirmation, and only the dialog's
        // confirm button then reaches startAgains.
        if(!FtUtils.isWifiConnected(activity) && !FtUtils.getPlayState(activity)){
            //非wifi的情况
            changeUiToCompleteClear();
            showSettingDialog();
        }
        else{
            startAgains();
        }
    }

    /**
     * Stops and resets the player before reading its state, so a source that is still playing is
     * dropped before the new one is prepared.
     */
    private void startAgains(){
        //点击启动播放
        loadingProgressBar.setVisibility(View.VISIBLE);
        changeUiToPreparingShow();
        aliyunVodPlayer.stop();
        aliyunVodPlayer.reset();
        mPlayerState =  aliyunVodPlayer.getPlayerState();
        KLog.d(TAG,"mPlayerState"+mPlayerState);
        // In Idle, Stopped, Completed or Paused the source is prepared asynchronously and playback
        // waits for onPrepared; any other state is sent start directly without a new prepare.
        if(mPlayerState ==IAliyunVodPlayer.PlayerState.Idle
                || mPlayerState == IAliyunVodPlayer.PlayerState.Stopped
                || mPlayerState == IAliyunVodPlayer.PlayerState.Completed
                || mPlayerState == IAliyunVodPlayer.PlayerState.Paused
                ){
            KLog.d(TAG,"mPlayerState  async");
            aliyunVodPlayer.prepareAsync(mVidSts);
            mAutoPlay = true;
        }else{
            inSeek = false;
            aliyunVodPlayer.start();
            KLog.d(TAG,"start");
        }
    }


    /**
     * Playback starts here only if startAgains asked for it; the flag is cleared afterwards so a
     * later prepare does not start on its own.
     */
    private void onPrepared() {
        KLog.d(TAG,"onPrepared");
        if(mAutoPlay){
            KLog.d(TAG,"start");
            aliyunVodPlayer.start();
        }
        thumbImageView.setVisibility(GONE);
        mAutoPlay = false;
    }

    private void onFirstFrameStart() {
        thumbImageView.setVisibility(GONE);//隐藏封面
        backButton.setVisibility(View.VISIBLE);//显示返回按钮
        imgRightMore.setVisibility(View.VISIBLE);
        KLog.d(TAG,"onFirstFrameStart");
        // The first frame clears any pending seek flag and the completed flag (replay or a new
        // source), and starts the one-second progress loop.
        inSeek = false;
        isCompleted = false;
        showVideoProgressInfo();

        loadingProgressBar.setVisibility(View.INVISIBLE);
        updateStartImage();//更新播放按钮图标
        startDismissControlViewTimer();//延时隐藏控制视图
    }
    /**
     * A final showVideoProgressInfo call (allowed in the Completed state) moves the bar to the end
     * position; stopUpdateTimer must follow it, because that call queues the next tick again.
     */
    private void onCompletion() {
        KLog.d(TAG,"onCompletion--- ");
        isCompleted = true;
        inSeek = false;
        if(isPlayVideo){
            imgShare.setVisibility(View.INVISIBLE);
        }


        // Normal videos get the replay icon and the other mode gets reStartLayout; both lead to
        // the same replay branch in onClick.
        if(isPlayVideo){
            imgPlayAgain.setVisibility(View.VISIBLE);
        }else{
            reStartLayout.setVisibility(View.VISIBLE);
        }
        showVideoProgressInfo();
        stopUpdateTimer();

        changeUiToCompleteClear();
        cancelDismissControlViewTimer();
    }

    /**
     * Clears the seek bar, the buffered fill and both time labels, and hides the replay controls;
     * onClick calls it before replay.
     */
    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(FtUtils.stringForTime(0));
        totalTimeTextView.setText(FtUtils.stringForTime(0));
        imgShare.setVisibility(View.INVISIBLE);
        imgPlayAgain.setVisibility(View.INVISIBLE);
        reStartLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the player and passes one line to the listener; for example codes 4001 and 0 with
     * message "x" give "onError 4001  arg1: 0 msg: x".
     */
    private void onError(int arg1, int arg2, String msg) {
        if(aliyunVodPlayer!=null) {
            aliyunVodPlayer.stop();
        }
        String errs="onError "+arg1 + "  arg1: " + arg2 + " msg: " + msg;
        if(playMenuListener !=null){
            playMenuListener.error(errs);
        }
        KLog.d(TAG,errs);
        AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE.getCode();
    }


    /**
     * Hides the centre spinner shown by seekTo or onStopTrackingTouch and lets the progress loop
     * update again.
     */
    private void onSeekComplete() {
        KLog.d(TAG,"onSeekComplete");
        inSeek = false;
        closeCenterProgressBar();
    }

    private void onCircleStart() {

    }

    /**
     * These four only swap icons; the caller decides which one matches the current like or collect
     * state.
     */
    public void videoThumpCount(){
        imgThumbCount.setImageResource(R.drawable.abc_video_collected);
    }
    public void onVideoThumpCount(){
        imgThumbCount.setImageResource(R.drawable.abc_video_collect);
    }
    public void videoCollect(){
        imgCollect.setImageResource(R.drawable.abc_videp_likeed);
    }
    public void onVideoCollect(){
        imgCollect.setImageResource(R.drawable.abc_videp_like);
    }
    public void setMenuListener(PlayMenuListener playMenuListener){
        this.playMenuListener = playMenuListener;
    }

    /**
     * 点击逻辑处理
     * @param v
     */
    @Override
    public void onClick(View v) {
       // Only the start button, the fullscreen button, the surface and the two replay views are
       // handled here; the other views have their own listeners.
       int id = v.getId();
       if( id == R.id.start){
           // On a non-Wi-Fi connection with FtUtils.getPlayState returning false, the dialog is
           // shown unless playback is already Started or Paused, so pausing and resuming still
           // work without confirmation.
           if(!FtUtils.isWifiConnected(activity) && !FtUtils.getPlayState(activity)
                   && getPlayerState() !=  IAliyunVodPlayer.PlayerState.Started
                   && getPlayerState() !=  IAliyunVodPlayer.PlayerState.Paused){
               showSettingDialog();
               return;
           }
           // When isPlayVideo is false the click runs a full prepare through start; otherwise it
           // toggles pause and resume through startAgain. Either way the flag ends up true.
           if(!isPlayVideo){
               KLog.e(TAG,"starts");
               start();
           }else{
               startAgain();
           }
           isPlayVideo = true;
       }else if(id == R.id.fullscreen){
           toggleFullScreen();
           KLog.d(TAG,"tooggleFullScreen");
       }else if(id == R.id.surface_container){
           KLog.d(TAG,"UIPlayingShow");
           onCLickUiToggleToClear();
       }else if(id == R.id.imgShare){ //分享


       }else if(id ==R.id.reRestartLayout || id == R.id.imgPlayAgain){ //再看一次
           // Replay is allowed only after completion, with the bar and labels reset first.
           if(isCompleted){
               resetProgressAndTime();
               aliyunVodPlayer.replay();
           }

       }
    }
    /**
     * Works from the live player state: Error only refreshes the icon, Started pauses, and Paused
     * re-reads the state and resumes. Any other state changes nothing but the hide timer, which is
     * restarted on every path.
     */
    private void startAgain(){
        if(getPlayerState() == IAliyunVodPlayer.PlayerState.Error){
            updateStartImage();
        }else if(getPlayerState() == IAliyunVodPlayer.PlayerState.Started && getPlayerState() != IAliyunVodPlayer.PlayerState.Error){
            mPlayerState = IAliyunVodPlayer.PlayerState.Paused;
            aliyunVodPlayer.pause();
            updateStartImage();
        }else if(getPlayerState() == IAliyunVodPlayer.PlayerState.Paused
                && mPlayerState != IAliyunVodPlayer.PlayerState.Error){
            mPlayerState = aliyunVodPlayer.getPlayerState();
            if(mPlayerState == IAliyunVodPlayer.PlayerState.Started){
                aliyunVodPlayer.pause();
            }else if(mPlayerState == IAliyunVodPlayer.PlayerState.Paused){
                aliyunVodPlayer.resume();
            }

            updateStartImage();
        }
        startDismissControlViewTimer();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if(id == R.id.surface_container){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
                    mTouchingProgressBar = true;
                    mDownX = x;
                    mDownY = y;
                    mChangePosition =  false;

                    break;
                case MotionEvent.ACTION_MOVE:

                    Log.i(TAG, "onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
                    //滑动调节进度的情况
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Seek mode starts only when the horizontal movement reaches the threshold and
                    // the player is not in Error; a vertical movement past it does nothing, and
                    // later moves are checked again.
                    if (!mChangePosition && (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD)) {
                        if (absDeltaX >= THRESHOLD) {
                            // 错误状态下不响应进度拖动事件
                            if (getPlayerState() != IAliyunVodPlayer.PlayerState.Error) {
                                mChangePosition = true;
                                // From the move that starts seek mode onward, the target is
                                // measured from this position and from the touch-down point, not
                                // from the previous move.
                                mGestureDownPosition = getCurrentDuration();
                            }
                        }
                    }
                    if (mChangePosition) {
                        int totalTimeDuration = getDuration();
                        // One full screen-width swipe spans the whole duration, measured from the
                        // position at touch-down. Example: 600000 ms total, 1080 px wide, 270 px
                        // right gives 150000 ms past the start point. The result is kept between 0
                        // and the duration.
                        mSeekTimePosition = (int) (mGestureDownPosition + totalTimeDuration * deltaX / (mScreenWidth));
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        if (mSeekTimePosition < 0)
                            mSeekTimePosition = 0;
                        String seekTime = FtUtils.stringForTime(mSeekTimePosition);
                        String totalTime = FtUtils.stringForTime(totalTimeDuration);
                        showProgressLayout(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                    }
                    break;
                // The overlay is hidden and the hide timer restarted on every release; the seek
                // runs only if this touch entered seek mode.
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissProgressLayout();
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        seekTo(mSeekTimePosition);
                        // The seek bar's max is the duration in ms, so it takes the seek position
                        // itself.
                        progressBar.setProgress(mSeekTimePosition);
                    }
                    break;

            }
        }
        else if(id == R.id.bottom_seek_progress){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    //保持控制视图显示
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    //延时隐藏控制视图
                    startDismissControlViewTimer();
                    break;
            }
        }
        return false;
    }


    /**
     * 判断是竖屏全屏还是正常竖屏
     * @return
     */
    private boolean isFullscreenPiprait(){
        // For example 720 wide by 1280 high gives true, while 1920 by 1080, or a size never set
        // (zero), gives false.
        boolean isFullscreenPiprait = false;
        if(videoHeight>0 && videoWidth>0 && videoWidth<videoHeight){
            isFullscreenPiprait = true;

        }
        return isFullscreenPiprait;
    }
    /**
     * 全屏切换,主要判断是竖屏还是全屏横屏
     */
    public void toggleFullScreen(){
        //竖屏全屏
        if(isFullscreenPiprait()){
            if(isWindowHeight()){
                checkPoripaitSmallFullScreen();
            }else{
                checkPoripaitFullScreen();
            }

        }else{
            //横竖屏切换
            if(isLandScape(activity)){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }else{
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }


    private  boolean isLandScape(Activity activitys){
        return FtUtils.getScreenOrientation(activitys)== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    /**
     * Returns whether the call left fullscreen: a portrait video at full height is shrunk (true),
     * a smaller portrait video is left alone (false), and other videos are rotated back when
     * landscape (true) and left alone in portrait (false).
     */
    public boolean checkSreenOritation(){
         boolean isLand= isLandScape(activity);
        if(isFullscreenPiprait()){
            if(isWindowHeight()){
                checkPoripaitSmallFullScreen();
                return true;
            }
            return false;
        }else{
            if(isLand){
                toggleFullScreen();
            }
        }
        return isLand;
    }

    private  boolean portrait;
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        KLog.e(TAG,"onConfigurationChanged");
        portrait= newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        KLog.e(TAG,"onConfigurationChanged s: "+portrait);
        doOnConfigurationChanged(portrait);
        changeUIByPortrait(portrait);
    }








    /****
     * 竖屏视频切换为全屏高度播放
     */
    private void checkPoripaitFullScreen() {
        KLog.e("checkPoripaitSmallFullScreen sss");
        int videoWidth = mScreenWidth;
        FtUtils.hideActionBar(activity);
        ViewGroup.LayoutParams videoViewLp = getLayoutParams();
        // 清除全屏状态
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoViewLp.width = videoWidth;
        videoViewLp.height = activity.getResources().getDisplayMetrics().heightPixels;
        setLayoutParams(videoViewLp);
        requestLayout();
        FtUtils.hideActionBar(activity);
        fullscreenButton.setImageResource(R.drawable.abc_shinks);
    }
    /**
     * Shows the action bar and sets a 16:9 height from the width; for example 1080 px wide gives
     * 1080*9/16 = 607 px after integer division.
     */
    private void checkPoripaitSmallFullScreen() {
        KLog.e("checkPoripaitSmallFullScreen");
        int videoWidth = mScreenWidth;
        FtUtils.showActionBar(activity);
        ViewGroup.LayoutParams videoViewLp = getLayoutParams();
        videoViewLp.width = videoWidth;
        videoViewLp.height = videoWidth *9/16;
        setLayoutParams(videoViewLp);
        requestLayout();
        fullscreenButton.setImageResource(R.drawable.jc_enlarges);
    }



    /**
     * 判断播放器高度是否等于屏幕高度
     * @return
     */
    private boolean isWindowHeight(){
        boolean isWindowHeight = false;
        int videoHeight = mScreenHeight;
        if(getLayoutParams()!=null){
            ViewGroup.LayoutParams videoViewLp = getLayoutParams();
            if(videoViewLp.height == videoHeight){
                isWindowHeight= true;
            }
        }
        return isWindowHeight;
    }







    /**
     * 根据横竖屏动态改变视频尺寸
     * @param portrait
     */
    private void doOnConfigurationChanged(final boolean portrait) {
        // With no activity, for example after onDestroy, nothing is resized.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KLog.d(TAG,"onConfigurationChanged： "+ portrait);
                    if (portrait) {
                        KLog.d(TAG,"onConfigurationChanged：ssssss ");
                        // Portrait goes back to the 16:9 strip based on the width captured at
                        // construction; landscape takes the current display width and height, so
                        // it fills the rotated screen.
                        int videoWidth = mScreenWidth;
                        ViewGroup.LayoutParams videoViewLp = getLayoutParams();
                        // 清除全屏状态
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        videoViewLp.width = videoWidth;
                        videoViewLp.height = videoWidth *9/16;
                        setLayoutParams(videoViewLp);
                        requestLayout();
                    } else {
                        KLog.d(TAG,"onConfigurationChanged：sss ");
                        int videoHeight = activity.getResources().getDisplayMetrics().heightPixels;
                        int videoWidth = activity.getResources().getDisplayMetrics().widthPixels;
                        ViewGroup.LayoutParams videoViewLp = getLayoutParams();
                        videoViewLp.height = videoHeight;
                        videoViewLp.width = videoWidth;
                        setLayoutParams(videoViewLp);

                    }
                }
            });
        }
    }


    //改变UI的变化的状态
    private void changeUIByPortrait(boolean isprorrait){
        // Portrait hides the like and collect icons and shows rlMore for videos; landscape shows
        // like and collect for videos and always hides rlMore.
        if(isprorrait){
            fullscreenButton.setImageResource(R.drawable.jc_enlarges);
            backButton.setImageResource(R.drawable.abc_playvideo_close);
            imgThumbCount.setVisibility(GONE);
            imgCollect.setVisibility(GONE);
            if(isPlayVideo){
                rlMore.setVisibility(VISIBLE);
            }else{
                courseDetailView.setVisibility(GONE);
            }
        }else{
            fullscreenButton.setImageResource(R.drawable.abc_shinks);
            backButton.setImageResource(R.drawable.abc_play_back);
            if(isPlayVideo){
                imgThumbCount.setVisibility(VISIBLE);
                imgCollect.setVisibility(VISIBLE);
            }
            if(isPlayVideo){
                rlMore.setVisibility(GONE);
            }else{
                rlMore.setVisibility(GONE);
                courseDetailView.setVisibility(GONE);
            }
        }
    }

    /**
     * Adds or removes FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so the window hides the
     * status bar and may draw outside its normal bounds.
     */
    private void setFullScreen(boolean enabled) {
        if (activity != null) {
            KLog.e("setFullScreen");
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (enabled) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }
    /**
     * The spinner shown here is hidden by onSeekComplete. This path does not set inSeek, so the
     * one-second loop keeps running during a swipe seek.
     */
    private void seekTo(int position) {
        showCenterProgressBar();
        aliyunVodPlayer.seekTo(position);
    }

    /**
     * Confirm sets isPlayVideo and calls startAgains directly, skipping the network check in
     * start; cancel, or dismissing the dialog, leaves the cleared-complete layout that start
     * applied.
     */
    private void showSettingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("当前为非wifi状态,是否继续播放? 你可以在\"我的-设置\"里设置");
        builder.setPositiveButton(getResources().getString(R.string.sures),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KLog.e("start");
                        dialog.dismiss();
                        isPlayVideo = true;
                        startAgains();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KLog.e("cancel");
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /***
     * 滑动进度条显示的情况
     */
    private  void showProgressLayout(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        Log.e("FtPlayerView", "showPresslayot");
        llShowPositon.setVisibility(View.VISIBLE);
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        // Shows the percentage as an integer; for example 150000 of 600000 gives 150000*100/600000
        // = 25, and a zero duration shows 0 instead of dividing.
        mDialogProgressBar
                .setProgress((totalTimeDuration > 0) ? seekTimePosition * 100 / totalTimeDuration : 0);
        // The icon follows the direction from the touch-down point, not from the last move; a zero
        // offset shows the backward icon.
        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.jc_forward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.jc_backward_icon);
        }
    }

    /**
     * Moving the thumb seeks nothing; the seek happens only on release in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(this.aliyunVodPlayer !=null){
            showCenterProgressBar();
            aliyunVodPlayer.seekTo(seekBar.getProgress());
            if(isCompleted){
                inSeek = false;
            }else{
                inSeek = true;
            }
            startDismissControlViewTimer();
        }
    }

    /**
     * 取消隐藏定时器
     */
    public void cancelDismissControlViewTimer() {
        // Both the Timer and its task are cancelled, so a pending hide does not fire; calling this
        // with nothing scheduled does nothing.
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }

    }

    private IAliyunVodPlayer.PlayerState getPlayerState() {
        return aliyunVodPlayer.getPlayerState();
    }


    private void showCenterProgressBar() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    private  void closeCenterProgressBar() {
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }


    /***
     * 开始隐藏视图的timer
     */
    public void startDismissControlViewTimer() {
        // Cancels the previous hide first, so only the latest call's 2.5-second delay counts.
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 2500);
    }
    /**
     * Runs on the Timer's own thread, so the views are changed through runOnUiThread. The hide is
     * skipped in the Completed and Error states, and when the context is not an Activity, which
     * keeps those controls on screen.
     */
    public class DismissControlViewTimerTask extends TimerTask {
        @Override
        public void run() {
            if (getPlayerState() != IAliyunVodPlayer.PlayerState.Completed && getPlayerState() != IAliyunVodPlayer.PlayerState.Error && FtPlayerView.this.getContext() != null && FtPlayerView.this.getContext() instanceof Activity) {
                ((Activity) FtPlayerView.this.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(View.INVISIBLE);
                        topContainer.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Updates only in the Started, Replay or Completed states while no seek-bar seek is pending.
     * The bar's max is set to the duration, so its progress is the position and its secondary
     * progress the buffered position; for example 150000 of 600000 fills a quarter. It always
     * queues the next one-second tick, even when it skips the update, so the loop runs on through
     * pauses until stopUpdateTimer.
     */
    private void showVideoProgressInfo() {
        if ((aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Started)
                || aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Replay)
                || aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Completed))
                && !inSeek
                ) {
            int curPosition = getCurrentDuration();
            currentTimeTextView.setText(Formatter.formatTime(curPosition));
            int duration = getDuration();
            totalTimeTextView.setText(Formatter.formatTime(duration));

            Log.d(TAG, "lfj0918 duration = " + duration + " , curPosition = " + curPosition);
            int bufferPosition = aliyunVodPlayer.getBufferingPosition();
            progressBar.setMax(duration);
            progressBar.setSecondaryProgress(bufferPosition);
            progressBar.setProgress(curPosition);
            if (playProgressInterface != null) {
                playProgressInterface.playProgress(curPosition);
            }

        }
        startUpdateTimer();
    }

    /**
     * The player returns a long and the value is narrowed to int; only values above
     * Integer.MAX_VALUE would wrap.
     */
    private  int getDuration() {
        return (int) aliyunVodPlayer.getDuration();
    }


    public  int getCurrentDuration(){
        return (int) aliyunVodPlayer.getCurrentPosition();
    }

    /**
     * Returns the fraction played, only while paused, as a locale-formatted number with at most
     * two decimals rounded up; for example 150000 of 600000 gives "0.25" and 1 of 3 gives "0.34".
     * Any other state returns an empty string, and a zero duration makes the double division
     * non-finite instead of throwing.
     */
    public  String getpLayPercent(){
        if(aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Paused)){
            double result = getCurrentDuration() /(double)getDuration();
            NumberFormat nf = NumberFormat.getNumberInstance();
            // 保留两位小数
            nf.setMaximumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.UP);
            return  nf.format(result);

        }else{
            return "";
        }
    }


    /**
     * The returned dialog can neither take focus nor receive touches, so touches go to the window
     * beneath while it stays centred at its content size.
     */
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(localLayoutParams);
        return dialog;
    }
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    private void dismissProgressLayout() {
        if (llShowPositon != null){
            llShowPositon.setVisibility(View.GONE);
        }
    }

    /**
     * UI状态显示
     * @param topCon
     * @param bottomCon
     * @param startBtn
     * @param loadingPro
     * @param thumbImg
     * @param coverImg
     * @param bottomPro
     */
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn,int loadingPro,int thumbImg,int coverImg,int bottomPro) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        bottomProgressBar.setVisibility(View.GONE);
        if (bottomCon == View.VISIBLE) {
            startDismissControlViewTimer();
        }
    }
    /**
     * In the Completed state the button is hidden rather than given an icon; that is why the
     * complete layouts can show it first and still end with no button.
     */
    public void updateStartImage() {
        KLog.d(TAG,"updateStartImage: "+getPlayerState());
        if (getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
            startButton.setImageResource(R.drawable.jc_click_pause_selector);
            retryTextView.setVisibility(View.INVISIBLE);
        } else if (getPlayerState() == IAliyunVodPlayer.PlayerState.Error) {
            startButton.setImageResource(R.drawable.jc_click_error_selector);
            retryTextView.setVisibility(View.INVISIBLE);
        } else if(getPlayerState() == IAliyunVodPlayer.PlayerState.Completed){
            startButton.setVisibility(INVISIBLE);
        } else {
            startButton.setImageResource(R.drawable.jc_click_play_selector);
            retryTextView.setVisibility(View.INVISIBLE);
        }
    }


    /***
     * surfaceViewer 触摸事件的操做
     */
    public void onCLickUiToggleToClear() {
        IAliyunVodPlayer.PlayerState state  =getPlayerState();
        KLog.d(TAG,"PlayState: ssss"+state);
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            }else{
                changeUiToPlayingShow();
            }
        } else if (state == IAliyunVodPlayer.PlayerState.Paused) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            }else{
                changeUiToPlayingShow();
            }
        } else if ( state == IAliyunVodPlayer.PlayerState.Stopped) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear();
            }
        }else if ( state == IAliyunVodPlayer.PlayerState.Completed) {
            if (bottomContainer.getVisibility() != View.VISIBLE) {
            changeUiToCompleteClear();
            }
        }
    }
    /**
     * Top bar and spinner shown, bottom bar removed and start button hidden while the source
     * prepares.
     */
    public void changeUiToPreparingShow() {
        setAllControlsVisible(View.VISIBLE, View.GONE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE,View.INVISIBLE);
    }

    /**
     * Shows every control; because the bottom bar becomes visible, setAllControlsVisible also
     * starts the 2.5-second hide.
     */
    public void changeUiToPlayingShow() {
        setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,View.INVISIBLE);
        updateStartImage();
    }

    public void changeUiToPlayingClear() {
        setAllControlsVisible(View.INVISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,View.VISIBLE);
    }

    public void changeUiToPauseShow() {
        setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,View.INVISIBLE);
        updateStartImage();
    }

    public void changeUiToPauseClear() {
        setAllControlsVisible(View.INVISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,View.INVISIBLE);
    }

    /**
     * Leaves the top bar and start button visible, and updateStartImage then hides the button if
     * the player has completed.
     */
    public void changeUiToCompleteClear() {
        setAllControlsVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE,View.INVISIBLE);
        updateStartImage();
    }

    /**
     * Removing the pending message first keeps at most one tick queued, so repeated calls do not
     * speed up the loop.
     */
    private void startUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    private PlayProgressInterface playProgressInterface;
    public void setPlayListener(PlayProgressInterface playProgressInterface) {
        this.playProgressInterface = playProgressInterface;
    }
    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * built the view, the UI thread when inflated there, where it can touch the views.
     */
    private Handler progressUpdateTimer = new Handler() {
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };
    public  interface PlayProgressInterface{
        void playProgress(int currentPosition);
    }
    /**
     * Meant for the host's own pause; the controls stay visible with the play icon.
     */
    public void onPause() {
        aliyunVodPlayer.pause();
        changeUiToPauseShow();
    }

    /**
     * Stops and releases the player before clearing references; once the handler is null the
     * progress loop must not run again, so this has to be the last call on the view.
     */
    public void onDestroy() {
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        stopUpdateTimer();
        progressUpdateTimer = null;
        activity = null;
        context = null;
        playMenuListener = null;
        cancelDismissControlViewTimer();
    }


    /**
     * Clears any pending seek flag when the player reports it has stopped.
     */
    private void onStopped()
    {
        KLog.d(TAG,"onStopped");
        replay = false;
        inSeek = false;
    }

    /**
     * Forwards the stop callback only while the view is still reachable through the weak
     * reference.
     */
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener
    {

        private WeakReference<FtPlayerView> playerViewReference;

        public MyStoppedListener(FtPlayerView ftPlayerView)
        {
            playerViewReference = new WeakReference<FtPlayerView>(ftPlayerView);
        }

        @Override
        public void onStopped()
        {
            FtPlayerView playerView = playerViewReference.get();
            if (playerView != null)
            {
                playerView.onStopped();
            }

        }
    }

    /**
     * Forwards seek completion so the spinner is hidden and progress updates resume.
     */
    private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener
    {

        private WeakReference<FtPlayerView> playerViewReference;

        public MySeekCompleteListener(FtPlayerView ftPlayerView)
        {
            playerViewReference = new WeakReference<FtPlayerView>(ftPlayerView);
        }

        @Override
        public void onSeekComplete()
        {
            FtPlayerView playerView = playerViewReference.get();
            if (playerView != null)
            {
                playerView.onSeekComplete();
            }

        }
    }
    /**
     * Forwards completion, which enables replay and ends the progress loop.
     */
    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener
    {
        private WeakReference<FtPlayerView> playerViewReference;

        public MyCompletionListener(FtPlayerView ftPlayerView)
        {
            playerViewReference = new WeakReference<FtPlayerView>(ftPlayerView);
        }

        @Override
        public void onCompletion()
        {
            FtPlayerView playerView = playerViewReference.get();
            if (playerView != null)
            {
                playerView.onCompletion();
            }

        }
    }


    /**
     * Forwards player errors with both codes and the message unchanged.
     */
    private static class MyErrorListener implements IAliyunVodPlayer.OnErrorListener
    {

        private WeakReference<FtPlayerView> playerViewReference;

        public MyErrorListener(FtPlayerView ftPlayerView)
        {
            playerViewReference = new WeakReference<FtPlayerView>(ftPlayerView);
        }

        @Override
        public void onError(int arg1, int arg2, String msg)
        {
            FtPlayerView playerView = playerViewReference.get();
            if (playerView != null)
            {
                playerView.onError(arg1, arg2, msg);
            }

        }
    }

    /**
     * 设置首帧听
     */
    private static class MyFirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener
    {
        private WeakReference<FtPlayerView> playerViewReference;

        public MyFirstFrameListener(FtPlayerView ftPlayerView)
        {
            playerViewReference = new WeakReference<FtPlayerView>(ftPlayerView);
        }

        @Override
        public void onFirstFrameStart()
        {
            FtPlayerView playerView = playerViewReference.get();
            if (playerView != null)
            {
                playerView.onFirstFrameStart();
            }

        }
    }


    /**
     * Forwards preparation, where a start requested by startAgains is carried out.
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener
    {
        private WeakReference<FtPlayerView> playerViewReference;

        public MyPrepareListener(FtPlayerView ftPlayerView)
        {
            playerViewReference = new WeakReference<FtPlayerView>(ftPlayerView);
        }

        @Override
        public void onPrepared()
        {
            FtPlayerView playerView = playerViewReference.get();
            if (playerView != null)
            {
                playerView.onPrepared();
            }
        }
    }
    /**
     * Forwards the circle-start callback to an empty handler, so it has no effect on the view.
     */
    private static class MyCircleStartListener implements IAliyunVodPlayer.OnCircleStartListener
    {

        private WeakReference<FtPlayerView> playerViewReference;

        public MyCircleStartListener(FtPlayerView ftPlayerView)
        {
            playerViewReference = new WeakReference<FtPlayerView>(ftPlayerView);
        }

        @Override
        public void onCircleStart()
        {
            FtPlayerView playerView = playerViewReference.get();
            if (playerView != null)
            {
                playerView.onCircleStart();
            }
        }
    }

}
