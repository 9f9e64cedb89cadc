package com.sina.sinavideo.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * 在后台线程取数据的 Loader, 取数据的方法由使用者实现
 */
public abstract class DataLoader<D> extends AsyncTaskLoader<D> {

    private D mData;

    public DataLoader(Context context) {
        super(context);
    }

    /**
     * 在后台线程中取数据
     */
    public abstract D obtainData(Context context);

    @Override
    public D loadInBackground() {
        return obtainData(getContext());
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
    }
}
