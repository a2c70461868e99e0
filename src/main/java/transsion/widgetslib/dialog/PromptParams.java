/*
 * Holds a PromptDialog's settings until apply() copies them onto a PromptController. Title,
 * message, view and both buttons are passed on every call, null or not; the item list is passed
 * only when one was set.
 */
package transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

/**
 * What a PromptDialog.Builder collects, handed to the PromptController when the dialog is created.
 */
public class PromptParams {
    public final Context mContext;
    public CharSequence mTitle;
    public CharSequence mMessage;
    public View mView;
    public CharSequence mPositiveButtonText;
    public DialogInterface.OnClickListener mPositiveButtonListener;
    public CharSequence mNegativeButtonText;
    public DialogInterface.OnClickListener mNegativeButtonListener;
    public CharSequence[] mItems;
    public DialogInterface.OnClickListener mOnClickListener;
    public boolean mIsSingleChoice;
    /**
     * -1 means no item is checked; apply() checks an item only when the value is above it.
     */
    public int mCheckedItem = -1;

    public PromptParams(Context context) {
        mContext = context;
    }

    public void apply(PromptController controller) {
        controller.setTitleView(mTitle);
        controller.setMessageView(mMessage);
        controller.setView(0, mView);
        controller.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
        controller.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
        // Without items no list is set. With items, the single-choice flag picks the kind of list,
        // and a checked item of 3, say, is set only in single-choice mode.
        if (mItems != null) {
            if (mIsSingleChoice) {
                controller.setSingleChoiceList(mItems, mOnClickListener);
                if (mCheckedItem > -1) {
                    controller.setCheckedItem(mCheckedItem);
                }
            } else {
                controller.setList(mItems, mOnClickListener);
            }
        }
    }

    public interface OnPrepareListViewListener {
        void onPrepareListView(ListView listView);
    }
}
