/*
 * Shows a country list in a RecyclerView and hands the tapped CountryInfo back to the calling
 * activity as its result. initWidget must run before setCountryInfos, because setCountryInfos
 * passes its rows to the adapter that initWidget creates. setCountryInfos sorts the input by each
 * entry's index string and puts a header row before each new index group. It then attaches the
 * side bar to the RecyclerView.
 */
package com.cz.wakkaa.ui.auth.view;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryData;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.auth.adapter.CountryOrAreaAdapter;
import com.cz.wakkaa.ui.widget.ZSideBar;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import library.common.util.APKUtils;

public class CountrySelectDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.zSideBar)
    ZSideBar zSideBar;

    CountryOrAreaAdapter adapter;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_country;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.country_and_area);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CountryOrAreaAdapter(getActivity());
        adapter.setOnSelectCountryListener(new CountryOrAreaAdapter.OnSelectCountryListener() {
            @Override
            public void onSelectCountry(CountryInfo countryInfo) {
                // The chosen country goes back under the "countryInfo" extra with RESULT_OK, and
                // finish closes this screen so the caller gets it in its result callback; putExtra
                // only accepts it because CountryInfo is Serializable or Parcelable.
                Intent intent = new Intent();
                intent.putExtra("countryInfo",countryInfo);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        });//设置监听
        // Converts 0.5 dp to pixels so the divider keeps the same physical thickness at any screen
        // density.
        int dividingLineHeight = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider
                .with(getActivity())
                .size(dividingLineHeight)
                .color(ContextCompat.getColor(getActivity(),R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);
    }

    //对list进行“A-Z”的排序
    public void setCountryInfos(List<CountryInfo> SourceDataList) {
        // 根据a-z进行排序源数据
        Collections.sort(SourceDataList, new PinyinComparator());
        // Collections.sort works in place, so the caller's own list is reordered as well.
        List<CountryData> data = new ArrayList<>();
        // Because this starts as an empty string, the first entry opens a header unless its index
        // is empty too. Example: indexes A, A, B produce header A, item, item, header B, item.
        String indexString = "";
        for (int i = 0; i < SourceDataList.size(); i++) {
            CountryInfo countryInfo = SourceDataList.get(i);
            if (countryInfo.index.equals(indexString)) {
                CountryData model = new CountryData(countryInfo.index,countryInfo);
                data.add(model);
            } else {
                CountryData index = new CountryData(countryInfo.index);
                data.add(index);
                CountryData model = new CountryData(countryInfo.index,countryInfo);
                data.add(model);
                indexString = countryInfo.index;
            }
        }
        adapter.setData(data);
        // The side bar is attached again each time new data is set, after the adapter already
        // holds the rows.
        zSideBar.setupWithRecycler(rv);
    }

    //进行排序a-z排序
    public class PinyinComparator implements Comparator<CountryInfo> {
        @Override
        public int compare(CountryInfo o1, CountryInfo o2) {
            return o1.index.compareTo(o2.index);
        }
    }
}
