/*
 * Binds one city search result into a list row: bind builds a comma-separated label from the city
 * model, picks a background selector from the row's position in the activity's adapter, and colors
 * label characters that also appear in the current query. setQuery must be called before bind for
 * the highlight to reflect the search, and the color is resolved once, lazily, through
 * HighlightColorInit.
 */
package app.cityadd;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import base.HolderCallback;
import base.ViewHolderBase;

import com.velsatec.weathers.models.CityModel;
import com.velsatec.weathers.ui.citys.add.CityAddActivity;
import com.transsion.weathers.R;

import databinding.CityAddItemBinding;

import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class CityItemHolder extends ViewHolderBase<CityModel, CityAddItemBinding, HolderCallback> {

    private final CityAddActivity activity;
    private final CityAddItemBinding binding;
    /**
     * Starts empty, so rows bound before setQuery get no highlight; a null query would fail the
     * length check in highlightMatches.
     */
    private String query;
    /**
     * 高亮颜色
     */
    private final Lazy highlightColor;

    public CityItemHolder(CityAddActivity activity, CityAddItemBinding viewBinding) {
        super(viewBinding);
        this.activity = activity;
        this.binding = viewBinding;
        this.query = "";
        // Resolved on the first getHighlightColor call and reused afterwards.
        this.highlightColor = LazyKt.lazy(HighlightColorInit.INSTANCE);
    }

    public final int getHighlightColor() {
        return ((Number) this.highlightColor.getValue()).intValue();
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    /**
     * 高亮 text 中和 query 中共有的字符
     *
     * @return 返回 SpannableStringBuilder
     */
    private final Editable highlightMatches(String query, String text, int highlightColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (text == null || query.length() <= 0) {
            return builder;
        }
        try {
            Locale locale = Locale.getDefault();
            String lowerCase = query.toLowerCase(locale);
            char[] charArray = lowerCase.toCharArray();
            // Matching is per character, not by substring: any query letter, in any order, counts,
            // compared in lower case under the default locale.
            List<Character> queryChars = ArraysKt.toList(charArray);
            // only the part before the first comma is highlighted
            char[] textChars = StringsKt.split(text, new String[]{","}, false, 0).get(0).toCharArray();
            int start = 0;
            // The segment is a prefix of text, so its indices match the full string and each hit
            // gets a one-character span. Example: query "pa" on "Paris, France" spans 'P' at 0..1
            // and 'a' at 1..2, while "ris" stays plain.
            for (char c : textChars) {
                int end = start + 1;
                if (queryChars.contains(Character.valueOf(Character.toLowerCase(c))) && start >= 0 && start < end && end <= text.length()) {
                    builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                start = end;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void bind(CityModel cityModel) {
        super.bind(cityModel);
        if (cityModel != null) {
            StringBuilder sbBuilder = new StringBuilder();
            // Without an admin district the label is name, country and optional code; with one,
            // the district sits between name and country.
            if (!TextUtils.isEmpty(cityModel.getAdminDistrict())) {
                sbBuilder.append(cityModel.getDisplayName());
                sbBuilder.append(", ");
                sbBuilder.append(cityModel.getAdminDistrict());
                sbBuilder.append(',');
            } else {
                sbBuilder.append(cityModel.getDisplayName());
                sbBuilder.append(", ");
            }
            sbBuilder.append(cityModel.getCountry());
            if (!TextUtils.isEmpty(cityModel.getCountryCode())) {
                sbBuilder.append(", ");
                sbBuilder.append(cityModel.getCountryCode());
            }
            // A single row uses the standalone selector, the first and last rows use the top and
            // bottom ones, and all others use the center one; position is read only here, so moved
            // rows need rebinding to update it.
            int itemCount = this.activity.getBinding().recyclerView.getAdapter().getItemCount();
            if (itemCount == 1) {
                this.binding.container.setBackground(this.activity.getResources().getDrawable(R.drawable.city_add_item_selector, null));
            } else if (getAdapterPosition() == 0) {
                this.binding.container.setBackground(this.activity.getResources().getDrawable(R.drawable.city_add_item_top_selector, null));
            } else if (getAdapterPosition() == itemCount - 1) {
                this.binding.container.setBackground(this.activity.getResources().getDrawable(R.drawable.city_add_item_bottom_selector, null));
            } else {
                this.binding.container.setBackground(this.activity.getResources().getDrawable(R.drawable.city_add_item_center_selector, null));
            }
            this.binding.cityText.setText(highlightMatches(this.query, sbBuilder.toString(), this.getHighlightColor()));
        }
    }
}
