/*
 * Drives the legacy tenant screens after logging in as one agent account: the tenant list with its
 * detail and daily-deal pages, the registration list and its add form, the tenant report with
 * remark and name editing, the activation report with filters and search, and the pull poster's
 * share dialog. Screens hand the chosen tenant over through static fields
 * (TenantInfoActivity.sTenantId, TenantReportActivity.m_sTenantNum), so a test either reads them
 * after a row click or sets m_sTenantNum before opening the report. Checks on loaded data come
 * after a waitFor on the expected row count or text.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//旧版商户：商户列表和详情（DBUtil.GetTenantInfo/GetTenantBusinessInfo/GetTenantResultList），入网登记（SaveTenantExtra），商户报告和备注，激活报表，拉新海报
public class OldTenantTest extends TestBase {

    @Test
    public void tenantListOpensTheTenantsInfoAndDeals() {
        login("13800000001", "123456");
        MyTenantActivity tenants = open(MyTenantActivity.class);
        ListView list = tenants.findViewById(R.id.listtenant);
        waitFor(() -> rows(list) == 3);
        assertEquals("3个", text(tenants, R.id.count));
        // Three tenants load at first; the count is asserted right after typing, without waitFor,
        // so the keyword filter works on the rows already loaded and cuts them to one.
        type(tenants, R.id.etfind, "便民");
        assertEquals("1个", text(tenants, R.id.count));
        // The chosen tenant is checked through the static TenantInfoActivity.sTenantId, so the row
        // click has to set it.
        list.performItemClick(null, 0, 0);
        TenantInfoActivity info = (TenantInfoActivity) follow(tenants, TenantInfoActivity.class);
        assertEquals("T1001", TenantInfoActivity.sTenantId);

        ListView deals = info.findViewById(R.id.listdata);
        waitFor(() -> rows(deals) == 2);
        assertEquals("便民超市", text(info, R.id.resname));
        assertEquals("认证时间：2021-05-02", text(info, R.id.textdate));
        // The detail page formats its fields for display: the fee joins a rate and a fixed charge,
        // and the phone is masked in the middle.
        assertEquals("0.60%+3", text(info, R.id.infofee));
        assertEquals("139****0001", text(info, R.id.infophone));
        assertEquals("SN0001", text(info, R.id.infoposnum));
        assertEquals("2021-05-03", rowText(deals, 0, R.id.textdate));
        // Tapping the info header reveals the hidden info list; only its visibility is checked,
        // not its rows.
        click(info, R.id.textinfo);
        assertEquals(View.VISIBLE, info.findViewById(R.id.listinfo).getVisibility());

        //当日交易额的方式明细
        row(deals, 0).findViewById(R.id.layouttotaldeal).performClick();
        // The row's day total opens a breakdown for that same day, with two payment-method rows
        // and the day's total of 1200.00.
        TotalDealActivity deal = (TotalDealActivity) follow(info, TotalDealActivity.class);
        assertEquals("2021-05-03", text(deal, R.id.textdate));
        ListView methods = deal.findViewById(R.id.listdeal);
        waitFor(() -> rows(methods) == 2);
        assertEquals("￥1200.00", text(deal, R.id.texttotaldeal));
    }

    @Test
    public void joinListIsFilteredAndATerminalRegistered() {
        login("13800000001", "123456");
        TenantJoinActivity join = open(TenantJoinActivity.class);
        ListView list = join.findViewById(R.id.listtenant);
        waitFor(() -> rows(list) == 3);
        assertEquals("共3个", text(join, R.id.textcount));

        //只看未激活的
        click(join, R.id.tvfilter);
        // tvfilter opens the panel, unreach picks the not-activated tenants and enter applies the
        // choice, so the count falls from 3 to 2 with T1002 first.
        click(join, R.id.unreach);
        click(join, R.id.enter);
        assertEquals("共2个", text(join, R.id.textcount));
        assertEquals("T1002", rowText(list, 0, R.id.num));

        //没填内容不保存；不是自己的机具
        click(join, R.id.remark);
        TenantAddActivity add = (TenantAddActivity) follow(join, TenantAddActivity.class);
        // Saving an untouched form stops at the nothing-changed toast, which is read at once
        // without waiting.
        click(add, R.id.enter);
        assertEquals("信息未修改，不必保存！", toast());
        type(add, R.id.etname, "小张便利");
        type(add, R.id.etphone, "1390000");
        // Save stays disabled while the phone has seven digits; it is enabled only once an
        // eleven-digit phone and an SN are both filled.
        assertFalse(add.findViewById(R.id.enter).isEnabled());
        type(add, R.id.etphone, "13900000006");
        type(add, R.id.etsn, "SN0005");
        assertTrue(add.findViewById(R.id.enter).isEnabled());
        click(add, R.id.enter);
        // SN0005 ends in the machine-not-found toast and the form stays open, so the same form can
        // retry with another SN.
        waitFor(() -> "机具不存在".equals(toast()));

        //登记后入网列表里有了名字
        type(add, R.id.etsn, "SN0003");
        click(add, R.id.enter);
        // With SN0003 the save succeeds and the form finishes; the success toast is read only
        // after it has finished.
        waitFor(add::isFinishing);
        assertEquals("登记成功！", toast());
        // The join list, still under the not-activated filter, keeps two rows while its second row
        // now carries the new name, and opening that row sets the report's tenant to T1006.
        waitFor(() -> rows(list) == 2 && rowText(list, 1, R.id.name).equals("小张便利"));
        row(list, 1).findViewById(R.id.layoutinfo).performClick();
        follow(join, TenantReportActivity.class);
        assertEquals("T1006", TenantReportActivity.m_sTenantNum);
    }

    @Test
    public void reportShowsTheTenantAndChecksItsRemark() {
        login("13800000001", "123456");
        // The report reads its tenant from the static m_sTenantNum, so the value has to be set
        // before open; it stays set for the reopen further down.
        TenantReportActivity.m_sTenantNum = "T1001";
        TenantReportActivity report = open(TenantReportActivity.class);
        waitFor(() -> text(report, R.id.name).equals("便民超市"));
        assertEquals("商户编号：T1001", text(report, R.id.tenantnum));
        assertEquals("2021-03-10", text(report, R.id.tvregdate));
        assertEquals("已绑定", text(report, R.id.tvbundstatus));
        assertEquals("一阶段达标", text(report, R.id.tvreachstatus));
        assertEquals("12天", text(report, R.id.tvday));
        assertEquals("5200.00元", text(report, R.id.tvdealmoney));
        assertEquals("20次", text(report, R.id.tvdealcount));
        assertEquals("刷卡", text(report, R.id.tvneartype));
        assertEquals("老客户", text(report, R.id.extra));
        // The counter shows the loaded remark's length against the limit: three characters out of
        // 100.
        assertEquals("3/100", text(report, R.id.textlength));

        //备注没改不提交
        click(report, R.id.tvsave);
        assertEquals("备注未修改，不必保存！", toast());
        //改了备注后保存，再打开报告时读出新备注
        type(report, R.id.extra, "老客户，常用扫码");
        click(report, R.id.tvsave);
        waitFor(() -> "保存成功！".equals(toast()));
        // A second report opened with the same static number has to load the new remark, which
        // shows the save reached the stored data and not only the text field.
        TenantReportActivity again = open(TenantReportActivity.class);
        waitFor(() -> text(again, R.id.extra).equals("老客户，常用扫码"));

        //修改名称和电话的对话框带出原值
        click(report, R.id.tvedit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("便民超市", ((EditText) dialog.findViewById(R.id.etname)).getText().toString());
        assertEquals("13900000001", ((EditText) dialog.findViewById(R.id.etphone)).getText().toString());
        dialog.findViewById(R.id.tvcancel).performClick();
        // Cancel closes the dialog and leaves the report unchanged.
        assertFalse(dialog.isShowing());

        //改名称后报告显示新名称；没保存的备注仍可保存
        type(report, R.id.extra, "老客户，周末多");
        click(report, R.id.tvedit);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etname)).setText("便民小店");
        dialog.findViewById(R.id.tventer).performClick();
        // The report is expected to reload after the dialog's enter, so the new name is awaited
        // rather than read at once.
        waitFor(() -> text(report, R.id.name).equals("便民小店"));
        click(report, R.id.tvsave);
        // Only the absence of the unchanged-remark toast is asserted; the outcome of this save is
        // not awaited.
        assertFalse("备注未修改，不必保存！".equals(toast()));

        //达标已失效的商户
        TenantReportActivity.m_sTenantNum = "T1004";
        // Switching the static number to T1004 before opening loads an expired tenant: its day
        // count is hidden, and its binding status and card type differ from T1001.
        TenantReportActivity expired = open(TenantReportActivity.class);
        waitFor(() -> text(expired, R.id.name).equals("阿强水果"));
        assertEquals("已失效", text(expired, R.id.tvsign));
        assertEquals(View.GONE, expired.findViewById(R.id.tvday).getVisibility());
        assertEquals("未绑定", text(expired, R.id.tvbundstatus));
        assertEquals("扫码", text(expired, R.id.tvneartype));
    }

    @Test
    public void activateReportListsReachStagesAndOpensATenant() {
        login("13800000001", "123456");
        ActivateReportActivity report = open(ActivateReportActivity.class);
        ListView list = report.findViewById(R.id.listtenant);
        // The default all-stages view lists three tenants; row fields carry label prefixes, and
        // the third row is marked expired.
        waitFor(() -> rows(list) == 3);
        assertEquals("总计：3", text(report, R.id.count));
        assertEquals("便民超市", rowText(list, 0, R.id.name));
        assertEquals("达标状态: 第一阶段", rowText(list, 0, R.id.reachstatus));
        assertEquals("交易总额: ￥5200.00", rowText(list, 0, R.id.dealmoney));
        assertEquals("达标失效", rowText(list, 2, R.id.reachmark));

        //筛选已达标失效的
        click(report, R.id.tvfilter);
        // reachoutdate keeps only tenants whose reach has expired; after enter the list reloads to
        // that single tenant.
        click(report, R.id.reachoutdate);
        click(report, R.id.enter);
        waitFor(() -> rows(list) == 1);
        assertEquals("阿强水果", rowText(list, 0, R.id.name));

        //搜索
        click(report, R.id.tvfilter);
        // The filter is reset to reachall first, so the search below runs over all three tenants.
        click(report, R.id.reachall);
        click(report, R.id.enter);
        waitFor(() -> rows(list) == 3);
        EditText find = report.findViewById(R.id.etfind);
        find.setText("面馆");
        // The search is triggered through the keyboard search action after setText, and the list
        // reloads to one matching tenant.
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list) == 1 && rowText(list, 0, R.id.name).equals("老王面馆"));
        row(list, 0).findViewById(R.id.layoutinfo).performClick();
        // Opening a row passes its number through TenantReportActivity.m_sTenantNum, here T1002.
        follow(report, TenantReportActivity.class);
        assertEquals("T1002", TenantReportActivity.m_sTenantNum);

        //沉默商户按天数段查询，活跃商户显示交易额说明
        find.setText("");
        // The silent tab shows the day-range bar and hides the filter button; with the search box
        // already emptied it lists one tenant and the total reads 1.
        click(report, R.id.textnodeal);
        assertEquals(View.VISIBLE, report.findViewById(R.id.layoutday).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.tvfilter).getVisibility());
        waitFor(() -> rows(list) == 1 && rowText(list, 0, R.id.name).equals("老王面馆"));
        assertEquals("总计：1", text(report, R.id.count));
        // The heavy-deal tab shows an explanatory text and lists two tenants, with the expected
        // one first.
        click(report, R.id.textmuchdeal);
        assertEquals(View.VISIBLE, report.findViewById(R.id.tvextra).getVisibility());
        waitFor(() -> rows(list) == 2 && rowText(list, 0, R.id.name).equals("小李烟酒"));
        assertEquals("总计：2", text(report, R.id.count));
    }

    @Test
    public void pullPosterIsSharedOnlyWithWeChat() {
        // Runs without logging in; only the share dialog's behaviour is checked.
        TenantPullActivity pull = open(TenantPullActivity.class);
        click(pull, R.id.tvshare);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        //没有微信：不发出，对话框关闭
        dialog.findViewById(R.id.sharefriend).performClick();
        assertFalse(dialog.isShowing());
    }
}
