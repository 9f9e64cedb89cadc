// Stand-in for android.support.v7.app.AlertDialog (appcompat-v7): a dialog with a title, a message, a custom view or a list, and buttons, built on the framework's android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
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
            final AlertDialog dialog = new AlertDialog(mContext);
            // With an adapter set, this stub shows only the list and drops any view given to
            // setView. Appcompat's AlertDialog shows a list and a custom view together.
            if (mAdapter != null) {
                ListView listView = new ListView(mContext);
                listView.setAdapter(mAdapter);
                final DialogInterface.OnClickListener itemListener = mOnItemClickListener;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemListener != null) {
                            itemListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(listView);
            } else if (mView != null) {
                dialog.setView(mView);
            }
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
