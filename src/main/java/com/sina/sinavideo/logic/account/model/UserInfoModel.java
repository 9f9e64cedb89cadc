/*
 * Carries a user's profile (id, names, avatar urls, gender, counts and creation text), with
 * accessors named after the snake_case fields.
 */
package com.sina.sinavideo.logic.account.model;

import android.text.TextUtils;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

/**
 * 微博用户信息
 */
public class UserInfoModel extends VDBaseResponseModel {

    private static final long serialVersionUID = 1795208325412536127L;

    private long id;
    private String screen_name;
    private String name;
    private String location;
    private String description;
    private String profile_image_url;
    private String avatar_large;
    private String avatar_hd;
    private String weihao;
    private String gender;
    private int followers_count;
    private int friends_count;
    private int statuses_count;
    private int favourites_count;
    /**
     * Kept as the raw string; no date parsing happens in this class.
     */
    private String created_at;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 显示的名字: 昵称, 没有时为用户名
     */
    public String getShowName() {
        // Only null or "" count as missing, with no trimming. A screen_name of "" with name "abc"
        // gives "abc", while a screen_name of " " is returned as it is. When both are missing,
        // name is returned even if it is null.
        return TextUtils.isEmpty(screen_name) ? name : screen_name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }

    public void setAvatar_hd(String avatar_hd) {
        this.avatar_hd = avatar_hd;
    }

    public void setWeihao(String weihao) {
        this.weihao = weihao;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public void setStatuses_count(int statuses_count) {
        this.statuses_count = statuses_count;
    }

    public void setFavourites_count(int favourites_count) {
        this.favourites_count = favourites_count;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
