/*
 * Turns a JSON response into a model of the type the subclass names. parser gives a null model for
 * non-JSON data and treats a "message" other than MSG_SUCCESS as a failure. It then creates the
 * model by reflection and lets initModelDataByJson fill it from the whole response.
 */
package com.sina.sinavideo.base.request;

import com.sina.sinavideo.base.model.VDBaseResponseModel;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;

import org.json.JSONObject;

/**
 * 应答为JSON的请求的基类: 检查应答的状态后, 生成getModelClass()的实例, 由子类的initModelDataByJson填充
 * <p>
 * 视频接口的应答为 {"code":..,"message":10000,"data":..}, message 不是 10000 时为错误应答
 * ({"code":10021,"message":"错误信息"}), 请求按失败处理; 没有 message 的应答(微博、评论、聊天室接口)直接交给子类解析
 */
public abstract class VDResponseBaseRequest<T extends VDBaseResponseModel> extends VDBaseRequest {

    /** 视频接口应答成功时的 message */
    public static final int MSG_SUCCESS = 10000;

    /**
     * 结果Model的类型
     */
    public abstract Class<T> getModelClass();

    /**
     * 用应答的JSON填充Model
     *
     * @param model getModelClass()的新实例
     * @param json 应答的顶层JSON
     */
    public abstract void initModelDataByJson(T model, JSONObject json) throws Exception;

    @Override
    protected VDBaseModel parser(Object data, VDRequestStruct.eVDBaseRequestRawDataType rawDataType)
            throws Exception {
        // Data that is not JSON yields a null model, not an error.
        if (rawDataType != VDRequestStruct.eVDBaseRequestRawDataType.Json || !(data instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) data;
        // optInt reads non-numeric text as 0, so {"code":10021,"message":"text"} throws with
        // "text", while {"message":10000} or an answer with no message goes on to parsing.
        if (json.has("message") && json.optInt("message") != MSG_SUCCESS) {
            throw new Exception(json.optString("message"));
        }
        Class<T> modelClass = getModelClass();
        if (modelClass == null) {
            return null;
        }
        // newInstance needs an accessible no-argument constructor in the model class; without one
        // it throws and the request fails.
        T model = modelClass.newInstance();
        initModelDataByJson(model, json);
        return model;
    }
}
