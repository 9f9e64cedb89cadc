/*
 * Fills a UserInfoModel from a JSON object by copying fifteen named profile keys, one setter per
 * key.
 */
package com.sina.sinavideo.logic.account.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.account.model.UserInfoModel;

import org.json.JSONObject;

public class UserInfoRequest extends VDResponseBaseRequest<UserInfoModel>{
    public static final String TAG = UserInfoRequest.class.getSimpleName();

    @Override
    public Class<UserInfoModel> getModelClass() {
        return UserInfoModel.class;
    }

    @Override
    public void initModelDataByJson(UserInfoModel returnModel, JSONObject jsonObject) throws Exception {
        // The opt getters never throw on a missing key; they fall back to org.json defaults, so a
        // partial response yields default fields rather than an exception.
        returnModel.setAvatar_hd(jsonObject.optString("avatar_hd"));
        returnModel.setAvatar_large(jsonObject.optString("avatar_large"));
        returnModel.setCreated_at(jsonObject.optString("created_at"));
        returnModel.setDescription(jsonObject.optString("description"));
        // optInt coerces numeric text, so "12" becomes 12, while a non-numeric value such as "abc"
        // becomes 0.
        returnModel.setFavourites_count(jsonObject.optInt("favourites_count"));
        returnModel.setFollowers_count(jsonObject.optInt("followers_count"));
        returnModel.setFriends_count(jsonObject.optInt("friends_count"));
        returnModel.setGender(jsonObject.optString("gender"));
        // The id is read as a long, so a value like 5000000000, which is past the int range, keeps
        // all its digits.
        returnModel.setId(jsonObject.optLong("id"));
        returnModel.setLocation(jsonObject.optString("location"));
        returnModel.setName(jsonObject.optString("name"));
        returnModel.setProfile_image_url(jsonObject.optString("profile_image_url"));
        returnModel.setScreen_name(jsonObject.optString("screen_name"));
        returnModel.setStatuses_count(jsonObject.optInt("statuses_count"));
        returnModel.setWeihao(jsonObject.optString("weihao"));
    }

}
