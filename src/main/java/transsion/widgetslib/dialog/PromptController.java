/*
 * Builds the content of a dialog window anchored to the bottom of the screen. Setters store the
 * title, message, custom view, list and up to three buttons in fields. installContent then makes
 * contentContainer the window content, and layoutContent adds the pieces in the order title,
 * message, list, custom view, buttons. Because layoutContent reads the fields only at that point,
 * content and mIsAlert must be set before installContent. Button clicks go through buttonHandler,
 * which sends a copy of the stored Message to ButtonHandler and then queues a dismiss, so the
 * listener runs before the dialog closes.
 */
package transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import transsion.widgetslib.R;
import transsion.widgetslib.util.SplitConfigScaleHelper;

/**
 * 处理对话框的内容
 */
public final class PromptController {
    /**
     * Item layouts and the text view id shared by the array, cursor, single-choice and
     * multi-choice list variants.
     */
    private static final int itemLayout;
    private static final int singleChoiceItemLayout;
    private static final int multiChoiceItemLayout;
    private static final int textItemId;

    static {
        itemLayout = R.layout.os_prompt_dialog_list_item;
        singleChoiceItemLayout = R.layout.os_prompt_dialog_list_singlechoice_item;
        multiChoiceItemLayout = R.layout.os_prompt_dialog_list_multichoice_item;
        textItemId = R.id.text_list_item;
    }

    private final Context mContext;
    private final DialogInterface dialogInterface;
    private final Window window;
    private final LayoutInflater inflater;

    private LinearLayout contentContainer;
    private LinearLayout titleView;
    private ScrollView messageView;
    private FrameLayout customView;
    private ListView listView;

    private Button positiveButton, negativeButton, neutralButton;

    /**
     * 选中某些项
     */
    public boolean[] mCheckedItems;

    /**
     * When true, setupButtons gives the positive button text the alert color; changing it after
     * the buttons are built has no effect.
     */
    private boolean mIsAlert;
    private CharSequence positiveText, negativeText, neutralText;
    private Message positiveMessage, negativeMessage, neutralMessage;
    /**
     * These are set only by setButton for a non-empty label, and they decide which buttons are
     * shown and whether a button row exists at all.
     */
    private boolean hasPositive, hasNegative, hasNeutral;
    /**
     * Index of the item checked through setCheckedItem; -1 means none has been set.
     */
    public int mCheckedItem = -1;

    /**
     * Buttons are stacked vertically unless the split-screen listener or a text field in the
     * custom view switches them to a horizontal row.
     */
    private boolean verticalButtons = true;
    private SplitConfigScaleHelper configHelper;

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that builds the controller, and that thread must have one.
     */
    private Handler mHandler;

    public PromptController(Context context, DialogInterface dialogInterface, Window window) {
        mContext = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        mHandler = new ButtonHandler(dialogInterface);

        inflater = LayoutInflater.from(context);

        // requestFeature must come before the window content is set, which happens later in
        // installContent.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        //窗口在 Gravity 位置
        window.setGravity(Gravity.BOTTOM);
        //设置窗口动画
        window.setWindowAnimations(R.style.OsAlertDialogAnimStyle);

        // Inflated without a parent; it is the root for every child inflated later, which gives
        // those children LinearLayout.LayoutParams.
        contentContainer = (LinearLayout) inflater.inflate(R.layout.os_prompt_dialog_container, null);

        configHelper = new SplitConfigScaleHelper(mContext);
        //获取当前屏幕配置
        configHelper.getScreenConfig();

        // When the listener reports 0 or 1, the buttons switch to a horizontal row; any other
        // value keeps the vertical default. This only affects the layout if it fires before
        // setupButtons reads verticalButtons.
        new SplitConfigScaleHelper(mContext, new SplitConfigScaleHelper.OnConfigChangeListenerAdapter() {
            @Override
            public void onPortraitIsMulti(int i) {
                switch (i) {
                    case 0:
                    case 1:
                        verticalButtons = false;
                        break;

                }
            }
        });
    }

    /**
     * Call this once the content setters have run: the container becomes the window content first,
     * then layoutContent fills it.
     */
    public void installContent() {
        //contentContainer 设置给系统 Dialog 使用
        window.setContentView(contentContainer);
        //自定义 Dialog 内容布局
        layoutContent();

    }


    /**
     * 设置标题
     */
    public void setTitleView(CharSequence title) {
        // A null or empty title creates no title row at all.
        if (!TextUtils.isEmpty(title)) {
            // contentContainer is passed as root but not attached, so the view gets
            // LinearLayout.LayoutParams that layoutContent can cast, without being added twice.
            titleView = (LinearLayout) inflater.inflate(R.layout.os_prompt_dialog_title, contentContainer, false);
            TextView titleView = this.titleView.findViewById(R.id.text_title);
            titleView.setText(title);
        }
    }

    /**
     * 设置信息
     */
    public void setMessageView(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            messageView = (ScrollView) inflater.inflate(R.layout.os_prompt_dialog_message, contentContainer, false);
            TextView msgView = messageView.findViewById(R.id.text_message);
            // The listener is installed only after messageView is assigned, since its callback
            // reads that field.
            setupMessageScrollListener();
            msgView.setText(message);
        }
    }

    /**
     * 设置自定义内容
     */
    public void setView(int layoutId, View view) {
        // When both are given, the layout resource wins and view is ignored; with neither, no
        // custom area is made.
        if (layoutId != 0 || view != null) {
            customView = (FrameLayout) inflater.inflate(R.layout.os_prompt_dialog_view, contentContainer, false);
            if (layoutId != 0) {
                View child = inflater.inflate(layoutId, customView, false);
                customView.addView(child);
            } else {
                customView.addView(view);
            }
        }
    }

    /**
     * 设置按钮
     */
    public void setButton(int which, CharSequence message, DialogInterface.OnClickListener listener, Message msg) {
        // An empty label drops the button entirely, even when a listener is supplied, and an
        // invalid which is rejected only when the label is non-empty.
        if (!TextUtils.isEmpty(message)) {
            if (msg == null && listener != null) {
                // The listener is wrapped in a Message whose what is the button id and whose obj
                // is the listener, and ButtonHandler unpacks it later. A caller-supplied msg takes
                // priority; with neither, the button only dismisses.
                msg = mHandler.obtainMessage(which, listener);
            }
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    positiveText = message;
                    positiveMessage = msg;
                    hasPositive = true;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    negativeText = message;
                    negativeMessage = msg;
                    hasNegative = true;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    neutralText = message;
                    neutralMessage = msg;
                    hasNeutral = true;
                    break;
                default:
                    throw new IllegalArgumentException("Button does not exist");
            }
        }
    }

    /**
     * 列表内容
     */
    public void setList(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        setList(new ArrayAdapter<CharSequence>(mContext, itemLayout, textItemId, items), listener);
    }

    public void setList(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        listView = createListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A click reports the position and then dismisses; with a null listener, clicks
                // neither report nor dismiss.
                if (listener != null) {
                    listener.onClick(dialogInterface, i);
                    dialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * 游标列表
     */
    public void setList(final Cursor cursor, String labelColumn, final DialogInterface.OnClickListener listener) {
        setList(new SimpleCursorAdapter(mContext, itemLayout, cursor, new String[]{labelColumn}, new int[]{textItemId},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER), listener);

    }

    //单选列表
    public void setSingleChoiceList(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        setSingleChoiceList(new SingleChoiceAdapter(mContext, singleChoiceItemLayout, textItemId, items), listener);
    }

    public void setSingleChoiceList(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        listView = createListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike setList, a click does not dismiss, so the dialog stays open and the
                // choice can change until a button is pressed.
                if (listener != null) {
                    listener.onClick(dialogInterface, i);
                }
            }
        });
        // With CHOICE_MODE_SINGLE the ListView itself tracks one checked position and moves it on
        // each click.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void setSingleChoiceList(Cursor cursor, String labelColumn, final DialogInterface.OnClickListener listener) {
        setSingleChoiceList(new SimpleCursorAdapter(mContext, singleChoiceItemLayout, cursor,
                new String[]{labelColumn}, new int[]{textItemId}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER), listener);
    }

    //多选列表
    public void setMultiChoiceList(CharSequence[] items, boolean initialCheckedItems[], final DialogInterface.OnMultiChoiceClickListener listener) {
        copyCheckedItems(items, initialCheckedItems);

        // getView only re-checks rows whose saved flag is true and never unchecks, so
        // mCheckedItems supplies the initial state while the ListView holds the live state.
        setMultiChoiceAdapter(new ArrayAdapter<CharSequence>(mContext, multiChoiceItemLayout, textItemId, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (mCheckedItems != null && listView != null) {
                    if (mCheckedItems[position]) {
                        listView.setItemChecked(position, true);
                    }
                }
                return view;
            }
        }, listener);
    }

    /**
     * With matching lengths the caller's array is used directly and later clicks write into it;
     * otherwise a copy is padded with false or cut short. For example, 3 items with {true} give
     * {true, false, false}. A null array leaves mCheckedItems as it was.
     */
    private void copyCheckedItems(CharSequence[] items, boolean[] initialCheckedItems) {
        if (initialCheckedItems != null) {
            if (items.length == initialCheckedItems.length) {
                mCheckedItems = initialCheckedItems;
            } else {
                mCheckedItems = new boolean[items.length];
                for (int i = 0; i < items.length; i++) {
                    mCheckedItems[i] = i < initialCheckedItems.length && initialCheckedItems[i];
                }
            }
        }
    }

    public void setMultiChoiceList(Cursor cursor, final String labelColumn, final String checkedColumn, final DialogInterface.OnMultiChoiceClickListener listener) {

        setMultiChoiceAdapter(new CursorAdapter(mContext, cursor, false) {
            private final int labelIndex;
            private final int checkedIndex;

            {
                // Column indexes are resolved once when the adapter is built, and a missing column
                // throws IllegalArgumentException at that point.
                final Cursor cursor = getCursor();
                labelIndex = cursor.getColumnIndexOrThrow(labelColumn);
                checkedIndex = cursor.getColumnIndexOrThrow(checkedColumn);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                CheckedTextView checkedTextView = view.findViewById(textItemId);
                checkedTextView.setText(cursor.getString(labelIndex));
                if (listView != null) {
                    // Only the value 1 counts as checked, so 0 or 2 both leave the row unchecked;
                    // this state goes into the ListView, not into mCheckedItems.
                    listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkedIndex) == 1);
                }
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return inflater.inflate(multiChoiceItemLayout, parent, false);
            }
        }, listener);
    }

    private void setMultiChoiceAdapter(final ListAdapter adapter, final DialogInterface.OnMultiChoiceClickListener listener) {
        listView = createListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In multiple-choice mode the ListView has already toggled the row before this
                // callback, so isItemChecked returns the new state. Both the saved flag and the
                // report are skipped when the listener is null.
                if (listener != null && listView != null) {
                    if (mCheckedItems != null) {
                        mCheckedItems[i] = listView.isItemChecked(i);
                    }
                    listener.onClick(dialogInterface, i, listView.isItemChecked(i));
                }
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    private ListView createListView(final ListAdapter adapter, final AdapterView.OnItemClickListener listener) {
        // Inflated against contentContainer to get LinearLayout.LayoutParams; each list setter
        // replaces any earlier list.
        ListView lv = (ListView) inflater.inflate(R.layout.os_prompt_dialog_list, contentContainer, false);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(listener);
        return lv;
    }

    /**
     * The listener is called only when a list has been set.
     */
    public void onPrepareListView(PromptParams.OnPrepareListViewListener listener) {
        if (listView != null) {
            listener.onPrepareListView(listView);
        }
    }

    /**
     * Stores the position and, if a list already exists, checks it and scrolls to it; if called
     * before setList, the position is only stored.
     */
    public void setCheckedItem(int position) {
        mCheckedItem = position;
        if (listView != null) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    private void layoutContent() {
        boolean hasTitle = false, hasMessage = false, hasCustom = false, hasList = false;

        // Clearing first lets this run again without adding a child that already has a parent,
        // which would throw.
        contentContainer.removeAllViews();

        if (titleView != null) hasTitle = true;
        if (messageView != null) hasMessage = true;
        if (customView != null) hasCustom = true;
        if (listView != null) hasList = true;

        if (hasTitle) {
            contentContainer.addView(titleView);
        }

        //如果有信息内容则将其添加进布局
        if (hasMessage) {
            // With a title above, the message's left, top and right padding are set to zero and
            // only the bottom padding is kept.
            if (hasTitle) {
                //空出信息控件的底部空间
                messageView.setPadding(0, 0, 0, messageView.getPaddingBottom());
            }
            contentContainer.addView(messageView);
        }

        // The list is only shown when there is no message
        if (hasList && !hasMessage) {
            contentContainer.addView(listView);
            if (hasTitle) {
                // Force to show the top divider
                titleView.findViewById(R.id.dialog_title_divider).setVisibility(View.VISIBLE);
            }
        }

        // When a message or list precedes the custom view, the message (or else the custom view,
        // when there is only a list) is set to wrap content with weight 0 so it no longer takes a
        // share of the extra height. The casts rely on both being inflated against
        // contentContainer.
        if (hasCustom) {
            if (hasMessage) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.weight = 0;
                messageView.setLayoutParams(params);
            } else if (hasList) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customView.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.weight = 0;
                customView.setLayoutParams(params);
            }

            contentContainer.addView(customView);
        }
        setupButtons(hasCustom);

    }

    private void setupButtons(boolean hasCustom) {
        if (hasPositive || hasNegative || hasNeutral) {
            // A text field anywhere in the custom view moves the dialog to the center with the
            // input animation and forces horizontal buttons, overriding the split-screen setting.
            if (hasCustom && containsEditText(customView)) {
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.OsInputDialogAnimStyle);
                verticalButtons = false;
            } else {
                // Otherwise FLAG_ALT_FOCUSABLE_IM is set; on a focusable window this marks it as
                // not needing the input method, so it can sit behind the soft keyboard.
                window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            // verticalButtons is read here, after the split-screen listener and the text-field
            // check may have changed it.
            View buttonView =
                    inflater.inflate(verticalButtons ?
                                    R.layout.os_prompt_dialog_buttons_vertical
                                    : R.layout.os_prompt_dialog_buttons_horizontal
                            , contentContainer, false);

            positiveButton = buttonView.findViewById(R.id.btn_positive);
            if (hasPositive) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(buttonHandler);
                if (mIsAlert) {
                    positiveButton.setTextColor(mContext.getColor(R.color.os_dialog_positive_btn_alert_color));
                }
            } else {
                positiveButton.setVisibility(View.GONE);
                // Dividers are hidden only in the horizontal layout, and no divider is touched for
                // the negative button.
                if (!verticalButtons) {
                    buttonView.findViewById(R.id.positive_divider).setVisibility(View.GONE);
                }
            }

            negativeButton = buttonView.findViewById(R.id.btn_negative);
            if (hasNegative) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(buttonHandler);
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            neutralButton = buttonView.findViewById(R.id.btn_neutral);
            if (hasNeutral) {
                neutralButton.setText(neutralText);
                neutralButton.setOnClickListener(buttonHandler);
            } else {
                neutralButton.setVisibility(View.GONE);
                if (!verticalButtons) {
                    buttonView.findViewById(R.id.neutral_divider).setVisibility(View.GONE);
                }
            }

            contentContainer.addView(buttonView);
        }
    }

    /**
     * Depth-first search for any view that reports itself as a text editor, as EditText does; the
     * child order only changes how soon it returns, not the result.
     */
    static boolean containsEditText(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                if (containsEditText(vg.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for an unknown id, and for any id before setupButtons has built a button row.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
        }
        return null;
    }

    private final View.OnClickListener buttonHandler = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Message.obtain copies the stored message because a sent Message is recycled after
            // handling; sending the original would spoil it for the next click.
            Message m = null;
            if (view == positiveButton && positiveMessage != null) {
                m = Message.obtain(positiveMessage);
            } else if (view == negativeButton && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            } else if (view == neutralButton && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialogInterface).sendToTarget();
        }
    };

    /**
     * Static, so it holds no reference to the controller, and it holds the dialog only weakly, so
     * a click listener may receive null if the dialog was collected. MSG_DISMISS_DIALOG is 1,
     * distinct from the negative BUTTON_ constants, so both kinds share one switch.
     */
    private static final class ButtonHandler extends Handler {
        private WeakReference<DialogInterface> dialogRef;

        public static final int MSG_DISMISS_DIALOG = 1;

        public ButtonHandler(DialogInterface dialogInterface) {
            dialogRef = new WeakReference<>(dialogInterface);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * Reports stable ids equal to the position, which lets the ListView track checked rows by id
     * as well as by position.
     */
    private static class SingleChoiceAdapter extends ArrayAdapter<CharSequence> {
        public SingleChoiceAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public ListView getListView() {
        return listView;
    }


    public void setIsAlert(boolean mIsAlert) {
        this.mIsAlert = mIsAlert;
    }

    /**
     * If the title row exists, only its text changes, even to empty; otherwise a row is created,
     * but it is added only by a later layoutContent.
     */
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            TextView titleView = this.titleView.findViewById(R.id.text_title);
            titleView.setText(title);
        } else {
            setTitleView(title);
        }
    }

    public void setMessage(CharSequence message) {
        if (messageView != null) {
            TextView msgView = messageView.findViewById(R.id.text_message);
            // Registering again replaces the previous scroll listener.
            setupMessageScrollListener();
            msgView.setText(message);
        } else {
            setMessageView(message);
        }
    }

    private void setupMessageScrollListener() {
        messageView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Shows the top divider background once the text scrolls away from the top, for
                // example at scrollY 40, and clears it again at scrollY 0.
                if (scrollY > 0) {
                    if (messageView.getBackground() == null) {
                        messageView.setBackgroundResource(R.drawable.os_dialog_split_top_line);
                    }
                } else {
                    messageView.setBackground(null);
                }
            }
        });
    }

}
