/*
 * Declares only a logging tag constant and no behavior.
 */
package com.sina.sinavideo.logic.live;

public class LiveDataManager {

    public static final String TAG = "LiveDataManager";

}
