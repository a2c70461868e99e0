/*
 * Shows one city's weather on a swipe-to-refresh page, reading data that WeatherApplication
 * already holds rather than fetching it itself. After the view exists, loadWeatherFromApp copies
 * the city's data into fields, and refreshWarningAndWeather draws the warning badge, current
 * conditions and four forecast days from those fields. It then starts a background thread that
 * builds the hourly list with sunrise and sunset entries and hands the result back through
 * mHandler to the chart. Pull-to-refresh asks WeatherMainActivity to update this city and closes
 * the spinner through closeRefreshView. A settings observer keeps the navigation-gesture flag
 * current, and onResume reads that flag to size the bottom spacer.
 */
package com.velsatec.weathers.activity;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsatec.weathers.R;
import com.velsatec.weathers.bean.WeathersInfo;
import com.velsatec.weathers.db.baseunit.CurInfo;
import com.velsatec.weathers.db.baseunit.DayWeather;
import com.velsatec.weathers.db.baseunit.TimeWeather;
import com.velsatec.weathers.db.baseunit.WarningInfo;
import com.velsatec.weathers.db.baseunit.WeatherParameter;
import com.velsatec.weathers.presenter.ad.SSPAdPresenter;
import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.OSUtils;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.util.config.WeatherIconMapper;
import com.velsatec.weathers.util.others.BitmapUtil;
import com.velsatec.weathers.util.others.XuiUtils;
import com.velsatec.weathers.util.search.WeatherUtils;
import com.velsatec.weathers.util.search.accu.AccuWeatherUtils;
import com.velsatec.weathers.view.SuperSwipeRefreshLayout;
import com.velsatec.weathers.view.WeatherChartView;
import com.velsatec.weathers.view.WeatherHorizontalScrollView;
import com.zero.mediation.ad.view.TAdNativeView;
import com.zero.mediation.ad.view.TAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance is bound to one cityCode; an instance whose cityId is 1 also gets the banner and
 * native ad slots in onActivityCreated.
 */
public class HomeFragment extends Fragment implements SuperSwipeRefreshLayout.OnPullRefreshListener {
    /**
     * Argument keys read in onActivityCreated that mark whether this page is the first or last
     * one; isFront and isLast report the stored values.
     */
    public static final String POSITION_FRONT = "position_front";
    public static final String POSITION_LAST = "position_last";
    /**
     * Message codes handled by mHandler; buildTimeWeatherList sends the literal 0 for the low/high
     * update, which equals this constant.
     */
    public static final int MESSAGE_UPDATE_LOW_HIG_TEMPE = 0;
    public static final int MESSAGE_SHOW_TIME_WEATHER = 1;

    private SuperSwipeRefreshLayout swipeRefresh;
    private ScrollView homeScrollView;
    private WeatherHorizontalScrollView hourScrollView;
    private String cityCode;
    private int cityId;
    private LinearLayout tenDaysContainer;
    private View view;
    private LayoutInflater layoutInflater;
    private TextView currentTemp;
    private TextView contentWeather;
    private TextView contentWeather2;
    private WeatherChartView chartView;
    private TextView highTemper;
    private TextView lowTemper;
    private LinearLayout mainTip;
    private RelativeLayout warnLayout;
    private WeathersInfo weathersInfo;
    private CurInfo curInfo;
    private WeatherParameter weatherParameter;
    private DayWeather dayWeather;
    private TimeWeather timeWeather;
    private TextView windDirection;
    private TextView windSpeed;
    private TextView humidity;
    private TextView feelsTemperature;
    /**
     * Replaced as a whole on the handler thread; the background builder fills its own list and
     * never touches this one, so the chart only ever sees a finished list.
     */
    private List<TimeWeatherHolder> timeWeatherHolders = new ArrayList<>();
    private TextView warnNumber;
    private ImageView warnBg;
    private ImageView warnImage;
    private boolean firstLoad = true;
    /**
     * Keeps its previous contents when the application's warning map has no entry for this city.
     */
    private List<WarningInfo> mWarningInfoList = new ArrayList<>();
    private boolean adNeeded = false;
    private TAdView mBannerAdView;
    private TAdNativeView mNativeAdView;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment. It is the only path by which results from the background thread reach the views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_LOW_HIG_TEMPE:
                    // Both messages carry an int[2] laid out as {low, high}; an array of any other
                    // length is ignored.
                    int[] tempature = (int[]) msg.obj;
                    if (tempature.length == 2) {
                        lowTemper.setText(String.valueOf(tempature[0]));
                        highTemper.setText(String.valueOf(tempature[1]));
                    }
                    break;
                case MESSAGE_SHOW_TIME_WEATHER:
                    tempature = (int[]) msg.obj;
                    if (tempature.length == 2) {
                        // Passes the current holder list and the day's low and high to the chart,
                        // then invalidates the chart and its parent and requests a new layout so
                        // the new points are measured and drawn.
                        chartView.setTempDay(timeWeatherHolders, tempature[0], tempature[1]);
                        chartView.postInvalidate();
                        ((View) chartView.getParent()).postInvalidate();
                        chartView.forceLayout();
                        chartView.requestLayout();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    });
    private TextView headText;
    private View accuLogoBottom;
    /**
     * Read in onResume and updated by SettingsObserver.onChange whenever the gesture setting
     * changes.
     */
    private boolean hasNavigationGesture;
    private boolean hasNavigationBar;
    private SettingsObserver settingsObserver;

    public boolean isFront() {
        return positionFront;
    }

    public boolean isLast() {
        return positionLast;
    }

    private boolean positionFront = false;
    private boolean positionLast = false;

    /**
     * Must run before onActivityCreated to matter. If the fragment has arguments,
     * onActivityCreated replaces both values with the ones stored in them.
     */
    public void setData(String cityCode, int id) {
        this.cityCode = cityCode;
        this.cityId = id;
    }

    public String getCityCode() {
        LogUtils.d("HomeFragmentTag", "getCityCode currCityCode = " + cityCode);
        return cityCode;
    }

    /**
     * Redraws from the application's current data. It does nothing when the view has been
     * destroyed, because every later step writes to views found in onCreateView.
     */
    public void updateWeather() {
        if (getView() != null) {
            loadWeatherFromApp();
            refreshWarningAndWeather();
        } else {
            Log.d("HomeFragmentTag", "HomeFragment updateWeather getView is null!!!! currCityCode:" + cityCode);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments take priority over anything passed to setData.
        if (getArguments() != null) {
            cityCode = getArguments().getString("citycode");
            cityId = getArguments().getInt("cityid");
            positionFront = getArguments().getBoolean(POSITION_FRONT);
            positionLast = getArguments().getBoolean(POSITION_LAST);
        }
        Log.d("HomeFragmentTag", "HomeFragment onActivityCreated currCityCode:" + cityCode);
        Log.d("HomeFragmentTag", "HomeFragment onActivityCreated id:" + cityId);

        // Only the page with cityId 1 loads ads. The cast requires the host to be
        // WeatherMainActivity, and view must already be inflated, which onCreateView guarantees.
        if (cityId == 1) {
            SSPAdPresenter adPresenter=((WeatherMainActivity)(getActivity())).getAdPresenter();
            mBannerAdView = (TAdView) view.findViewById(R.id.ad_banner_view);
            adPresenter.prepareBannerAd(mBannerAdView);
            mNativeAdView = (TAdNativeView) view.findViewById(R.id.ad_native_view);
            adPresenter.prepareNativeAd(mNativeAdView);
        }
        // Posted instead of run directly, so the first render happens after the current
        // main-thread work. getView is checked again because the view may be gone by the time the
        // post runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    loadWeatherFromApp();
                    refreshWarningAndWeather();
                } else {
                    Log.d("HomeFragmentTag", "HomeFragment onActivityCreated getView is null!!!!");
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("HomeFragmentTag", "HomeFragment onCreateView " + container);
        // Kept so refreshWarningAndWeather can inflate forecast rows later without a parent.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.home_fragment, container, false);
        mainTip = (LinearLayout) view.findViewById(R.id.main_tip);
        swipeRefresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnPullRefreshListener(this);
        homeScrollView = (ScrollView) view.findViewById(R.id.home_fragment_scroll);
        hourScrollView = (WeatherHorizontalScrollView) view.findViewById(R.id.horizontal_hour_temper);
        hourScrollView.setFragment(this);
        LogUtils.d("HomeFragmentTag", "HomeFragment onCreateView isUserAMonkey=" + ActivityManager.isUserAMonkey());
        // The header text is changed by onRefresh and onPullEnable through headText.
        View headView = LayoutInflater.from(swipeRefresh.getContext()).inflate(R.layout.layout_head, null);
        headText = (TextView) headView.findViewById(R.id.text_view);
        swipeRefresh.setHeaderView(headView);

        // The pull tip stays visible until the first-refresh flag is cleared in onPullDistance.
        if (SettingsManager.getInstance().getFirstRefresh(getActivity())) {
            mainTip.setVisibility(View.VISIBLE);
        }
        tenDaysContainer = (LinearLayout) view.findViewById(R.id.ten_days_container);
        warnLayout = (RelativeLayout) view.findViewById(R.id.warn_layout);
        warnNumber = (TextView) view.findViewById(R.id.warn_number);
        warnBg = (ImageView) view.findViewById(R.id.warn_bg);
        warnImage = (ImageView) view.findViewById(R.id.warn_image);
        currentTemp = (TextView) view.findViewById(R.id.current_temp);
        contentWeather = (TextView) view.findViewById(R.id.content_weather);
        contentWeather2 = (TextView) view.findViewById(R.id.content_weather2);
        windDirection = (TextView) view.findViewById(R.id.content_winddirection);
        windSpeed = (TextView) view.findViewById(R.id.content_windspeed);
        humidity = (TextView) view.findViewById(R.id.humiditydata);
        feelsTemperature = (TextView) view.findViewById(R.id.feelsdata);
        chartView = (WeatherChartView) view.findViewById(R.id.chartView);
        highTemper = (TextView) view.findViewById(R.id.high_temper);
        lowTemper = (TextView) view.findViewById(R.id.low_temper);
        LinearLayout accuLogo = (LinearLayout) view.findViewById(R.id.acc_logo);
        accuLogoBottom = view.findViewById(R.id.accu_logo_bottom);

        // Both flags are sampled once here; after this only the gesture flag is kept current, by
        // the observer.
        hasNavigationBar = XuiUtils.checkHasNavigationBar(getActivity());
        hasNavigationGesture = XuiUtils.hasNavigationbarGesture(getActivity().getApplicationContext());
        // Registered here and unregistered in onDestroyView, so every registration is matched for
        // each view created.
        settingsObserver = new SettingsObserver(new Handler(), getActivity().getApplicationContext());
        settingsObserver.observeGestureSetting(true);

        // Tapping the logo, the temperature block or the weather text sets the activity's
        // paused-to-Accu flag and then opens the same city page through visitAccu.
        accuLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((WeatherMainActivity) getActivity()).setPausedToAccu(true);
                    AccuWeatherUtils.visitAccu(getActivity(), cityCode);
                }
            }
        });
        LinearLayout contentTemperature = (LinearLayout) view.findViewById(R.id.content_temperature);
        contentTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((WeatherMainActivity) getActivity()).setPausedToAccu(true);
                    AccuWeatherUtils.visitAccu(getActivity(), cityCode);
                }
            }
        });
        contentWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((WeatherMainActivity) getActivity()).setPausedToAccu(true);
                    AccuWeatherUtils.visitAccu(getActivity(), cityCode);
                }
            }
        });
        // Unlike the other taps, the chart opens the hourly page and reads the city through
        // getCityCode.
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((WeatherMainActivity) getActivity()).setPausedToAccu(true);
                    AccuWeatherUtils.visitAccuforHourWeather(getActivity(), getCityCode());
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When gesture navigation is off and a bar exists, the bottom spacer takes the system
        // bar's height; with gestures on, or with no bar, the spacer is hidden.
        if(!hasNavigationGesture){
            if (hasNavigationBar){
                ViewGroup.LayoutParams layoutParams = accuLogoBottom.getLayoutParams();
                // Looks up the platform's navigation_bar_height dimension by name and converts it
                // to pixels on the next line.
                int id = this.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                layoutParams.height = this.getResources().getDimensionPixelSize(id);
                accuLogoBottom.setLayoutParams(layoutParams);
            }
            accuLogoBottom.setVisibility(hasNavigationBar ? View.VISIBLE : View.GONE);
        }else{
            accuLogoBottom.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {

        // Ad views are detached and released before super.onDestroyView, while their parent layout
        // is still attached.
        if (mBannerAdView != null) {
            mBannerAdView.destroyDrawingCache();
            mBannerAdView.clearFocus();
            ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
            mBannerAdView.removeAllViews();
            mBannerAdView.removeAllViewsInLayout();
            mBannerAdView = null;
        }
        if (mNativeAdView != null) {
            mNativeAdView.release();
            mNativeAdView.removeAllViewsInLayout();
            mNativeAdView.removeAllViews();
            mNativeAdView = null;
        }

        // The custom scroll, chart and swipe views get their own onDestroyView callbacks after the
        // fragment's own.
        super.onDestroyView();
        if (hourScrollView != null) {
            hourScrollView.onDestroyView();
        }
        if(homeScrollView != null){
            homeScrollView = null;
        }
        if(chartView != null){
            chartView.onDestroyView();
        }
        if(swipeRefresh != null){
            swipeRefresh.onDestroyView();
        }
        // Undoes the registration made in onCreateView so the observer does not outlive the view.
        if (settingsObserver != null) {
            settingsObserver.observeGestureSetting(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler != null) {
            // Drops every pending message and runnable, including the delayed finishRefresh and
            // any chart update still queued by the background thread.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadWeatherFromApp() {
        // Looks up by cityCode. When nothing is stored the method returns early and leaves the
        // previously loaded parts unchanged, and refreshWarningAndWeather then stops at its own
        // null check.
        weathersInfo =
                ((WeatherApplication) getActivity().getApplicationContext()).getWeathersInfo(cityCode);
        if (weathersInfo == null) {
            Log.d("HomeFragmentTag", "HomeFragment getWeatherFromApp currWeathersInfo is null!");
            return;
        }
        curInfo = weathersInfo.getmCurInfo();
        weatherParameter = weathersInfo.getmWeatherParameter();
        dayWeather = weathersInfo.getmDayWeather();
        timeWeather = weathersInfo.getmTimeWeather();
    }

    /**
     * Draws everything from the fields set by loadWeatherFromApp. The warning badge and the
     * night-mode setting are updated even when there is no weather data. The hourly part is handed
     * to a background thread and the spinner is closed at the end.
     */
    private void refreshWarningAndWeather() {
        // A null or empty city code skips the lookup, and the previous warning list is kept.
        if (cityCode != null && !cityCode.equals("")) {
            Map<String, List<WarningInfo>> mData = ((WeatherApplication) getActivity()
                    .getApplicationContext()).getAllWeatherWarning();
            if (mData != null) {
                if (mData.containsKey(cityCode)) {
                    List tmp = mData.get(cityCode);
                    mWarningInfoList = tmp;
                }
            }
        }
        Log.d("HomeFragmentTag", "mWarningInfoList.size=" + mWarningInfoList.size());
        // A single warning shows its type text and its own icon. Two or more show a formatted
        // count and the generic warn_more icon.
        if (mWarningInfoList != null && mWarningInfoList.size() > 0) {
            warnLayout.setVisibility(View.VISIBLE);
            warnNumber.setText(mWarningInfoList.size() == 1 ? mWarningInfoList.get(0).getWarningType()
                    : getResources().getString(R.string.warn_count, mWarningInfoList.size()));
            String[] levels = new String[mWarningInfoList.size()];
            for (int i = 0; i < mWarningInfoList.size(); i++) {
                levels[i] = mWarningInfoList.get(i).getWarningLevel();
            }
            // The background is chosen from the levels of every warning together, not only from
            // the first one.
            int bgDrawable = WeatherIconMapper.getDrawableIdByLevels(levels);
            warnBg.setImageResource(bgDrawable);

            int imgDrawable;
            imgDrawable = mWarningInfoList.size() == 1 ? WeatherIconMapper
                    .getDrawableIdByWarningName(mWarningInfoList.get(0).getWarningIcon())
                    : R.drawable.warn_more;
            warnImage.setImageResource(imgDrawable);

            // The dialog is created with cityCode so it can show this city's warnings.
            warnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragmentWindow dialogFragmentWindow = new DialogFragmentWindow
                            (cityCode);
                    dialogFragmentWindow.show(getFragmentManager(),
                            DialogFragmentWindow.class.getSimpleName());
                }
            });
        } else {
            warnLayout.setVisibility(View.GONE);
        }

        // The device clock decides night mode: hours 6 to 17 store 0, and hours 0 to 5 and 18 to
        // 23 store 1. For example, hour 5 gives 1 and hour 6 gives 0.
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.ENGLISH);
        String nowtimeStr = format.format(new Date());
        int hour = Integer.parseInt(nowtimeStr);
        if (hour > 5 && hour < 18) {
            SettingsManager.getInstance().setNightMode(getActivity(), 0);
        } else {
            SettingsManager.getInstance().setNightMode(getActivity(), 1);
        }

        // Everything below needs weather data; without it, neither the hourly thread nor
        // closeRefreshView runs from here.
        if (weathersInfo == null) {
            Log.d("HomeFragmentTag", "initWeather currWeathersInfo is null!!!!");
            return;
        }
        if (curInfo != null) {
            currentTemp.setText(String.valueOf(curInfo.getCurTemperature()));
        }
        if (curInfo != null) {
            contentWeather.setText(curInfo.getCurWeatherState());
        }
        contentWeather2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((WeatherMainActivity) getActivity()).setPausedToAccu(true);
                    AccuWeatherUtils.visitAccu(getActivity(), cityCode);
                }
            }
        });

        // The wind scale is truncated to an int for display; for example, 3.7 is shown as 3.
        if (weatherParameter != null) {
            windDirection.setText(weatherParameter.getWindDirection());
            float windSe = weatherParameter.getWindScale();
            String curwindspeed = getString(R.string.windseed) + (int) windSe;
            windSpeed.setText(curwindspeed);
            String humidityStr = weatherParameter.getHumidity() + "%";
            humidity.setText(humidityStr);
            String feelsTem = weatherParameter.getFeelsTemperature()
                    + getString(R.string.Celsius_c);
            feelsTemperature.setText(feelsTem);
        } else {
            Log.d("HomeFragmentTag", "HomeFragment initWeather mWeatherParameter is null !");
        }

        // Marks the data as loaded and rebuilds the forecast rows from scratch, so repeated
        // refreshes do not add duplicate rows.
        if (dayWeather != null) {
            SettingsManager.getInstance().setWeatherDataIsLoaded(getActivity(), true);
            tenDaysContainer.removeAllViews();
            int[] high = dayWeather.getHighTemperature();
            int[] low = dayWeather.getLowTemperature();
            int[] day_weather = dayWeather.getWeatherIcon();
            String[] week = dayWeather.getWeek();
            String[] mTime = dayWeather.getTime();
            // Builds four rows from indices 1 to 4 and skips index 0. Every forecast array
            // therefore needs at least five entries.
            for (int i = 1; i < 5; i++) {
                View tenDaysItemView = layoutInflater.inflate(R.layout.weather_main_activity_ten_days_item_view, null, false);
                ImageView further_weather_icon = tenDaysItemView.findViewById(R.id.weather);
                // The city code is passed along with the icon id when the bitmap is chosen.
                Bitmap bitmap = BitmapUtil.getWeatherIconByIconId(getContext(), day_weather[i], cityCode);
                further_weather_icon.setImageBitmap(bitmap);
                TextView forecast_week = tenDaysItemView.findViewById(R.id.forecast_week);
                String weekstr = WeatherUtils.getweek(getActivity(), week[i]);
                Log.d("testweekstr", "initWeather forecast_week:" + weekstr);
                forecast_week.setText(weekstr);
                TextView further_temper_text = tenDaysItemView.findViewById(R.id.further_temper_text);
                further_temper_text.setText(String.valueOf(low[i]) + "/" + String.valueOf(high[i]) +
                        getActivity().getApplicationContext().getResources().getString(R.string.Celsius_c));
                // Expects the entry to start with a ten-character year-month-day part. Splitting
                // it on "-" gives three pieces, and month and day are taken from pieces 1 and 2.
                if (!TextUtils.isEmpty(mTime[i])) {
                    Log.d("HomeFragmentTag", "initWeather mTime[kk]--length:" + mTime[i] + "--" + mTime[i].length());
                    String dateAll = mTime[i].substring(0, 10);
                    Log.d("HomeFragmentTag", "initWeather date:" + dateAll);
                    String[] tempStr = dateAll.split("-");
                    if (tempStr.length == 3) {
                        TextView further_month = tenDaysItemView.findViewById(R.id.further_month_one);
                        further_month.setText(tempStr[1]);
                        TextView further_day = tenDaysItemView.findViewById(R.id.further_day_one);
                        Log.d("HomeFragmentTag", "initWeather tempStr[2]:" + tempStr[2]);
                        further_day.setText(tempStr[2]);
                    }
                }

                // The last of the four rows hides its divider.
                if (i == 4) {
                    View lineDivide = tenDaysItemView.findViewById(R.id.line_divider);
                    lineDivide.setVisibility(View.INVISIBLE);
                }
                // The row index is stored as the tag, and the click handler passes it on as the
                // day to open.
                tenDaysItemView.setTag(i);
                tenDaysItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) {
                            ((WeatherMainActivity) getActivity()).setPausedToAccu(true);
                            AccuWeatherUtils.visitAccuforDayWeather(getActivity(), cityCode, (int) view.getTag());
                        }
                    }
                });
                tenDaysContainer.addView(tenDaysItemView);
            }


        }
        // The hourly list is built off the main thread. Its results come back only through
        // mHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                buildTimeWeatherList();
            }
        }).start();
        // A manual close delays finishRefresh by 1500 ms.
        closeRefreshView(true);
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Merges 24 hourly entries with one sunrise and one sunset entry. Type 0 is an hour, 1 is
     * sunrise and 2 is sunset. The time, temperature and icon arrays need at least 24 entries, and
     * curInfo must be set whenever timeWeather is.
     */
    private void buildTimeWeatherList() {
        if (timeWeather != null) {
            int[] hour_temperture = timeWeather.getTimeTemperature();
            int[] hour_weather = timeWeather.getTimeWeatherIcon();
            String[] hour_time = timeWeather.getTime();
            String sunriseStr = timeWeather.getSunriseTime();
            String sunsetStr = timeWeather.getSunsetTime();
            // Sent twice: first as the low/high update, then with the finished list for the chart.
            int[] tempature = new int[2];
            tempature[0] = curInfo.getLowTemperature();
            tempature[1] = curInfo.getHighTemperature();
            Message msg = new Message();
            msg.what = 0;
            msg.obj = tempature;
            mHandler.sendMessage(msg);

            final List<TimeWeatherHolder> timeWeatherHolders = new ArrayList<>();
            // sunFlag and sunFlag2 record whether sunrise or sunset has been placed. index and
            // index2 hold the last hour before each event, and lastTime and times2 hold that
            // hour's value, with -1 meaning no such hour yet.
            boolean sunFlag = false, sunFlag2 = false;
            int index = -1, index2 = -1;
            int lastTime = -1, times2 = -1;
            // The event times go through the same hour-minute packing as each hour, so comparing
            // them is consistent; for example, "06:20" becomes 620.
            int sunTim = parseTimeToMinutes(sunriseStr);
            int sunTim2 = parseTimeToMinutes(sunsetStr);
            for (int i = 0; i < 24; i++) {
                String mHour_time = extractHourMinute(hour_time[i]);
                int hourTime = parseTimeToMinutes(mHour_time);
                // Sunrise is placed before the first hour that comes after it. With sunrise 620
                // and hours 600 and 700, the gap 620 - 600 = 20 is under 31, so the marker takes
                // the 6:00 temperature. With sunrise 645 the gap is 45, so it takes the 7:00
                // temperature.
                if (!sunFlag) {
                    if (hourTime < sunTim) {
                        index = i;
                        lastTime = hourTime;
                    } else if (hourTime > sunTim) {
                        // A marker needs an earlier hour on the list. If the first hour is already
                        // after sunrise, no sunrise marker is added.
                        if (lastTime > -1) {
                            TimeWeatherHolder holder = new TimeWeatherHolder();
                            holder.setType(1);
                            holder.setIcon(R.drawable.weather_sunrise);
                            holder.setTime(sunriseStr);
                            if (sunTim - lastTime < 31) {
                                holder.setTemper(hour_temperture[index]);
                            } else {
                                holder.setTemper(hour_temperture[i]);
                            }
                            timeWeatherHolders.add(holder);

                            sunFlag = true;
                        }
                    } else {
                        // When an hour matches sunrise exactly, the marker uses that hour's
                        // temperature and takes that hour's place. The continue also skips the
                        // sunset check and the normal entry for that hour.
                        TimeWeatherHolder holder = new TimeWeatherHolder();
                        holder.setType(1);
                        holder.setIcon(R.drawable.weather_sunrise);
                        holder.setTime(sunriseStr);
                        holder.setTemper(hour_temperture[i]);
                        timeWeatherHolders.add(holder);


                        sunFlag = true;
                        continue;
                    }
                }

                // Same placement rule as sunrise, using sunTim2, index2 and times2. An exact match
                // again replaces the hour's normal entry.
                if (!sunFlag2) {
                    if (hourTime < sunTim2) {
                        index2 = i;
                        times2 = hourTime;
                    } else if (hourTime > sunTim2) {
                        if (times2 > -1) {
                            TimeWeatherHolder holder = new TimeWeatherHolder();
                            holder.setType(2);
                            holder.setIcon(R.drawable.weather_sunset);
                            holder.setTime(sunsetStr);
                            if (sunTim2 - times2 < 31) {
                                holder.setTemper(hour_temperture[index2]);
                            } else {
                                holder.setTemper(hour_temperture[i]);
                            }

                            timeWeatherHolders.add(holder);
                            sunFlag2 = true;
                        }
                    } else {
                        TimeWeatherHolder holder = new TimeWeatherHolder();
                        holder.setType(2);
                        holder.setIcon(R.drawable.weather_sunset);
                        holder.setTime(sunsetStr);
                        holder.setTemper(hour_temperture[i]);

                        timeWeatherHolders.add(holder);
                        sunFlag2 = true;
                        continue;
                    }
                }
                TimeWeatherHolder holder = new TimeWeatherHolder();
                holder.setType(0);
                // The day or night mode from getMode picks the day or night variant of the hour's
                // icon.
                int mMode = getMode(mHour_time, sunriseStr, sunsetStr);
                int icon = WeatherIconMapper.getDrawableIdByIconId(hour_weather[i], 0, getActivity(), mMode);
                holder.setIcon(icon);
                if (holder != null) {

                    holder.setTemper(hour_temperture[i]);
                    holder.setTime(mHour_time);

                }
                timeWeatherHolders.add(holder);

            }
            if (timeWeatherHolders.size() > 0) {
                // Runs on the background thread, so the list is swapped in through the handler.
                // The runnable is queued before msg1, so the field already holds the new list when
                // the chart message is handled.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.this.timeWeatherHolders = timeWeatherHolders;
                    }
                });
                Message msg1 = new Message();
                msg1.what = MESSAGE_SHOW_TIME_WEATHER;
                msg1.obj = tempature;
                mHandler.sendMessage(msg1);
            }
        }
    }

    /**
     * Returns null unless the string is longer than 19 characters. For a timestamp laid out as
     * year-month-day, a separator, then HH:mm:ss and more, characters 11 to 15 are the HH:mm part.
     */
    private String extractHourMinute(String timeStr) {
        String time = null;
        if (!TextUtils.isEmpty(timeStr)) {
            if (timeStr.length() > 19) {
                time = timeStr.substring(11, 16);
            }
        }
        return time;
    }

    /**
     * Returns -1 for null, for text without a colon, or for text that is not exactly five
     * characters. Otherwise it joins the digits around the colon, so "07:05" gives 705. That keeps
     * the order of times within a day but is not a count of minutes.
     */
    private int parseTimeToMinutes(String hourTime) {
        int totalMinutes = -1;
        if (!TextUtils.isEmpty(hourTime)) {
            if (hourTime.contains(":")) {
                if (hourTime.length() == 5) {
                    String[] split2 = hourTime.split(":");
                    totalMinutes = Integer.parseInt(split2[0] + split2[1]);
                }
            }
        }
        return totalMinutes;
    }

    /**
     * Scrolls only if the page is not already at the top.
     */
    public void scrollToTop() {
        if (homeScrollView != null && homeScrollView.getScrollY() != 0) {
            homeScrollView.scrollTo(0, 0);
        }
    }

    public void hideMainTip() {
        if (mainTip != null) {
            mainTip.setVisibility(View.GONE);
        }
    }

    /**
     * While the activity still reports a refresh in progress, the progress stays visible.
     * Otherwise it is hidden and the activity's refresh flag is cleared. Without an activity it is
     * simply hidden.
     */
    private void finishRefresh() {
        if(getActivity() != null) {
            if (!((WeatherMainActivity) getActivity()).getRefreshingState()) {
                swipeRefresh.showProgress(false);
                if (getActivity() != null) {
                    ((WeatherMainActivity) getActivity()).setIsRefresh(false);
                }
            }
        }else{
            swipeRefresh.showProgress(false);
        }
    }


    /**
     * manual true delays finishRefresh by 1500 ms; false runs it at once. In both cases the swipe
     * layout leaves its refreshing state right away.
     */
    public void closeRefreshView(boolean manual) {
        if (manual) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            }, 1500);
            swipeRefresh.setRefreshing(false);
        } else {
            finishRefresh();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the toast only when this page's city is the one stored as current, so pages that are
     * off screen stay silent.
     */
    private void showCurrentCityToast(String message) {
        if (cityCode != null && cityCode.equals(SettingsManager.getInstance().getCurrentCityCode(getActivity()))) {
            OSUtils.showToast(getActivity(), message);
        }
    }

    /**
     * Flags the activity as refreshing, stamps the header with the current time and shows
     * progress, then checks conditions that may close the view early.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            ((WeatherMainActivity) getActivity()).setIsRefresh(true);
        }
        if (headText != null) {
            headText.setText(getString(R.string.update_time_tip) + " " + SettingsManager.getInstance
                    ().formatDateTime(System.currentTimeMillis(), getActivity()));
        }
        swipeRefresh.showProgress(true);
        // Without a network connection the view closes on the delayed path and a failure toast is
        // shown for the current city.
        if (!WeatherUtils.isNetworkAvailable(getActivity())) {
            closeRefreshView(true);
            showCurrentCityToast(getString(R.string.chinanet_failed));
            return;
        }
        Log.d("HomeFragmentTag", "HomeFragment onRefresh currCityCode:" + cityCode);
        if (cityCode != null) {
            // Refreshes less than 5000 ms after the last recorded update are refused. The absolute
            // value also blocks the case where the stored time is ahead of the clock.
            if (Math.abs(System.currentTimeMillis() - SettingsManager.getInstance()
                    .getLastUpdateTime(getActivity())) < 5000L) {
                if (headText != null) {
                    headText.setText(R.string.toast_not_update_frequently);
                }
                Log.d("HomeFragmentTag", "GONE in onRefresh");
                closeRefreshView(false);
                return;
            }
            Log.d("HomeFragmentTag", "HomeFragment==>initWeatherMapData false true");
            // If the activity does not start an update, the view closes at once. If it does, this
            // method leaves the view open and passes this fragment along with the request.
            if (!((WeatherMainActivity) getActivity()).updateOneCityWeather(cityCode, this)) {
                closeRefreshView(false);
            }
            return;
        } else {
            showCurrentCityToast(getString(R.string.select_warn));
            closeRefreshView(false);
        }
    }

    @Override
    public void onPullDistance(int distance) {

        // Uses a threshold of 64 dp converted with the system density; for example, a density of
        // 2.0 gives 128 px.
        int refreshDistance = (int) (64 * Resources.getSystem().getDisplayMetrics().density);
        if (distance > refreshDistance) {
            WeatherMainActivity activityClass =
                    (WeatherMainActivity) getActivity();
            // The first pull past the threshold clears the first-refresh flag once and asks the
            // activity to hide the tip.
            if (SettingsManager.getInstance().getFirstRefresh(activityClass)) {
                SettingsManager.getInstance().setFirstRefresh(activityClass, false);
                activityClass.hideMainTip();
            }
        }

    }

    @Override
    public void onPullEnable(boolean enable) {
        // Switches the header between release-to-refresh and pull-to-refresh text as the layout
        // reports whether releasing would start a refresh.
        if (headText != null) {
            headText.setText(enable ? R.string.head_release_refresh : R.string.head_pull_refresh);
        }
    }


    /**
     * Returns 0 for day and 1 for night from the hour parts alone. With sunrise 06 and sunset 18,
     * hours 7 to 18 give 0, while hour 6 and hours 19 onward give 1.
     */
    public int getMode(String timeStr, String sunriseStr, String sunsetStr) {
        int mHour = 0;
        // Pattern "HH" reads only the leading two digits, and parse(String) accepts text that
        // continues past them, so "06:45" parses as hour 6.
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.getDefault());
        Date mDate;
        int sunriseHour = 0;
        int sunsetHour = 0;
        try {
            mDate = format.parse(timeStr);
            String hourStr = format.format(mDate);
            mHour = Integer.parseInt(hourStr);

            Date mSunriseDate = format.parse(sunriseStr);
            String hourSunriseStr = format.format(mSunriseDate);
            sunriseHour = Integer.parseInt(hourSunriseStr);


            Date mSunsetDate = format.parse(sunsetStr);
            String hourSunsetStr = format.format(mSunsetDate);
            sunsetHour = Integer.parseInt(hourSunsetStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (mHour > sunriseHour && mHour <= sunsetHour) {
            //AP设置为白天
            return 0;
        }

        return 1;
    }

    public void needLoadAd() {
        adNeeded = true;
    }

    /**
     * Returns whatever loadWeatherFromApp last stored, which may be null before the first load.
     */
    public CurInfo getmCurInfo() {
        return curInfo;
    }

    /**
     * Runs its callbacks on the handler it was created with and refreshes the outer fragment's
     * gesture flag when the watched system setting changes.
     */
    class SettingsObserver extends ContentObserver {
        private Context mContext;

        SettingsObserver(Handler handler, Context context) {
            super(handler);
            mContext = context;
        }

        /**
         * true registers for the one system-settings key, excluding descendant URIs; false removes
         * this observer. Both do nothing without a context.
         */
        void observeGestureSetting(boolean register) {
            if (mContext == null) {
                LogUtils.w("HomeFragmentTag", "SettingsObserver observe fail, observe: " + register + ", mContext is null");
                return;
            }
            ContentResolver contentResolver = mContext.getContentResolver();
            if (register) {
                contentResolver.registerContentObserver(Settings.System.getUriFor("os_action_navigationbar_gesture"), false, this);
            } else {
                contentResolver.unregisterContentObserver(this);
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mContext == null) {
                LogUtils.w("HomeFragmentTag", "SettingsObserver onChange fail, mContext is null");
                return;
            }
            // Only the flag is updated here. The bottom spacer is resized the next time onResume
            // runs.
            hasNavigationGesture = XuiUtils.hasNavigationbarGesture(mContext);
        }
    }

}
