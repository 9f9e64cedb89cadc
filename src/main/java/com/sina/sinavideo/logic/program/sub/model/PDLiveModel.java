/*
 * Live response model type reported by PDLiveRequest.getModelClass; it adds only a tag.
 */
package com.sina.sinavideo.logic.program.sub.model;

public class PDLiveModel extends PDDataModel {

    public static final String TAG = PDLiveModel.class.getSimpleName();

}
