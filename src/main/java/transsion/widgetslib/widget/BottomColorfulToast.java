/*
 * Wraps an Android Toast that shows a custom bottom layout with the library's toast animation.
 * init inflates the layout, builds the Toast, fetches its window LayoutParams by reflection into
 * the public params field, and sets the animation style on them when found. The text constructor
 * and makeText then set text and duration, and place the toast 74dp above the bottom edge. Every
 * other public method forwards straight to the wrapped Toast.
 */
package transsion.widgetslib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;

import transsion.widgetslib.R;

public class BottomColorfulToast {

    /**
     * Every wrapper method forwards to this Toast, which init creates before any constructor
     * returns, so it is non-null after construction.
     */
    private Toast toast = null;
    /**
     * These match Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so they can be passed straight to
     * setDuration.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    private Context mContext;
    /**
     * Holds the LayoutParams obtained by reflection in init, or null when that lookup failed.
     */
    public WindowManager.LayoutParams params;

    /**
     * Construct a toast object that already uses the bottom notification layout.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     */
    @SuppressLint("ShowToast")
    public BottomColorfulToast(Context context) {
        init(context);
    }


    public BottomColorfulToast(Context context, CharSequence text, int duration) {
        init(context);
        toast.setText(text);
        toast.setDuration(duration);
        // dpToPx reads mContext, so init must run before this line.
        toast.setGravity(Gravity.BOTTOM, 0, dpToPx(74));
    }

    /* make a bottom WindowType toast */
    private void init(Context context) {
        this.mContext = context;
        View view = ((LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.os_transient_notification, null);

        toast = new Toast(context);

        if (params != null) {
            params = getWindowParams();
        } else {
            params = getWindowParams(toast);
        }
        // The reflective lookup can return null, so the animation style is applied only when
        // params were found.
        if (params != null) {
            params.windowAnimations = R.style.OS_Animation_Toast;
        }
        toast.setView(view);
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or
     *                 {@link #LENGTH_LONG}
     *
     */
    public static BottomColorfulToast makeText(Context context, CharSequence text, int duration) {
        return new BottomColorfulToast(context, text, duration);
    }

    /**
     * Resolves the resource to text first, so an unknown id throws Resources.NotFoundException
     * before any toast is built.
     */
    public static BottomColorfulToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void show() {
            toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    public void setView(View view) {
        toast.setView(view);
    }
    public View getView() {
        return toast.getView();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }
    public int getDuration() {
        return toast.getDuration();
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }
    public float getHorizontalMargin() {
        return toast.getHorizontalMargin();
    }
    public float getVerticalMargin() {
        return toast.getVerticalMargin();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }
    public int getGravity() {
        return toast.getGravity();
    }
    public int getXOffset() {
        return toast.getXOffset();
    }
    public int getYOffset() {
        return toast.getYOffset();
    }

    public WindowManager.LayoutParams getWindowParams() {
        // Returns the field cached by init; it does not repeat the reflective lookup.
        return params;
    }

    public void setText(int resId) {
        toast.setText(resId);
    }
    public void setText(CharSequence s) {
        toast.setText(s);
    }

    /* call toast.getWindowParams function */
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        WindowManager.LayoutParams params = null;
        try {
            // Looks up a public no-argument getWindowParams on the runtime Toast class; any
            // failure, such as a missing or inaccessible method, is printed and yields null
            // instead of propagating.
            Method method = toast.getClass().getMethod("getWindowParams");
            params = (WindowManager.LayoutParams) method.invoke(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private int dpToPx(int dp){
        // Example: 74dp at density 2.0 gives 148.0, cast to 148; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
