package com.daldano.yinghuoai.video.utils;

// Checks of the login inputs (mobile number, SMS code, password) and the request
// that has the SMS service send a login code to a phone.

import com.daldano.video.education.utils.YHConstants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class SmsCodeUtils {

    /** Chinese mobile number: 11 digits, starting with 13–19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    /** Password: 6 to 16 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isMobileNUM(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isNumerCode(String code) {
        return code != null && DIGITS.matcher(code).matches();
    }

    /**
     * 1 = empty, 2 = shorter than 6 or longer than 16, 3 = other characters than letters and
     * digits, 4 = valid.
     */
    public static int isRightPwt(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            return 1;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            return 2;
        }
        if (!PASSWORD.matcher(pwd).matches()) {
            return 3;
        }
        return 4;
    }

    /** Asks the SMS service to send a code to the phone; the answer is not read. */
    public static void sendSms(String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>post(YHConstants.serverUrl("https://api.example/api/sendSms"))
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }
}
