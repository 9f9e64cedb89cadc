/*
 * Response model for the cookie request; it adds no fields to its base class.
 */
package com.sina.sinavideo.logic.account.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class CookieModel extends VDBaseResponseModel {

}
