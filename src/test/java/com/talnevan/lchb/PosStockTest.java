/*
 * Tests the terminal management page and the stock screens it leads to. The first test checks the
 * counts and that each entry starts its screen. The second moves through the activation tabs, the
 * target-status and product filters, a typed serial search and a scanned one, comparing the full
 * serial column after every step. The third opens a terminal's detail page, saves a name and a
 * note, and changes its rate through two stacked dialogs. openTerminal and pickRate carry the
 * waits and dialog steps that the third test repeats.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.talnevan.lchb.posmanage.PosFindActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;
import com.talnevan.lchb.posmanage.PosOrderHistoryActivity;
import com.talnevan.lchb.posmanage.PosProductActivity;
import com.talnevan.lchb.posmanage.TeamPosActivity;
import com.talnevan.lchb.posmanage.TransHistoryActivity;
import com.talnevan.lchb.posmanage.TransTenantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

//机具管理的统计和入口；机具查询：状态、产品、达标筛选，按SN搜索和扫码；机具详情的备注和费率
public class PosStockTest extends PosAreaTestBase {

    /**
     * Waits for the exact serial list in order; with no serials given it waits for an empty list.
     */
    private static void waitSns(ListView listView, String... sns) {
        waitFor(() -> column(listView, R.id.textsn).equals(Arrays.asList(sns)));
    }

    @Test
    public void manageShowsCountsAndOpensEachEntry() {
        PosManageActivity manage = fromHome(R.id.posmanage, PosManageActivity.class);
        // Twelve terminals in total, split as 8 unactivated and 4 activated.
        waitFor(() -> text(manage, R.id.tvtotal).equals("12"));
        assertEquals("8", text(manage, R.id.unact));
        assertEquals("4", text(manage, R.id.act));

        // Entries and screens are paired by index: clicking entry i must start screen i, checked
        // for all six entries from the same management page.
        int[] entries = {R.id.layoutcount, R.id.layoutorder, R.id.layoutorderbook, R.id.layouttenant, R.id.layouttenantbook, R.id.tvteampos};
        Class<?>[] screens = {PosFindActivity.class, PosProductActivity.class, PosOrderHistoryActivity.class, TransTenantActivity.class, TransHistoryActivity.class, TeamPosActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(manage, entries[i]);
            assertEquals(screens[i].getName(), started(manage).getComponent().getClassName());
        }
    }

    @Test
    public void stockFiltersSearchesAndScans() {
        PosManageActivity manage = fromHome(R.id.posmanage, PosManageActivity.class);
        click(manage, R.id.layoutcount);
        PosFindActivity find = (PosFindActivity) follow(manage, PosFindActivity.class);
        ListView listView = find.findViewById(R.id.listpos);
        // Own stock holds twelve serials; SN0005 and SN0010 are absent, and they show up in
        // A0002's stock in the transfer test.
        waitSns(listView, "SN0001", "SN0002", "SN0003", "SN0004", "SN0006", "SN0007", "SN0008", "SN0009", "SN2001", "SN2002", "SN2003", "SN2004");
        assertEquals("总计：12台", text(find, R.id.textcount));
        assertEquals("便民超市", rowText(listView, 0, R.id.name));
        assertEquals("第一阶段达标", rowText(listView, 0, R.id.textreachstatus));
        assertEquals("已激活", rowText(listView, 0, R.id.textactstatus));

        click(find, R.id.layoutunact);
        // The unactivated tab keeps the 8 of the 12 that are not activated yet.
        waitSns(listView, "SN0003", "SN0004", "SN0006", "SN0007", "SN2001", "SN2002", "SN2003", "SN2004");
        assertEquals("待激活", rowText(listView, 0, R.id.textactstatus));

        //已激活中达标失效的
        click(find, R.id.layoutacted);
        waitSns(listView, "SN0001", "SN0002", "SN0008", "SN0009");
        click(find, R.id.layoutfilteron);
        click(find, R.id.reachoutdate);
        click(find, R.id.enter);
        // Expired-target filtering on the activated tab leaves one terminal out of four.
        waitSns(listView, "SN0008");
        assertEquals("达标失效", rowText(listView, 0, R.id.textreachstatus));

        //产品筛选
        ViewGroup products = find.findViewById(R.id.layoutproduct);
        waitFor(() -> products.getChildCount() == 3);
        click(find, R.id.layoutfilteron);
        // reachall clears the earlier target filter, so product child 2 alone narrows the
        // activated four to SN0009.
        click(find, R.id.reachall);
        products.getChildAt(2).performClick();
        click(find, R.id.enter);
        waitSns(listView, "SN0009");

        //按SN搜索
        click(find, R.id.layoutfilteron);
        click(find, R.id.reset);
        click(find, R.id.enter);
        // After reset the list is back to the activated four, not all twelve, so the tab survives
        // a filter reset.
        waitSns(listView, "SN0001", "SN0002", "SN0008", "SN0009");
        EditText search = find.findViewById(R.id.etfind);
        search.setText("SN0008");
        // The search action is sent through onEditorAction, as when the keyboard's search key is
        // pressed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitSns(listView, "SN0008");

        //扫码搜索
        click(find, R.id.findscan);
        scan(find, "SN0002");
        // The scan result is put into the search box and searched, leaving only that terminal.
        assertEquals("SN0002", search.getText().toString());
        waitSns(listView, "SN0002");
        assertEquals("老王面馆", rowText(listView, 0, R.id.name));
    }

    @Test
    public void terminalRemarkAndRate() {
        login("13800000001", "123456");
        // Opened directly rather than from home, since this test only needs the stock list.
        PosFindActivity find = open(PosFindActivity.class);
        ListView listView = find.findViewById(R.id.listpos);
        waitSns(listView, "SN0001", "SN0002", "SN0003", "SN0004", "SN0006", "SN0007", "SN0008", "SN0009", "SN2001", "SN2002", "SN2003", "SN2004");

        PosRemarksActivity remarks = openTerminal(find, listView, 0);
        assertEquals("产品名称：电签POS", text(remarks, R.id.tvproduct));
        assertEquals("活动政策：激活返现", text(remarks, R.id.tvpolicy));
        assertEquals("绑定状态：已绑定", text(remarks, R.id.tvbunding));
        assertEquals("激活状态：已激活", text(remarks, R.id.tvact));
        assertEquals("达标状态：一阶段达标", text(remarks, R.id.tvreach));

        //未修改不保存；修改后保存并重新读出
        click(remarks, R.id.tvsave);
        // Saving with no edits is refused before any request is sent.
        assertEquals("内容未修改", toast());
        type(remarks, R.id.editname, "便民超市南门店");
        type(remarks, R.id.editmark, "老客户");
        click(remarks, R.id.tvsave);
        waitFor(() -> "保存成功！".equals(toast()));
        waitFor(() -> text(remarks, R.id.editmark).equals("老客户"));
        assertEquals("便民超市南门店", text(remarks, R.id.editname));

        //费率与当前相同时不设置
        click(remarks, R.id.tvedit);
        Dialog price = ShadowDialog.getLatestDialog();
        // text is given the dialog's decor view as the root to look up the current-rate field.
        assertEquals("0.60%", text(price.getWindow().getDecorView(), R.id.pricenow));
        // Zero steps leaves the wheel on the current 0.60%, so setting it is refused.
        pickRate(price, 0);
        price.findViewById(R.id.tventer).performClick();
        assertEquals("与当前费率相同，不允许重复设置！", toast());

        //选下一档费率后设置成功
        click(remarks, R.id.tvedit);
        price = ShadowDialog.getLatestDialog();
        // One step moves to the next rate, 0.61%, which differs from the current one and is
        // accepted.
        pickRate(price, 1);
        assertEquals("0.61%", ((TextView) price.findViewById(R.id.priceset)).getText().toString());
        price.findViewById(R.id.tventer).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        // A successful rate change closes the terminal page, so the new rate is checked on a fresh
        // one.
        waitFor(remarks::isFinishing);

        PosRemarksActivity again = openTerminal(find, listView, 0);
        click(again, R.id.tvedit);
        assertEquals("0.61%", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pricenow));

        //未绑定的机具不能备注
        PosRemarksActivity unbound = openTerminal(find, listView, 2);
        // Row 2 is SN0003, which is not bound, so saving is refused with the toast below.
        assertEquals("绑定状态：未绑定", text(unbound, R.id.tvbunding));
        click(unbound, R.id.tvsave);
        assertEquals("机具未绑定", toast());
    }

    /**
     * Reads the row's serial before clicking, then waits until the page shows a product and the
     * static m_sPosId equals that serial, so a page still holding an earlier terminal does not
     * count as loaded.
     */
    private static PosRemarksActivity openTerminal(Activity find, ListView listView, int position) {
        String sn = rowText(listView, position, R.id.textsn);
        row(listView, position).findViewById(R.id.layoutinfo).performClick();
        PosRemarksActivity remarks = (PosRemarksActivity) follow(find, PosRemarksActivity.class);
        waitFor(() -> text(remarks, R.id.tvproduct).startsWith("产品名称：") && PosRemarksActivity.m_sPosId.equals(sn));
        return remarks;
    }

    //在费率选择框里往后拨steps档再确定
    private static void pickRate(Dialog price, int steps) {
        // The set-rate field opens a second dialog holding the wheel; confirming it writes the
        // chosen rate back into the price dialog.
        price.findViewById(R.id.priceset).performClick();
        Dialog scroll = ShadowDialog.getLatestDialog();
        WheelPicker picker = scroll.findViewById(R.id.wheelpicker);
        for (int i = 0; i < steps; i++) {
            picker.performClick();
        }
        View enter = scroll.findViewById(R.id.enter);
        enter.performClick();
    }
}
