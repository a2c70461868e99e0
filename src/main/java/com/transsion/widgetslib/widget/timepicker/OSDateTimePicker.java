/*
 * A wheel-based date and time picker: a horizontal LinearLayout that positions up to seven
 * WheelView columns (hour, minute, month, day, year, second, week) and forwards sound and
 * background settings to each of them that is non-null. Column placement depends on the format
 * string, the compact flag and the layout direction. The dp margins chosen for that case, and the
 * wheel widths read from dimension resources, are scaled by the picker's measured width against a
 * 328dp base. The picker registers itself as a global-layout listener while attached, so each
 * finished layout pass can rerun updateLayout while requireRelayout is true. A single Calendar
 * holds the value that is passed to the date-change listener.
 */
package com.transsion.widgetslib.widget.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import util.ScreenUtils;

import com.transsion.widgetslib.widget.timepicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

import res.DimenIds;

public class OSDateTimePicker extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView yearWheel;
    private WheelView secondWheel;
    private WheelView weekWheel;
    /**
     * When true, updateLayout uses tighter offsets and hides the year wheel for the "HH:mm" and
     * "MM-dd HH:mm" formats.
     */
    private boolean compact;
    private boolean soundEffect;
    /**
     * Starts at the current time when the picker is constructed; this same instance, not a copy,
     * is handed to the listener.
     */
    private Calendar calendar = Calendar.getInstance();
    public ArrayList<String> values = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private Context context;
    private String format;
    private final int visibleItemCount = 5;
    private String tag = getClass().getSimpleName();
    /**
     * Defaults to true. While true, margins are scaled and wheel widths reapplied on every global
     * layout; when false, margins are applied in raw pixels and onGlobalLayout does nothing.
     */
    private boolean requireRelayout = true;
    private OnDateChangeListener dateChangeListener;
    private Vibrator vibrator;  // 震动管理器
    private Runnable vibrateRunnable; // 用于触发震动的 Runnable

    /**
     * Receives the picker and its shared Calendar. Callers that keep the Calendar see later
     * changes to it, because it is the field itself.
     */
    public interface OnDateChangeListener {
        void onDateChanged(OSDateTimePicker picker, Calendar calendar);
    }

    /**
     * Only stores the context and builds the vibration task; the wheel fields stay null here, and
     * every forwarding method below checks for that.
     */
    public OSDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Wraps vibrateIfEnabled in a Runnable so the haptic tick can be posted to a handler or
        // view queue instead of run inline.
        vibrateRunnable = new Runnable() {
            @Override
            public void run() {
                vibrateIfEnabled();
            }
        };
    }

    /**
     * Does nothing while no listener is set, so it is safe to call before setOnDateChangeListener.
     */
    private void notifyDateChanged() {
        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(this, calendar);
        }
    }

    /**
     * Converts using the display density and truncates toward zero; at density 2.625, 40dp gives
     * 105.0 and so 105px.
     */
    private int dpToPx(int dp) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Multiplies by getScale and rounds half up. At a measured width of 656dp the scale is 2.0, so
     * 100 becomes (int)(200 + 0.5) = 200; at 164dp the scale is 0.5, so 41 becomes (int)(20.5 +
     * 0.5) = 21.
     */
    private int scaleSize(int defaultSize) {
        return (int) (defaultSize * getScale() + 0.5f);
    }

    /**
     * Vibrates only when all of these hold: the system haptic setting is on, a vibrator is present
     * and the picker's window has focus.
     */
    private void vibrateIfEnabled() {
        // A missing setting reads as 0, which counts as haptics off.
        int hapticFeedbackEnabled = Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 0);
        boolean shouldVibrate = (hapticFeedbackEnabled != 0); // 仅在系统开启触感反馈时震动
        if (shouldVibrate) {
            // A null vibrator simply skips the vibration; cancel comes first so a tick still
            // running is cut off before the next one starts.
            if (vibrator != null && vibrator.hasVibrator() && hasWindowFocus()) {
                vibrator.cancel();
                vibrator.vibrate(new long[]{0, 40}, -1); // -1 表示不重复
            }
        }
    }

    /**
     * Depends on getMeasuredWidth, so before the first measure pass the width is 0, the scale is 0
     * and every scaled size comes out as 0.
     */
    private float getScale() {
        // 以 328 为基准，根据当前测量宽度计算缩放比例
        return ScreenUtils.pxToDp(getContext(), getMeasuredWidth()) / 328f;
    }

    /**
     * Null wheels are ignored, so setWheelBackgroundColor can be called whatever subset of columns
     * exists.
     */
    private void applyWheelBackground(WheelView wheelView, int color) {
        if (wheelView != null) {
            wheelView.setWheelBackgroundColor(color);
        }
    }

    public boolean isRequireRelayout() {
        return requireRelayout;
    }

    /**
     * Each wheel is changed only if it is non-null, its requested margin is non-zero and differs
     * from its current start margin. A margin of 0 therefore leaves that wheel's existing margin
     * untouched instead of clearing it. Skipping equal values keeps a repeat call from setting
     * layout params, and so requesting another layout, which the global-layout listener would
     * otherwise answer again.
     */
    public void applyMargins(int hourMarginStart,
                             int minuteMarginStart,
                             int monthMarginStart,
                             int dayMarginStart,
                             int secondMarginStart,
                             int weekMarginStart,
                             int yearMarginStart) {
        // 为分钟滚轮设置边距
        if (minuteWheel != null && minuteMarginStart != 0 &&
                ((LayoutParams) minuteWheel.getLayoutParams()).getMarginStart() != minuteMarginStart) {
            // Mutates the existing params object and sets it back, so the margin change triggers a
            // new layout request.
            LayoutParams minuteParams = (LayoutParams) minuteWheel.getLayoutParams();
            minuteParams.setMarginStart(minuteMarginStart);
            minuteWheel.setLayoutParams(minuteParams);
        }

        // 为月份滚轮设置边距
        if (monthWheel != null && monthMarginStart != 0 &&
                ((LayoutParams) monthWheel.getLayoutParams()).getMarginStart() != monthMarginStart) {
            LayoutParams monthParams = (LayoutParams) monthWheel.getLayoutParams();
            monthParams.setMarginStart(monthMarginStart);
            monthWheel.setLayoutParams(monthParams);
        }

        // 为天滚轮设置边距
        if (dayWheel != null && dayMarginStart != 0 &&
                ((LayoutParams) dayWheel.getLayoutParams()).getMarginStart() != dayMarginStart) {
            LayoutParams dayParams = (LayoutParams) dayWheel.getLayoutParams();
            dayParams.setMarginStart(dayMarginStart);
            dayWheel.setLayoutParams(dayParams);
        }

        // 为小时滚轮设置边距
        if (hourWheel != null && hourMarginStart != 0 &&
                ((LayoutParams) hourWheel.getLayoutParams()).getMarginStart() != hourMarginStart) {
            LayoutParams hourParams = (LayoutParams) hourWheel.getLayoutParams();
            hourParams.setMarginStart(hourMarginStart);
            hourWheel.setLayoutParams(hourParams);
        }

        // 为秒滚轮设置边距
        if (secondWheel != null && secondMarginStart != 0 &&
                ((LayoutParams) secondWheel.getLayoutParams()).getMarginStart() != secondMarginStart) {
            LayoutParams secondParams = (LayoutParams) secondWheel.getLayoutParams();
            secondParams.setMarginStart(secondMarginStart);
            secondWheel.setLayoutParams(secondParams);
        }

        // 为周滚轮设置边距
        if (weekWheel != null && weekMarginStart != 0 &&
                ((LayoutParams) weekWheel.getLayoutParams()).getMarginStart() != weekMarginStart) {
            LayoutParams weekParams = (LayoutParams) weekWheel.getLayoutParams();
            weekParams.setMarginStart(weekMarginStart);
            weekWheel.setLayoutParams(weekParams);
        }

        // 为年滚轮设置边距
        if (yearWheel != null && yearMarginStart != 0 &&
                ((LayoutParams) yearWheel.getLayoutParams()).getMarginStart() != yearMarginStart) {
            LayoutParams yearParams = (LayoutParams) yearWheel.getLayoutParams();
            yearParams.setMarginStart(yearMarginStart);
            yearWheel.setLayoutParams(yearParams);
        }
    }

    /**
     * Each target width is its dimension resource scaled by getScale, compared with the wheel's
     * current measured width. Params change only when they differ, which stops reapplying once the
     * measured widths match the targets. Null wheels are skipped.
     */
    public void applyWheelWidths() {
        // 缩放分钟滚轮的宽度
        int defaultDimens = getResources().getDimensionPixelSize(DimenIds.minuteWheelWidth);
        if (minuteWheel != null && scaleSize(defaultDimens) != minuteWheel.getMeasuredWidth()) {
            LayoutParams params = (LayoutParams) minuteWheel.getLayoutParams();
            params.width = scaleSize(defaultDimens);
            minuteWheel.setLayoutParams(params);
        }

        // 缩放月份滚轮的宽度
        defaultDimens = getResources().getDimensionPixelSize(DimenIds.monthWheelWidth);
        if (monthWheel != null && scaleSize(defaultDimens) != monthWheel.getMeasuredWidth()) {
            LayoutParams params = (LayoutParams) monthWheel.getLayoutParams();
            // Reads the same resource again; the result equals scaleSize(defaultDimens) from the
            // check just above.
            params.width = scaleSize(getResources().getDimensionPixelSize(DimenIds.monthWheelWidth));
            monthWheel.setLayoutParams(params);
        }

        // 缩放日期滚轮的宽度
        defaultDimens = getResources().getDimensionPixelSize(DimenIds.dayWheelWidth);
        if (dayWheel != null && scaleSize(defaultDimens) != dayWheel.getMeasuredWidth()) {
            LayoutParams params = (LayoutParams) dayWheel.getLayoutParams();
            params.width = scaleSize(getResources().getDimensionPixelSize(DimenIds.dayWheelWidth));
            dayWheel.setLayoutParams(params);
        }

        // 缩放小时滚轮的宽度
        defaultDimens = getResources().getDimensionPixelSize(DimenIds.hourWheelWidth);
        if (hourWheel != null && scaleSize(defaultDimens) != hourWheel.getMeasuredWidth()) {
            LayoutParams params = (LayoutParams) hourWheel.getLayoutParams();
            params.width = scaleSize(getResources().getDimensionPixelSize(DimenIds.hourWheelWidth));
            hourWheel.setLayoutParams(params);
        }

        // 缩放秒滚轮的宽度
        defaultDimens = getResources().getDimensionPixelSize(DimenIds.secondWheelWidth);
        if (secondWheel != null && scaleSize(defaultDimens) != secondWheel.getMeasuredWidth()) {
            LayoutParams params = (LayoutParams) secondWheel.getLayoutParams();
            params.width = scaleSize(getResources().getDimensionPixelSize(DimenIds.secondWheelWidth));
            secondWheel.setLayoutParams(params);
        }

        // 缩放周滚轮的宽度
        defaultDimens = getResources().getDimensionPixelSize(DimenIds.weekWheelWidth);
        if (weekWheel != null && scaleSize(defaultDimens) != weekWheel.getMeasuredWidth()) {
            LayoutParams  params = (LayoutParams) weekWheel.getLayoutParams();
            params.width = scaleSize(getResources().getDimensionPixelSize(DimenIds.weekWheelWidth));
            weekWheel.setLayoutParams(params);
        }

        // 缩放年滚轮的宽度
        defaultDimens = getResources().getDimensionPixelSize(DimenIds.yearWheelWidth);
        if (yearWheel != null && scaleSize(defaultDimens) != yearWheel.getMeasuredWidth()) {
            LayoutParams params = (LayoutParams) yearWheel.getLayoutParams();
            params.width = scaleSize(getResources().getDimensionPixelSize(DimenIds.yearWheelWidth));
            yearWheel.setLayoutParams(params);
        }
    }

    /**
     * Picks dp offsets in pixels for the current format, direction and compact state, then applies
     * them through applyMargins. Wheels left at 0 keep their margins, and an unmatched format
     * leaves every margin unchanged.
     */
    public void updateLayout() {
        // 初始化各个边距
        int hourMarginStart = 0;
        int minuteMarginStart = 0;
        int monthMarginStart = 0;
        int dayMarginStart = 0;
        int secondMarginStart = 0;
        int weekMarginStart = 0;
        int yearMarginStart = 0;
        // 根据格式调整布局的边距
        switch (format) {
            // Only second, week and year offsets are set here. In RTL the second and week values
            // are swapped relative to LTR (for example 72/88 against 88/72 when compact).
            case "HH:mm":
                if (ScreenUtils.isRtl()) {
                    if (compact) {
                        secondMarginStart = dpToPx(72);
                        weekMarginStart = dpToPx(88);
                    } else {
                        secondMarginStart = dpToPx(56);
                        weekMarginStart = dpToPx(40);
                    }
                } else {
                    if (compact) {
                        secondMarginStart = dpToPx(88);
                        weekMarginStart = dpToPx(72);
                    } else {
                        secondMarginStart = dpToPx(40);
                        weekMarginStart = dpToPx(56);
                    }
                }
                // The year wheel's visibility is set in both branches, so switching compact on or
                // off always updates it.
                if (compact) {
                    yearWheel.setVisibility(GONE);
                } else {
                    yearMarginStart = dpToPx(40);
                    yearWheel.setVisibility(VISIBLE);
                }
                break;

            // This format sets only hour, minute and month offsets, regardless of compact, and
            // leaves the year wheel's visibility as it was.
            case "yyyy-MM-dd":
                if (ScreenUtils.isRtl()) {
                    hourMarginStart = dpToPx(28);
                    minuteMarginStart = dpToPx(8);
                    monthMarginStart = dpToPx(30);
                } else {
                    hourMarginStart = dpToPx(36);
                    minuteMarginStart = dpToPx(16);
                    monthMarginStart = dpToPx(10);
                }
                break;

            // Compact hides the year wheel and shifts day, second and week further. Non-compact
            // shows it.
            case "MM-dd HH:mm":
                if (ScreenUtils.isRtl()) {
                    if (compact) {
                        dayMarginStart = dpToPx(16);
                        secondMarginStart = dpToPx(36);
                        weekMarginStart = dpToPx(46);
                        yearWheel.setVisibility(GONE);
                    } else {
                        // A 0dp offset here means applyMargins skips the day wheel, keeping
                        // whatever margin it already has.
                        dayMarginStart = dpToPx(0);
                        secondMarginStart = dpToPx(12);
                        weekMarginStart = dpToPx(12);
                        yearMarginStart = dpToPx(0);
                        yearWheel.setVisibility(VISIBLE);
                    }
                } else {
                    if (compact) {
                        dayMarginStart = dpToPx(20);
                        secondMarginStart = dpToPx(26);
                        weekMarginStart = dpToPx(36);
                        yearWheel.setVisibility(GONE);
                    } else {
                        dayMarginStart = dpToPx(6);
                        secondMarginStart = dpToPx(8);
                        weekMarginStart = dpToPx(17);
                        yearMarginStart = dpToPx(0);
                        yearWheel.setVisibility(VISIBLE);
                    }
                }
                break;
        }
        // 应用边距设置
        if (isRequireRelayout()) {
            // Pixel offsets are multiplied by the width scale here: at scale 0.5, LTR non-compact
            // "HH:mm" gives a 40dp second offset of 120px at density 3, which becomes 60px.
            applyMargins(scaleSize(hourMarginStart), scaleSize(minuteMarginStart), scaleSize(monthMarginStart), scaleSize(dayMarginStart), scaleSize(secondMarginStart), scaleSize(weekMarginStart), scaleSize(yearMarginStart));
            // 设置滚轮宽度
            applyWheelWidths();
        } else {
            // Without relayout the offsets are applied as unscaled pixels and widths are not
            // touched.
            applyMargins(hourMarginStart, minuteMarginStart, monthMarginStart, dayMarginStart, secondMarginStart, weekMarginStart, yearMarginStart);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow so the listener is registered only while
        // the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing here keeps the tree observer from calling back into a detached picker.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs after every completed layout pass. Since updateLayout can change params, the
        // equality checks in applyMargins and applyWheelWidths are what let the passes settle.
        if (isRequireRelayout()) updateLayout();
    }

    /**
     * Measurement is left entirely to LinearLayout; scaling reacts afterwards through the global
     * layout callback.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算布局的宽度和高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Notifies straight away, so a new listener receives the current Calendar value without
     * waiting for a change.
     */
    public void setOnDateChangeListener(OnDateChangeListener listener) {
        dateChangeListener = listener;
        // A null listener is accepted; it stops further notifications.
        notifyDateChanged();
    }

    /**
     * The new value takes effect at the next global layout or updateLayout call.
     */
    public void setRequireRelayout(boolean layout) {
        requireRelayout = layout;
    }

    // 设置滚动时的声音效果
    public void setSoundEffect(boolean soundEffect) {
        // The flag is stored even if no wheels exist yet, then pushed to each non-null wheel.
        this.soundEffect = soundEffect;
        if (weekWheel != null) weekWheel.setSoundEffect(soundEffect);
        if (secondWheel != null) secondWheel.setSoundEffect(soundEffect);
        if (monthWheel != null) monthWheel.setSoundEffect(soundEffect);
        if (minuteWheel != null) minuteWheel.setSoundEffect(soundEffect);
        if (hourWheel != null) hourWheel.setSoundEffect(soundEffect);
        if (dayWheel != null) dayWheel.setSoundEffect(soundEffect);
        if (yearWheel != null) yearWheel.setSoundEffect(soundEffect);
    }

    /**
     * Forwards the same resource id to every non-null wheel; nothing is stored on the picker.
     */
    @SuppressLint("ResourceType")
    public void setSoundEffectResource(int resourceId) {
        if (weekWheel != null) weekWheel.setSoundEffectResource(resourceId);
        if (secondWheel != null) secondWheel.setSoundEffectResource(resourceId);
        if (monthWheel != null) monthWheel.setSoundEffectResource(resourceId);
        if (minuteWheel != null) minuteWheel.setSoundEffectResource(resourceId);
        if (hourWheel != null) hourWheel.setSoundEffectResource(resourceId);
        if (dayWheel != null) dayWheel.setSoundEffectResource(resourceId);
        if (yearWheel != null) yearWheel.setSoundEffectResource(resourceId);
    }

    /**
     * All seven columns receive the same color, including hidden ones.
     */
    public void setWheelBackgroundColor(int color) {
        applyWheelBackground(hourWheel, color);
        applyWheelBackground(minuteWheel, color);
        applyWheelBackground(monthWheel, color);
        applyWheelBackground(dayWheel, color);
        applyWheelBackground(yearWheel, color);
        applyWheelBackground(secondWheel, color);
        applyWheelBackground(weekWheel, color);
    }

    /**
     * Expects a color resource id, not a color value, and resolves it with ContextCompat. Nothing
     * happens when context is null.
     */
    public void setWheelBackgroundColorRes(int color) {
        if (context != null) {
            setWheelBackgroundColor(ContextCompat.getColor(context, color));
        }
    }

}
