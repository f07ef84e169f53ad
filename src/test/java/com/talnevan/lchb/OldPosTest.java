/*
 * Exercises the older terminal management screens: stock counts, stock search, transferring a
 * start-to-end SN range to a partner, taking a terminal back, and the in and out flow history. The
 * private helpers share one pattern: open a picker from a page, follow it, choose a row, confirm,
 * and check that the picker finished. The tests then pause and resume the calling page before
 * checking its labels. posOf reads one partner's terminal list, so the transfer, failed-lookup and
 * return tests can compare what that partner holds afterwards.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//旧版机具管理：库存数和入口、库存查询、按号段划拨给伙伴、从伙伴处回拨、成功/失败页、流动记录
public class OldPosTest extends TestBase {

    //从滚动框里选第一个产品
    private static void pickProduct(Activity activity) {
        click(activity, R.id.layoutcompany);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enter).performClick();
    }

    //在伙伴页选第row位伙伴并确定
    private static void pickFriend(Activity from, int row) {
        click(from, R.id.layoutfriend);
        Activity friends = follow(from, PosOrderFriendActivity.class);
        ListView list = friends.findViewById(R.id.listfriend);
        // Waits for both partners to load, since row(list, row) needs the row to exist before it
        // is clicked.
        waitFor(() -> rows(list) == 2);
        row(list, row).findViewById(R.id.layoutinfo).performClick();
        click(friends, R.id.tventer);
        // Asserting that the picker finished checks that confirming accepted the choice.
        assertTrue(friends.isFinishing());
    }

    //在机具页点第row台并确定
    private static void pickPos(Activity from, int openId, int row) {
        click(from, openId);
        Activity pos = follow(from, PosOrderHardActivity.class);
        ListView list = pos.findViewById(R.id.listpos);
        // Waits only until the requested row exists, so picking row 1 needs at least two terminals
        // listed.
        waitFor(() -> rows(list) > row);
        row(list, row).findViewById(R.id.layoutinfo).performClick();
        click(pos, R.id.tventer);
        assertTrue(pos.isFinishing());
    }

    //伙伴名下的机具号
    private static String posOf(String agent) {
        // The agent is chosen through this static field before the list opens, so the list shows
        // that agent's terminals.
        PosListActivity.sAgentId = agent;
        PosListActivity list = open(PosListActivity.class);
        // The total label filling in marks the end of loading before the rows are read.
        waitFor(() -> text(list, R.id.tvcount).startsWith("总计"));
        ListView listView = list.findViewById(R.id.listpos);
        StringBuilder sns = new StringBuilder();
        // Walks rows from last to first, so the string starts with the bottom row; in the transfer
        // test row 0 is SN0010, which comes out last.
        for (int i = rows(listView) - 1; i >= 0; i--) {
            // The comma goes before every SN except the first one appended, e.g. rows SN0010 then
            // SN0005 give "SN0005,SN0010".
            sns.append(sns.length() == 0 ? "" : ",").append(rowText(listView, i, R.id.textsn));
        }
        return sns.toString();
    }

    @Test
    public void manageShowsTheCountsAndTheStock() {
        login("13800000001", "123456");
        PosManageActivity manage = open(PosManageActivity.class);
        // Stock counts 12 terminals, of which 8 are transferable.
        waitFor(() -> text(manage, R.id.poscount).equals("机具库存(台)：12"));
        assertEquals("可划拨(台)：8", text(manage, R.id.textposordercount));
        click(manage, R.id.tvhistory);
        follow(manage, PosOrderHistoryActivity.class);
        click(manage, R.id.layoutreturn);
        follow(manage, PosReturnActivity.class);

        //库存查询：搜机具号
        click(manage, R.id.layoutposcount);
        PosFindActivity find = (PosFindActivity) follow(manage, PosFindActivity.class);
        ListView list = find.findViewById(R.id.listpos);
        // Waits for more than one row so that the search below visibly narrows the list to one.
        waitFor(() -> rows(list) > 1);
        EditText sn = find.findViewById(R.id.etfind);
        sn.setText("SN0003");
        // The search runs from the keyboard's search action, not from a button.
        sn.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list) == 1);
        assertEquals("总计：1", text(find, R.id.textcount));
        assertEquals("SN0003", rowText(list, 0, R.id.textsn));
        assertEquals("待激活", rowText(list, 0, R.id.textactstatus));
    }

    @Test
    public void transferMovesTheChosenRangeToAPartner() {
        login("13800000001", "123456");
        PosManageActivity manage = open(PosManageActivity.class);
        click(manage, R.id.layoutorder);
        // Built from the intent that manage started, so the order page gets whatever extras that
        // click put on it; keeping the controller lets the test pause and resume it later.
        ActivityController<PosOrderActivity> controller = Robolectric.buildActivity(PosOrderActivity.class, started(manage)).setup();
        PosOrderActivity order = controller.get();

        //先选产品
        click(order, R.id.layoutstart);
        assertEquals("请先选择产品！", toast());
        // Repeats the product click until a dialog is showing, so the test does not depend on when
        // the product choices become available.
        waitFor(() -> {
            click(order, R.id.layoutcompany);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
        assertEquals("电签POS", text(order, R.id.tvcompany));

        // Start row 0 and end row 1 give SN0003 and SN0004, and the range total below comes to 2.
        pickPos(order, R.id.layoutstart, 0);
        pickPos(order, R.id.layoutend, 1);
        pickFriend(order, 0);
        controller.pause().resume();
        assertEquals("李四(A0002)", text(order, R.id.tvfriend));
        assertEquals("开始SN号：SN0003", text(order, R.id.tvstart));
        assertEquals("结束SN号：SN0004", text(order, R.id.tvend));
        waitFor(() -> text(order, R.id.tvcount).equals("总计：2"));

        click(order, R.id.tventer);
        waitFor(() -> started(order) != null);
        // Built without an intent, yet its title must read 划拨成功.
        PosManageSuccessActivity success = (PosManageSuccessActivity) Robolectric.buildActivity(PosManageSuccessActivity.class).setup().get();
        assertEquals("划拨成功", text(success, R.id.tvtitle));
        // Partner A0002 now holds SN0003 and SN0004 as well as SN0005 and SN0010, the two it keeps
        // in the failed-lookup test below.
        assertEquals("SN0003,SN0004,SN0005,SN0010", posOf("A0002"));
        click(success, R.id.buthistory);
        PosOrderHistoryActivity history = (PosOrderHistoryActivity) follow(success, PosOrderHistoryActivity.class);
        // textdown switches the history to outgoing flows, where the new transfer is row 0 of 3.
        click(history, R.id.textdown);
        ListView flows = history.findViewById(R.id.listhistory);
        waitFor(() -> rows(flows) == 3);
        assertEquals("李四", rowText(flows, 0, R.id.textfriend));
        assertEquals("2台", rowText(flows, 0, R.id.textcount));

        //再划拨同一段：已不是自己的机具
        click(order, R.id.tventer);
        waitFor(() -> "没有可划拨的机具".equals(toast()));
        PosManageFailActivity fail = (PosManageFailActivity) follow(order, PosManageFailActivity.class);
        assertEquals("划拨失败", text(fail, R.id.tvtitle));
        click(fail, R.id.butenter);
        assertTrue(fail.isFinishing());
    }

    //号段再查失败：总计为0，确定时不再划拨上一段的机具
    @Test
    public void failedRangeLookupTransfersNothing() throws Exception {
        login("13800000001", "123456");
        ActivityController<PosOrderActivity> controller = Robolectric.buildActivity(PosOrderActivity.class).setup();
        PosOrderActivity order = controller.get();
        waitFor(() -> {
            click(order, R.id.layoutcompany);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
        pickPos(order, R.id.layoutstart, 0);
        pickPos(order, R.id.layoutend, 1);
        pickFriend(order, 0);
        controller.pause().resume();
        waitFor(() -> text(order, R.id.tvcount).equals("总计：2"));

        // Swaps the data the range lookup reads, so the next refresh of the same range finds
        // nothing.
        useData("\"app/machinePosInfo/callbackPosList\"", "\"app/machinePosInfo/callbackPosListOld\"");
        login("13800000001", "123456");
        controller.pause().resume();
        // Resuming recounts the chosen range, which now comes to 0.
        waitFor(() -> text(order, R.id.tvcount).equals("总计：0"));
        click(order, R.id.tventer);
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        follow(order, PosManageFailActivity.class);
        // Unlike in the transfer test, SN0003 and SN0004 do not reach A0002.
        assertEquals("SN0005,SN0010", posOf("A0002"));
    }

    @Test
    public void returnTakesBackAPartnersTerminal() {
        login("13800000001", "123456");
        ActivityController<PosReturnActivity> controller = Robolectric.buildActivity(PosReturnActivity.class).setup();
        PosReturnActivity ret = controller.get();
        // Confirming with no partner is refused first, then opening the terminal picker with no
        // product.
        click(ret, R.id.tventer);
        assertEquals("请选择要回拨机具的伙伴！", toast());
        click(ret, R.id.layoutpos);
        assertEquals("请先选择产品！", toast());

        waitFor(() -> {
            click(ret, R.id.layoutcompany);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
        // Here the partner is picked before the terminal, the reverse of the transfer order.
        pickFriend(ret, 0);
        pickPos(ret, R.id.layoutpos, 0);
        controller.pause().resume();
        assertEquals("李四(A0002)", text(ret, R.id.tvfriend));
        assertEquals("已选：1台", text(ret, R.id.tvcount));
        ListView list = ret.findViewById(R.id.listpos);
        assertEquals(1, rows(list));

        // Reset to 0 so that the 2 asserted after confirming shows the return set it.
        PosManageSuccessActivity.nType = 0;
        click(ret, R.id.tventer);
        waitFor(() -> started(ret) != null);
        assertEquals(2, PosManageSuccessActivity.nType);
        PosManageSuccessActivity success = (PosManageSuccessActivity) Robolectric.buildActivity(PosManageSuccessActivity.class).setup().get();
        assertEquals("回拨成功", text(success, R.id.tvtitle));
        // One terminal went back, leaving only SN0005 with the partner.
        assertEquals("SN0005", posOf("A0002"));
        click(success, R.id.buthistory);
        ListView flows = follow(success, PosOrderHistoryActivity.class).findViewById(R.id.listhistory);
        waitFor(() -> rows(flows) == 2);
        assertEquals("李四", rowText(flows, 0, R.id.textfriend));
        assertEquals("1台", rowText(flows, 0, R.id.textcount));
    }

    @Test
    public void historyShowsInAndOutFlows() {
        login("13800000001", "123456");
        PosOrderHistoryActivity history = open(PosOrderHistoryActivity.class);
        ListView list = history.findViewById(R.id.listhistory);
        // The default tab shows one incoming purchase of 10 terminals.
        waitFor(() -> rows(list) == 1);
        assertEquals("总计：1", text(history, R.id.totalcount));
        assertEquals("10台", rowText(list, 0, R.id.textcount));
        assertEquals("采购", rowText(list, 0, R.id.textpipe));

        // The outgoing tab holds 2 rows, the first to 赵六.
        click(history, R.id.textdown);
        waitFor(() -> rows(list) == 2);
        assertEquals("赵六", rowText(list, 0, R.id.textfriend));
        assertEquals("2021-05-25", rowText(list, 0, R.id.textdate));
        row(list, 0).findViewById(R.id.layoutinfo).performClick();
        // Opening an outgoing row sets OrderHistoryInfoActivity.m_nType to 1.
        follow(history, OrderHistoryInfoActivity.class);
        assertEquals(1, OrderHistoryInfoActivity.m_nType);
    }
}
