// Stands in for android.support.v7.app.AlertDialog: a dialog built in code with a title, message, list, custom view and buttons.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertDialog extends AppCompatDialog {
    private static final int[] BUTTON_IDS = {android.R.id.button3, android.R.id.button2, android.R.id.button1};
    private final TextView mTitle;

    private AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTitle = new TextView(getContext());
        mTitle.setTextAppearance(android.R.style.TextAppearance_Material_Title);
        mTitle.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence[] mItems;
        private boolean mSingleChoice;
        private int mCheckedItem = -1;
        private DialogInterface.OnClickListener mItemsListener;
        private View mView;
        private boolean mCancelable = true;
        // index 0 neutral, 1 negative, 2 positive: the order they show in, left to right
        private final CharSequence[] mButtonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mItemsListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            setItems(items, listener);
            mSingleChoice = true;
            mCheckedItem = checkedItem;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(2, mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(1, mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        private Builder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
            mButtonTexts[index] = text;
            mButtonListeners[index] = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(mContext);
            Context c = dialog.getContext();
            int pad = Math.round(20 * c.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(c);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 4);
            root.addView(dialog.mTitle);
            if (mTitle != null) dialog.setTitle(mTitle);

            LinearLayout body = new LinearLayout(c);
            body.setOrientation(LinearLayout.VERTICAL);
            if (mMessage != null) {
                TextView message = new TextView(c);
                message.setTextSize(16);
                message.setPadding(0, pad / 2, 0, 0);
                message.setText(mMessage);
                body.addView(message);
            }
            // The message and the list both show when both are set, whereas the real dialog shows
            // the list only when there is no message.
            if (mItems != null) {
                // a RadioGroup keeps exactly one single-choice item checked
                LinearLayout list = mSingleChoice ? new RadioGroup(c) : new LinearLayout(c);
                list.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < mItems.length; i++) {
                    final int which = i;
                    TextView item = mSingleChoice ? new RadioButton(c) : new TextView(c);
                    item.setTextSize(18);
                    item.setPadding(0, pad / 2, 0, pad / 2);
                    item.setText(mItems[i]);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemsListener != null) mItemsListener.onClick(dialog, which);
                            if (!mSingleChoice) dialog.dismiss();
                        }
                    });
                    list.addView(item);
                    if (i == mCheckedItem) ((RadioButton) item).setChecked(true);
                }
                body.addView(list);
            }
            ScrollView scroll = new ScrollView(c);
            scroll.addView(body);
            root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            if (mView != null)
                root.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout buttons = new LinearLayout(c);
            buttons.setGravity(Gravity.END);
            // All buttons sit together at the end of the row in neutral, negative, positive order,
            // while the real dialog sets the neutral button apart at the start of the row.
            for (int i = 0; i < 3; i++) {
                if (mButtonTexts[i] == null) continue;
                // DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE, BUTTON_POSITIVE are -3, -2, -1
                final int which = i - 3;
                final DialogInterface.OnClickListener listener = mButtonListeners[i];
                Button button = new Button(c, null, android.R.attr.buttonBarButtonStyle);
                button.setId(BUTTON_IDS[i]);
                button.setText(mButtonTexts[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
                buttons.addView(button);
            }
            root.addView(buttons);

            dialog.setContentView(root);
            // on a phone an alert dialog takes the screen's width, so content that changes after it shows keeps its room
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
