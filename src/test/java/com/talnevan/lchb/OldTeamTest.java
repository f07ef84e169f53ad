/*
 * Walks the older team screens, mostly logged in as agent A0001. It covers the partner list with
 * details and terminals, new member reports, subordinates and parent, and the five person list
 * kinds. It also covers team and merchant performance by day and month with their breakdowns, and
 * the reward reports. Many screens take their input from static fields such as agent ids, list
 * types and dates, so each test sets those fields just before opening a page. Each test then waits
 * for loaded rows or labels before asserting.
 */
package com.talnevan.lchb;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

//旧版团队：伙伴列表和详情、伙伴的机具、新人报到、我的下级和上级、各类人员清单、团队/商户业绩和交易明细、伙伴与商户奖励报表
public class OldTeamTest extends TestBase {

    @Test
    public void partnersOpenTheirDetailsAndTerminals() {
        login("13800000001", "123456");
        // Name and code are set straight on Global; the 推荐码 header below reads back the code given
        // here.
        Global.AgentName = "张三";
        Global.tcode = "A0001";
        MyFriendActivity friends = open(MyFriendActivity.class);
        ListView list = friends.findViewById(R.id.listfriend);
        waitFor(() -> rows(list) == 2);
        assertEquals("2个", text(friends, R.id.count));
        assertEquals("推荐码：A0001", text(friends, R.id.tcode));
        // Asserted with no wait, so filtering by 李 takes effect before type returns, cutting 2
        // partners to 1.
        type(friends, R.id.etfind, "李");
        assertEquals("1个", text(friends, R.id.count));
        assertEquals("李四", rowText(list, 0, R.id.name));
        // Clicks position 0 of the filtered list, 李四, without passing a view.
        list.performItemClick(null, 0, 0);
        PersonInfoActivity info = (PersonInfoActivity) follow(friends, PersonInfoActivity.class);
        assertEquals("伙伴详情", text(info, R.id.tvtitle));
        waitFor(() -> text(info, R.id.resname).equals("李四"));
        assertEquals("编号：A0002", text(info, R.id.tcode));
        assertEquals("13800000002", text(info, R.id.infophone));
        // The partner holds 2 terminals, matching the total on the list opened next.
        assertEquals("2", text(info, R.id.infocount));

        //伙伴的机具
        click(info, R.id.layoutcount);
        PosListActivity pos = (PosListActivity) follow(info, PosListActivity.class);
        ListView posList = pos.findViewById(R.id.listpos);
        waitFor(() -> text(pos, R.id.tvcount).equals("总计：2"));
        assertEquals("SN0010", rowText(posList, 0, R.id.textsn));
        assertEquals("未激活", rowText(posList, 0, R.id.textstatus));
        assertEquals("已激活", rowText(posList, 1, R.id.textstatus));

        //新人报到
        click(friends, R.id.newpersion);
        PersonList2Activity report = (PersonList2Activity) follow(friends, PersonList2Activity.class);
        assertEquals("新人报到", text(report, R.id.tvtitle));
        ListView reportList = report.findViewById(R.id.listperson);
        waitFor(() -> rows(reportList) == 2);
        assertEquals("赵六", rowText(reportList, 0, R.id.textname));
        // Phones are masked, keeping the first three and last four digits.
        assertEquals("138****0003", rowText(reportList, 0, R.id.textphone));
        assertEquals("2021-06-05", rowText(reportList, 0, R.id.textdate));
    }

    @Test
    public void ownDetailsHideCallingAndMyTerminals() {
        login("13800000001", "123456");
        // Using the logged-in agent's own id hides the phone row, and tapping the terminal count
        // starts nothing.
        PersonInfoActivity.sAgentId = "A0001";
        PersonInfoActivity info = open(PersonInfoActivity.class);
        waitFor(() -> text(info, R.id.resname).equals("张三"));
        assertEquals("4", text(info, R.id.infocount));
        assertEquals(View.GONE, info.findViewById(R.id.layoutphone).getVisibility());
        click(info, R.id.layoutcount);
        assertEquals(null, started(info));
    }

    @Test
    public void myChildrenAreSearchedAndTheParentShown() {
        login("13800000001", "123456");
        MyChildActivity children = open(MyChildActivity.class);
        ListView list = children.findViewById(R.id.listchild);
        waitFor(() -> rows(list) == 2);
        assertEquals("总计：2", text(children, R.id.tvcount));
        assertEquals("李四(A0002)", rowText(list, 0, R.id.name));
        //没有上级
        waitFor(() -> children.findViewById(R.id.layoutparent).getVisibility() == View.GONE);

        // The ivplain tap swaps the two rows, putting 赵六 first.
        click(children, R.id.ivplain);
        assertEquals("赵六(A0003)", rowText(list, 0, R.id.name));

        EditText find = children.findViewById(R.id.etfind);
        find.setText("赵");
        // Searching for 赵 keeps one row and shows the cancel control.
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list) == 1);
        assertEquals(View.VISIBLE, children.findViewById(R.id.findcancel).getVisibility());
        row(list, 0).findViewById(R.id.layoutinfo).performClick();
        follow(children, PersonInfoActivity.class);
        // Opening the row leaves that row's agent id in PersonInfoActivity.sAgentId.
        assertEquals("A0003", PersonInfoActivity.sAgentId);

        //下级看到上级
        login("13800000002", "123456");
        MyChildActivity child = open(MyChildActivity.class);
        waitFor(() -> text(child, R.id.parentname).equals("张三"));
        assertEquals("推荐码：A0001", text(child, R.id.parenttcode));
    }

    @Test
    public void personListsShowEachKind() {
        login("13800000001", "123456");
        PersonListActivity.sAgentId = "A0001";
        // Each entry holds the title, the date passed through sDate, then the expected names; the
        // row count is length minus 2, e.g. the last entry expects 3 rows, the third with an empty
        // name.
        String[][] expected = {
                {"新增商户", "2021-05", "便民超市", "老王面馆"},
                {"在网商户", "2021-05", "便民超市", "老王面馆"},
                {"直推伙伴", "2021-06", "赵六"},
                {"直推伙伴", "", "李四", "赵六"},
                {"直推商户", "", "便民超市", "老王面馆", ""}};
        // n runs 1 to 5 and uses expected[n - 1]; type 3 with 2021-06 lists only 赵六, while type 4
        // with an empty date lists both partners.
        for (int n = 1; n <= 5; n++) {
            String[] want = expected[n - 1];
            PersonListActivity.nType = n;
            PersonListActivity.sDate = want[1];
            PersonListActivity activity = open(PersonListActivity.class);
            assertEquals(want[0], text(activity, R.id.tvtitle));
            ListView list = activity.findViewById(R.id.listperson);
            waitFor(() -> rows(list) == want.length - 2);
            for (int i = 2; i < want.length; i++) {
                assertEquals(want[i], rowText(list, i - 2, R.id.textname));
            }
        }
    }

    @Test
    public void teamBusinessRowsByDayAndMonthOpenTheDeals() {
        login("13800000001", "123456");
        TeamBusinessActivity activity = Robolectric.buildActivity(TeamBusinessActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listdata);
        waitFor(() -> rows(listView) == 3);
        assertEquals("3个", text(activity, R.id.count));

        //按日：最新的一天在前
        assertEquals("2021-05-03", rowText(listView, 0, R.id.textdate));
        assertEquals("￥1200.00", rowText(listView, 0, R.id.texttotaldeal));
        assertEquals("8笔", rowText(listView, 0, R.id.texttotaldealcount));
        assertEquals("2个", rowText(listView, 0, R.id.textnewtenantcount));
        assertEquals("5个", rowText(listView, 0, R.id.textonlinetenantcount));
        assertEquals("2个", rowText(listView, 0, R.id.textchildcount));

        //按月：同月累加
        activity.findViewById(R.id.ordermonth).performClick();
        // Month rows add up the day rows: 2021-05 holds 2000.50 over 13 deals, and the 2021-05-03
        // day gave 1200.00 and 8, so the other May days add 800.50 and 5.
        waitFor(() -> rows(listView) == 2);
        assertEquals("2021-05", rowText(listView, 0, R.id.textdate));
        assertEquals("￥2000.50", rowText(listView, 0, R.id.texttotaldeal));
        assertEquals("13笔", rowText(listView, 0, R.id.texttotaldealcount));
        assertEquals("2021-04", rowText(listView, 1, R.id.textdate));

        //团队业绩的交易款明细：自己的代理号、当月
        row(listView, 0).findViewById(R.id.layouttotaldeal).performClick();
        TotalDealActivity deal = (TotalDealActivity) follow(activity, TotalDealActivity.class);
        assertEquals("总交易额", text(deal, R.id.tvtitle));
        assertEquals("2021-05", text(deal, R.id.textdate));
        ListView methods = deal.findViewById(R.id.listdeal);
        waitFor(() -> rows(methods) == 2);
        assertEquals("￥1600.00", rowText(methods, 0, R.id.value));
        assertEquals("￥2000.50", text(deal, R.id.texttotaldeal));

        //换成一位伙伴
        ListView agents = activity.findViewById(R.id.listperson);
        assertEquals("团队业绩", rowText(agents, 0, R.id.name));
        row(agents, 1).findViewById(R.id.layoutname).performClick();
        // Picking the partner stores its id in the static field and reloads to that partner's
        // single row.
        assertEquals("A0002", TeamBusinessActivity.sAgentId);
        waitFor(() -> rows(listView) == 1);
        assertEquals("￥500.00", rowText(listView, 0, R.id.texttotaldeal));
    }

    @Test
    public void tenantBusinessOfTheAgentAndOfOneTenant() {
        login("13800000001", "123456");
        PersonBusinessActivity activity = open(PersonBusinessActivity.class);
        ListView tenants = activity.findViewById(R.id.listperson);
        ListView data = activity.findViewById(R.id.listdata);
        waitFor(() -> rows(data) == 3);
        assertEquals("4个", text(activity, R.id.count));
        assertEquals("总业绩", rowText(tenants, 0, R.id.name));
        assertEquals("2021-05-03", rowText(data, 0, R.id.textdate));
        assertEquals("￥1200.00", rowText(data, 0, R.id.texttotaldeal));

        //按月，交易额明细（总业绩）
        click(activity, R.id.ordermonth);
        // Asserted right after the click without waiting, so month rows are in place when the
        // click returns; the row amount is expected as ￥2000.5, while the breakdown shows
        // ￥2000.50.
        assertEquals(2, rows(data));
        assertEquals("￥2000.5", rowText(data, 0, R.id.texttotaldeal));
        row(data, 0).findViewById(R.id.layouttotaldeal).performClick();
        TotalDealActivity deal = (TotalDealActivity) follow(activity, TotalDealActivity.class);
        ListView methods = deal.findViewById(R.id.listdeal);
        waitFor(() -> rows(methods) == 2);
        assertEquals("￥2000.50", text(deal, R.id.texttotaldeal));

        //选一家商户，按日的笔数明细
        row(tenants, 1).findViewById(R.id.layoutname).performClick();
        assertEquals("T1001", PersonBusinessActivity.sTenantId);
        // Switching back to days after choosing the tenant reloads 2 day rows for it.
        click(activity, R.id.orderday);
        waitFor(() -> rows(data) == 2);
        assertEquals("￥1200.00", rowText(data, 0, R.id.texttotaldeal));
        // The deal count cell opens the same breakdown page, listing counts with its total block
        // hidden.
        row(data, 0).findViewById(R.id.layouttotaldealcount).performClick();
        TotalDealActivity counts = (TotalDealActivity) follow(activity, TotalDealActivity.class);
        assertEquals(View.GONE, counts.findViewById(R.id.layouttotal).getVisibility());
        ListView countList = counts.findViewById(R.id.listdeal);
        waitFor(() -> rows(countList) == 2);
        assertEquals("5笔", rowText(countList, 0, R.id.value));
    }

    @Test
    public void rewardReportsOfPartnersAndTenants() {
        login("13800000001", "123456");
        // Report inputs are static fields set before each open; the partner report uses date type
        // 2 with the month 2021-05.
        AgentBusinessActivity.m_nDateType = 2;
        AgentBusinessActivity.m_sCurDayMonth = "2021-05";
        AgentBusinessActivity agents = open(AgentBusinessActivity.class);
        ListView list = agents.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);
        assertEquals("总计：￥8.50", text(agents, R.id.totalmoney));
        assertEquals("笔数：2笔", text(agents, R.id.totalcount));
        assertEquals("来源代理：李四", rowText(list, 0, R.id.sn));

        TenantBusinessActivity.m_nReportType = 1;
        TenantBusinessActivity.m_nDateType = 1;
        TenantBusinessActivity.m_sCurDayMonth = "2021-05";
        TenantBusinessActivity tenants = open(TenantBusinessActivity.class);
        // The local is named rows like the helper method; Java keeps method and variable names
        // apart, so rows(rows) calls the helper on this list.
        ListView rows = tenants.findViewById(R.id.listview);
        waitFor(() -> rows(rows) == 2);
        assertEquals("便民超市", rowText(rows, 0, R.id.name));
        assertEquals("SN:SN0001", rowText(rows, 0, R.id.sn));
        assertEquals("总计：￥15.50", text(tenants, R.id.totalmoney));
        // tvcash switches to a list with a single ￥99.00 row.
        click(tenants, R.id.tvcash);
        waitFor(() -> rows(rows) == 1);
        assertEquals("￥99.00", rowText(rows, 0, R.id.money));

        //按年
        TenantBusinessActivity.m_nReportType = 1;
        // Date type 3 with a bare year gives one row per month, the month shown in the activity
        // field.
        TenantBusinessActivity.m_nDateType = 3;
        TenantBusinessActivity.m_sCurDayMonth = "2021";
        TenantBusinessActivity year = open(TenantBusinessActivity.class);
        ListView months = year.findViewById(R.id.listview);
        waitFor(() -> rows(months) == 2);
        assertEquals("2021-05", rowText(months, 0, R.id.activity));
        assertEquals("总计：￥23.50", text(year, R.id.totalmoney));
    }
}
