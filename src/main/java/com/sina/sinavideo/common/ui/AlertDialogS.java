/*
 * Builds the app's dialogs through Builder, which puts a title, a message, a list or a custom
 * view, and up to two buttons on a new AlertDialogS. A list given to setAdapter is wrapped in a
 * ListView whose row clicks call the listener and then dismiss the dialog. show can then cap that
 * list's height at the setDialogHeight row count. A view passed to setContentView before the
 * dialog is first shown stops onCreate from running AlertDialog's own setup, so the dialog shows
 * only that view.
 */
package com.sina.sinavideo.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 应用统一的对话框：标题、内容、自定义View或列表，以及确定/取消按钮
 */
public class AlertDialogS extends AlertDialog {

    /**
     * Set only by Builder.create for an adapter dialog; it stays null for message or custom-view
     * dialogs, and then show does no resizing.
     */
    private ListView mListView;
    /**
     * 0, the default, means no cap; only a positive value limits the list.
     */
    private int mMaxRows;
    /** 调用者用setContentView给出了整个内容 */
    private boolean mCustomContent;

    protected AlertDialogS(Context context) {
        super(context);
    }

    /**
     * 列表最多显示的行数，超出的部分滚动显示
     */
    public void setDialogHeight(int rows) {
        mMaxRows = rows;
    }

    @Override
    public void setContentView(View view) {
        // Must happen before the first show for onCreate to skip the default setup; the flag is
        // never cleared.
        mCustomContent = true;
        super.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mCustomContent) {
            // 不再装入标题、内容、按钮的默认布局，保留调用者的内容
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // super.show runs first, so onCreate has already placed the list in the dialog before its
        // height is changed.
        super.show();
        if (mListView != null && mMaxRows > 0) {
            ListAdapter adapter = mListView.getAdapter();
            // A list with no more rows than mMaxRows keeps its WRAP_CONTENT height.
            if (adapter != null && adapter.getCount() > mMaxRows) {
                // The first row is built and measured with no constraints, and its height is used
                // for every row.
                View row = adapter.getView(0, null, mListView);
                row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                ViewGroup.LayoutParams lp = mListView.getLayoutParams();
                if (lp != null) {
                    // Example: mMaxRows 5, a 40px row and a 1px divider give 5 × 41 = 205px, so
                    // rows from the sixth on are reached by scrolling.
                    lp.height = mMaxRows * (row.getMeasuredHeight() + mListView.getDividerHeight());
                    mListView.setLayoutParams(lp);
                }
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mOnItemClickListener;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mOnItemClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            // Each call makes a new dialog from the values set so far.
            final AlertDialogS dialog = new AlertDialogS(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            // An adapter takes precedence: when both an adapter and a view are set, the view is
            // ignored.
            if (mAdapter != null) {
                ListView listView = new ListView(mContext);
                listView.setAdapter(mAdapter);
                // Copied into a final local so the click handler uses the listener set at build
                // time.
                final DialogInterface.OnClickListener itemListener = mOnItemClickListener;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemListener != null) {
                            // The listener gets the dialog and the clicked row position; the
                            // dialog is dismissed afterwards even when no listener was given.
                            itemListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Stored so that show can find the list to size it.
                dialog.mListView = listView;
                dialog.setView(listView);
            } else if (mView != null) {
                dialog.setView(mView);
            }
            // A button is added only if its text was set; with a null listener it still appears
            // and AlertDialog dismisses the dialog when it is clicked.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            return dialog;
        }
    }
}
