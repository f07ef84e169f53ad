package com.talnevan.lchb;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//旧版列表：团队业绩按日/按月的行和交易明细入口，签约公司的选择
public class OldAdaptersTest extends TestBase {

    //列表第row行（不在屏幕内的行也由适配器生成）
    private static View row(ListView listView, int row) {
        return listView.getAdapter().getView(row, null, listView);
    }

    private static String rowText(ListView listView, int row, int id) {
        return ((TextView) row(listView, row).findViewById(id)).getText().toString();
    }

    private static int count(ListView listView) {
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
    }

    @Test
    public void teamBusinessRowsByDayAndMonthOpenTheDeals() {
        login("13800000001", "123456");
        TeamBusinessActivity activity = Robolectric.buildActivity(TeamBusinessActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listdata);
        waitFor(() -> count(listView) == 3);

        //按日：最新的一天在前
        assertEquals("2021-05-03", rowText(listView, 0, R.id.textdate));
        assertEquals("￥1200.00", rowText(listView, 0, R.id.texttotaldeal));
        assertEquals("8笔", rowText(listView, 0, R.id.texttotaldealcount));
        assertEquals("2个", rowText(listView, 0, R.id.textnewtenantcount));
        assertEquals("5个", rowText(listView, 0, R.id.textonlinetenantcount));
        assertEquals("2个", rowText(listView, 0, R.id.textchildcount));

        //按月：同月累加
        activity.findViewById(R.id.ordermonth).performClick();
        waitFor(() -> count(listView) == 2);
        assertEquals("2021-05", rowText(listView, 0, R.id.textdate));
        assertEquals("￥2000.50", rowText(listView, 0, R.id.texttotaldeal));
        assertEquals("13笔", rowText(listView, 0, R.id.texttotaldealcount));
        assertEquals("2021-04", rowText(listView, 1, R.id.textdate));

        //团队业绩的交易款明细：自己的代理号、当月
        waitFor(() -> listView.getChildCount() > 0);
        listView.getChildAt(0).findViewById(R.id.layouttotaldeal).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TotalDealActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, TotalDealActivity.nType);
        assertEquals("A0001", TotalDealActivity.sAgentId);
        assertEquals("202105", TotalDealActivity.sDate);
    }
}
