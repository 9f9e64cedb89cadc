/*
 * Wraps the picked-page response and flattens it into the ordered list of typed items that a list
 * shows. generateData reads AllData and adds the carousel data first, then all live
 * recommendations wrapped as one LiveData item, then every complex_data entry. AllData builds that
 * LiveData lazily from live_recommend and keeps it for later calls.
 */
package com.sina.sinavideo.logic.picked.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.model.LiveRecommend;
import com.sina.sinavideo.common.model.SuggestData;
import com.sina.sinavideo.common.model.VideoListItemType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选数据类 <br/>
 */
public class PickedModel extends VDBaseResponseModel {

    private static final long serialVersionUID = -5085421102862067841L;

    private AllData data; // 精选的所有数据

    public AllData getData() {
        return data;
    }

    public void setData(AllData data) {
        this.data = data;
    }

    /**
     * Returns null when data is null, otherwise a new list that may be empty. Example: with
     * suggest_data set, three live recommendations and two complex entries, the result has four
     * items: suggest, one LiveData holding the three, then the two complex entries.
     */
    public List<VideoListItemType.IGetDataItemType> generateData() {
        List<VideoListItemType.IGetDataItemType> list = null;
        if (this.data != null) {
            list = new ArrayList<VideoListItemType.IGetDataItemType>();
            if (this.data.getSuggest_data() != null) {
                list.add(this.data.getSuggest_data());
            }
            // The check is on the raw list, but the added item is the LiveData wrapper, so any
            // number of recommendations takes a single slot.
            if (this.data.getLive_recommend() != null) {
                list.add(this.data.getLiveData());
            }
            if (this.data.getComplex_data() != null) {
                list.addAll(this.data.getComplex_data());
            }
        }
        return list;
    }

    /**
     * 精选的所有数据类<br/>
     */
    public static class AllData implements Serializable {
        private static final long serialVersionUID = -1693121068702466660L;

        private SuggestData suggest_data; // 精选顶部轮播显示数据的类
        private List<LiveRecommend> live_recommend; // 直播推荐显示数据的类
        private List<ComplexData> complex_data; // 娱乐与其它模块显示数据的类
        /**
         * This cache is built from live_recommend on the first getLiveData call; calling
         * setLive_recommend afterwards does not rebuild it, so set the list before that first
         * call.
         */
        private LiveData mLiveData;

        public LiveData getLiveData() {
            // Wraps whatever live_recommend holds at this moment, even null.
            if (mLiveData == null) {
                mLiveData = new LiveData(this.live_recommend);
            }
            return mLiveData;
        }

        public void setLiveData(LiveData mLiveData) {
            this.mLiveData = mLiveData;
        }

        public SuggestData getSuggest_data() {
            return suggest_data;
        }

        public void setSuggest_data(SuggestData suggest_data) {
            this.suggest_data = suggest_data;
        }

        public List<LiveRecommend> getLive_recommend() {
            return live_recommend;
        }

        public void setLive_recommend(List<LiveRecommend> live_recommend) {
            this.live_recommend = live_recommend;
        }

        public List<ComplexData> getComplex_data() {
            return complex_data;
        }

        public void setComplex_data(List<ComplexData> complex_data) {
            this.complex_data = complex_data;
        }

    }

    /**
     * 直播数据数据类<br/>
     * 封装了所有直播推荐数据 <br/>
     */
    public static class LiveData implements VideoListItemType.IGetDataItemType, Serializable {
        private static final long serialVersionUID = 2220075905034702077L;
        /**
         * The same list reference passed to the constructor, possibly null.
         */
        private List<LiveRecommend> list;

        public LiveData(List<LiveRecommend> _list) {
            this.list = _list;
        }

        public List<LiveRecommend> getLiveList() {
            return list;
        }

        @Override
        public int getItemType() {
            // Returns the same type 1 as LiveStaticDataModel.
            return 1;
        }

    }

}
