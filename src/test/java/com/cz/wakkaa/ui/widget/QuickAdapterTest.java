package com.cz.wakkaa.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.api.finance.bean.RegionInfo;
import com.cz.wakkaa.ui.my.withdraw.adapter.BankCardAdapter;
import com.cz.wakkaa.ui.my.withdraw.adapter.RegionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list adapter the screens rest on, on a real RecyclerView: paging states and row child clicks. */
@RunWith(RobolectricTestRunner.class)
public class QuickAdapterTest {

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setItemAnimator(null);
        activity.setContentView(rv);
        rv.setAdapter(adapter);
        layout(rv);
        return rv;
    }

    private static void layout(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<RegionInfo> regions(int from, int n) {
        List<RegionInfo> list = new ArrayList<>();
        for (int i = from; i < from + n; i++) {
            list.add(new RegionInfo("region " + i, "" + i));
        }
        return list;
    }

    private static String footerText(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void loadMoreAsksAtTheEndUntilEndedAndRetriesAfterFailure() {
        RegionAdapter adapter = new RegionAdapter();
        RecyclerView rv = list(adapter);
        int[] asked = {0};
        adapter.setNewData(regions(0, 3));
        adapter.setOnLoadMoreListener(() -> asked[0]++, rv);
        layout(rv);
        assertEquals(1, asked[0]);
        assertEquals(4, adapter.getItemCount());
        layout(rv);
        assertEquals("one request while it is loading", 1, asked[0]);

        adapter.addData(regions(3, 3));
        adapter.loadMoreComplete();
        layout(rv);
        assertEquals(2, asked[0]);
        assertEquals("region 5", ((TextView) rv.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_region_name)).getText());

        adapter.loadMoreFail();
        layout(rv);
        assertEquals(2, asked[0]);
        assertEquals("加载失败，点击重试", footerText(rv, 6));
        rv.findViewHolderForAdapterPosition(6).itemView.performClick();
        layout(rv);
        assertEquals("a tap on the failed footer asks again", 3, asked[0]);

        adapter.loadMoreEnd();
        layout(rv);
        assertEquals("没有更多了", footerText(rv, 6));
        assertEquals(3, asked[0]);
        adapter.loadMoreEnd(true);
        layout(rv);
        assertEquals(6, adapter.getItemCount());

        adapter.setNewData(regions(0, 2));
        layout(rv);
        assertEquals("new data pages anew", 4, asked[0]);
    }

    @Test
    public void childClicksReportTheRowsCurrentPosition() {
        BankCardAdapter adapter = new BankCardAdapter();
        List<BankInfo> cards = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BankInfo card = new BankInfo("622200000000123" + i, "Lee", "Bank " + i, "");
            card.id = "c" + i;
            cards.add(card);
        }
        adapter.setNewData(cards);
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemChildClickListener((a, view, position) ->
                clicks.add((view.getId() == R.id.btn_delete ? "delete " : "bank ") + position + " " + ((BankInfo) a.getItem(position)).id));
        RecyclerView rv = list(adapter);
        BaseViewHolder third = (BaseViewHolder) rv.findViewHolderForAdapterPosition(2);
        assertEquals("**** 1232", ((TextView) third.getView(R.id.tv_card_no)).getText());

        third.getView(R.id.btn_delete).performClick();
        adapter.remove(0);
        layout(rv);
        third.getView(R.id.v_bank).performClick();
        assertEquals("[delete 2 c2, bank 1 c2]", clicks.toString());
        assertTrue(rv.findViewHolderForAdapterPosition(1) == third);
    }
}
