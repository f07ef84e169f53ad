/*
 * Exercises the older permission screens on backend data. The first test searches the
 * direct-partner list and checks that the chosen partner's code is passed through the static
 * PowerActivity.sAgent to the permissions page. The second sets sAgent itself, taps a switch and
 * files a change request. It then checks that the switch keeps the current permission and that the
 * request heads the history as pending. It ends on the result page of a rejected request.
 */
package com.talnevan.lchb;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//旧版权限管理：直属伙伴列表、伙伴的三项权限（DBUtil.GetChildInfoWYX/GetAgentAuth），变更申请（SetAuth）和申请记录（GetAuthInfo）
public class PowerTest extends TestBase {

    @Test
    public void childListIsSearchedAndOpensAPartnersPermissions() {
        login("13800000001", "123456");
        PowerManageActivity manage = open(PowerManageActivity.class);
        ListView list = manage.findViewById(R.id.listchild);
        // Two direct partners are listed, with phone numbers masked.
        waitFor(() -> rows(list) == 2);
        assertEquals("李四(A0002)", rowText(list, 0, R.id.name));
        assertEquals("138****0002", rowText(list, 0, R.id.phone));

        type(manage, R.id.etfind, "赵");
        // Typing filters the list right away, with no search tap, down to one partner.
        assertEquals(1, rows(list));
        list.performItemClick(row(list, 0), 0, 0);
        PowerActivity power = (PowerActivity) follow(manage, PowerActivity.class);
        // The clicked partner's code is handed over through the static sAgent; for A0003 only the
        // calculation permission is on.
        assertEquals("A0003", PowerActivity.sAgent);
        SwitchCompat calc = power.findViewById(R.id.switchcalc);
        waitFor(calc::isChecked);
        assertFalse(((SwitchCompat) power.findViewById(R.id.switchmoney)).isChecked());
        assertFalse(((SwitchCompat) power.findViewById(R.id.switchret)).isChecked());
    }

    @Test
    public void switchingAPermissionSendsARequestShownInTheHistory() {
        login("13800000001", "123456");
        // Setting the static sAgent chooses the partner, just as the list click does in the
        // previous test.
        PowerActivity.sAgent = "A0002";
        PowerActivity power = open(PowerActivity.class);
        SwitchCompat money = power.findViewById(R.id.switchmoney);
        SwitchCompat calc = power.findViewById(R.id.switchcalc);
        waitFor(calc::isChecked);
        assertFalse(money.isChecked());
        assertTrue(((SwitchCompat) power.findViewById(R.id.switchret)).isChecked());

        //打开服务费提现：开关仍显示当前权限，到申请页填写原因
        click(power, R.id.switchmoney);
        // Clicking does not flip the switch; it only opens the request page.
        assertFalse(money.isChecked());
        PowerChangeActivity change = (PowerChangeActivity) follow(power, PowerChangeActivity.class);
        type(change, R.id.etreason, "业绩达标");
        // The counter shows the reason's four characters against the 140 limit.
        assertEquals("4/140", text(change, R.id.tvlength));
        click(change, R.id.enter);
        waitFor(change::isFinishing);
        assertEquals("申请已发送", toast());
        // The switch is still off after sending, since the request only awaits review.
        assertFalse(money.isChecked());

        //申请记录：新的申请在前，审核中
        PowerHistoryActivity history = open(PowerHistoryActivity.class);
        ListView list = history.findViewById(R.id.listhistory);
        // Three requests, newest first: the one just sent is under review, followed by a rejected
        // one and an approved one.
        assertEquals(3, rows(list));
        assertEquals("变更结果：打开服务费提现", rowText(list, 0, R.id.changestatus));
        assertEquals("李四", rowText(list, 0, R.id.name));
        assertEquals("手机号码：13800000002", rowText(list, 0, R.id.phone));
        assertEquals("审核中", rowText(list, 0, R.id.status));
        assertEquals("变更时间：2021-06-08", rowText(list, 1, R.id.changedate));
        assertEquals("未通过", rowText(list, 1, R.id.status));
        assertEquals("已通过", rowText(list, 2, R.id.status));

        //审核结果页
        row(list, 1).findViewById(R.id.layoutinfo).performClick();
        // The rejected request's page shows the permission, the scope, the reason and the failure
        // picture area.
        PowerChangeResultActivity result = (PowerChangeResultActivity) follow(history, PowerChangeResultActivity.class);
        assertEquals("变更失败", text(result, R.id.tvtitle));
        assertEquals("关闭服务费计算权限", text(result, R.id.power));
        assertEquals("当前伙伴及其下级所有伙伴", text(result, R.id.person));
        assertEquals("资料不全", text(result, R.id.result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.layoutpicfail).getVisibility());
    }
}
