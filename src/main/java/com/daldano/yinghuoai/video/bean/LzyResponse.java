/*
 * Holds one server reply parsed by Gson: status code, message, credential, new-user flag and user.
 */
package com.daldano.yinghuoai.video.bean;

import java.io.Serializable;

public class LzyResponse implements Serializable{

    public int code;
    public String msg;
    public String credential;
    public boolean isNew;
    public UserBean user;

}
