/*
 * Follows the machine-management screen to the team totals and then to the per-partner list. It
 * checks status tabs, the filter panel's level and order options, one partner's per-product rows
 * and a name search. Every filter change reloads the list, so each assertion waits on the
 * partner-name column or the total label first. fromHome comes from PosAreaTestBase.
 */
package com.talnevan.lchb;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevan.lchb.posmanage.PosManageActivity;
import com.talnevan.lchb.posmanage.TeamPosActivity;
import com.talnevan.lchb.posmanage.TeamPosInfoActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

//团队机具：团队的机具统计，按伙伴列出台数，按状态、层级、排序、名称筛选，展开伙伴各产品的台数
public class TeamPosTest extends PosAreaTestBase {

    @Test
    public void teamCountsPartnersFiltersAndProductRows() {
        PosManageActivity manage = fromHome(R.id.posmanage, PosManageActivity.class);
        click(manage, R.id.tvteampos);
        TeamPosActivity team = (TeamPosActivity) follow(manage, TeamPosActivity.class);
        // In this data the three status counts add up to the total: 2 + 1 + 2 = 5.
        waitFor(() -> text(team, R.id.totalcount).equals("5"));
        assertEquals("2", text(team, R.id.unact));
        assertEquals("1", text(team, R.id.reachtest));
        assertEquals("2", text(team, R.id.reached));

        click(team, R.id.layoutinfo);
        TeamPosInfoActivity info = (TeamPosInfoActivity) follow(team, TeamPosInfoActivity.class);
        ListView listView = info.findViewById(R.id.listteampos);
        //行里也有count，先取页面上的总计
        TextView count = info.findViewById(R.id.textcount);
        waitFor(() -> column(listView, R.id.name).equals(Arrays.asList("赵六", "李四", "王五")));
        assertEquals("总计：5台", count.getText().toString());
        assertEquals("1台", rowText(listView, 0, R.id.count));
        assertEquals(View.VISIBLE, row(listView, 0).findViewById(R.id.level).getVisibility());
        // The level marker is visible on the first partner row and invisible on the third.
        assertEquals(View.INVISIBLE, row(listView, 2).findViewById(R.id.level).getVisibility());

        //未激活
        click(info, R.id.textunact);
        // The unactivated tab leaves two partners with 2 units in total.
        waitFor(() -> column(listView, R.id.name).equals(Arrays.asList("李四", "赵六")));
        assertEquals("总计：2台", count.getText().toString());

        //全部状态，只看直属，按台数降序
        click(info, R.id.textall);
        // Waiting for the full total again keeps the next wait from passing on a stale list.
        waitFor(() -> count.getText().toString().equals("总计：5台"));
        click(info, R.id.layoutfilteron);
        click(info, R.id.levelson);
        click(info, R.id.order2);
        click(info, R.id.enter);
        // Direct-only with descending order leaves two partners, 3 units in total.
        waitFor(() -> column(listView, R.id.name).equals(Arrays.asList("李四", "赵六")));
        assertEquals("总计：3台", count.getText().toString());

        //展开李四伞下各产品的台数
        row(listView, 0).findViewById(R.id.layoutcount).performClick();
        // The product list is looked up again on each poll, since the row's view can change when
        // the list rebinds.
        waitFor(() -> {
            ListView products = row(listView, 0).findViewById(R.id.listview);
            return products.getAdapter() != null && products.getAdapter().getCount() == 1;
        });
        ListView products = row(listView, 0).findViewById(R.id.listview);
        assertEquals("大POS", rowText(products, 0, R.id.name));
        assertEquals("2台", rowText(products, 0, R.id.count));

        //按名称搜索
        click(info, R.id.layoutfilteron);
        // levelall undoes direct-only, so the name search covers the whole team and finds one
        // partner with 2 units.
        click(info, R.id.levelall);
        type(info, R.id.etfind, "王");
        click(info, R.id.enter);
        waitFor(() -> column(listView, R.id.name).equals(Arrays.asList("王五")));
        assertEquals("总计：2台", count.getText().toString());
    }
}
