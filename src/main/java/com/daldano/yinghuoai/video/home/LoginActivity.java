/*
 * Runs the phone login screen, where the user picks SMS-code login or password login, fills the
 * fields, ticks the agreement and taps the login row. That tap validates the input and posts JSON
 * through OkGo; a reply with code 1000 leads to goMainView and sets IF_LOGIN in preferences. The
 * flag field chooses the mode and changePage swaps the two input groups to match. Requesting a
 * code starts a background thread that posts -9 and -8 messages to handler, which sendUIMessage
 * turns into countdown text on the resend button. Requests are tagged with the activity so
 * onDestroy can cancel them and close the progress dialog.
 */
package com.daldano.yinghuoai.video.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vod.common.utils.ToastUtil;
import com.daldano.video.education.H5;
import com.daldano.video.education.base.EBaseActivity;
import com.daldano.video.education.utils.PrefUtils;
import com.daldano.video.education.utils.SpanUtils;
import com.daldano.video.education.utils.YHConstants;
import com.daldano.yinghuoai.video.R;
import com.daldano.yinghuoai.video.bean.LzyResponse;
import com.daldano.yinghuoai.video.bean.UserBean;
import com.daldano.yinghuoai.video.utils.ActivityUtils;
import com.daldano.yinghuoai.video.utils.DialogUtils;
import com.daldano.yinghuoai.video.utils.MD5Utils;
import com.daldano.yinghuoai.video.utils.SmsCodeUtils;
import com.daldano.yinghuoai.video.utils.TimeUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends EBaseActivity implements View.OnClickListener {

    private TextView tv_user_protocol;
    private CheckBox checkbox;
    private LinearLayout ll_rgt,ll_ok,ll_other,ll_log;
    private ImageView iv_close,iv_wx,iv_qq,iv_wb,iv_other;
    private EditText et_phone,et_pwd,et_code;
    private RelativeLayout rl_eye;
    private ImageView show_no,show_ok;
    private TextView tv_change,tv_code,tv_service,tv_ok;
    /**
     * true means SMS code login, with ll_rgt shown and the switch labelled for password login;
     * false means password login with ll_log shown.
     */
    private boolean flag = true;
    private Intent intent;
    /**
     * Whether the password is currently shown as plain text; flipped by each tap on rl_eye.
     */
    private boolean if_show;
    /**
     * One toast shared by show and showLong across all instances.
     */
    private static Toast mToast;
    private String iconurl,gender,uid,name,openid,source;
    private String code;
    protected String credential;
    private LzyResponse lzyResponse,lzyResponse2;
    private UserBean userBean;
    private boolean thirdClick = true;
    private long time1,time2;
    protected String userId;
    /**
     * Text value for the resend countdown, lowered by one on each -9 message.
     */
    private int countdownSeconds = 60;
    private LoginActivity loginActivity;
    protected boolean if_login;
    private String password,phoneNum;
    private boolean ifNew;

    /**
     * The first call creates the toast from the application context, so it holds no activity.
     * Later calls only replace its text and duration, so quick messages replace each other instead
     * of queueing.
     */
    public static void show(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Shares mToast with show, so the duration is set on every call; a toast first created short
     * would otherwise stay short.
     */
    public static void showLong(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(msg);
        mToast.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.aiactivity_login;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void initView() {
        setTitleBarInVisible();
        initChildView();
    }

    protected void initChildView() {
        tv_user_protocol = (TextView) findViewById(R.id.tv_user_protocol);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        //SpanUtils相当以前的切割字符串用于显示着重点
        tv_user_protocol.setText(new SpanUtils().append("我已阅读并同意")
                .append("《萤火AI用户协议》").setForegroundColor(getResources().getColor(R.color.fire_32DBAE)).setClickSpan(new SpanUtils.ClickableNoUnderLineSpan(R.color.fire_32DBAE) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(LoginActivity.this, H5.class);
                        intent.putExtra("url", YHConstants.INSTANCE.getXieyis());
                        intent.putExtra("title", "用户协议");
                        startActivity(intent);
                    }
                })
                .append("和").append("《隐私条款》").setForegroundColor(getResources().getColor(R.color.fire_32DBAE)).setClickSpan(new SpanUtils.ClickableNoUnderLineSpan(R.color.fire_32DBAE) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(LoginActivity.this, H5.class);
                        intent.putExtra("url", YHConstants.INSTANCE.getZhengces());
                        intent.putExtra("title", "隐私政策");
                        startActivity(intent);
                    }
                })
                .create());
        tv_user_protocol.setMovementMethod(LinkMovementMethod.getInstance());  //必须设置,否切超链接不能点击和生效


        ll_rgt = (LinearLayout) findViewById(R.id.ll_rgt);
        ll_log = (LinearLayout) findViewById(R.id.ll_log);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        rl_eye = (RelativeLayout) findViewById(R.id.rl_eye);
        show_no = (ImageView) findViewById(R.id.show_no);
        show_ok = (ImageView) findViewById(R.id.show_ok);
        tv_change = (TextView) findViewById(R.id.tv_change);

        tv_code = (TextView) findViewById(R.id.tv_code);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_other = (ImageView) findViewById(R.id.iv_other);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);

        tv_service = (TextView) findViewById(R.id.tv_service);
        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_wb = (ImageView) findViewById(R.id.iv_wb);

        tv_code.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        rl_eye.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        ll_ok.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wb.setOnClickListener(this);
        iv_other.setOnClickListener(this);

        // Kept so the anonymous request callbacks can pass the activity to PrefUtils as a Context,
        // since this inside them is the callback.
        loginActivity = this;

    }

    @Override
    protected void initData() {
        //获取传过来的值
        intent = getIntent();
    }

    private void goRegisterActivity() {

    }

    /**
     * Built while the activity is created on the main thread, so handleMessage runs there. The
     * countdown thread posts messages here because it must not touch tv_code itself.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendUIMessage(msg);
        }
    };
    protected void sendUIMessage(Message msg) {
        // -9 is one countdown tick and -8 ends the countdown; any other what value is ignored.
        if(msg.what == -9){
            tv_code.setText((countdownSeconds--)+"秒后可重新发送");
        }else if(msg.what == -8){
            tv_code.setText("重新获取");
            // Undoes the setClickable(false) made when the code was requested, so a new code can
            // be asked for.
            tv_code.setClickable(true);
        }


    }
    public static void goLoginActivity(Context context) {
        Intent passwLoginActivityIntent = new Intent(context, LoginActivity.class);
        context.startActivity(passwLoginActivityIntent);
    }

    @Override
    protected void onResume() {
        thirdClick = true;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:  //返回按钮
                finish();
                break;
            case R.id.rl_eye:  //眼睛
                // Each tap flips between plain and masked text and swaps the two eye icons so only
                // one is visible.
                if (if_show == true) {
                    ActivityUtils.showNoPassword(et_pwd);
                    if_show = false;
                    show_ok.setVisibility(View.GONE);
                    show_no.setVisibility(View.VISIBLE);
                } else {
                    ActivityUtils.showPassword(et_pwd);
                    if_show = true;
                    show_ok.setVisibility(View.VISIBLE);
                    show_no.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_change:  //切换登陆方式
                // Flip the mode first, because changePage lays out the page from the new value.
                flag = !flag;
                changePage();
                break;
            case R.id.tv_code:  //点击获取验证码
                // Clears any earlier code, then checks the phone number in two steps, empty first
                // and format second, before any SMS is sent.
                et_code.setText("");
                phoneNum = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    show(this, "请输入手机号");
                    return;
                }
                if (!SmsCodeUtils.isMobileNUM(phoneNum)) {
                    show(this, "手机号不正确");
                    return;
                }
                // Opens the code field and moves focus to it so the user can type the code right
                // away.
                et_code.setEnabled(true);
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                SmsCodeUtils.sendSms(phoneNum);
                tv_code.setClickable(false);
                tv_code.setText((countdownSeconds--)+"秒后可从新发送");
                // Resetting after the text is set means the thread's first -9 tick shows 60 again.
                // Its 60 ticks then show 60, 59 and so on down to 1, one per second, and -8 then
                // restores the button.
                countdownSeconds = 60;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends early once the activity is destroyed, so no further ticks
                        // are posted; the -8 message is still sent afterwards.
                        for(int i=60;i>0 && !isDestroyed();i--){
                            handler.sendEmptyMessage(-9);
                            if(i <= 0){
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //倒计时结束，恢复按钮
                        handler.sendEmptyMessage(-8);
                    }
                }).start();
                break;
            case R.id.ll_ok:  //登录
                // The agreement box must be ticked before either login mode runs.
                if (!checkbox.isChecked()){
                    ToastUtil.showToast(this, "请勾选下方的用户协议条款");
                    return;
                }
                // time1 is stamped only on the first tap. The 1500 ms check runs only once time2
                // is nonzero: a tap within 1500 ms of time1 just refreshes time2 and returns,
                // otherwise time1 moves up to time2 and the login goes on.
                if (time1 == 0) {
                    time1 = TimeUtils.getCurrTime();
                }
                if (time2 != 0) {
                    if (time2 - time1 < 1500) {
                        time2 = TimeUtils.getCurrTime();
                        return;
                    } else {
                        time1 = time2;
                    }
                }
                if (flag) {
                    //验证码登录
                    code = et_code.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        show(this, "请输入验证码");
                        return;
                    }
                    // Only a 4-character code that passes isNumerCode is accepted; for example
                    // "123" fails on length alone.
                    if (!SmsCodeUtils.isNumerCode(code) || code.length() != 4) {
                        show(this, "请输入正确格式验证码");
                        return;
                    }
                    postCodeLogin();

                } else {
                    //密码登录
                    phoneNum = et_phone.getText().toString().trim();
                    password = et_pwd.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        show(this, "请输入手机号");
                        return;
                    }
                    // isRightPwt returns an int, and only the value 4 lets the password through.
                    if (SmsCodeUtils.isRightPwt(password) != 4) {
                        show(this, "请输入正确格式密码");
                        return;
                    }
                    // The value sent is MD5Utils.encode of the trimmed input, not the typed text.
                    password = MD5Utils.encode(password);
                    postLogin();
                }
                break;
        }
    }

    /**
     * The password field is cleared in both directions, so typed text never carries over to the
     * other mode.
     */
    private void changePage() {
        if (flag) {
            tv_change.setText("密码登录");
            ll_rgt.setVisibility(View.VISIBLE);
            ll_log.setVisibility(View.GONE);
            et_pwd.setText("");
        } else {
            tv_change.setText("验证码登录");
            ll_rgt.setVisibility(View.GONE);
            ll_log.setVisibility(View.VISIBLE);
            et_pwd.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    //密码登录
    private void postLogin() {
        // Sends telnum and the encoded password. A reply whose code is not 1000 only shows its
        // msg; on 1000 the credential is stored before moving on.
        tv_ok.setTextColor(getResources().getColor(R.color.button_login));
        DialogUtils.showProgressDialog(this, "", "登录中...");
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("telnum", phoneNum);
        jsonMap.put("password", password);
        JSONObject jsonObject = new JSONObject(jsonMap);
        PostRequest<String> post = OkGo.post(YHConstants.serverUrl("https://api.example/api/10011003"));
        post.tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() != null) {
                    //得到json解析类
                    try {
                        // The dialog closes before parsing, so it also closes on an error code. A
                        // malformed body or a missing user ends in the catch with only a stack
                        // trace.
                        DialogUtils.dismissProgressDialog();
                        String json = response.body();
                        lzyResponse = new Gson().fromJson(json, LzyResponse.class);
                        if (lzyResponse.code != 1000){
                            ToastUtil.showToast(LoginActivity.this, lzyResponse.msg);
                            return;
                        }
                        // Stored in the field that postMeMessage sends as the CREDENTIAL header;
                        // the code login path does not set it.
                        credential = lzyResponse.credential;
                        goMainView(lzyResponse.user.getUserId() + "");
                        PrefUtils.setBoolean(loginActivity, "IF_LOGIN", true);
                        setLoginUserIds(lzyResponse.user.getUserId());
                        DialogUtils.dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                DialogUtils.dismissProgressDialog();
                super.onError(response);
            }
        });
    }
    //验证码登录
    private void postCodeLogin() {
        // Sends phone, code, a fixed appkey and zone "86", plus userId only when it is non-empty.
        // Success handling matches password login except for the steps noted below.
        tv_ok.setTextColor(getResources().getColor(R.color.button_login));
        DialogUtils.showProgressDialog(this, "", "登陆中...");
        Map<String, Object> jsonMap = new HashMap<>();
        if(!TextUtils.isEmpty(userId)){
            jsonMap.put("userId", userId);
        }
        jsonMap.put("phone", phoneNum);
        jsonMap.put("code", code);
        jsonMap.put("appkey", "YOUR_APPKEY");
        jsonMap.put("zone","86");
        JSONObject jsonObject = new JSONObject(jsonMap);
        PostRequest<String> post = OkGo.post(YHConstants.serverUrl("https://api.example/api/10011045"));
        post.tag(this).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() != null) {
                    //得到json解析类
                    try {
                        DialogUtils.dismissProgressDialog();
                        String json = response.body();
                        lzyResponse = new Gson().fromJson(json, LzyResponse.class);
                        if (lzyResponse.code != 1000){
                            ToastUtil.showToast(LoginActivity.this, lzyResponse.msg);
                            return;
                        }
                        // Unlike password login, this path neither stores the credential nor calls
                        // setLoginUserIds.
                        goMainView(lzyResponse.user.getUserId()+"");
                        PrefUtils.setBoolean(loginActivity, "IF_LOGIN", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                DialogUtils.dismissProgressDialog();
                super.onError(response);
            }
        });
    }

    /**
     * Uses the same id as both userId and targetId and sends the stored credential as a header, so
     * it needs postLogin to have set credential first.
     */
    private void postMeMessage(String userId){
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("userId", userId);
        jsonMap.put("targetId", userId);
        JSONObject jsonObject = new JSONObject(jsonMap);
        PostRequest<String> post = OkGo.post(YHConstants.serverUrl("https://api.example/api/10011013"));
        post.tag(this)
                .headers("CREDENTIAL", credential)
                .upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() != null) {
                    //得到json解析类
                    try {
                        String json = response.body();
                        lzyResponse2 = new Gson().fromJson(json, LzyResponse.class);
                        int code = lzyResponse2.code;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    //其他登录方式的滑入动画
    private void moveOther(){
        // Slides ll_other up from one of its own heights below to its place over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,1f,
                Animation.RELATIVE_TO_SELF,0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);  //可以使得动画效果保持最后一帧停留，加上以后效果还在
        ll_other.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no callback runs after teardown,
        // then closes any dialog still open.
        OkGo.getInstance().cancelTag(this);
        DialogUtils.dismissProgressDialog();
        super.onDestroy();
    }
}
