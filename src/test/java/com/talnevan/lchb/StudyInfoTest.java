package com.talnevan.lchb;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//学习详情显示所点的课程；提现成功页查看账单时关闭其他奖励页
public class StudyInfoTest extends TestBase {

    @Test
    public void showsTheStudyItem() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "如何拓展商户");
        map.put("type", "2");
        map.put("viewNum", "128");
        map.put("coverChild", "");
        StudyInfoActivity.m_mapInfo = map;
        StudyInfoActivity activity = Robolectric.buildActivity(StudyInfoActivity.class).setup().get();
        assertEquals("如何拓展商户", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("操作教程", ((TextView) activity.findViewById(R.id.type)).getText().toString());
        assertEquals("128", ((TextView) activity.findViewById(R.id.hot)).getText().toString());
    }

    @Test
    public void billFromWithdrawSuccessClosesOtherReward() {
        //像启动页一样把应用状态设为正常，否则页面会当作被回收而关闭
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        OtherRewardActivity reward = Robolectric.buildActivity(OtherRewardActivity.class).setup().get();
        assertEquals("其他奖励", ((TextView) reward.findViewById(R.id.tvtitle)).getText().toString());
        assertFalse(reward.isFinishing());
        GetMoneySuccessActivity success = Robolectric.buildActivity(GetMoneySuccessActivity.class).setup().get();
        success.findViewById(R.id.tvbill).performClick();
        assertTrue(reward.isFinishing());
    }
}
