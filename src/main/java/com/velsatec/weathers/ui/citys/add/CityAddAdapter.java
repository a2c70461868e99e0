/*
 * RecyclerView adapter for city search results on the add-city screen. Each row is a
 * CityItemHolder built from an inflated CityAddItemBinding, given the current keyword and then
 * bound to the CityModel at that position. Row clicks go through dispatchItemClick to the listener
 * set by setItemClickListener, which receives the view and the position.
 */
package com.velsatec.weathers.ui.citys.add;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cityadd.CityItemHolder;
import databinding.CityAddItemBinding;

import com.velsatec.weathers.models.CityModel;

import java.util.ArrayList;

public final class CityAddAdapter extends RecyclerView.Adapter<CityItemHolder> {
    private String tag;
    private ArrayList<CityModel> cityList;
    public CityAddActivity activity;
    private OnItemClickListener listener;
    private String keyword;

    /**
     * Leaves cityList and activity null, and getItemCount and onCreateViewHolder use both.
     */
    public CityAddAdapter() {
       tag = this.getClass().getSimpleName();
       keyword = "";
    }

    public CityAddAdapter(CityAddActivity context, ArrayList<CityModel> cityList) {
        this.tag = this.getClass().getSimpleName();
        keyword = "";
        this.setActivity(context);
        this.cityList = cityList;
    }

    public final CityAddActivity getActivity() {
        return this.activity;
    }

    public final void setActivity(CityAddActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for a position outside 0..size-1, such as -1 or size, instead of throwing.
     */
    public final CityModel getItemByPosition(int position) {
        Log.d(tag, "getItemByPosition: cityList size = " + this.cityList.size());
        return position >= 0 && position < this.cityList.size() ? cityList.get(position) : null;
    }

    @Override
    public CityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityItemHolder(getActivity(), CityAddItemBinding.inflate(LayoutInflater.from(getActivity()), parent, false));
    }

    @Override
    public void onBindViewHolder(CityItemHolder holder, final int position) {
        // The keyword is set before bind so it is in place when bind runs. setKeyword does not
        // notify the adapter, so a new keyword reaches a row only when that row is rebound.
        holder.setQuery(keyword);
        holder.bind(cityList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Reports the position captured at bind time, which can be stale if items move
                // without the row being rebound.
                CityAddAdapter.dispatchItemClick(CityAddAdapter.this, position, view);
            }
        });
    }

    private static final void dispatchItemClick(CityAddAdapter adapter, int position, View view) {
        OnItemClickListener itemClickListener = adapter.listener;
        // With no listener set, clicks are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }

    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    public final void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
