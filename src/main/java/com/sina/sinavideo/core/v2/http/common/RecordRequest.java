/*
 * Keeps, per callback, the list of request IDs issued for it, so requests can be cancelled through
 * the IHttpHandler by ID, by callback or all at once. recordRequest adds an ID; removeCall drops
 * it once the request returns and discards the callback when its list empties. Changes to the map
 * happen inside blocks synchronized on the map. The same blocks also serialise changes to the
 * lists, which are plain ArrayLists.
 */
package com.sina.sinavideo.core.v2.http.common;

import android.content.Context;

import com.sina.sinavideo.core.v2.http.interfaces.IHttpHandler;
import com.sina.sinavideo.core.v2.http.interfaces.IRequestCallback;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理Request，缓存请求
 * 
 *
 */
public class RecordRequest {

    protected IHttpHandler mHttpHandler;

    /**
     * Keys are callback instances; a callback used for several requests accumulates IDs in order,
     * duplicates included.
     */
    protected Map<IRequestCallback<VDBaseModel>, List<Integer>> mRequestMap;

    protected Context mContext;

    public RecordRequest(IHttpHandler httpHandler, Context context) {
        mContext = context;
        mHttpHandler = httpHandler;
        mRequestMap = new ConcurrentHashMap<IRequestCallback<VDBaseModel>, List<Integer>>();
    }

    /**
     * 缓存Request对象
     * 
     * @param iRequestCallback
     *            请求的回调
     * @param requestID
     *            请求的ID
     */
    protected final void recordRequest(
            IRequestCallback<VDBaseModel> iRequestCallback, int requestID) {

        synchronized (mRequestMap) {
            if (mRequestMap.containsKey(iRequestCallback)) {
                List<Integer> list = mRequestMap.get(iRequestCallback);
                list.add(requestID);
            } else {
                List<Integer> list = new ArrayList<Integer>();
                list.add(requestID);
                mRequestMap.put(iRequestCallback, list);
            }
        }
    }

    /**
     * 请求返回后移除对应的请求
     * 
     * @param iRequestCallback
     * @param requestID
     */
    public final void removeCall(
            IRequestCallback<VDBaseModel> iRequestCallback, int requestID) {
        synchronized (mRequestMap) {
            // Returning early also keeps a null key away from ConcurrentHashMap.get, which rejects
            // null keys.
            if (iRequestCallback == null) {
                VDLog.d("RecordRequest", "callback is Null");
                return;
            }
            List<Integer> list = mRequestMap.get(iRequestCallback);
            if (list != null) {
                // indexOf followed by remove(int) removes the ID by value; calling
                // list.remove(requestID) with an int would instead remove by position. Only the
                // first matching ID is removed.
                if (list.contains(requestID)) {
                    int index = list.indexOf(requestID);
                    list.remove(index);
                    // Dropping empty lists keeps the map limited to callbacks with outstanding
                    // requests.
                    if (list.size() == 0) {
                        mRequestMap.remove(iRequestCallback);
                    }
                }
            }
        }
    }

    /**
     * 取消请求.
     * 
     * @param requestID
     */
    public void cancelReqeust(int requestID) {
        // Cancels through the handler only; the ID stays in mRequestMap until removeCall is
        // invoked for it.
        mHttpHandler.cancelRequest(requestID);
    }

    /**
     * 取消所有的请求
     */
    public void cancelAllRequest() {
        synchronized (mRequestMap) {
            Set<IRequestCallback<VDBaseModel>> keys = mRequestMap.keySet();
            Iterator<IRequestCallback<VDBaseModel>> iKey = keys.iterator();
            Integer requestID;
            while (iKey.hasNext()) {
                IRequestCallback<VDBaseModel> callback = iKey.next();
                List<Integer> list = mRequestMap.get(callback);
                if (list != null && list.size() > 0) {
                    // IDs are copied and the list cleared before cancelling; the callback keys
                    // stay in the map with empty lists, unlike removeCall, which drops them.
                    List<Integer> list2 = new ArrayList<Integer>();
                    for (Integer integer : list) {
                        list2.add(integer);
                    }
                    list.clear();
                    for (Integer integer : list2) {
                        requestID = integer;
                        mHttpHandler.cancelRequest(requestID);
                    }

                }
            }
        }
    }

    /**
     * 销毁，清除所有的请求
     */
    public void destoryReqeust() {
        // The no-argument cancelRequest runs before the lock is taken; then every list is emptied
        // and the map cleared.
        mHttpHandler.cancelRequest();
        synchronized (mRequestMap) {
            Set<IRequestCallback<VDBaseModel>> keys = mRequestMap.keySet();
            Iterator<IRequestCallback<VDBaseModel>> iKey = keys.iterator();
            while (iKey.hasNext()) {
                IRequestCallback<VDBaseModel> callback = iKey.next();
                List<Integer> list = mRequestMap.remove(callback);
                list.clear();
            }
            mRequestMap.clear();
        }
    }

    /**
     * 取消与接收器相关的请求.
     * 
     * @param callbackReceiver
     *            接收器
     */
    public void cancelReqeust(IRequestCallback<VDBaseModel> callbackReceiver) {
        List<Integer> list = null;
        synchronized (mRequestMap) {
            Set<IRequestCallback<VDBaseModel>> keys = mRequestMap.keySet();
            Iterator<IRequestCallback<VDBaseModel>> iKey = keys.iterator();
            while (iKey.hasNext()) {
                IRequestCallback<VDBaseModel> callback = iKey.next();
                // Matches by reference rather than equals and removes the entry under the lock;
                // the handler calls run after the lock is released.
                if (callback == callbackReceiver) {
                    list = mRequestMap.remove(callbackReceiver);
                    break;
                }
            }
        }
        if (list != null && list.size() > 0) {
            for (Integer integer : list) {
                mHttpHandler.cancelRequest(integer);
            }
            list.clear();
        }
    }

    /**
     * 清除cookie
     */
    public void cleanCookie() {
        if (mHttpHandler != null) {
            mHttpHandler.cleanCookie();
        }
    }
}
