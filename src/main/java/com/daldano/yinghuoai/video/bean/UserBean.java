/*
 * Holds one user's profile as private fields with getter and setter pairs, plus a toString for
 * logging. In the shown code Gson fills it as the user part of the login reply, matching JSON keys
 * to these field names directly, so renaming a field changes which key it reads. LoginActivity
 * then reads only getUserId from it. Any field the JSON lacks keeps its Java default of 0, false
 * or null, and being Serializable the whole instance can be passed as an extra or written out.
 */
package com.daldano.yinghuoai.video.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * LoginActivity turns this into the id string for the next screen with getUserId() + ""; a
     * reply without the key leaves 0, which becomes "0".
     */
    private int userId;    //用户id
    private String meId;
    private String nickname;  //用户昵称
    private String headUrl;   //用户头像
    private String bgUrl;     //用户背景图
    private String area;      //所在地区
    private String birthday;   //生日
    private String signature;   //个性签名
    private String telnum;      //电话号码
    private int sex;            //用户性别
    private String headId;    //头像id
    /**
     * Fan and follow counts are String while like and video counts are int, so callers must parse
     * these two before any arithmetic, and they are null rather than 0 when the reply omits them.
     */
    private String fanCount;    //粉丝数
    private int totalLike;      //总获赞数
    private int videoCount;     //视频个数
    private String createDate;  //创建日期
    private String followCount; //关注数
    /**
     * Its getter is isEach rather than getEach, following the JavaBeans rule for boolean
     * properties.
     */
    private boolean each;
    private int type;           //用户类型
    private int attestationStatus;   //认证状态
    private String vuserUrl;
    private String tags;       //自定义标签
    private String qq;
    private String weibo;
    private String weixin;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getFanCount() {
        return fanCount;
    }

    public void setFanCount(String fanCount) {
        this.fanCount = fanCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isEach() {
        return each;
    }

    public void setEach(boolean each) {
        this.each = each;
    }

    public String getMeId() {
        return meId;
    }

    public void setMeId(String meId) {
        this.meId = meId;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getVuserUrl() {
        return vuserUrl;
    }

    public void setVuserUrl(String vuserUrl) {
        this.vuserUrl = vuserUrl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getAttestationStatus() {
        return attestationStatus;
    }

    public void setAttestationStatus(int attestationStatus) {
        this.attestationStatus = attestationStatus;
    }

    /**
     * Joins every field declared above in declaration order, wrapping strings in single quotes and
     * printing null as null; identity, declared after this method, is not part of the output.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "userId=" + userId +
                ", meId='" + meId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", bgUrl='" + bgUrl + '\'' +
                ", area='" + area + '\'' +
                ", birthday='" + birthday + '\'' +
                ", signature='" + signature + '\'' +
                ", telnum='" + telnum + '\'' +
                ", sex=" + sex +
                ", headId='" + headId + '\'' +
                ", fanCount='" + fanCount + '\'' +
                ", totalLike=" + totalLike +
                ", videoCount=" + videoCount +
                ", createDate='" + createDate + '\'' +
                ", followCount='" + followCount + '\'' +
                ", each=" + each +
                ", type=" + type +
                ", attestationStatus=" + attestationStatus +
                ", vuserUrl='" + vuserUrl + '\'' +
                ", tags='" + tags + '\'' +
                ", qq='" + qq + '\'' +
                ", weibo='" + weibo + '\'' +
                ", weixin='" + weixin + '\'' +
                '}';
    }

    /**
     * Plain accessors for the identity field declared below.
     */
    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Declared after its accessors; field order does not affect Java access, and Gson fills it by
     * name like the other fields.
     */
    private String identity;

}
