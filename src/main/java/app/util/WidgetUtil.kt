/*
 * Works out how a 2x1 or 2x2 home-screen widget fits the launcher cell grid, and gathers the city
 * and weather the widget shows. The two size entry points pass the parent size and cell span to
 * buildWidgetInfo. It picks a screen type from the exact real display size and classifies the
 * per-cell size against that type's thresholds. It then derives the widget body size in dp,
 * centres it with padding, and returns a WidgetInfo whose paddings and scramble offsets are
 * converted to pixels. buildWidgetData reads the application-wide location city, city list and
 * weather map to fill a WidgetDataModel.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherModel
import com.velsatec.weathers.models.WidgetDataModel
import com.transsion.weathers.R
import app.widget.WidgetInfo
import kotlin.math.roundToInt

/**
 * Holds no state besides TAG, so its methods can be called in any order. buildWidgetData depends
 * only on what AppApplication currently holds.
 */
object WidgetUtil {

    private const val TAG = "WidgetUtil"

    /**
     * The parent size is forwarded unchanged. buildWidgetInfo adds dp paddings to it and compares
     * it with dp thresholds, so both values are used as dp.
     */
    fun getWidgetInfo2x1(context: Context, parentWidth: Int, parentHeight: Int): WidgetInfo {
        Log.d(
            TAG, "getWidgetInfo2_1: width = $parentWidth" +
                    "  height = $parentHeight"
        )
        return buildWidgetInfo(context, parentWidth, parentHeight, 2, 1)
    }

    fun getWidgetInfo2x2(context: Context, parentWidth: Int, parentHeight: Int): WidgetInfo {
        Log.d(
            TAG, "getWidgetInfo2_2: width = $parentWidth" +
                    "  height = $parentHeight"
        )
        return buildWidgetInfo(context, parentWidth, parentHeight, 2, 2)
    }

    /**
     * Adding 0.5 before toInt rounds positive results to the nearest pixel. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28. Negative inputs, such as negative scramble offsets,
     * round toward zero instead.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The location city is used unless it is invalid and a first listed city exists. So an invalid
     * location city is still used when the list is null or empty.
     */
    fun buildWidgetData(): WidgetDataModel {
        val widgetDataModel = WidgetDataModel()
        // Without a current city value the default (invalid) city stands in, so the no-data state shows.
        val currentCity: CityModel =
            AppApplication.getInstance().getLocationCityData().value as CityModel? ?: CityModel.createDefault()
        val citys: List<CityModel>? =
            AppApplication.getInstance().getCityListData().value
        // This is null both when the list LiveData has no value and when the list is empty.
        val firstCity: CityModel? = if (citys != null) citys.firstOrNull() else null
        var weatherModel: WeatherModel? = null
        if (!currentCity.isValidLocationCity && firstCity != null) {
            widgetDataModel.setCityModel(firstCity)
            // The weather map is keyed by the chosen CityModel; a missing key leaves weatherModel
            // null.
            val value = AppApplication.getInstance().getWeatherDataMap().get(firstCity)
            if (value != null) {
                weatherModel = value.value as WeatherModel?
            }
        } else {
            widgetDataModel.setCityModel(currentCity)
            val value = AppApplication.getInstance().getWeatherDataMap().get(currentCity)
            if (value != null) {
                weatherModel = value.value as WeatherModel?
            }
        }
        // With no weather entry for the chosen city an empty WeatherModel (no bean) stands in, as
        // AppViewModel's placeholders do, so status gives the matching no-data state.
        widgetDataModel.setWeatherModel(weatherModel ?: WeatherModel())
        return widgetDataModel
    }

    // Fits the widget into the launcher cell grid of the detected screen type.
    private fun buildWidgetInfo(
        context: Context,
        parentWidth: Int,
        parentHeight: Int,
        col: Int,
        row: Int
    ): WidgetInfo {
        val info = WidgetInfo()

        // A zero size, for example before the launcher reports one, returns a fresh WidgetInfo on
        // which no setter has run.
        if (parentWidth == 0 || parentHeight == 0) {
            return info
        }
        // Both dimensions are read in px and converted to dp, so they can be combined with the dp
        // parent size.
        val margin =
            pxToDp(context, context.resources.getDimensionPixelOffset(R.dimen.widget_title_margin)
                .toFloat())
        val padding =
            pxToDp(context, context.resources.getDimensionPixelOffset(R.dimen.widget_default_padding)
                .toFloat())

        val titleHeight = getTitleHeight(context);

        val displayType = getScreenType(context);

        var widthValue = 0
        var heightValue = 0
        var scrambleWidth = 0
        var scrambleHeight = 0

        // Padding is added back on both sides before splitting into cells. For example,
        // parentWidth 140 with padding 8 gives width 156, and with col 2 gives nWidth 78.
        val width = parentWidth + 2 * padding
        val height = parentHeight + 2 * padding
        Log.d(
            TAG, "generateWidgetInfo: type = " + displayType +
                    "   parentWidth = " + width +
                    "   parentHeight = " + height
        )
        // Integer division drops any remainder; remainderOffset adds it back as a fixed 2 once the
        // branches are done.
        val nHeight = height / row
        val nWidth = width / col
        Log.d(
            TAG, "generateWidgetInfo: type = " + displayType +
                    "   nWidth = " + nWidth +
                    "   nHeight = " + nHeight
        )

        // Each branch sets the grid class (heightValue, widthValue) and a signed scramble, which
        // is the cell size minus the matched threshold. Sizes outside a branch's ranges return the
        // empty info. Trace for type 1 with nHeight 95: it is above 88 and at most 98, so
        // heightValue is 6 and scrambleHeight is 95 - 98 = -3.
        when (displayType) {
            // 1080x2460 / 720x1640
            1 -> {
                if (nHeight <= 88) {
                    scrambleHeight = difference(nHeight, 88);
                    heightValue = 7;
                } else if (nHeight <= 98) {
                    scrambleHeight = difference(nHeight, 98);
                    heightValue = 6;
                } else {
                    Log.v(
                        TAG, "generateWidgetInfo: type = " + displayType
                                + "   unknown parentHeight = " + height
                    )
                    return info
                }

                if (nWidth <= 66) {
                    scrambleWidth = difference(nWidth, 66);
                    widthValue = 5;
                } else if (nWidth <= 82) {
                    scrambleWidth = difference(nWidth, 82);
                    widthValue = 4;
                } else {
                    Log.v(
                        TAG, "generateWidgetInfo: type = " + displayType
                                + "   unknown parentHeight = " + height
                    )
                    return info
                }
                Log.d(TAG, "generateWidgetInfo: " + heightValue + "x" + widthValue)
            }
            // 1080x2400 / 720x1600 and unmatched screens
            2 -> {
                // For types 2 and 3 the height is never range-checked; heightValue is always 6 and
                // only the scramble varies.
                heightValue = 6;
                scrambleHeight = difference(nHeight, 96);

                if (nWidth <= 66) {
                    scrambleWidth = difference(nWidth, 66);
                    widthValue = 5;
                } else if (nWidth <= 82) {
                    scrambleWidth = difference(nWidth, 82);
                    widthValue = 4;
                } else {
                    Log.v(
                        TAG, "generateWidgetInfo: type = " + displayType
                                + "   unknown parentHeight = " + height
                    )
                    return info
                }
                Log.d(TAG, "generateWidgetInfo: 6x" + widthValue)
            }
            // 1080x2340 / 720x1560
            3 -> {
                heightValue = 6;
                scrambleHeight = difference(nHeight, 94);

                if (nWidth <= 66) {
                    scrambleWidth = difference(nWidth, 66);
                    widthValue = 5;
                } else if (nWidth <= 82) {
                    scrambleWidth = difference(nWidth, 82);
                    widthValue = 4;
                } else {
                    Log.v(
                        TAG, "generateWidgetInfo: type = " + displayType
                                + "   unknown parentHeight = " + height
                    )
                    return info
                }
                Log.d(TAG, "generateWidgetInfo: 6x" + widthValue)
            }
            // 1080x2550
            4 -> {
                // For types 4 to 6 the cell width must equal the threshold exactly. Any other
                // nWidth falls to the else branch and returns the empty info.
                widthValue = 5;
                scrambleWidth = difference(nWidth, 68);

                if (nWidth == 68 && nHeight <= 111) {
                    heightValue = 6;
                    scrambleHeight = difference(nHeight, 106);

                } else if (nWidth == 68 && nHeight <= 131) {
                    heightValue = 5;
                    scrambleHeight = difference(nHeight, 122);
                } else {
                    Log.v(
                        TAG, "generateWidgetInfo: type = " + displayType
                                + "   unknown parentHeight = " + height
                    )
                    return info
                }
                Log.d(TAG, "generateWidgetInfo: " + heightValue + "x5")
            }
            // 2000x2296
            5 -> {
                widthValue = 5;
                scrambleWidth = difference(nWidth, 110);

                if (nWidth == 110 && nHeight <= 99) {
                    heightValue = 6;
                    scrambleHeight = difference(nHeight, 96);

                } else if (nWidth == 110 && nHeight <= 113) {
                    heightValue = 5;
                    scrambleHeight = difference(nHeight, 110);
                } else {
                    Log.v(
                        TAG, "generateWidgetInfo: type = " + displayType
                                + "   unknown parentHeight = " + height
                    )
                    return info
                }
                Log.d(TAG, "generateWidgetInfo: " + heightValue + "x5")
            }
            // 2296x2000
            6 -> {
                widthValue = 5;
                scrambleWidth = difference(nWidth, 126);

                if (nWidth == 126 && nHeight <= 81) {
                    heightValue = 6;
                    scrambleHeight = difference(nHeight, 80) + 2;

                } else if (nWidth == 126 && nHeight <= 99) {
                    heightValue = 5;
                    scrambleHeight = difference(nHeight, 96) + 2;
                } else {
                    Log.v(
                        TAG, "generateWidgetInfo: type = " + displayType
                                + "   unknown parentHeight = " + height
                    )
                    return info
                }
                Log.d(TAG, "generateWidgetInfo: " + heightValue + "x5")

            }
            else -> {
                Log.d(TAG, "generateWidgetInfo: unknown type = " + displayType);
                return info
            }
        }

        // These two calls see the same displayType as the when above, so their else branches,
        // which return 0, are never reached from here.
        var widgetWidthDp = calcWidgetWidth(displayType, widthValue, heightValue, col, nWidth)
        var widgetHeightDp = calcWidgetHeight(displayType, widthValue, heightValue, row, nHeight)

        // The total stacks the title margin and the title text height on top of the widget body.
        val widgetTotalHeightDp = margin + widgetHeightDp + titleHeight
        Log.d(TAG, "generateWidgetInfo: widgetWidth = $widgetWidthDp  widgetHeight = $widgetTotalHeightDp")

        var sidePadding = 0
        var topPadding = 0;

        // Leftover space is split evenly: parentWidth 150 with widgetWidth 134 gives sidePadding
        // 8.
        if (parentWidth > widgetWidthDp) {
            sidePadding = ((parentWidth - widgetWidthDp).toFloat() / 2).roundToInt();
        } else {
            // For a positive parentWidth the offset is always smaller than the widget width, so
            // the width is clamped to exactly parentWidth. The scramble is dropped because no
            // spare space remains.
            var offset = widgetWidthDp - parentWidth;
            widgetWidthDp = if (offset < widgetWidthDp) {
                widgetWidthDp - offset
            } else {
                widgetWidthDp
            }
            scrambleWidth = 0;
            sidePadding = 0;
        }

        if (parentHeight > widgetTotalHeightDp) {
            topPadding = ((parentHeight - widgetTotalHeightDp).toFloat() / 2).roundToInt()
        } else {
            // Only the body height is shrunk, by the overflow, so body plus margin plus title
            // equals parentHeight. If the overflow is at least the body height, the body keeps its
            // size and still overflows.
            val offset = widgetTotalHeightDp - parentHeight;

            if (offset < widgetHeightDp) {
                widgetHeightDp -= offset
            }
            scrambleHeight = 0
            topPadding = 0;
        }
        // This runs after the resets above, so a non-zero remainder adds 2 even when the scramble
        // was cleared. For example, width 157 with col 2 leaves a remainder of 1, which adds 2.
        scrambleWidth += remainderOffset(width, col);
        scrambleHeight += remainderOffset(height, row);

        info.setRow(row)
        info.setCol(col)
        info.setHeightValue(heightValue)
        info.setWidthValue(widthValue)
        info.setParentWidth(parentWidth)
        info.setParentHeight(parentHeight)
        info.setWidgetWidth(widgetWidthDp)
        info.setWidgetHeight(widgetHeightDp)
        // Paddings are applied equally to opposite sides and converted from dp to px here.
        // Everything before this point is in dp.
        info.setPaddingLeft(dpToPx(context, sidePadding.toFloat()))
        info.setPaddingRight(dpToPx(context, sidePadding.toFloat()))
        info.setPaddingTop(dpToPx(context, topPadding.toFloat()))
        info.setPaddingBottom(dpToPx(context, topPadding.toFloat()))
        // The scramble is halved before conversion. For example, -3 dp becomes -1.5 dp, which at
        // density 2 is -3 + 0.5 = -2.5 and truncates to -2 px.
        info.setScrambleHeight(dpToPx(context, scrambleHeight / 2f))
        info.setScrambleWidth(dpToPx(context, scrambleWidth / 2f))
        Log.d(TAG, "generateWidgetInfo: widgetInfo = " + info.toString())

        return info
    }

    /**
     * The result is negative when the measured cell is smaller than the threshold it is compared
     * with.
     */
    private fun difference(a: Int, b: Int): Int {
        return a - b;
    }

    /**
     * Any non-zero remainder yields 2, whatever its size. The divisor must be non-zero; both entry
     * points pass 1 or 2.
     */
    private fun remainderOffset(dividend: Int, divisor: Int): Int {
        return if (dividend % divisor != 0) {
            2;
        } else {
            0;
        }
    }

    /**
     * Matches exact real pixel sizes, which include system bars, and falls back to type 2 for
     * anything unmatched. Width and height are not swapped, so a rotated 1080x2400 screen reports
     * 2400x1080 and gets the default. Only the 2000x2296 and 2296x2000 sizes map to separate types
     * per orientation.
     */
    private fun getScreenType(context: Context): Int {
        var type = 2;
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val display = wm.defaultDisplay
        val size = DisplayMetrics()
        display.getRealMetrics(size)
        val displayWidth = size.widthPixels
        val displayHeight = size.heightPixels
        if (displayWidth == 1080 && displayHeight == 2460 || displayWidth == 720 && displayHeight == 1640) {
            type = 1;
        } else if (displayWidth == 1080 && displayHeight == 2400 || displayWidth == 720 && displayHeight == 1600) {
            type = 2;
        } else if (displayWidth == 1080 && displayHeight == 2340 || displayWidth == 720 && displayHeight == 1560) {
            type = 3;
        } else if (displayWidth == 1080 && displayHeight == 2550) {
            type = 4;
        } else if (displayWidth == 2000 && displayHeight == 2296) {
            type = 5;
        } else if (displayWidth == 2296 && displayHeight == 2000) {
            type = 6;
        }

        return type
    }

    /**
     * The body height is a fixed first-row size plus one full cell per extra row. For type 2 with
     * the grid class 6x4, row 2 and nHeight 96, it is 52 + 96 = 148; with row 1 it is just the
     * base. For type 1, the class 7x5 falls to the final branch and uses 46.
     */
    private fun calcWidgetHeight(
        displayType: Int, widthValue: Int, heightValue: Int, row: Int,
        nHeight: Int
    ): Int {
        val widgetHeight: Int
        when (displayType) {
            1 -> {
                if (heightValue == 6 && widthValue == 4) {
                    widgetHeight = 52 + nHeight * (row - 1)
                } else if (heightValue == 6 && widthValue == 5) {
                    widgetHeight = 48 + nHeight * (row - 1)
                } else if (heightValue == 7 && widthValue == 4) {
                    widgetHeight = 52 + nHeight * (row - 1)
                } else {
                    widgetHeight = 46 + nHeight * (row - 1)
                }
            }
            2 -> {
                widgetHeight = if (heightValue == 6 && widthValue == 4) {
                    52 + nHeight * (row - 1)
                } else {
                    48 + nHeight * (row - 1)
                }
            }
            3 -> {
                widgetHeight = if (heightValue == 6 && widthValue == 4) {
                    52 + nHeight * (row - 1)
                } else {
                    48 + nHeight * (row - 1)
                }
            }
            4 -> {
                widgetHeight = 48 + nHeight * (row - 1)
            }
            5 -> {
                widgetHeight = 48 + nHeight * (row - 1)
            }
            6 -> {
                widgetHeight = 48 + nHeight * (row - 1)
            }
            else -> widgetHeight = 0
        }
        return widgetHeight
    }

    /**
     * Mirrors calcWidgetHeight using col and nWidth, with the same base sizes per type and grid
     * class. A change to one needs the same change in the other, or width and height will
     * disagree. For example, type 4 with col 2 and nWidth 68 gives 48 + 68 = 116.
     */
    private fun calcWidgetWidth(
        displayType: Int, widthValue: Int, heightValue: Int, col: Int, nWidth: Int
    ): Int {
        val widgetWidth: Int
        when (displayType) {
            1 -> {
                if (heightValue == 6 && widthValue == 4) {
                    widgetWidth = 52 + nWidth * (col - 1)
                } else if (heightValue == 6 && widthValue == 5) {
                    widgetWidth = 48 + nWidth * (col - 1)
                } else if (heightValue == 7 && widthValue == 4) {
                    widgetWidth = 52 + nWidth * (col - 1)
                } else {
                    widgetWidth = 46 + nWidth * (col - 1)
                }
            }
            2 -> {
                widgetWidth = if (heightValue == 6 && widthValue == 4) {
                    52 + nWidth * (col - 1)
                } else {
                    48 + nWidth * (col - 1)
                }
            }
            3 -> {
                widgetWidth = if (heightValue == 6 && widthValue == 4) {
                    52 + nWidth * (col - 1)
                } else {
                    48 + nWidth * (col - 1)
                }
            }
            4 -> {
                widgetWidth = 48 + nWidth * (col - 1)
            }
            5 -> {
                widgetWidth = 48 + nWidth * (col - 1)
            }
            6 -> {
                widgetWidth = 48 + nWidth * (col - 1)
            }
            else -> widgetWidth = 0
        }
        return widgetWidth
    }

    /**
     * A fresh Paint with the default typeface measures the title. The span from top to bottom
     * covers the font's full extent rather than the glyphs of any particular text, and it is
     * converted to dp so it adds to the dp margin.
     */
    private fun getTitleHeight(context: Context): Int {
        val titlePaint = Paint()
        titlePaint.textSize =
            context.getResources().getDimensionPixelOffset(R.dimen.widget_title_size).toFloat()

        val fontMetrics = titlePaint.fontMetrics
        val titleHeight = (fontMetrics.bottom - fontMetrics.top)

        return pxToDp(context, titleHeight);
    }

    /**
     * This rounds the same way as dpToPx. For example, 100 px at density 2.75 gives 36.36 + 0.5,
     * which truncates to 36 dp.
     */
    fun pxToDp(context: Context, px: Float): Int {
        return (px / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * This uses real metrics, so the height includes system bar areas, the same measure
     * getScreenType uses.
     */
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = DisplayMetrics()
        display.getRealMetrics(size)
        return size.heightPixels
    }

    /**
     * setPackage makes the broadcast explicit, so only receivers inside that application package
     * get the action.
     */
    fun sendRefreshNoCityBroadcast(context: Context) {
        val intent = Intent("com.velsatec.weathers.WIDGET_REFRESH_NOCITY")
        intent.setPackage("com.transsion.weathers");
        context.sendBroadcast(intent)
    }
}
