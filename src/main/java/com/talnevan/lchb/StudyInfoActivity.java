/*
 * Shows one study item: onCreate reads the static map m_mapInfo once and fills in the name, a type
 * label, the view count and a cover picture loaded with Picasso. InitToolbar places the toolbar
 * below the status bar and gives it a back button that closes the screen. The map is static, so
 * each instance shows whatever was last stored in it.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/*
        学习详情：学习页的主推课程或列表中的一项（调用处先设置m_mapInfo）
*/

public class StudyInfoActivity extends BaseActivity {

    public static Map<String, String> m_mapInfo = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_info);
        InitToolbar();

        TextView tvName = (TextView) findViewById(R.id.name);
        TextView tvType = (TextView) findViewById(R.id.type);
        TextView tvHot = (TextView) findViewById(R.id.hot);
        ImageView ivCover = (ImageView) findViewById(R.id.cover);

        tvName.setText(PublicFunction.GetMapValue(m_mapInfo, "name"));

        String sType = PublicFunction.GetMapValue(m_mapInfo, "type");
        // Codes 2 and 3 get their own labels; any other value, an empty one included, shows the
        // 业务教程 label.
        if (sType.equals("2")) {
            sType = "操作教程";
        } else if (sType.equals("3")) {
            sType = "行业咨询";
        } else {
            sType = "业务教程";
        }
        tvType.setText(sType);
        tvHot.setText(PublicFunction.GetMapValue0(m_mapInfo, "viewNum"));

        //主推课程用大图，列表项用小图
        String sPicUrl = PublicFunction.GetMapValue(m_mapInfo, "coverMain");
        if (sPicUrl.isEmpty()) {
            sPicUrl = PublicFunction.GetMapValue(m_mapInfo, "coverChild");
        }
        if (!sPicUrl.isEmpty()) {
            // The last character of apiUrlHtml is cut before the path is added, so with a base
            // ending in "/" and a path starting with "/" only one slash remains.
            Picasso.get().load(Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + sPicUrl).into(ivCover);
        }
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is padded down and made taller by the status-bar height, so its content
        // keeps its size; for example, a 56 px toolbar with a 24 px status bar becomes 80 px tall.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("学习详情");
    }
}
