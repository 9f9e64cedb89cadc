/*
 * Play response model type reported by PDPlayRequest.getModelClass; it adds only a tag.
 */
package com.sina.sinavideo.logic.program.sub.model;

public class PDPlayModel extends PDDataModel {

    public static final String TAG = PDPlayModel.class.getSimpleName();

}
