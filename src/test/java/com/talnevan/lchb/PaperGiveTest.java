/*
 * Tests voucher giving under POS management: the give screen shows how many vouchers can be given,
 * the posmanage friend picker chooses a direct team member, and the history shows the transfer
 * with its voucher codes. The count rule is worked through against three available vouchers. After
 * two are given, a newly built give screen reads one left, so a give changes what later screens
 * load.
 */
package com.talnevan.lchb;

import android.view.View;
import android.widget.ListView;

import com.talnevan.lchb.posmanage.PaperFriendActivity;
import com.talnevan.lchb.posmanage.PaperGiveActivity;
import com.talnevan.lchb.posmanage.PaperHistoryActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//兑换券转让：显示可转让张数，选直属下级（可搜索）后转让，转让记录里看到该笔和券码；数量与接收人的检查；记录的筛选
public class PaperGiveTest extends PosOfferTestBase {

    @Test
    public void couponsGivenToATeamMemberShowInTheHistory() {
        PosManageActivity manage = posManage();
        click(manage, R.id.layoutpaper);
        ActivityController<PaperGiveActivity> controller = followController(manage, PaperGiveActivity.class);
        PaperGiveActivity give = controller.get();
        waitFor(() -> text(give, R.id.countable).equals("可转让兑换券  3张"));

        //选接收人：先列出直属下级，搜索“赵”只剩一个，清空后选李四
        click(give, R.id.layoutfindfriend);
        PaperFriendActivity friend = (PaperFriendActivity) follow(give, PaperFriendActivity.class);
        ListView friends = friend.findViewById(R.id.listfriend);
        // Two direct members are listed; this picker searches once textfind is clicked, and
        // findcancel brings both back.
        waitFor(() -> rows(friends) == 2);
        type(friend, R.id.etfind, "赵");
        click(friend, R.id.textfind);
        waitFor(() -> rows(friends) == 1);
        assertEquals("赵六(A0003)", rowText(friends, 0, R.id.name));
        click(friend, R.id.findcancel);
        waitFor(() -> rows(friends) == 2);
        assertEquals("李四(A0002)", rowText(friends, 0, R.id.name));
        // Clicking a row picks the member; the give screen shows the choice after
        // pause().resume().
        clickRow(friends, 0, R.id.layoutinfo);
        controller.pause().resume();
        assertEquals("李四(A0002)", text(give, R.id.tvfriend));

        type(give, R.id.etcount, "2");
        // Two out of three is within range and a receiver is set, so the button is clickable; the
        // dialog's enter has to be confirmed before the success toast.
        assertTrue(give.findViewById(R.id.butenter).isClickable());
        click(give, R.id.butenter);
        clickDialog(R.id.enter);
        waitFor(() -> "转让成功".equals(toast()));

        //转出记录的第一条是这一笔，明细是转出的两张券
        click(manage, R.id.layoutpaperbook);
        PaperHistoryActivity history = (PaperHistoryActivity) follow(manage, PaperHistoryActivity.class);
        ListView listView = history.findViewById(R.id.listhistory);
        // The outgoing history holds just this transfer; its detail lists the two vouchers that
        // were given.
        waitFor(() -> rows(listView) == 1);
        assertEquals("李四(A0002)", rowText(listView, 0, R.id.textfriend));
        assertEquals("2", rowText(listView, 0, R.id.textcount));
        clickRow(listView, 0, R.id.textdetail);
        ListView nums = dialog().findViewById(R.id.listview);
        assertEquals("DHQ0001", rowText(nums, 0, R.id.num));
        assertEquals("DHQ0002", rowText(nums, 1, R.id.num));

        //再进转让页只剩一张
        PaperGiveActivity again = Robolectric.buildActivity(PaperGiveActivity.class).setup().get();
        // Three available minus two given leaves one.
        waitFor(() -> text(again, R.id.countable).equals("可转让兑换券  1张"));
    }

    @Test
    public void countAndReceiverAreChecked() {
        login("13800000001", "123456");
        PaperGiveActivity give = Robolectric.buildActivity(PaperGiveActivity.class).setup().get();
        waitFor(() -> text(give, R.id.countable).equals("可转让兑换券  3张"));

        //没选接收人
        type(give, R.id.etcount, "1");
        // A valid count alone is not enough: without a receiver the button stays off, yet the tip
        // stays hidden because the count itself is fine.
        assertFalse(give.findViewById(R.id.butenter).isClickable());
        assertEquals(View.INVISIBLE, give.findViewById(R.id.texttip).getVisibility());

        //超过可转让张数、为0
        give.SetFriendSel("A0002", "李四");
        type(give, R.id.etcount, "4");
        // Four is above the three available and zero is below one, so each shows the tip and
        // disables the button; three, the full amount, is accepted.
        assertEquals(View.VISIBLE, give.findViewById(R.id.texttip).getVisibility());
        assertFalse(give.findViewById(R.id.butenter).isClickable());
        type(give, R.id.etcount, "0");
        assertEquals(View.VISIBLE, give.findViewById(R.id.texttip).getVisibility());
        assertFalse(give.findViewById(R.id.butenter).isClickable());
        type(give, R.id.etcount, "3");
        assertEquals(View.INVISIBLE, give.findViewById(R.id.texttip).getVisibility());
        assertTrue(give.findViewById(R.id.butenter).isClickable());
    }

    @Test
    public void historyOutAndInWithDatesAndSearch() {
        login("13800000001", "123456");
        PaperHistoryActivity history = Robolectric.buildActivity(PaperHistoryActivity.class).setup().get();
        ListView listView = history.findViewById(R.id.listhistory);
        // The default range shows no records; moving the start year back finds two outgoing
        // records.
        waitFor(() -> text(history, R.id.textcount).equals("总计：0条"));

        click(history, R.id.layoutfilteron);
        pickStartYear(history, 2020);
        click(history, R.id.enter);
        waitFor(() -> rows(listView) == 2);
        assertEquals("总计：2条", text(history, R.id.textcount));
        assertEquals("接收人", rowText(listView, 0, R.id.namefriend));
        assertEquals("赵六(A0003)", rowText(listView, 0, R.id.textfriend));
        assertEquals("2021-09-05", rowText(listView, 0, R.id.textdate));

        //按接收人邀请码查
        type(history, R.id.etfind, "A0002");
        click(history, R.id.enter);
        waitFor(() -> rows(listView) == 1 && rowText(listView, 0, R.id.textfriend).equals("李四(A0002)"));

        //转入：李四转来的一张
        type(history, R.id.etfind, "");
        // The keyword is emptied before switching to incoming so the code search no longer narrows
        // the list; that tab holds one record of one voucher from member A0002, labelled with the
        // initiator.
        click(history, R.id.textin);
        waitFor(() -> rows(listView) == 1 && rowText(listView, 0, R.id.namefriend).equals("发起人"));
        assertEquals("李四(A0002)", rowText(listView, 0, R.id.textfriend));
        assertEquals("1", rowText(listView, 0, R.id.textcount));
    }
}
