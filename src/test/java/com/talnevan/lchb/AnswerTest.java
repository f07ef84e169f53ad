/*
 * Checks the FAQ page opened from the home page. The platform tab starts with its first type
 * selected and that type's answers loaded. Choosing another type moves the marker and reloads the
 * answers. Copying an answer puts its title and content on the clipboard. The product and market
 * tabs each load their own types and answers when selected.
 */
package com.talnevan.lchb;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

//常见问题：平台、产品、营销三类，各自的问题分类及其问答；问答可复制
public class AnswerTest extends TestBase {

    //首页图片也从后端替身取

    @Test
    public void eachKindListsItsTypesAndTheirAnswers() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        View home = HomeFragment.homefragment.mView;
        // The greeting showing the user name means the home data has arrived before the FAQ tile
        // is clicked.
        waitFor(() -> text(home, R.id.tvusername).equals("Hi,张三"));
        home.findViewById(R.id.layoutpolicy).performClick();
        AnswerActivity answer = (AnswerActivity) follow(main, AnswerActivity.class);

        //平台：第一类选中，显示其问答
        ListView plateTypes = answer.findViewById(R.id.listplatetype);
        ListView plateAnswers = answer.findViewById(R.id.listplateanswer);
        // rowsBelowHeader counts rows after the list's header views; two answers mean the first
        // type's answers have loaded.
        waitFor(() -> rowsBelowHeader(plateAnswers) == 2);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.layoutplate).getVisibility());
        assertEquals(2, rowsBelowHeader(plateTypes));
        assertEquals("注册登录", text(rowBelowHeader(plateTypes, 0), R.id.name));
        // The rect marker is visible only on the selected type row, so it shows which type the
        // answers belong to.
        assertEquals(View.VISIBLE, rowBelowHeader(plateTypes, 0).findViewById(R.id.rect).getVisibility());
        assertEquals("忘记密码怎么办？", text(rowBelowHeader(plateAnswers, 0), R.id.title));
        assertEquals("邀请码填什么？", text(rowBelowHeader(plateAnswers, 1), R.id.title));

        //换一类，问答随之重新读取
        rowBelowHeader(plateTypes, 1).findViewById(R.id.layoutinfo).performClick();
        // The answer list is requested again for the new type and is ready once it holds that
        // type's single answer.
        waitFor(() -> rowsBelowHeader(plateAnswers) == 1);
        assertEquals(View.VISIBLE, rowBelowHeader(plateTypes, 1).findViewById(R.id.rect).getVisibility());
        assertEquals(View.GONE, rowBelowHeader(plateTypes, 0).findViewById(R.id.rect).getVisibility());
        View item = rowBelowHeader(plateAnswers, 0);
        assertEquals("提现多久到账？", text(item, R.id.title));
        assertEquals("工作日提现当天到账。", text(item, R.id.content));
        //复制的是转为半角的标题和内容
        item.findViewById(R.id.layoutcopy).performClick();
        assertEquals("已复制", toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The title's full-width question mark is copied as "?", followed by a newline and the
        // content, whose full stop stays as it is.
        assertEquals("提现多久到账?\n工作日提现当天到账。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(answer, R.id.titleproduct);
        // Each tab title shows its own layout and hides the others.
        assertEquals(View.GONE, answer.findViewById(R.id.layoutplate).getVisibility());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.layoutproduct).getVisibility());
        ListView productAnswers = answer.findViewById(R.id.listproductanswer);
        // Opening the product tab loads its first type's answers, just as the platform tab did on
        // start.
        waitFor(() -> rowsBelowHeader(productAnswers) == 1);
        assertEquals("电签POS", text(rowBelowHeader(answer.findViewById(R.id.listproducttype), 0), R.id.name));
        assertEquals("电签POS如何激活？", text(rowBelowHeader(productAnswers, 0), R.id.title));

        click(answer, R.id.titlemarket);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.layoutmarket).getVisibility());
        ListView marketAnswers = answer.findViewById(R.id.listmarketanswer);
        waitFor(() -> rowsBelowHeader(marketAnswers) == 1);
        assertEquals("推广技巧", text(rowBelowHeader(answer.findViewById(R.id.listmarkettype), 0), R.id.name));
        assertEquals("怎样找商户？", text(rowBelowHeader(marketAnswers, 0), R.id.title));
    }
}
