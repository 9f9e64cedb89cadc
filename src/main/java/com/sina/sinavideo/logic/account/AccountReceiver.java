/*
 * Turns login and logout broadcasts into calls on the listener given to the constructor. A login
 * broadcast must carry an AccountManager.LoginExtra. Its success flag and current step decide
 * which listener method runs, so each login stage reports on its own. A logout broadcast needs no
 * extra and goes straight to onLogoutSuccess.
 */
package com.sina.sinavideo.logic.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class AccountReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION_LOGIN = "com.sina.sinavideo.intent.action.LOGIN";
    public static final String INTENT_ACTION_LOGOUT = "com.sina.sinavideo.intent.action.LOGOUT";
    public static final String INTENT_EXTRA_DATA = "com.sina.sinavideo.intent.EXTRA";

    /**
     * At most one of these methods runs per broadcast. Unknown actions, missing or wrongly typed
     * extras and unmatched steps call none.
     */
    public interface AccountReceiverListener{
        public void onAccountFail(int failType, String errMsg);
        public void onAuthSuccess();
        public void onRequestUserInfoSuccess();
        public void onGetCookieSuccess();
        public void onLogoutSuccess();
    }

    private AccountReceiverListener mListener;

    public static final int FAIL_TYPE_AUTH = 1;
    public static final int FAIL_TYPE_REQUEST_USERINFO = 2;
    public static final int FAIL_TYPE_GET_COOKIE = 3;


    public AccountReceiver(AccountReceiverListener mListener) {
        super();
        this.mListener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Guarding the action here keeps the later action.equals call in the logout branch from
        // throwing.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if(INTENT_ACTION_LOGIN.equals(action)){
            Serializable done = intent.getSerializableExtra(INTENT_EXTRA_DATA);
            if (done != null && done instanceof AccountManager.LoginExtra) {
                dealLoginResult((AccountManager.LoginExtra)done);
            }
        }else if (action.equals(INTENT_ACTION_LOGOUT)){
            mListener.onLogoutSuccess();
        }
    }

    private void dealLoginResult(final AccountManager.LoginExtra extra){
        // A failed step passes its own step number as failType, so the listener tells the failing
        // stages apart by that value.
        if(!extra.mIsSuccess) {
            mListener.onAccountFail(extra.mCurrentLoginStep, extra.mErrorMsg);
        }else{
            // A successful extra whose step matches none of these cases produces no callback.
            switch(extra.mCurrentLoginStep){
                case AccountManager.LoginExtra.LOGIN_STEP_AUTH:
                    mListener.onAuthSuccess();
                    break;
                case AccountManager.LoginExtra.LOGIN_STIP_REQUEST_USERINFO:
                    mListener.onRequestUserInfoSuccess();
                    break;
                case AccountManager.LoginExtra.LOGIN_STEP_GET_COOKIE:
                    mListener.onGetCookieSuccess();
                    break;
            }
        }
    }

}
