/*
 * Checks the wallet screen's balances and this month's income not yet paid in, then the bill list.
 * The bill list loads 10 rows per page, is filtered by a date range picked in wheel dialogs, and
 * loads more rows on pull-up. It also shows a no-data panel and zero totals for a month with no
 * bills.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//钱包：各账户余额、本月未入账收益、按时间段查看账单（分页、无数据）
public class WalletTest extends TestBase {

    //在日期选择框里选定年、月、日
    private static void pickDate(MoneyBookActivity book, int layoutId, int year, int month, int day) {
        // Opens the date dialog of that field; the latest dialog is the one just shown.
        click(book, layoutId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) dialog.findViewById(R.id.wheelpickeryear)).setSelectedYear(year);
        ((WheelMonthPicker) dialog.findViewById(R.id.wheelpickermonth)).setSelectedMonth(month);
        ((WheelPicker) dialog.findViewById(R.id.wheelpickerday)).setSelectedItemPosition(day - 1);
        // Clicking enter writes the picked date into the field's text.
        dialog.findViewById(R.id.enter).performClick();
    }

    //上拉加载下一页（等上一次加载的收起动画结束）
    private static void loadMore(MoneyBookActivity book) {
        SmartRefreshLayout layout = book.findViewById(R.id.layoutrefresh);
        // Each poll advances the main-looper clock by 100 ms so the collapse animation can finish;
        // a new load is started only once the layout state is None.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return layout.getState() == RefreshState.None;
        });
        layout.autoLoadMore();
        // Advances one second so the load starts and its request goes out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void walletShowsTheBalancesAndTheIncomeNotYetInIt() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        // The wallet entry is on the home fragment, reached through its static instance, but the
        // activity it starts belongs to main.
        HomeFragment.homefragment.mView.findViewById(R.id.layoutwallet).performClick();
        WalletActivity wallet = (WalletActivity) follow(main, WalletActivity.class);
        waitFor(() -> text(wallet, R.id.moneyable).equals("1280.50"));
        assertEquals("总收益(元)  8650.00", text(wallet, R.id.totalincome));
        assertEquals("356.80", text(wallet, R.id.incoming));
        assertEquals("860.50", text(wallet, R.id.fwfmoney));
        assertEquals("300.00", text(wallet, R.id.appmoney));
        assertEquals("120.00", text(wallet, R.id.othermoney));

        click(wallet, R.id.walletexplain);
        follow(wallet, WalletExplainActivity.class);

        click(wallet, R.id.layoutincoming);
        IncomingActivity incoming = (IncomingActivity) follow(wallet, IncomingActivity.class);
        ListView listView = incoming.findViewById(R.id.listview);
        // Three income rows; the first is checked field by field and the third by name.
        waitFor(() -> rows(listView) == 3);
        assertEquals("356.80", text(incoming, R.id.incoming));
        assertEquals("本月收益将于次月5日前转入钱包", text(incoming, R.id.content));
        assertEquals("交易达标奖励", rowText(listView, 0, R.id.name));
        assertEquals("2021-06-08 09:30:00", rowText(listView, 0, R.id.date));
        assertEquals("￥36.50", rowText(listView, 0, R.id.money));
        assertEquals("商户服务费奖励", rowText(listView, 2, R.id.name));
    }

    @Test
    public void moneyBookListsThePickedMonthPageByPageAndShowsNoDataForAnEmptyMonth() {
        login("13800000001", "123456");
        WalletActivity wallet = open(WalletActivity.class);
        click(wallet, R.id.cashdetail);
        MoneyBookActivity book = (MoneyBookActivity) follow(wallet, MoneyBookActivity.class);
        ListView listView = book.findViewById(R.id.listhistory);
        // The first page holds 10 rows before any filter.
        waitFor(() -> rows(listView) == 10);
        assertEquals("商户终端交易奖励", rowText(listView, 0, R.id.name));
        assertEquals("￥22.40", rowText(listView, 0, R.id.money));
        assertEquals("来源商户：便民超市", rowText(listView, 0, R.id.mark));

        click(book, R.id.layoutfilteron);
        assertEquals(View.VISIBLE, book.findViewById(R.id.layoutfilter).getVisibility());
        pickDate(book, R.id.layoutstart, 2021, 5, 1);
        pickDate(book, R.id.layoutend, 2021, 5, 31);
        assertEquals("2021-05-01", text(book, R.id.tvstartdate));
        assertEquals("2021-05-31", text(book, R.id.tvenddate));
        click(book, R.id.enter);
        // The list already had 10 rows before filtering, so the first row's date is also checked
        // to make sure the May rows have arrived.
        waitFor(() -> rows(listView) == 10 && rowText(listView, 0, R.id.date).equals("2021-05-28 16:00:00"));
        assertEquals("平台奖励提现", rowText(listView, 0, R.id.name));
        // The in and out totals cover the whole May range, not just the page shown.
        assertEquals("￥493.80", text(book, R.id.totalin));
        assertEquals("￥300.00", text(book, R.id.totalout));

        loadMore(book);
        // Going from 10 to 12 rows shows the second page held 2 bills.
        waitFor(() -> rows(listView) == 12);
        assertEquals("2021-05-02 10:00:00", rowText(listView, 11, R.id.date));
        loadMore(book);
        // A third load brings nothing: the toast appears and the row count stays 12.
        assertEquals("已到最底部", toast());
        assertEquals(12, rows(listView));

        click(book, R.id.layoutfilteron);
        pickDate(book, R.id.layoutstart, 2021, 1, 1);
        pickDate(book, R.id.layoutend, 2021, 1, 31);
        click(book, R.id.enter);
        // Here 0 means an adapter exists but is empty, unlike -1.
        waitFor(() -> rows(listView) == 0);
        assertEquals(true, book.findViewById(R.id.layoutnodata).isShown());
        // The list's refresh layout is hidden while the no-data panel shows.
        assertEquals(View.GONE, book.findViewById(R.id.layoutrefresh).getVisibility());
        assertEquals("￥0.00", text(book, R.id.totalin));
    }
}
