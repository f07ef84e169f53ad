/*
 * Tests the team screens reached from the home page. FriendActivity gets search, level and
 * direct-only filters and two sort orders. AgentInfoActivity shows figures, a dial intent and
 * charts under day/month and product/scope filters, and AgentTeamActivity lists one agent's
 * members. openTeam logs in and waits for three listed names. names() reads the name column of any
 * activity's listview. The two chart helpers turn a chart's categories and first series into one
 * string so a wait can compare it with expected text. An empty string means the chart has no model
 * yet.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;
import com.talnevan.lchb.friend.AgentFilterActivity;
import com.talnevan.lchb.friend.AgentInfoActivity;
import com.talnevan.lchb.friend.AgentTeamActivity;
import com.talnevan.lchb.friend.FriendActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//我的团队：列表的搜索、筛选和排序；代理商详情及业绩图（切换日/月，按产品和范围筛选）；某代理商的团队
public class TeamTest extends TestBase {

    //首页图片也从后端替身取

    //登录后在首页点“我的团队”
    private FriendActivity openTeam() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        View home = HomeFragment.homefragment.mView;
        waitFor(() -> text(home, R.id.tvusername).equals("Hi,张三"));
        home.findViewById(R.id.myfriend).performClick();
        FriendActivity team = (FriendActivity) follow(main, FriendActivity.class);
        // Every test starts from the full three-member list, so later waits compare against a
        // loaded state.
        waitFor(() -> names(team).size() == 3);
        return team;
    }

    private static List<String> names(android.app.Activity activity) {
        ListView listView = activity.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        // The adapter is checked on each pass, so before loading this returns an empty list and
        // never throws.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            names.add(text(row(listView, i), R.id.name));
        }
        return names;
    }

    //第一张图（机具数）和第五张图（交易额）
    private static String posChart(AgentInfoActivity info) {
        AAChartView chart = info.findViewById(R.id.chartview1);
        // Only the first series is read. Categories [06-01, 06-02] with data [1, 3] give "[06-01,
        // 06-02][1, 3]".
        return chart.chartModel == null ? "" : Arrays.toString(chart.chartModel.categories) + Arrays.toString(chart.chartModel.series[0].data);
    }

    private static String dealChart(AgentInfoActivity info) {
        AAChartView chart = info.findViewById(R.id.chartview5);
        // Same format as posChart, but for the fifth chart, which the day, month and filter checks
        // use.
        return chart.chartModel == null ? "" : Arrays.toString(chart.chartModel.categories) + Arrays.toString(chart.chartModel.series[0].data);
    }

    @Test
    public void teamListSearchesFiltersAndSorts() {
        FriendActivity team = openTeam();
        assertEquals(Arrays.asList("李四(A0002)", "赵六(A0003)", "王五(A0101)"), names(team));
        assertEquals("合计：3人", text(team, R.id.textcount));
        ListView listView = team.findViewById(R.id.listview);
        // Row 0 is a direct member with the type tag shown; row 2 is indirect, hides the tag and
        // shows its referrer.
        View direct = row(listView, 0);
        assertEquals("T2(初级)", text(direct, R.id.textlevel));
        assertEquals(View.VISIBLE, direct.findViewById(R.id.texttype).getVisibility());
        View indirect = row(listView, 2);
        assertEquals(View.GONE, indirect.findViewById(R.id.texttype).getVisibility());
        assertEquals("推荐人：李四", text(indirect, R.id.parent));

        //搜索
        click(team, R.id.layoutfilteron);
        assertEquals(View.VISIBLE, team.findViewById(R.id.layoutfilter).getVisibility());
        type(team, R.id.etnamefind, "王");
        click(team, R.id.enter);
        // Confirming hides the filter panel right away; the list then reloads on its own, hence
        // the wait.
        assertEquals(View.INVISIBLE, team.findViewById(R.id.layoutfilter).getVisibility());
        waitFor(() -> names(team).equals(Arrays.asList("王五(A0101)")));
        assertEquals("合计：1人", text(team, R.id.textcount));
        click(team, R.id.layoutfilteron);
        type(team, R.id.etnamefind, "钱七");
        click(team, R.id.enter);
        // A name with no match gives a count of zero and shows the no-data view.
        waitFor(() -> text(team, R.id.textcount).equals("合计：0人"));
        assertEquals(View.VISIBLE, team.findViewById(R.id.layoutnodata).getVisibility());

        //重置后只看直属下级，再加级别
        click(team, R.id.layoutfilteron);
        // Reset clears the earlier name, so only the direct-only choice applies and two members
        // remain. stepone then narrows to one, and a second reset restores all three.
        click(team, R.id.reset);
        click(team, R.id.tvmy);
        click(team, R.id.enter);
        waitFor(() -> names(team).equals(Arrays.asList("李四(A0002)", "赵六(A0003)")));
        click(team, R.id.layoutfilteron);
        click(team, R.id.stepone);
        click(team, R.id.enter);
        waitFor(() -> names(team).equals(Arrays.asList("赵六(A0003)")));
        click(team, R.id.layoutfilteron);
        click(team, R.id.reset);
        click(team, R.id.enter);
        waitFor(() -> names(team).size() == 3);

        //排序
        click(team, R.id.layoutorderon);
        assertEquals(View.VISIBLE, team.findViewById(R.id.layoutorder).getVisibility());
        click(team, R.id.layoutordertenantdown);
        // The sort label changes at once, while the reordered list arrives later.
        assertEquals("商户数降序", text(team, R.id.textorder));
        waitFor(() -> names(team).equals(Arrays.asList("王五(A0101)", "李四(A0002)", "赵六(A0003)")));
        click(team, R.id.layoutorderon);
        click(team, R.id.layoutorderdealup);
        assertEquals("本月交易量升序", text(team, R.id.textorder));
        waitFor(() -> names(team).equals(Arrays.asList("赵六(A0003)", "王五(A0101)", "李四(A0002)")));
    }

    @Test
    public void agentInfoShowsResultsAndReloadsOnDatesAndFilter() {
        FriendActivity team = openTeam();
        ListView listView = team.findViewById(R.id.listview);
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        AgentInfoActivity info = (AgentInfoActivity) follow(team, AgentInfoActivity.class);
        // The name and the chart arrive separately, so both are awaited before any field is read.
        waitFor(() -> text(info, R.id.agentname).equals("李四(A0002)") && !posChart(info).isEmpty());
        assertEquals(View.VISIBLE, info.findViewById(R.id.texttype).getVisibility());
        assertEquals("T2(初级)", text(info, R.id.textstep));
        assertEquals("1人", text(info, R.id.agentcount));
        assertEquals("1户", text(info, R.id.tenantcount));
        assertEquals("1台", text(info, R.id.poscount));
        assertEquals("9800.00元", text(info, R.id.lastdeal));
        assertEquals("T2(25天)", text(info, R.id.curstep));
        assertEquals("12000.00元", text(info, R.id.curdeal));
        assertEquals("45600.00元", text(info, R.id.totaldeal));
        assertEquals("[06-01, 06-02][1, 3]", posChart(info));
        assertEquals("[06-01, 06-02][1500.0, 2000.0]", dealChart(info));

        click(info, R.id.ivcall);
        Intent dial = started(info);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getData().toString());

        //按月
        click(info, R.id.titlemonth);
        // Month view groups by month, and switching back to day restores the daily values.
        waitFor(() -> dealChart(info).equals("[2021-05, 2021-06][12000.0, 3500.0]"));
        click(info, R.id.titleday);
        waitFor(() -> dealChart(info).equals("[06-01, 06-02][1500.0, 2000.0]"));

        //筛选：大POS、只看自己
        click(info, R.id.tvfilter);
        AgentFilterActivity filter = (AgentFilterActivity) follow(info, AgentFilterActivity.class);
        ViewGroup products = filter.findViewById(R.id.layoutproduct);
        // Three product entries load. The third is selected, then tvmy limits the scope to the
        // agent alone, and enter closes the filter so the info screen reloads.
        waitFor(() -> products.getChildCount() == 3);
        assertEquals("大POS", ((TextView) products.getChildAt(2)).getText().toString());
        products.getChildAt(2).performClick();
        click(filter, R.id.tvmy);
        click(filter, R.id.enter);
        assertTrue(filter.isFinishing());
        // With one product and own results only, the day series drops to 1200.0 and 0.0, and
        // machine counts to 1 and 0.
        waitFor(() -> dealChart(info).equals("[06-01, 06-02][1200.0, 0.0]"));
        assertEquals("[06-01, 06-02][1, 0]", posChart(info));
    }

    @Test
    public void teamButtonOpensThatAgentsTeam() {
        FriendActivity team = openTeam();
        ListView listView = team.findViewById(R.id.listview);
        row(listView, 0).findViewById(R.id.team).performClick();
        AgentTeamActivity agentTeam = (AgentTeamActivity) follow(team, AgentTeamActivity.class);
        assertEquals("李四(A0002)", text(agentTeam, R.id.agentname));
        waitFor(() -> names(agentTeam).equals(Arrays.asList("王五(A0101)")));
        assertEquals("合计：1人", text(agentTeam, R.id.textcount));
        ListView members = agentTeam.findViewById(R.id.listview);
        // Inside an agent's team the member rows hide their own team button.
        assertEquals(View.GONE, row(members, 0).findViewById(R.id.team).getVisibility());
    }
}
