/*
 * Moves one merchant to a partner: pick merchant A0001 "便民超市" and partner A0002, confirm in a
 * dialog, then check the transfer record on both sides. Search narrows the merchant list, and the
 * confirm button stays unclickable until both picks are made. Then it logs in as the partner and
 * checks the incoming record and that SN0001 is now in the partner's POS list.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.widget.ListView;

import com.talnevan.lchb.posmanage.PosFindActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;
import com.talnevan.lchb.posmanage.TransFriendActivity;
import com.talnevan.lchb.posmanage.TransHistoryActivity;
import com.talnevan.lchb.posmanage.TransTenantActivity;
import com.talnevan.lchb.posmanage.TransTenantSelectActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//商户迁移：选商户和伙伴后确认，商户和它的机具归伙伴，迁移流水两边都能看到
public class TransTenantTest extends PosAreaTestBase {

    @Test
    public void merchantMovesToThePartnerAndShowsInBothHistories() {
        PosManageActivity manage = fromHome(R.id.posmanage, PosManageActivity.class);
        click(manage, R.id.layouttenant);
        ActivityController<TransTenantActivity> trans = followBack(manage, TransTenantActivity.class);
        TransTenantActivity activity = trans.get();
        // Nothing is picked yet, so confirming is not possible.
        assertFalse(activity.findViewById(R.id.butenter).isClickable());

        click(activity, R.id.layouttenant);
        TransTenantSelectActivity select = (TransTenantSelectActivity) follow(activity, TransTenantSelectActivity.class);
        ListView tenants = select.findViewById(R.id.listfriend);
        // All four merchants load first, in this order; the search with "便民" must leave only one.
        waitFor(() -> column(tenants, R.id.name).equals(Arrays.asList("便民超市", "老王面馆", "阿强水果", "小李烟酒")));
        type(select, R.id.etfind, "便民");
        click(select, R.id.textfind);
        waitFor(() -> column(tenants, R.id.name).equals(Arrays.asList("便民超市")));
        assertEquals("13900000001", rowText(tenants, 0, R.id.phone));
        assertEquals("SN0001", rowText(tenants, 0, R.id.sn));
        // The click goes to the row's layoutinfo, not the row itself; the picker then closes.
        row(tenants, 0).findViewById(R.id.layoutinfo).performClick();
        assertTrue(select.isFinishing());
        // Pausing and resuming the transfer screen is how it gets back to the front after the
        // picker finishes; the picked name is checked only after that.
        trans.pause().resume();
        assertEquals("便民超市", text(activity, R.id.tvtenant));
        // One pick alone still leaves confirming off.
        assertFalse(activity.findViewById(R.id.butenter).isClickable());

        click(activity, R.id.layoutfriend);
        TransFriendActivity friend = (TransFriendActivity) follow(activity, TransFriendActivity.class);
        ListView friends = friend.findViewById(R.id.listfriend);
        waitFor(() -> column(friends, R.id.name).equals(Arrays.asList("李四(A0002)", "赵六(A0003)")));
        row(friends, 0).findViewById(R.id.layoutinfo).performClick();
        assertTrue(friend.isFinishing());
        trans.pause().resume();
        assertEquals("李四(A0002)", text(activity, R.id.tvfriend));

        click(activity, R.id.butenter);
        // The confirm button opens a dialog; the transfer runs only once its enter button is
        // clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认迁移", text(dialog.getWindow().getDecorView(), R.id.texttitle));
        dialog.findViewById(R.id.enter).performClick();
        waitFor(() -> "迁移成功".equals(toast()));
        // Success both shows the toast and closes the transfer screen.
        assertTrue(activity.isFinishing());

        // The record is made during the test, so its date is today's, in the format the row shows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        click(manage, R.id.layouttenantbook);
        TransHistoryActivity history = (TransHistoryActivity) follow(manage, TransHistoryActivity.class);
        ListView records = history.findViewById(R.id.listhistory);
        // The sender sees one record: outgoing, SN0001, from A0001 to A0002.
        waitFor(() -> column(records, R.id.texttenant).equals(Arrays.asList("便民超市")));
        assertEquals("迁出", rowText(records, 0, R.id.textdir));
        assertEquals("SN0001", rowText(records, 0, R.id.textsn));
        assertEquals("A0001", rowText(records, 0, R.id.textbefore));
        assertEquals("A0002", rowText(records, 0, R.id.textafter));
        assertEquals(today, rowText(records, 0, R.id.textdate));

        //伙伴看到迁入的流水，商户的机具已在伙伴名下
        login("13800000002", "123456");
        TransHistoryActivity partner = open(TransHistoryActivity.class);
        ListView partnerRecords = partner.findViewById(R.id.listhistory);
        // The partner's first list shows 0 records; only after textin is clicked does the incoming
        // record appear.
        waitFor(() -> text(partner, R.id.textcount).equals("总计：0条"));
        click(partner, R.id.textin);
        waitFor(() -> column(partnerRecords, R.id.textdir).equals(Arrays.asList("迁入")));
        assertEquals("便民超市", rowText(partnerRecords, 0, R.id.texttenant));
        PosFindActivity stock = open(PosFindActivity.class);
        ListView poses = stock.findViewById(R.id.listpos);
        // SN0001 now appears in the partner's list, sorted among the partner's own SN0005 and
        // SN0010.
        waitFor(() -> column(poses, R.id.textsn).equals(Arrays.asList("SN0001", "SN0005", "SN0010")));
    }
}
