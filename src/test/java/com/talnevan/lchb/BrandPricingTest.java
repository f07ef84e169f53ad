/*
 * Covers the multi-brand partner pages, where Global.CurCompanyType picks the brand from "1" to
 * "9". It tests the new-partner list and its search, each brand's partner detail page, the pages
 * that change a partner's settlement price or reward, and the price template pages. The helpers
 * chain together: info logs in, sets the brand and opens a detail page; change opens an edit page
 * from it, waits with loaded, moves a wheel one step with pick, submits and accepts any
 * confirmation. template reads saved templates back from the API records, and each test waits for
 * the detail page to show the new value.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//旧版多品牌：新增伙伴列表，各品牌伙伴详情页的结算价/奖励（getChildAgentInfo），修改结算价和奖励（setPrice），价格模板（addTemplate/updateTemplate）
public class BrandPricingTest extends TestBase {

    /**
     * CurCompanyType and EditPrice are static Global fields the pages read. Putting them back to
     * "" and "0" keeps one test's brand or price lock out of the next.
     */
    @After
    public void resetBrand() {
        Global.CurCompanyType = "";
        Global.EditPrice = "0";
    }

    //等页面的加载框关掉（请求已返回）
    private static void loaded() {
        // Having no dialog at all, or a latest one that is no longer showing, counts as loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    //点开滚动选择框，选下一项并确定，返回选中的值
    private static String pick(Activity activity, int layoutId, int valueId) {
        click(activity, layoutId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One click moves the wheel one item, so the result is the value next to the current one.
        dialog.findViewById(R.id.wheelpicker).performClick();
        dialog.findViewById(R.id.enter).performClick();
        // Idling the main looper runs the posted UI updates so the text read next is the picked
        // value.
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity, valueId);
    }

    //打开伙伴详情（A0002）
    private <T extends Activity> T info(String type, Class<T> cls) {
        login("13800000001", "123456");
        Global.CurCompanyType = type;
        T activity = open(cls);
        // The partner's name appearing shows the detail request has returned before the test goes
        // on.
        waitFor(() -> text(activity, R.id.name).equals("李四"));
        return activity;
    }

    //在详情页点一项打开修改页，选一个新值提交，返回新值
    private static String change(Activity info, int openId, Class<? extends Activity> cls, int layoutId, int valueId) {
        click(info, openId);
        Activity change = follow(info, cls);
        loaded();
        String value = pick(change, layoutId, valueId);
        click(change, R.id.enter);
        //影响整个体系的变更先确认
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The edit page closes only once the change has been accepted, so waiting for it orders
        // the detail-page checks after the save.
        waitFor(change::isFinishing);
        return value;
    }

    @Test
    public void newPartnersAreSearchedAndOpenTheBrandsPage() {
        login("13800000001", "123456");
        Global.CurCompanyType = "4";
        NewAgentActivity activity = open(NewAgentActivity.class);
        ListView list = activity.findViewById(R.id.listfriend);
        // The adapter is set only after the partner request returns, so both conditions are waited
        // on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("赵六", text(row, R.id.name));
        assertEquals("138****0003", text(row, R.id.phone));

        //搜索后点的是搜到的那一位
        type(activity, R.id.etfind, "赵");
        // After filtering only one row is left, and position 0 of the filtered list opens A0003
        // rather than the first partner of the full list.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        follow(activity, AgentInfoXzfActivity.class);
        assertEquals("A0003", AgentInfoXzfActivity.sAgent);

        //H5详情的品牌
        Global.CurCompanyType = "7";
        // Clearing the search brings back the full list; with brand "7", row 0 (A0002) opens the
        // web detail page instead of the native one.
        type(activity, R.id.etfind, "");
        list.performItemClick(null, 0, 0);
        follow(activity, AgentInfoHtmlActivity.class);
        assertEquals("A0002", AgentInfoHtmlActivity.sAgent);
    }

    @Test
    public void settlementPriceOfThePartnerIsChanged() {
        AgentInfoActivity.sAgent = "A0002";
        AgentInfoActivity info = info("1", AgentInfoActivity.class);
        assertEquals("0.60%", text(info, R.id.price));
        assertEquals("2.50元", text(info, R.id.fee));
        assertEquals("50.00元", text(info, R.id.retnum));
        assertEquals("3", text(info, R.id.poscount));

        click(info, R.id.layoutprice);
        AddMouldActivity mould = (AddMouldActivity) follow(info, AddMouldActivity.class);
        // When the page is opened from the detail page, the name row is hidden, so
        // AddMouldActivity edits this partner's price rather than a template. It starts from the
        // current 0.60.
        assertEquals(View.GONE, mould.findViewById(R.id.layoutname).getVisibility());
        assertEquals("0.60", text(mould, R.id.price));
        loaded();
        //上级0.55起，下一档
        assertEquals("0.61", pick(mould, R.id.layoutprice, R.id.price));
        click(mould, R.id.enter);
        waitFor(mould::isFinishing);
        assertEquals("修改完成！", toast());
        // Only the price changes; the fee stays at its old value.
        waitFor(() -> text(info, R.id.price).equals("0.61%"));
        assertEquals("2.50元", text(info, R.id.fee));
    }

    @Test
    public void ownPolicyAndLockedPricesCannotBeEdited() {
        //自己的政策
        AgentInfoActivity.sAgent = "A0001";
        login("13800000001", "123456");
        Global.CurCompanyType = "1";
        AgentInfoActivity own = open(AgentInfoActivity.class);
        waitFor(() -> text(own, R.id.name).equals("张三"));
        assertEquals("我的政策", text(own, R.id.tvtitle));
        click(own, R.id.layoutprice);
        // On the logged-in agent's own page the price row starts nothing, so started returns null.
        assertNull(started(own));

        //上级不允许改结算价时只能改奖励
        Global.EditPrice = "1";
        AgentInfoXzfActivity.sAgent = "A0002";
        AgentInfoXzfActivity xzf = info("4", AgentInfoXzfActivity.class);
        // With EditPrice "1" the unfrozen price row starts nothing, while the reward row below
        // still opens its change page.
        click(xzf, R.id.layoutnotfrozen);
        assertNull(started(xzf));
        click(xzf, R.id.layoutreta);
        follow(xzf, ChangeReturnXzfActivity.class);
    }

    @Test
    public void templatesAreAddedAndSaved() throws Exception {
        login("13800000001", "123456");
        Global.CurCompanyType = "1";
        // nType 0 opens the page for adding a template; below, nType 1 edits the template given in
        // mMouldInfo.
        AddMouldActivity.nType = 0;
        AddMouldActivity add = open(AddMouldActivity.class);
        loaded();
        click(add, R.id.enter);
        // Submitting without a name shows only this toast and saves nothing.
        assertEquals("模板名称不可为空！", toast());
        type(add, R.id.name, "新模板");
        assertEquals("0.56", pick(add, R.id.layoutprice, R.id.price));
        click(add, R.id.enter);
        // The save is asynchronous, so the test waits until the stored records contain the new
        // name.
        waitFor(() -> api.records("priceTemplates").contains("新模板"));
        Map<String, String> added = template("新模板");
        assertEquals("A0001", added.get("agent"));
        // "prince" and "countPrince" are the keys in the saved record; the count price that was
        // not picked is stored as 0.00.
        assertEquals("0.56", added.get("prince"));
        assertEquals("0.00", added.get("countPrince"));

        //修改已有模板
        AddMouldActivity.nType = 1;
        AddMouldActivity.mMouldInfo = template("标准模板");
        AddMouldActivity save = open(AddMouldActivity.class);
        assertEquals("2.50", text(save, R.id.fee));
        type(save, R.id.name, "标准模板2");
        click(save, R.id.enter);
        waitFor(() -> api.records("priceTemplates").contains("标准模板2"));
        // The renamed record keeps id 801 and price 0.60, so the existing template was updated in
        // place rather than added again.
        assertEquals("801", template("标准模板2").get("id"));
        assertEquals("0.60", template("标准模板2").get("prince"));
    }

    /**
     * Parses the records as a list of maps and returns a copy of the first one whose "name"
     * matches. A missing name fails the test with an AssertionError.
     */
    private Map<String, String> template(String name) {
        List<Map<String, String>> list = PublicFunction.JsonDataToListMap(api.records("priceTemplates"));
        for (Map<String, String> map : list) {
            if (name.equals(map.get("name"))) {
                return new HashMap<>(map);
            }
        }
        throw new AssertionError("no template " + name);
    }

    @Test
    public void tfPartnersPriceIsChangedAndTemplateAdded() {
        AgentInfoTfActivity.sAgent = "A0002";
        AgentInfoTfActivity info = info("2", AgentInfoTfActivity.class);
        assertEquals("0.55%", text(info, R.id.commonsaleprice));
        assertEquals("2.00元", text(info, R.id.price));
        // The same id names the row on the detail page and on AddMouldTfActivity; one step from
        // 0.55 gives 0.56.
        String value = change(info, R.id.layoutcommonsaleprice, AddMouldTfActivity.class, R.id.layoutcommonsaleprice, R.id.commonsaleprice);
        assertEquals("0.56", value);
        assertEquals("修改完成！", toast());
        waitFor(() -> text(info, R.id.commonsaleprice).equals("0.56%"));
        // After the change the real price shown beside it reads 0.61%.
        assertEquals("0.61%", text(info, R.id.realprice));

        //T+0模板
        AddMouldTfActivity.nType = 0;
        AddMouldTfActivity add = open(AddMouldTfActivity.class);
        loaded();
        type(add, R.id.name, "秒到模板");
        // For this T+0 template the picked value goes into "price", and the untouched
        // "commonSalePrice" is stored as 0.00.
        assertEquals("1.10", pick(add, R.id.layoutprice, R.id.price));
        click(add, R.id.enter);
        waitFor(() -> api.records("priceTemplates").contains("秒到模板"));
        assertEquals("1.10", template("秒到模板").get("price"));
        assertEquals("0.00", template("秒到模板").get("commonSalePrice"));
    }

    @Test
    public void xzfPricesAndReturnsAreChanged() {
        AgentInfoXzfActivity.sAgent = "A0002";
        AgentInfoXzfActivity info = info("4", AgentInfoXzfActivity.class);
        assertEquals("0.55%", text(info, R.id.pricenotfrozen));
        assertEquals("50.00元", text(info, R.id.retnuma));
        assertEquals("3台", text(info, R.id.poscount));

        //没改动不提交
        click(info, R.id.layoutfee);
        ChangePriceXzfActivity same = (ChangePriceXzfActivity) follow(info, ChangePriceXzfActivity.class);
        loaded();
        click(same, R.id.enter);
        // Submitting an untouched change page only shows this toast; the page is then closed by
        // hand before the next change.
        assertEquals("未做任何修改！", toast());
        same.finish();

        // One step on the unfrozen price goes from 0.55 to 0.56, and one on the first reward goes
        // from 50.00 to 55.00.
        assertEquals("0.56", change(info, R.id.layoutnotfrozen, ChangePriceXzfActivity.class, R.id.layoutnotfrozen, R.id.pricenotfrozen));
        waitFor(() -> text(info, R.id.pricenotfrozen).equals("0.56%"));
        assertEquals("55.00", change(info, R.id.layoutreta, ChangeReturnXzfActivity.class, R.id.layoutreta, R.id.reta));
        waitFor(() -> text(info, R.id.retnuma).equals("55.00元"));
        // The price set earlier survives the later reward change.
        assertEquals("0.56%", text(info, R.id.pricenotfrozen));
    }

    @Test
    public void tyfPricesAndReturnsAreChanged() {
        AgentInfoTyfActivity.sAgent = "A0002";
        AgentInfoTyfActivity info = info("5", AgentInfoTyfActivity.class);
        // The rate and the per-transaction fee share one text; only the rate part moves when the
        // rate changes.
        assertEquals("0.48%+2.50元/笔", text(info, R.id.price5));
        assertEquals("50元", text(info, R.id.retnuma));
        String rate = change(info, R.id.layoutprice5, ChangePriceTyfActivity.class, R.id.layoutprice, R.id.price);
        assertEquals("0.49", rate);
        waitFor(() -> text(info, R.id.price5).equals("0.49%+2.50元/笔"));
        // This brand shows rewards without decimals, so the picked value is "55" and the detail
        // shows "55元".
        assertEquals("55", change(info, R.id.layoutreta, ChangeReturnTyfActivity.class, R.id.layoutreta, R.id.reta));
        waitFor(() -> text(info, R.id.retnuma).equals("55元"));
    }

    @Test
    public void anposPricesAndReturnsAreChanged() {
        AgentInfoAnposActivity.sAgent = "A0002";
        AgentInfoAnposActivity info = info("6", AgentInfoAnposActivity.class);
        assertEquals("0.52%", text(info, R.id.price1));
        // No fixed values are asserted; the detail page must show whatever was picked, followed by
        // "%" for the rate and "元" for the reward.
        String rate = change(info, R.id.layoutprice1, ChangePriceAnposActivity.class, R.id.layoutprice1, R.id.price1);
        waitFor(() -> text(info, R.id.price1).equals(rate + "%"));
        String ret = change(info, R.id.layoutreta, ChangeReturnAnposActivity.class, R.id.layoutreta, R.id.reta);
        waitFor(() -> text(info, R.id.retnuma).equals(ret + "元"));
    }

    @Test
    public void sftPricesAndReturnsAreChanged() {
        AgentInfoSftActivity.sAgent = "A0002";
        AgentInfoSftActivity info = info("7", AgentInfoSftActivity.class);
        assertEquals("1", text(info, R.id.tenantcount));
        //确认框点取消后再点确定，仍要确认（不是“未做任何修改”），确认后提交
        click(info, R.id.layoutprice1);
        ChangePriceSftActivity change = (ChangePriceSftActivity) follow(info, ChangePriceSftActivity.class);
        loaded();
        String rate = pick(change, R.id.layoutprice1, R.id.price1);
        click(change, R.id.enter);
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(change, R.id.enter);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second submit must open a new confirmation dialog, not the no-change toast, which
        // shows that cancelling kept the pending change.
        assertTrue(confirm != cancelled && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(change::isFinishing);
        waitFor(() -> text(info, R.id.price1).startsWith(rate));
        //四笔奖励是写死的金额，改不了
        assertEquals("99元", text(info, R.id.retnumb));
        click(info, R.id.layoutretb);
        ChangeReturnSftActivity ret = (ChangeReturnSftActivity) follow(info, ChangeReturnSftActivity.class);
        loaded();
        // One step on this reward wheel still reads 99, so submitting finds nothing changed.
        assertEquals("99", pick(ret, R.id.layoutretb, R.id.retb));
        click(ret, R.id.enter);
        assertEquals("未做任何修改！", toast());
    }

    @Test
    public void tyfmposPricesAndReturnsAreChanged() {
        AgentInfoTyfmposActivity.sAgent = "A0002";
        AgentInfoTyfmposActivity info = info("8", AgentInfoTyfmposActivity.class);
        String rate = change(info, R.id.layoutprice1, ChangePriceTyfmposActivity.class, R.id.layoutprice1, R.id.price1);
        // The price text carries more after the rate, so only its start is compared.
        waitFor(() -> text(info, R.id.price1).startsWith(rate));
        String ret = change(info, R.id.layoutreta, ChangeReturnTyfmposActivity.class, R.id.layoutreta, R.id.reta);
        waitFor(() -> text(info, R.id.retnuma).equals(ret + "元"));
    }

    @Test
    public void tyfplusPricesAndReturnsAreChanged() {
        AgentInfoTyfplusActivity.sAgent = "A0002";
        AgentInfoTyfplusActivity info = info("9", AgentInfoTyfplusActivity.class);
        String rate = change(info, R.id.layoutprice1, ChangePriceTyfplusActivity.class, R.id.layoutprice1, R.id.price1);
        // Same check as the previous brand: the detail text must begin with the picked rate, and
        // the reward must read the picked value with "元".
        waitFor(() -> text(info, R.id.price1).startsWith(rate));
        String ret = change(info, R.id.layoutreta, ChangeReturnTyfplusActivity.class, R.id.layoutreta, R.id.reta);
        waitFor(() -> text(info, R.id.retnuma).equals(ret + "元"));
    }
}
