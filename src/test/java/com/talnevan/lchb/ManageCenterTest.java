/*
 * Walks the manager account (role 6) through the management center, from the login form to each
 * entry page, checking what the backend data puts on screen. managerCenter logs in and follows
 * into the center. clickThrough builds on it to press one entry and return the center, whose
 * started intent the test then follows. pickDate and scan drive the date wheel dialog and the scan
 * page in place of a user. The withdraw test checks its application again in the money book and in
 * the lowered withdrawable amount.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.flexbox.FlexboxLayout;
import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//管理中心（roleId 6）：钱包总额、待发货订单、库存和流水、资金流水、提现
public class ManageCenterTest extends TestBase {

    //像用户一样用管理员账号登录，进入管理中心
    private Activity managerCenter() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etphone, "13800000006");
        type(login, R.id.etpwd, "123456");
        click(login, R.id.tvlogin);
        Activity center = follow(login, ManageCenterActivity.class);
        // Idling the main looper runs the work posted while the center was created, so callers can
        // read values after those posts have run.
        shadowOf(Looper.getMainLooper()).idle();
        return center;
    }

    //在日期滚轮上选年月日
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        // The click must open the wheel dialog first, because getLatestDialog returns the most
        // recently shown dialog and the wheels are looked up inside it.
        click(activity, id);
        // The year and month wheels take values directly, but the day wheel is set by position
        // counted from 0, so day 1 becomes position 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) dialog.findViewById(R.id.wheelpickeryear)).setSelectedYear(year);
        ((WheelMonthPicker) dialog.findViewById(R.id.wheelpickermonth)).setSelectedMonth(month);
        ((WheelPicker) dialog.findViewById(R.id.wheelpickerday)).setSelectedItemPosition(day - 1);
        // Enter hands the chosen date back to the page, and each test then waits for its list to
        // reflect the new range.
        dialog.findViewById(R.id.enter).performClick();
    }

    //扫码页返回一个SN
    private static void scan(Activity activity, int id, String sn) {
        click(activity, id);
        // getNextStartedActivityForResult takes the request the click just made, so the click must
        // come first; answering with RESULT_OK and a SCAN_RESULT extra plays the part of a
        // finished scan.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", sn));
    }

    @Test
    public void totalsAndEntries() {
        Activity center = managerCenter();
        // These values are read right after managerCenter returns, with no waitFor, so they depend
        // on the looper idle done there.
        assertEquals("260/", text(center, R.id.actcount));
        assertEquals("58000.00", text(center, R.id.mcmoney));
        assertEquals("12000.00", text(center, R.id.mcmoneyable));
        assertEquals(200, ((ProgressBar) center.findViewById(R.id.progress1)).getProgress());
        assertEquals(60, ((ProgressBar) center.findViewById(R.id.progress2)).getProgress());
        assertEquals(0, ((ProgressBar) center.findViewById(R.id.progress3)).getProgress());

        // Each entry only starts its page; started reads the intent the center launched, and each
        // following click is checked the same way.
        click(center, R.id.layoutorder);
        assertEquals(McBookActivity.class.getName(), started(center).getComponent().getClassName());
        click(center, R.id.layoutstore);
        assertEquals(McStoreActivity.class.getName(), started(center).getComponent().getClassName());
        click(center, R.id.tvhistory);
        assertEquals(McMoneyBookActivity.class.getName(), started(center).getComponent().getClassName());
    }

    @Test
    public void withdrawsWithinTheWithdrawableAmountAndTheMoneyBookShowsIt() {
        Activity center = managerCenter();
        click(center, R.id.mcgetmoney);
        Activity getMoney = follow(center, McGetMoneyActivity.class);
        // The withdrawable amount and the bank card load asynchronously, so the test waits for
        // both before checking the masked card number.
        waitFor(() -> text(getMoney, R.id.moneyable).equals("12000.00"));
        waitFor(() -> text(getMoney, R.id.bankname).equals("建设银行"));
        assertEquals("**** **** **** 6666", text(getMoney, R.id.bankid));

        View button = getMoney.findViewById(R.id.butgetmoney);
        // The submit button follows the entered amount: empty leaves it unclickable, and 12000.01
        // is one cent above the 12000.00 withdrawable, so it stays unclickable and the over-limit
        // mark shows.
        type(getMoney, R.id.editmoney, "");
        assertEquals(false, button.isClickable());
        type(getMoney, R.id.editmoney, "12000.01");
        assertEquals(false, button.isClickable());
        assertEquals(View.VISIBLE, getMoney.findViewById(R.id.moneymark).getVisibility());
        // 1000 is within the limit, so the submit goes through and the page finishes before the
        // success toast is read.
        type(getMoney, R.id.editmoney, "1000");
        click(getMoney, R.id.butgetmoney);
        waitFor(getMoney::isFinishing);
        assertEquals("申请成功", toast());

        // The money book is opened fresh and should hold only this pending 1000.00 application;
        // reopening the center then shows 12000.00 - 1000.00 = 11000.00 still withdrawable.
        Activity book = open(McMoneyBookActivity.class);
        ListView bills = book.findViewById(R.id.listview);
        waitFor(() -> text(book, R.id.totalcount).equals("共1笔"));
        assertEquals("￥1000.00", rowText(bills, 0, R.id.tvmoney));
        assertEquals("提现申请待审核", rowText(bills, 0, R.id.tvstatus));
        Activity again = open(ManageCenterActivity.class);
        waitFor(() -> text(again, R.id.mcmoneyable).equals("11000.00"));
    }

    @Test
    public void orderIsShippedWithPickedTerminals() {
        Activity book = follow(clickThrough(R.id.layoutorder), McBookActivity.class);
        ListView books = book.findViewById(R.id.listview);
        //近三个月无订单，先等这次载入完
        waitFor(() -> books.getAdapter() != null);
        assertEquals("总计订单0个，未发货订单0个", text(book, R.id.totalcount));

        // Moving the start date back to 2021-05-01 brings in three orders, one of them unshipped,
        // with 702 in row 0 and 701 in row 1.
        pickDate(book, R.id.datestart, 2021, 5, 1);
        waitFor(() -> books.getAdapter().getCount() == 3);
        assertEquals("总计订单3个，未发货订单1个", text(book, R.id.totalcount));
        assertEquals("702", rowText(books, 0, R.id.orderid));
        assertEquals("已完成", rowText(books, 0, R.id.orderstatus));
        assertEquals("701", rowText(books, 1, R.id.orderid));
        assertEquals("电签POS", rowText(books, 1, R.id.name));
        assertEquals("张三", rowText(books, 1, R.id.agentname));
        assertEquals("待发货", rowText(books, 1, R.id.orderstatus));
        assertEquals("支付宝", rowText(books, 1, R.id.paytype));
        // The completed order 702 hides its button row; the send button used below sits on the
        // pending row 1.
        assertEquals(View.GONE, books.getAdapter().getView(0, null, books).findViewById(R.id.layoutbutton).getVisibility());

        //机具兑换订单
        click(book, R.id.tvtitleright);
        // The right title tab switches to terminal-exchange orders, one row here; the left tab
        // brings back the three-order list.
        waitFor(() -> books.getAdapter().getCount() == 1);
        assertEquals("兑换机具：", rowText(books, 0, R.id.textname));
        assertEquals("大POS", rowText(books, 0, R.id.name));
        click(book, R.id.tvtitleleft);
        waitFor(() -> books.getAdapter().getCount() == 3);

        // Sending order 701 opens the send page, which lists three terminals starting at SN1001.
        books.getAdapter().getView(1, null, books).findViewById(R.id.buttonsend).performClick();
        Activity send = follow(book, SendActivity.class);
        ListView poses = send.findViewById(R.id.listview);
        waitFor(() -> poses.getAdapter() != null && poses.getAdapter().getCount() == 3);
        assertEquals("SN1001", rowText(poses, 0, R.id.name));

        // Confirming with no terminal selected is refused with a toast.
        click(send, R.id.butenter);
        assertEquals("未选择机具", toast());

        //扫起始SN，列出它以后的机具
        scan(send, R.id.scanstart, "SN1002");
        // The scanned SN fills the start field and narrows the list to SN1002 and after, so three
        // terminals become two, and picking the first row makes the count 1.
        assertEquals("SN1002", text(send, R.id.etstart));
        waitFor(() -> poses.getAdapter().getCount() == 2);
        poses.getAdapter().getView(0, null, poses).findViewById(R.id.layoutinfo).performClick();
        assertEquals("1", text(send, R.id.count));

        click(send, R.id.butenter);
        // In this confirm dialog the negative button is the one that ships, as the shrinking list
        // below shows.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认发货？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        //发出的机具不再列出
        waitFor(() -> poses.getAdapter().getCount() == 1);
        assertEquals("SN1003", rowText(poses, 0, R.id.name));

        //同一订单不能再发
        click(send, R.id.butenter);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The second confirm for the same order goes to the backend, and its refusal comes back as
        // a toast, so the test waits for it instead of reading at once.
        waitFor(() -> "订单不存在或已发货".equals(toast()));

        // Going back to the order book's left tab reloads it: order 701 now waits for receipt and
        // no order is left unshipped.
        click(book, R.id.tvtitleleft);
        waitFor(() -> rowText(books, 1, R.id.orderstatus).equals("待收货"));
        assertEquals("总计订单3个，未发货订单0个", text(book, R.id.totalcount));
    }

    @Test
    public void stockByProductAndSnAndItsFlowRecords() {
        Activity store = follow(clickThrough(R.id.layoutstore), McStoreActivity.class);
        ListView poses = store.findViewById(R.id.listview);
        FlexboxLayout products = store.findViewById(R.id.layoutproduct);
        // The stock list loads four terminals and three product chips, and the chips must exist
        // before the filter can pick one by index.
        waitFor(() -> text(store, R.id.totalcount).equals("总计：4") && products.getChildCount() == 3);

        //筛选：大POS
        click(store, R.id.tvfilter);
        // Child index 2 picks this filter's product, leaving one inactive terminal, SN2001.
        products.getChildAt(2).performClick();
        click(store, R.id.enter);
        waitFor(() -> text(store, R.id.totalcount).equals("总计：1"));
        assertEquals("SN2001", rowText(poses, 0, R.id.textsn));
        assertEquals("大POS", rowText(poses, 0, R.id.textproduct));
        assertEquals("待激活", rowText(poses, 0, R.id.textactstatus));

        //筛选：电签POS中已激活的
        click(store, R.id.tvfilter);
        products.getChildAt(1).performClick();
        click(store, R.id.tvacted);
        click(store, R.id.enter);
        // The wait checks the SN as well as the count, because the count already read 1 after the
        // previous filter and would pass at once.
        waitFor(() -> text(store, R.id.totalcount).equals("总计：1") && rowText(poses, 0, R.id.textsn).equals("SN1003"));
        assertEquals("已激活", rowText(poses, 0, R.id.textactstatus));

        click(store, R.id.tvfilter);
        // Reset and enter bring back all four terminals, so each SN search below starts from the
        // full list.
        click(store, R.id.reset);
        click(store, R.id.enter);
        waitFor(() -> text(store, R.id.totalcount).equals("总计：4"));

        //输入SN查找
        EditText find = store.findViewById(R.id.etfind);
        find.setText("1002");
        // The search runs on the keyboard's search action, not on text change, and the partial
        // text 1002 matches SN1002.
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(store, R.id.totalcount).equals("总计：1"));
        assertEquals("SN1002", rowText(poses, 0, R.id.textsn));

        //扫SN查找
        scan(store, R.id.findscan, "SN2001");
        // The scan result is written into the find field, and the list then follows it to SN2001.
        assertEquals("SN2001", find.getText().toString());
        waitFor(() -> rowText(poses, 0, R.id.textsn).equals("SN2001"));

        //出入库记录
        click(store, R.id.tvbook);
        // The flow records open on inbound records, two of them with the first counting 20 units.
        Activity history = follow(store, McStoreHistoryActivity.class);
        ListView records = history.findViewById(R.id.listhistory);
        // The adapter can still be null before the first load, so the wait checks it before
        // counting rows.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        assertEquals("入库数量", rowText(records, 0, R.id.counttitle));
        assertEquals("20台", rowText(records, 0, R.id.textcount));
        click(history, R.id.textdown);
        // The wait also checks the title, because the count was already 2 before the switch to
        // outbound records.
        waitFor(() -> records.getAdapter().getCount() == 2 && rowText(records, 0, R.id.counttitle).equals("出库数量"));
        EditText name = history.findViewById(R.id.editname);
        name.setText("李四");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name search on the keyboard action leaves one outbound record, an exchange.
        waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals("总计：1", text(history, R.id.totalcount));
        assertEquals("兑换", rowText(records, 0, R.id.textpipe));

        // Opening that record shows its full detail, down to the time it was made.
        records.getAdapter().getView(0, null, records).findViewById(R.id.layoutinfo).performClick();
        Activity info = follow(history, OrderHistoryInfoActivity.class);
        assertEquals("李四", text(info, R.id.tvfriend));
        assertEquals("大POS", text(info, R.id.tvproduct));
        assertEquals("1台", text(info, R.id.tvcount));
        assertEquals("兑换", text(info, R.id.tvtype));
        assertEquals("2021-05-20 14:00:00", text(info, R.id.tvdate));
    }

    @Test
    public void moneyBookByPickedDatesAndStatus() {
        Activity book = follow(clickThrough(R.id.tvhistory), McMoneyBookActivity.class);
        ListView bills = book.findViewById(R.id.listview);
        // The default range holds no bills, and the first load must finish before dates are
        // picked.
        waitFor(() -> bills.getAdapter() != null);
        assertEquals("共0笔", text(book, R.id.totalcount));

        // From 2021-06-01 there are three bills; ending at 2021-06-15 leaves two totalling
        // 2000.00, a pending 1200.00 and the refused 800.00 that the detail shows later (1200 +
        // 800 = 2000).
        pickDate(book, R.id.datestart, 2021, 6, 1);
        waitFor(() -> text(book, R.id.totalcount).equals("共3笔"));
        pickDate(book, R.id.dateend, 2021, 6, 15);
        waitFor(() -> text(book, R.id.totalcount).equals("共2笔"));
        assertEquals("总计：￥2000.00", text(book, R.id.totalmoney));
        assertEquals("￥1200.00", rowText(bills, 0, R.id.tvmoney));
        assertEquals("提现申请待审核", rowText(bills, 0, R.id.tvstatus));

        //只看已拒绝的
        click(book, R.id.tvfilter);
        // The refused filter keeps only the 800.00 bill.
        click(book, R.id.tvrefuse);
        click(book, R.id.enter);
        waitFor(() -> text(book, R.id.totalcount).equals("共1笔"));
        assertEquals("提现申请已拒绝", rowText(bills, 0, R.id.tvstatus));

        // The bill list opens details through its item click listener, so performItemClick is used
        // rather than a click on a child view; the looper idle lets the detail page fill its
        // fields.
        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        Activity info = follow(book, McMoneyBookInfoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥800.00", text(info, R.id.tvmoney));
        assertEquals("提现申请已拒绝", text(info, R.id.tvvalue1));
        assertEquals("2021-06-02 16:30:00", text(info, R.id.tvvalue3));
        assertEquals("银行卡信息有误", text(info, R.id.tvvalue4));
        // The fourth row, whose value is the refusal reason, is visible for this refused bill.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout4).getVisibility());
    }

    //从管理中心点一个入口
    private Activity clickThrough(int id) {
        Activity center = managerCenter();
        click(center, id);
        return center;
    }
}
