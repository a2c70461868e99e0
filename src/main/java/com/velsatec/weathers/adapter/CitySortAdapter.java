/*
 * Turns rows of a city cursor into list entries grouped by the first character of cityname, and
 * backs a ListView with them as a section indexer. loadSortModels walks the cursor once to build
 * the entries, the start row and header of each run of equal first characters, and a letter-to-row
 * map, then pushes the headers to any attached BladeView. getView shows a letter header on the
 * first row of each run. A click reads that row back from the cursor and hands its accucode, state
 * and name to the CitySortListener.
 */
package com.velsatec.weathers.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velsatec.weathers.R;
import com.velsatec.weathers.util.config.SettingsManager;
import com.velsatec.weathers.view.BladeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CitySortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;

    /**
     * Cursor row where each run of equal first characters begins, in cursor order; index-matched
     * to sectionHeaders and null when the cursor is empty.
     */
    private Integer sectionPositions[];
    private String sectionHeaders[];
    private Cursor mCursor;

    private ArrayList<SortModel> sortModels = null;
    private CitySortListener listener;
    private BladeView bladeView;
    /**
     * Maps each run's first character to the row where that run starts;
     * getPositionForSection(String) looks letters up here.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();

    /**
     * Builds the entries immediately; a null cursor yields an empty list, so getCount returns 0
     * instead of failing.
     */
    public CitySortAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.mCursor = cursor;
        sortModels = loadSortModels();
    }

    public void setCitySortListener(CitySortListener listener) {
        this.listener = listener;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Swaps the cursor without rebuilding: entries and sections keep describing the old one until
     * updateListView runs, while clicks already read rows from the new cursor.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public void updateListView() {
        sortModels = loadSortModels();
        notifyDataSetChanged();
    }


    /**
     * Pushes the headers built so far, since loadSortModels only updates a BladeView that is
     * already attached when it runs.
     */
    public void setBladeView(BladeView bladeView) {
        this.bladeView = bladeView;
        if (bladeView != null) {
            bladeView.updateSectionHeaders(sectionHeaders);
        }
    }

    /**
     * 加载数据库的数据，并转换成实体list，给list使用
     *
     * @return 数据库的数据节
     */
    private ArrayList<SortModel> loadSortModels() {
        ArrayList<SortModel> _models = new ArrayList<>();
        // A null, closed or empty cursor gives an empty list; the section arrays are reset to null
        // and letterPositions is emptied.
        if (mCursor == null || mCursor.isClosed() || mCursor == null || mCursor.getCount() == 0) {
            letterPositions.clear();
            sectionPositions = null;
            sectionHeaders = null;
            if (bladeView != null)
                bladeView.updateSectionHeaders(sectionHeaders);
            return _models;
        }
        letterPositions.clear();
        sectionHeaders = new String[mCursor.getCount()];

        ArrayList<Integer> _Positions = new ArrayList<>();
        ArrayList<String> _Headers = new ArrayList<>();
        mCursor.moveToFirst();
        String _SortLetters = null;
        // Rows are grouped only by comparing each first character with the current run's, so the
        // cursor is expected sorted by cityname. Example: Albany, Austin, Boston gives
        // sectionPositions [0, 2] and headers [A, B].
        do {
            int position = mCursor.getPosition();
            SortModel model = new SortModel();

            if (_SortLetters == null ||
                    !_SortLetters.equals(mCursor.getString(mCursor.getColumnIndex("cityname")).substring(0, 1))) {
                model.setLetterVisible(true);
            } else {
                model.setLetterVisible(false);
            }

            String s = mCursor.getString(mCursor.getColumnIndex("cityname")).substring(0, 1);
            // A new first character starts a run: its row and letter are recorded, and if the
            // letter began an earlier run, letterPositions keeps the later row.
            if (_SortLetters != null && _SortLetters.equals(s)) {
                model.setLetterVisible(false);
            } else {
                model.setLetterVisible(true);

                _SortLetters = mCursor.getString(mCursor.getColumnIndex("cityname")).substring(0, 1);
                _Positions.add(position);
                _Headers.add(_SortLetters);
                letterPositions.put(_SortLetters, position);
            }
            model.setName(mCursor.getString(mCursor.getColumnIndex("cityname")) + " , "
                    + mCursor.getString(mCursor.getColumnIndex("state")));
            model.setSortLetters(_SortLetters);

            // Cursor rows start at 0 and step by one, so position equals the list size here and
            // the insert appends.
            _models.add(position, model);
        } while (mCursor.moveToNext());

        sectionPositions = _Positions.toArray(new Integer[_Positions.size()]);
        sectionHeaders = _Headers.toArray(new String[_Headers.size()]);
        if (bladeView != null)
            bladeView.updateSectionHeaders(sectionHeaders);
        return _models;
    }

    @Override
    public int getCount() {
        return sortModels.size();
    }

    @Override
    public Object getItem(int position) {
        return sortModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        SortModel model = sortModels.get(position);
        // Inflates and looks up the child views only for a new row; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_search_item, null);
            viewHolder.letterHeader = (FrameLayout) convertView.findViewById(R.id.letterheader);
            viewHolder.cityItem = (FrameLayout) convertView.findViewById(R.id.cityitem);
            viewHolder.cityName = (TextView) convertView.findViewById(R.id.cityname);
            viewHolder.firstLetter = (TextView) convertView.findViewById(R.id.firstletter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still show the header from
        // its previous position.
        if (model.getLetterVisible()) {
            viewHolder.letterHeader.setVisibility(View.VISIBLE);
            viewHolder.firstLetter.setText(model.getSortLetters());
        } else {
            viewHolder.letterHeader.setVisibility(View.GONE);
        }
        viewHolder.cityName.setText(sortModels.get(position).getName());
        // A fresh listener per bind captures this position; the click resolves the city from the
        // cursor, not from sortModels.
        viewHolder.cityItem.setOnClickListener(new ItemClickListener(position));

        return convertView;
    }

    private class ViewHolder {
        FrameLayout letterHeader;
        FrameLayout cityItem;
        TextView firstLetter;
        TextView cityName;
    }

    public class SortModel {
        private String name;
        private String sortLetters;
        private boolean letterVisible;

        public SortModel() {
            this.name = null;
            this.sortLetters = null;
            this.letterVisible = false;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        public boolean getLetterVisible() {
            return letterVisible;
        }

        public void setLetterVisible(boolean b) {
            this.letterVisible = b;
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks on rows the current cursor lacks, as after a smaller cursor is set
            // without updateListView.
            if (mCursor == null || position >= mCursor.getCount()) {
                return;
            }
            if (mCursor.moveToPosition(position)) {
                listener.onItemClickListener(mCursor.getString(mCursor.getColumnIndex("cityaccucode")),
                        mCursor.getString(mCursor.getColumnIndex("state")),
                        mCursor.getString(mCursor.getColumnIndex("cityname")));
                // 重置
                SettingsManager.getInstance().setWeatherDataIsLoaded(mContext, false);
            }
        }
    }

    @Override
    public int getSectionForPosition(int paramInt) {
        if (isArrayEmpty(sectionPositions)) return 0;
        for (int i = 0; i < sectionPositions.length - 1; i++) {
            if (paramInt >= sectionPositions[i] && paramInt < sectionPositions[i + 1]) {
                return i;
            }
        }
        if (paramInt >= sectionPositions[sectionPositions.length - 1]) {
            return sectionPositions.length - 1;
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int paramInt) {
        if (isArrayEmpty(sectionPositions)) return 0;
        return sectionPositions[paramInt];
    }

    @Override
    public Object[] getSections() {
        return sectionHeaders;
    }

    /**
     * Returns -1 for a letter no run starts with, unlike the index overload, which falls back to
     * 0.
     */
    public int getPositionForSection(String key) {
        if (letterPositions.containsKey(key)) {
            return letterPositions.get(key);
        }
        return -1;
    }

    private boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
