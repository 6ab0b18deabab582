/*
 * Splits one flat list of CountryData into two row kinds by isIndex: header rows showing the index
 * text, and country rows showing name and code. setData rebuilds the section lists in the same
 * pass as the rows, so the SectionIndexer answers always match what is shown. Country taps reach
 * the listener set through setOnSelectCountryListener; header rows have no click action.
 */
package com.cz.wakkaa.ui.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryData;
import com.cz.wakkaa.api.auth.bean.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区列表：分组标题行（索引字母）和国家行（名称、区号），点击国家行回调选中的国家。
 * 作为 SectionIndexer 告诉侧边字母栏每个索引分组从哪一行开始。
 */
public class CountryOrAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private static final int TYPE_INDEX = 0;
    private static final int TYPE_COUNTRY = 1;

    private final LayoutInflater inflater;
    private final List<CountryData> data = new ArrayList<>();
    /**
     * sections[i] is the index text of the header row at data position sectionPositions[i]; both
     * lists fill in row order, so sectionPositions is ascending.
     */
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionPositions = new ArrayList<>();
    private OnSelectCountryListener listener;

    public CountryOrAreaAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnSelectCountryListener(OnSelectCountryListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the adapter empty. The rows are copied into data, so later edits to the
     * caller's list are not seen until the next setData.
     */
    public void setData(List<CountryData> list) {
        data.clear();
        sections.clear();
        sectionPositions.clear();
        if (list != null) {
            data.addAll(list);
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isIndex()) {
                sections.add(data.get(i).index);
                sectionPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isIndex() ? TYPE_INDEX : TYPE_COUNTRY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_INDEX ? R.layout.item_country_index : R.layout.item_country;
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; views are
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryData item = data.get(position);
        View itemView = holder.itemView;
        if (item.isIndex()) {
            ((TextView) itemView.findViewById(R.id.tv_index)).setText(item.index);
            itemView.setOnClickListener(null);
            return;
        }
        CountryInfo countryInfo = item.countryInfo;
        ((TextView) itemView.findViewById(R.id.tv_country_name)).setText(countryInfo.name);
        ((TextView) itemView.findViewById(R.id.tv_country_code)).setText(countryInfo.code);
        // listener is read at tap time, so one set after binding still gets taps; with none set, a
        // tap does nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectCountry(countryInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions.isEmpty()) {
            return 0;
        }
        // Out-of-range indices are clamped to the first or last header. With headers at rows 0, 5
        // and 12, section 1 gives 5, section 7 gives 12 and section -1 gives 0.
        return sectionPositions.get(Math.max(0, Math.min(sectionIndex, sectionPositions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Keeps the last header at or before position. With headers at 0, 5 and 12, position 8
        // stops at i=2 (12 > 8) and returns 1; no headers, or a position before the first one,
        // gives 0.
        for (int i = 0; i < sectionPositions.size() && sectionPositions.get(i) <= position; i++) {
            section = i;
        }
        return section;
    }

    public interface OnSelectCountryListener {
        void onSelectCountry(CountryInfo countryInfo);
    }
}
