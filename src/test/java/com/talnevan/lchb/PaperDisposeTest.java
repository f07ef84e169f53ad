/*
 * Tests voucher transfer. It covers the list of unused vouchers with multi-select and its count
 * line, the confirmation dialog, and choosing one partner from a searchable list that feeds back
 * into the transfer screen. The history of transfers in and out, with partner search, is checked
 * separately. The first test keeps the ActivityController so it can pause and resume the transfer
 * screen, after which the chosen partner is shown.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//转让兑换券：列出未使用的券可多选，选伙伴（可搜索），确认框；转让记录分转入转出，可按伙伴搜索
public class PaperDisposeTest extends TestBase {

    @Test
    public void vouchersAndFriendAreChosen() {
        login("13800000001", "123456");
        // Built through a controller rather than open, so its lifecycle can be driven at the end.
        ActivityController<PaperDisposeActivity> controller = Robolectric.buildActivity(PaperDisposeActivity.class).setup();
        PaperDisposeActivity dispose = controller.get();
        ListView papers = dispose.findViewById(R.id.listpaper);
        waitFor(() -> text(dispose, R.id.tvcount).equals("共2张"));
        assertEquals("券码：DH0002", rowText(papers, 1, R.id.papernum));
        // Confirming with nothing selected is refused with a toast before any dialog appears.
        click(dispose, R.id.enter);
        assertEquals("未选择兑换券", toast());
        // Tapping two rows selects both. The count line reads 2, and each row's checkbox follows
        // its selection.
        row(papers, 0).findViewById(R.id.layoutinfo).performClick();
        row(papers, 1).findViewById(R.id.layoutinfo).performClick();
        assertEquals("兑换券：2张", text(dispose, R.id.countsel));
        assertTrue(((CheckBox) row(papers, 1).findViewById(R.id.cbsel)).isChecked());
        //确认框的确定只关闭对话框（旧版没有转让的接口）
        click(dispose, R.id.enter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认转让兑换券？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No activity starts from the dialog.
        assertNull(started(dispose));

        //选伙伴：搜索后点选
        click(dispose, R.id.layoutfriend);
        PaperFriendActivity friend = (PaperFriendActivity) follow(dispose, PaperFriendActivity.class);
        ListView friends = friend.findViewById(R.id.listfriend);
        waitFor(() -> text(friend, R.id.tvcount).equals("总计：2"));
        // Confirming before picking a partner is refused.
        click(friend, R.id.tventer);
        assertEquals("请选择伙伴！", toast());
        // Typing filters at once, without a search action, cutting the 2 partners to 1.
        type(friend, R.id.etfind, "赵");
        assertEquals("总计：1", text(friend, R.id.tvcount));
        assertEquals("赵六(A0003)", rowText(friends, 0, R.id.name));
        row(friends, 0).findViewById(R.id.layoutinfo).performClick();
        // The row's CheckBox acts as a single choice for the partner.
        assertTrue(((CheckBox) row(friends, 0).findViewById(R.id.radio)).isChecked());
        click(friend, R.id.tventer);
        assertTrue(friend.isFinishing());
        // The pick appears only after pause and resume, when the transfer screen comes back to the
        // front.
        controller.pause().resume();
        assertEquals("赵六(A0003)", text(dispose, R.id.tvfriend));
    }

    @Test
    public void historyInAndOutWithSearch() {
        login("13800000001", "123456");
        PaperDisposeActivity dispose = open(PaperDisposeActivity.class);
        click(dispose, R.id.tvhistory);
        DisposeHistoryActivity history = (DisposeHistoryActivity) follow(dispose, DisposeHistoryActivity.class);
        ListView listView = history.findViewById(R.id.listhistory);
        // The default tab lists one incoming transfer. Its row labels the other side as the
        // transferor.
        waitFor(() -> text(history, R.id.totalcount).equals("总计：1"));
        assertEquals("转让人", rowText(listView, 0, R.id.nametext));
        assertEquals("王经理", rowText(listView, 0, R.id.name));
        assertEquals("13800000006", rowText(listView, 0, R.id.phone));

        // textdown switches to outgoing transfers: 2 records, labelled by receiver, each with a
        // device count.
        click(history, R.id.textdown);
        waitFor(() -> text(history, R.id.totalcount).equals("总计：2"));
        assertEquals("接收人", rowText(listView, 0, R.id.nametext));
        assertEquals("赵六", rowText(listView, 0, R.id.name));
        assertEquals("2台", rowText(listView, 0, R.id.count));
        EditText name = history.findViewById(R.id.editname);
        name.setText("赵");
        // Here the search needs the keyboard's search action, unlike the partner list; the search
        // narrows 2 records to 1.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(history, R.id.totalcount).equals("总计：1"));
        assertNull(started(history));
    }
}
