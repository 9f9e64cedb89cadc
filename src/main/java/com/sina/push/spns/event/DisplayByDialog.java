/*
 * Push event shown as a dialog: onSetup turns the packet's actions into the intent that the
 * dialog's action button starts, and display hands that intent to the DialogDisplayer.
 */
package com.sina.push.spns.event;

import android.content.Intent;
import android.os.Bundle;

import com.sina.push.spns.response.ACTS;
import com.sina.push.spns.response.PushDataPacket;

import java.util.ArrayList;

public class DisplayByDialog extends BasePushEvent
{

    // 对话框的行为设置
    private Intent intent = null;

    public DisplayByDialog(PushDataPacket packet, DialogDisplayer displayer)
    {
        super(packet, displayer);
    }

    @Override
    public void onSetup()
    {
        setupActs(mPacket.getACTS(), mPacket.getExtra());
    }

    @Override
    protected void onClear()
    {
        // 将intent置空
        intent = null;
    }

    @Override
    public void display()
    {
        mDisplayer.showMessage(intent);
    }

    /**
     * 设置动作
     * 
     * @param acts
     */
    private void setupActs(ArrayList<ACTS> acts, Bundle extra)
    {
        if (acts != null)
        {
            // Each action overwrites the intent, so only the last one counts; if it yields null,
            // the button opens nothing.
            for (ACTS act : acts)
            {
                intent = getAction(act, extra);

            }

        }
    }
}
