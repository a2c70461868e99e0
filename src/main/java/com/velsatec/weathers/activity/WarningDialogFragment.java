/*
 * One page of the warning dialog's pager. onCreate reads the "currCityCode" and "position"
 * arguments set by the parent dialog's adapter and looks up the matching warning in the
 * application-wide warning map. onCreateView then shows that warning's text. If any lookup step
 * fails, the page still inflates but its text view is left as the layout defines it.
 */
package com.velsatec.weathers.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsatec.weathers.R;
import com.velsatec.weathers.db.baseunit.WarningInfo;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WarningDialogFragment extends Fragment {
    /**
     * Stays null when the arguments or the map lookup fail; onCreateView checks it before use.
     */
    private WarningInfo info;

    public WarningInfo getInfo() {
        return info;
    }

    /**
     * A value set here is replaced in onCreate only when the lookup succeeds.
     */
    public void setInfo(WarningInfo info) {
        this.info = info;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String city = getArguments().getString("currCityCode");
            // A missing key yields 0, so absent arguments resolve to the first warning.
            int position = getArguments().getInt("position");
            if (city != null && !city.equals("") && position >= 0) {
                Map<String, List<WarningInfo>> weatherWarningMap = ((WeatherApplication) getActivity()
                        .getApplicationContext()).
                        getAllWeatherWarning();
                if (weatherWarningMap != null && weatherWarningMap.containsKey(city)) {
                    List<WarningInfo> warningInfoList = weatherWarningMap.get(city);
                    // Bounds the index against the current list, which can shrink after the parent
                    // counted its pages.
                    if (warningInfoList != null && position < warningInfoList.size()) {
                        info = warningInfoList.get(position);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.warning_dialog_info, container, false);
        TextView textView = (TextView) view.findViewById(R.id.warning_data);
        // Without a resolved warning the text view keeps whatever the layout sets.
        if(info!=null){
            textView.setText(info.getWarningText());
        }
        return view;
    }
}
