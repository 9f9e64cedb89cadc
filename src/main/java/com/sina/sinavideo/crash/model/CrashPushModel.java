/*
 * Adds nothing to VDBaseResponseModel; CrashPushManager matches response classes against it.
 */
package com.sina.sinavideo.crash.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class CrashPushModel extends VDBaseResponseModel {

}
