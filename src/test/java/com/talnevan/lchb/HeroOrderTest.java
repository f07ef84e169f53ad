/*
 * Checks the monthly hero ranking, opened from the home page, in its activation view and then its
 * reward view. The agent's own row shows alongside the top ten, and a rank above two digits reads
 * 99+. The second test removes the tenth entry from the backend list: the ranking rows then stay
 * blank, while the agent's own line still fills.
 */
package com.talnevan.lchb;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

//英雄榜：本月开门榜和收益榜，名单恰为10人时才显示，自己的名次超过两位数显示99+
public class HeroOrderTest extends TestBase {

    @Test
    public void showsTheMonthsActivationAndRewardRankings() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        // The ranking entry lives in the home fragment, reached through its static instance.
        HomeFragment.homefragment.mView.findViewById(R.id.heroorder).performClick();
        HeroOrderActivity hero = (HeroOrderActivity) follow(main, HeroOrderActivity.class);

        // A rank of 12 also shows that the activation response has arrived.
        waitFor(() -> text(hero, R.id.mynum).equals("12"));
        assertEquals("王五", text(hero, R.id.onename));
        assertEquals("A0101", text(hero, R.id.oneagent));
        assertEquals("58台", text(hero, R.id.onebusiness));
        assertEquals("韩五", text(hero, R.id.tenname));
        assertEquals("16台", text(hero, R.id.tenbusiness));
        assertEquals("张三", text(hero, R.id.myname));
        assertEquals("2台", text(hero, R.id.mybusiness));

        click(hero, R.id.tvincome);
        // In the reward view the agent's rank is above two digits, so it shows as 99+, and the
        // amounts take two decimals and a yuan suffix.
        waitFor(() -> text(hero, R.id.mynum).equals("99+"));
        assertEquals("9860.00元", text(hero, R.id.onebusiness));
        assertEquals("2880.00元", text(hero, R.id.tenbusiness));
        assertEquals("120.50元", text(hero, R.id.mybusiness));
    }

    @Test
    public void aListOfOtherThanTenRowsIsNotShown() throws Exception {
        // Dropping the tenth entry leaves nine rows, so even the first and ninth name fields stay
        // empty.
        useData(", {\"agentName\": \"韩五\", \"agentNum\": \"A0110\", \"posSns\": 16, \"avatar\": \"\"}", "");
        login("13800000001", "123456");
        HeroOrderActivity hero = open(HeroOrderActivity.class);
        waitFor(() -> text(hero, R.id.mynum).equals("12"));
        assertEquals("张三", text(hero, R.id.myname));
        assertEquals("", text(hero, R.id.onename));
        assertEquals("", text(hero, R.id.ninename));
    }
}
