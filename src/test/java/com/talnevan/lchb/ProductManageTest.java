/*
 * Runs the product-management screens against shared Global state. Before each test, three company
 * numbers are mapped to product names and the saved order is emptied; after each test both are
 * cleared again. The row helpers read and click views inside a ListView row by adapter position,
 * so assertions follow the order the adapter presents. Local tests move and hide products and
 * check that the order is mirrored in Global.listProductOrder and in shared preferences. The
 * add-company tests go through the server-backed company list, the code entry and the refusal
 * paths.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//旧版产品管理：签约公司的排序、隐藏和重新显示（本地），添加签约公司（DBUtil.GetCompanyList/AddCompany）
public class ProductManageTest extends TestBase {

    @Before
    public void products() {
        Global.mapCompanyNumber.clear();
        Global.mapCompanyNumber.put("1", "电签POS");
        Global.mapCompanyNumber.put("2", "大POS");
        Global.mapCompanyNumber.put("3", "MPOS");
        Global.listProductOrder.clear();
        // The phone number is set because the saved order's preference key ends with it, as the
        // first test's "PRODUCTORDER13800000001" lookup shows.
        Global.UserPhone = "13800000001";
    }

    @After
    public void clearProducts() {
        // These Global fields are static, so without this cleanup later tests in the same run
        // would start with this class's products.
        Global.mapCompanyNumber.clear();
        Global.listProductOrder.clear();
    }

    /**
     * Returns the name text of each adapter position in order, and an empty list when the adapter
     * has no entries.
     */
    private static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((TextView) row(listView, i).findViewById(R.id.tvname)).getText().toString());
        }
        return names;
    }

    /**
     * Performs a click on the child view with the given id, such as the up, hide or show button,
     * inside row i.
     */
    private static void clickRow(ListView listView, int i, int id) {
        row(listView, i).findViewById(id).performClick();
    }

    @Test
    public void moveHideAndShowBackAProduct() {
        ProductManageActivity manage = open(ProductManageActivity.class);
        ListView list = manage.findViewById(R.id.listview);
        assertEquals(Arrays.asList("电签POS", "大POS", "MPOS"), names(list));

        // Moving row 1 up swaps it with row 0, so [电签POS, 大POS, MPOS] becomes [大POS, 电签POS, MPOS].
        // The same order must appear in the global list and, joined with commas, in preferences.
        clickRow(list, 1, R.id.tvup);
        assertEquals(Arrays.asList("大POS", "电签POS", "MPOS"), names(list));
        assertEquals(Arrays.asList("大POS", "电签POS", "MPOS"), Global.listProductOrder);
        assertEquals("大POS,电签POS,MPOS", manage.getSharedPreferences("userInfo", Activity.MODE_PRIVATE)
                .getString("PRODUCTORDER13800000001", ""));

        // Row 0 is now the product that was just moved up, so that product is the one hidden.
        clickRow(list, 0, R.id.tvhide);
        assertEquals(Arrays.asList("电签POS", "MPOS"), names(list));

        //隐藏的产品在“显示”页，点显示后回到管理页的末尾
        click(manage, R.id.tvedit);
        ProductShowActivity show = (ProductShowActivity) follow(manage, ProductShowActivity.class);
        ListView hidden = show.findViewById(R.id.listview);
        assertEquals(Arrays.asList("大POS"), names(hidden));
        clickRow(hidden, 0, R.id.tvshow);
        // Showing the product empties the hidden list and appends it to the end of the manage
        // list, which still belongs to the manage activity underneath.
        assertEquals(0, hidden.getAdapter().getCount());
        assertEquals(Arrays.asList("电签POS", "MPOS", "大POS"), names(list));
    }

    @Test
    public void theLastProductCannotBeHidden() {
        ProductManageActivity manage = open(ProductManageActivity.class);
        ListView list = manage.findViewById(R.id.listview);
        clickRow(list, 0, R.id.tvhide);
        // After two hides only MPOS is left, and the third hide must leave it in place, so at
        // least one product always stays visible.
        clickRow(list, 0, R.id.tvhide);
        assertEquals(Arrays.asList("MPOS"), names(list));
        clickRow(list, 0, R.id.tvhide);
        assertEquals(Arrays.asList("MPOS"), names(list));
    }

    @Test
    public void addCompanyBindsTheChosenCompanyAndClosesProductManage() {
        login("13800000001", "123456");
        ProductManageActivity manage = open(ProductManageActivity.class);
        click(manage, R.id.addproduct);
        AddCompanyActivity add = (AddCompanyActivity) follow(manage, AddCompanyActivity.class);
        ListView list = add.findViewById(R.id.listcompany);
        // The company list is filled from the back end, so the test waits until two rows are laid
        // out instead of asserting at once.
        waitFor(() -> list.getChildCount() == 2);

        //第一家默认选中
        int selected = ContextCompat.getColor(add, R.color.colorPrimary);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layoutinfo).getVisibility());
        assertEquals("电签POS", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // sCompanyNum is a static field holding the selected company's number, which is "1" for
        // the first row.
        assertEquals("1", AddCompanyActivity.sCompanyNum);
        assertEquals(selected, ((TextView) list.getChildAt(0).findViewById(R.id.name)).getCurrentTextColor());

        // Clicking the second row's name area moves the selection to company "2". Its highlight
        // colour is waited for rather than asserted at once.
        list.getChildAt(1).findViewById(R.id.layoutname).performClick();
        assertEquals("2", AddCompanyActivity.sCompanyNum);
        waitFor(() -> ((TextView) list.getChildAt(1).findViewById(R.id.name)).getCurrentTextColor() == selected);

        type(add, R.id.edittcode, "DP0002");
        click(add, R.id.enter);
        // A confirmed binding finishes the add screen and also the product-management screen
        // beneath it.
        waitFor(add::isFinishing);
        assertTrue(manage.isFinishing());
    }

    @Test
    public void addCompanyNeedsACodeAndRefusesABoundCompany() {
        login("13800000001", "123456");
        AddCompanyActivity add = open(AddCompanyActivity.class);
        ListView list = add.findViewById(R.id.listcompany);
        waitFor(() -> list.getChildCount() == 2);

        //没填编号：不提交
        click(add, R.id.enter);
        // With an empty code the screen stays open and no toast appears, so nothing reached the
        // back end.
        assertFalse(add.isFinishing());
        assertNull(toast());

        //电签POS已绑定过
        type(add, R.id.edittcode, "LS0009");
        // The back end refuses because this company is already bound; its message is shown as a
        // toast and the screen stays open.
        click(add, R.id.enter);
        waitFor(() -> toast() != null);
        assertEquals("已绑定该公司", toast());
        assertFalse(add.isFinishing());
    }
}
