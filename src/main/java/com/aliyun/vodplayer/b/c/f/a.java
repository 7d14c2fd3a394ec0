/*
 * Requests a playback auth string for one video over a signed HTTP GET and reports the outcome
 * through BaseRequest's sendSuccessResult or sendFailResult. runInBackground builds the common
 * parameters from the key pair and adds a version parameter. It combines them with the video id
 * and security token into a signed URL, fetches the body and parses it as JSON. An error body is
 * recognized by its StatusCode key; anything else is read as success.
 */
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

public class a extends BaseRequest {

    private static final String TAG = com.aliyun.vodplayer.b.c.f.a.class.getSimpleName();

    /**
     * Held weakly so a pending request does not keep the Context alive. contextRef.get() may
     * already be null when an error description is built.
     */
    private WeakReference<Context> contextRef;
    private String videoId;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    /**
     * Only stores its inputs; nothing is sent until runInBackground runs.
     */
    public a(Context context, String videoId, String accessKeyId, String accessKeySecret, String securityToken, OnRequestListener listener) {
        super(context, listener);
        this.contextRef = new WeakReference<>(context);
        this.videoId = videoId;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    @Override
    public void runInBackground() {
        com.aliyun.vodplayer.c.b paramsUtil = new com.aliyun.vodplayer.c.b(accessKeyId, accessKeySecret);
        c urlParamsUtil = new c(videoId, securityToken);
        com.aliyun.vodplayer.c.a urlUtil = new com.aliyun.vodplayer.c.a(accessKeyId, accessKeySecret);
        Map<String, String> paramsMap = paramsUtil.a();
        // Added before signing so that the url built below includes it.
        paramsMap.put("Version", "2017-03-21");
        String baseUrl = com.daldano.video.education.utils.YHConstants.serverUrl("https://vod.cn-shanghai.aliyuncs.com/");
        // The key pair goes to both helpers, and the video id and token only to c. All four inputs
        // therefore end up in the single url string.
        String url = urlUtil.a(baseUrl, "GET", paramsMap, urlParamsUtil.a());
        int errCode;
        AliyunErrorCode aliyunErrorCode;
        // 签名后的地址带有凭证，只记录基础地址
        VcPlayerLog.d(TAG, "GetPlayAuthRequest url = " + baseUrl);
        try {
            String respose = HttpClientUtil.doHttpGet(url);
            // 响应中带有播放凭证，只记录长度
            VcPlayerLog.d(TAG, "GetPlayAuthRequest response length : " + (respose == null ? 0 : respose.length()));

            // A null or empty body fails here with an empty request id, before JSON parsing is
            // attempted.
            if (TextUtils.isEmpty(respose)) {
                errCode = AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode();
                aliyunErrorCode = AliyunErrorCode.ALIVC_ERR_DATA_ERROR;
                sendFailResult(errCode, aliyunErrorCode.getDescription(contextRef.get()), "");
                return;
            }
            JSONObject jsonObject = new JSONObject(respose);
            // Error details arrive as a JSON string nested under ResponseStr, so they are parsed a
            // second time. If ResponseStr is missing, getString throws and the data-error branch
            // below runs.
            if (jsonObject.has("StatusCode")) {
                //有问题
                String responseStr = jsonObject.getString("ResponseStr");
                JSONObject jsonObject_response = new JSONObject(responseStr);
                String requestId = JsonUtil.getString(jsonObject_response, "RequestId");
                String code = JsonUtil.getString(jsonObject_response, "Code");
                VcPlayerLog.e(TAG, "GetPlayAuthRequest response fail :" + code);
                // The server's Code is only logged; the listener gets the generic request error
                // plus the server's RequestId.
                sendFailResult(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(contextRef.get()), requestId);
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
            sendFailResult(errCode,aliyunErrorCode.getDescription(contextRef.get()), "");
        }catch (Exception e) {
            e.printStackTrace();
            errCode = AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode();
            aliyunErrorCode = AliyunErrorCode.ALIVC_ERR_NO_NETWORK;
            sendFailResult(errCode,aliyunErrorCode.getDescription(contextRef.get()), "");
        }
    }

}
