/*
 * Response model with no fields beyond its base class; LiveUploadFileRequest returns it as an
 * empty result.
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class UploadFileModel extends VDBaseResponseModel{

	private static final long serialVersionUID = 6883548467052009739L;

}
