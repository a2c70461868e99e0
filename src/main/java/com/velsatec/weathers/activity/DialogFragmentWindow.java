/*
 * Shows a dialog of weather warnings for one city code, one pager page per warning. onCreateView
 * inflates the layout, strips the dialog title, wires the indicator's page listener and then calls
 * setupWarnings, which copies the city's list from the application-wide warning map and fills the
 * header for the first warning. Each page is a WarningDialogFragment that looks up its own warning
 * from the same map by city code and position, so the header and the pages agree only while that
 * map is unchanged. The city code survives recreation through the saved-state key "citycode". The
 * dim-behind flag is cleared when the forecast link is tapped and restored in onResume.
 */
package com.velsatec.weathers.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatec.weathers.R;
import com.velsatec.weathers.db.baseunit.WarningInfo;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.config.WeatherIconMapper;
import com.velsatec.weathers.util.search.accu.AccuWeatherUtils;
import com.velsatec.weathers.view.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The city-code constructor is lost when the framework recreates the fragment through the no-arg
 * constructor, which is why the code is round-tripped through saved state.
 */
@SuppressLint("ValidFragment")
public class DialogFragmentWindow extends DialogFragment {
    private TextView titleText;
    private TextView locationText;
    private LinearLayout colorLayout;
    private ImageView warningImage;
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private Window dialogWindow;
    /**
     * Local copy of the city's warnings; it drives both the header text and the adapter's page
     * count, and is never null because both constructors create it.
     */
    private List<WarningInfo> warningList;
    private String cityCode;

    public DialogFragmentWindow(String cityCode) {
        warningList = new ArrayList<>();
        this.cityCode = cityCode;
    }

    public DialogFragmentWindow() {
        warningList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // After recreation only the no-arg constructor has run, so without this the city code
            // would be null and no warnings would load.
            cityCode = savedInstanceState.getString("citycode");
        }
        View view = inflater.inflate(R.layout.warning_dialog_main, container, false);
        dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // The title feature has to be requested before the dialog gets its content view, which
            // DialogFragment sets only after onCreateView returns.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setBackgroundDrawableResource(R.drawable.warning_dialog);
        }
        warningImage = (ImageView) view.findViewById(R.id.warning_image);
        locationText = (TextView) view.findViewById(R.id.warning_locat);
        titleText = (TextView) view.findViewById(R.id.warning_title);
        colorLayout = (LinearLayout) view.findViewById(R.id.warning_color);
        pager = (ViewPager) view.findViewById(R.id.main_dialog_pagers);
        indicator = (CirclePageIndicator) view.findViewById(R.id.dialog_indicator);
        indicator.setBitmapNor(R.drawable.warn_index_normal);
        indicator.setBitmapSel(R.drawable.warn_index_select);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores positions beyond the copied list, such as a stale page index after the
                // list changed.
                if (warningList == null || warningList.size() <= position) {
                    return;
                }
                titleText.setText(warningList.get(position).getWarningType());
                StringBuilder builder = new StringBuilder();
                // Builds "city date time release-text", for example city, getDate of the
                // epoch-seconds source, then getTime of a value like "xT14:30:00" giving "14:30".
                builder.append(warningList.get(position).getCityName())
                        .append(" ").append(getDate(warningList.get(position).getWarningSource()))
                        .append(" ").append(getTime(warningList.get(position).getWarningTime())).append(" ")
                        .append(getString(R.string.warning_release));
                locationText.setText(builder);
                colorLayout.setBackgroundResource(
                        WeatherIconMapper.getDrawableIdByLevel(warningList.get(position).getWarningLevel()));
                warningImage.setImageResource(
                        WeatherIconMapper.getDrawableIdByWarningName(warningList.get(position)
                                .getWarningIcon()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after every view and the indicator are bound, because setupWarnings writes into
        // them.
        setupWarnings();
        ImageView close = (ImageView) view.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView forecastText = (TextView) view.findViewById(R.id.content_weather2);
        forecastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogWindow != null) {
                    LogUtils.d(this, "onClick: ");
                    // Undims the screen behind the dialog while the AccuWeather page opens;
                    // onResume adds the flag back on return.
                    dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                AccuWeatherUtils.visitAccu(getActivity(),cityCode);
            }
        });
        return view;
    }

    /**
     * Loads the city's warnings, attaches the pager adapter and shows the first warning in the
     * header; a null or empty city code leaves the list empty, giving zero pages and an unchanged
     * header.
     */
    private void setupWarnings() {
        if (cityCode != null && !cityCode.equals("")) {
            Map<String, List<WarningInfo>> map = ((WeatherApplication) getActivity()
                    .getApplicationContext()).getAllWeatherWarning();

            if (map != null && map.containsKey(cityCode)) {
                // Clears before copying so that repeated calls do not duplicate entries and
                // inflate the page count.
                warningList.clear();
                warningList.addAll(map.get(cityCode));
            }
        }
        LogUtils.d(this, warningList.size() + "=mWarningInfoList size");
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            // Pages receive only the city code and their position, not the warning itself, and
            // resolve it themselves in WarningDialogFragment.onCreate.
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("currCityCode", cityCode);
                LogUtils.d(this, "new method!!!");
                bundle.putInt("position", position);
                WarningDialogFragment fragment = new WarningDialogFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {

                return warningList.size();
            }
        });
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
        if (warningList != null && warningList.size() == 1) {
            // A single warning needs no page dots, so the indicator is hidden but still keeps its
            // layout space.
            indicator.setVisibility(View.INVISIBLE);
        }
        // The page listener is not relied on for the first page, so the header for warning 0 is
        // filled directly here.
        if (warningList != null && warningList.size() > 0) {
            titleText.setText(warningList.get(0).getWarningType());
            StringBuilder builder = new StringBuilder();
            builder.append(warningList.get(0).getCityName())
                    .append(" ").append(getDate(warningList.get(0).getWarningSource()))
                    .append(" ").append(getTime(warningList.get(0).getWarningTime())).append(" ")
                    .append(getString(R.string.warning_release));
            locationText.setText(builder);
            colorLayout.setBackgroundResource(WeatherIconMapper.getDrawableIdByLevel(
                    warningList.get(0).getWarningLevel()));
            warningImage.setImageResource(WeatherIconMapper.getDrawableIdByWarningName(
                    warningList.get(0).getWarningIcon()));
        }
    }

    /**
     * Returns the five characters after the first "T", so "aT14:30:00" gives "14:30"; with no "T"
     * the index is -1 and the first five characters are taken.
     */
    public String getTime(String warningSource) {
        String result = "";
        if (warningSource != null && !warningSource.equals("")) {
            int index = warningSource.indexOf("T");
            result = warningSource.substring(index + 1, index + 6);
        }
        return result;
    }

    /**
     * Treats the value as epoch seconds, so "86400" becomes 86,400,000 ms, formatted in the
     * default locale and time zone; a non-numeric string throws NumberFormatException.
     */
    public String getDate(String warningStrTime) {
        String result = "";
        if (warningStrTime != null && !warningStrTime.equals("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatDateForWidget
                    (getActivity()), Locale.getDefault());
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(Long.parseLong(warningStrTime) * 1000L);
            result = simpleDateFormat.format(mCalendar.getTime());
        }
        return result;
    }

    public String formatDateForWidget(Context c) {

        String format = "MMM d";
        // For Chinese the day suffix resource is appended right after the month and day number,
        // without the space used in "MMM d".
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            format = "MMMd" + c.getResources().getString(R.string.ri);
        }
        return format;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreateView so that the city code outlives fragment
        // recreation.
        outState.putString("citycode", cityCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialogWindow != null) {
            LogUtils.d(this, "onResume: ");
            // Restores the dimming that the forecast click cleared before leaving the app.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
