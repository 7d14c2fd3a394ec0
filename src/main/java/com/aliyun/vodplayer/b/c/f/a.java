package com.aliyun.vodplayer.b.c.f;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a play auth for one video id with STS credentials. runInBackground reports the result
 * only through sendSuccessResult or sendFailResult.
 */
public class a extends BaseRequest {

    private static final String e = com.aliyun.vodplayer.b.c.f.a.class.getSimpleName();

    /**
     * Held weakly so a pending request does not keep the Context alive. f.get() may already be
     * null when an error description is built.
     */
    private WeakReference<Context> f;
    private String a;
    private String b;
    private String c;
    private String d;

    public a(Context context, String videoId, String accessKeyId, String accessKeySecret, String securityToken, OnRequestListener listener) {
        super(context, listener);
        this.f = new WeakReference<>(context);
        this.a = videoId;
        this.b = accessKeyId;
        this.c = accessKeySecret;
        this.d = securityToken;
    }

    @Override
    public void runInBackground() {
        com.aliyun.vodplayer.c.b paramsUtil = new com.aliyun.vodplayer.c.b(b, c);
        c urlParamsUtil = new c(a, d);
        com.aliyun.vodplayer.c.a urlUtil = new com.aliyun.vodplayer.c.a(b, c);
        Map<String, String> paramsMap = paramsUtil.a();
        paramsMap.put("Version", "2017-03-21");
        String baseUrl = com.daldano.video.education.utils.YHConstants.serverUrl("https://vod.cn-shanghai.aliyuncs.com/");
        // The key id and secret go both into the common params and into the signer. The video id
        // and token come in through urlParamsUtil.
        String url = urlUtil.a(baseUrl, "GET", paramsMap, urlParamsUtil.a());
        int errCode;
        AliyunErrorCode aliyunErrorCode;
        // 签名后的地址带有凭证，只记录基础地址
        VcPlayerLog.d(e, "GetPlayAuthRequest url = " + baseUrl);
        try {
            String respose = HttpClientUtil.doHttpGet(url);
            // 响应中带有播放凭证，只记录长度
            VcPlayerLog.d(e, "GetPlayAuthRequest response length : " + (respose == null ? 0 : respose.length()));

            // A null or empty body counts as a data error, not a network error.
            if (TextUtils.isEmpty(respose)) {
                errCode = AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode();
                aliyunErrorCode = AliyunErrorCode.ALIVC_ERR_DATA_ERROR;
                sendFailResult(errCode, aliyunErrorCode.getDescription(f.get()), "");
                return;
            }
            JSONObject jsonObject = new JSONObject(respose);
            // A "StatusCode" key marks a failure. Its "ResponseStr" is a second JSON text that
            // holds RequestId and Code.
            if (jsonObject.has("StatusCode")) {
                //有问题
                String responseStr = jsonObject.getString("ResponseStr");
                JSONObject jsonObject_response = new JSONObject(responseStr);
                String requestId = JsonUtil.getString(jsonObject_response, "RequestId");
                String code = JsonUtil.getString(jsonObject_response, "Code");
                VcPlayerLog.e(e, "GetPlayAuthRequest response fail :" + code);
                sendFailResult(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(f.get()), requestId);
            } else {
                //成功
                String requestId = JsonUtil.getString(jsonObject, "RequestId");
                String playAuth = JsonUtil.getString(jsonObject, "PlayAuth");
                sendSuccessResult(playAuth, requestId);
            }
        }  catch (JSONException e) {
            e.printStackTrace();
            errCode = AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode();
            aliyunErrorCode =AliyunErrorCode.ALIVC_ERR_DATA_ERROR;
            sendFailResult(errCode,aliyunErrorCode.getDescription(f.get()), "");
        }catch (Exception e) {
            e.printStackTrace();
            errCode = AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode();
            aliyunErrorCode = AliyunErrorCode.ALIVC_ERR_NO_NETWORK;
            sendFailResult(errCode,aliyunErrorCode.getDescription(f.get()), "");
        }
    }

}
