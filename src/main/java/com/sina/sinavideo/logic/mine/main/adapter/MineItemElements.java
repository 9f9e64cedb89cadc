/*
 * Value object for one row of the user-center option list: an icon resource id plus a Chinese and
 * an English label. MineMainAdapter reads all three fields when binding a row.
 */
package com.sina.sinavideo.logic.mine.main.adapter;

/**
 * MineMainAdapter的每一个Item的包含的元素
 */
public class MineItemElements {
    private int mImageResID;
    private String mChineseItemName;
    private String mEnglishItemName;

    /**
     * Stores the arguments as given, with no null checks; a null label reaches TextView.setText
     * unchanged.
     */
    public MineItemElements(int resID, String ChineseName, String EnglishName) {
        mImageResID = resID;
        mChineseItemName = ChineseName;
        mEnglishItemName = EnglishName;
    }


    public int getImageResID() {
        return mImageResID;
    }

    public void setImageResID(int mImageResID) {
        this.mImageResID = mImageResID;
    }

    public String getChineseItemName() {
        return mChineseItemName;
    }

    public void setChineseItemName(String mChineseItemName) {
        this.mChineseItemName = mChineseItemName;
    }

    public String getEnglishItemName() {
        return mEnglishItemName;
    }

    public void setEnglishItemName(String mEnglishItemName) {
        this.mEnglishItemName = mEnglishItemName;
    }

}
