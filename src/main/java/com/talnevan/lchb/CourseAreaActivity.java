/*
 * Shows a menu of course and share entries. Each entry is a TextView that, when tapped, stores a
 * product code in a static nProduct field of its target activity and then starts that activity.
 * Codes 5 to 9 send the course entry to CourseActivity and the share entry to CourseShareActivity.
 * Code 10 sends both of its entries to CourseLsActivity after setting CourseActivity.nProduct. The
 * code travels through static state rather than Intent extras, so each assignment comes before
 * startActivity, and the most recent tap overwrites the value.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class CourseAreaActivity extends BaseActivity{

    /**
     * One course entry and one share entry per product, each bound in onCreate to a fixed product
     * code.
     */
    private TextView mTvCourseTyf;
    private TextView mTvShareTyf;
    private TextView mTvCourseTyfplus;
    private TextView mTvShareTyfplus;
    private TextView mTvCourseAnpos;
    private TextView mTvShareAnpos;
    private TextView mTvCourseTyfmpos;
    private TextView mTvShareTyfmpos;
    private TextView mTvCourseSft;
    private TextView mTvShareSft;
    private TextView mTvCourseLs;
    private TextView mTvShareLs;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_area);
        // Toolbar setup runs right after setContentView because it looks up views in the layout
        // just inflated.
        InitToolbar();

        mTvCourseTyf=findViewById(R.id.tyfcourse);
        mTvCourseTyf.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Product code 5 is written to the static field before the intent is started, so
                // it is already in place when the new screen is created.
                CourseActivity.nProduct=5;
                Intent intent=new Intent(CourseAreaActivity.this,CourseActivity.class);
                startActivity(intent);
            }
        });
        mTvShareTyf=findViewById(R.id.tyfshare);
        mTvShareTyf.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // A share entry uses the same code as its course entry but writes it to
                // CourseShareActivity's own static field.
                CourseShareActivity.nProduct=5;
                Intent intent=new Intent(CourseAreaActivity.this,CourseShareActivity.class);
                startActivity(intent);
            }
        });

        mTvCourseTyfplus=findViewById(R.id.tyfpluscourse);
        mTvCourseTyfplus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseActivity.nProduct=6;
                Intent intent=new Intent(CourseAreaActivity.this,CourseActivity.class);
                startActivity(intent);
            }
        });
        mTvShareTyfplus=findViewById(R.id.tyfplusshare);
        mTvShareTyfplus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseShareActivity.nProduct=6;
                Intent intent=new Intent(CourseAreaActivity.this,CourseShareActivity.class);
                startActivity(intent);
            }
        });

        mTvCourseAnpos=findViewById(R.id.anposcourse);
        mTvCourseAnpos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseActivity.nProduct=7;
                Intent intent=new Intent(CourseAreaActivity.this,CourseActivity.class);
                startActivity(intent);
            }
        });
        mTvShareAnpos=findViewById(R.id.anposshare);
        mTvShareAnpos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseShareActivity.nProduct=7;
                Intent intent=new Intent(CourseAreaActivity.this,CourseShareActivity.class);
                startActivity(intent);
            }
        });

        mTvCourseTyfmpos=findViewById(R.id.tyfmposcourse);
        mTvCourseTyfmpos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseActivity.nProduct=8;
                Intent intent=new Intent(CourseAreaActivity.this,CourseActivity.class);
                startActivity(intent);
            }
        });
        mTvShareTyfmpos=findViewById(R.id.tyfmposshare);
        mTvShareTyfmpos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseShareActivity.nProduct=8;
                Intent intent=new Intent(CourseAreaActivity.this,CourseShareActivity.class);
                startActivity(intent);
            }
        });

        mTvCourseSft=findViewById(R.id.sftcourse);
        mTvCourseSft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseActivity.nProduct=9;
                Intent intent=new Intent(CourseAreaActivity.this,CourseActivity.class);
                startActivity(intent);
            }
        });
        mTvShareSft=findViewById(R.id.sftshare);
        mTvShareSft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseShareActivity.nProduct=9;
                Intent intent=new Intent(CourseAreaActivity.this,CourseShareActivity.class);
                startActivity(intent);
            }
        });

        mTvCourseLs=findViewById(R.id.lscourse);
        mTvCourseLs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Both entries for code 10 open CourseLsActivity rather than CourseActivity, and
                // both set CourseActivity.nProduct, so the course tap and the share tap for this
                // product lead to the same screen.
                CourseActivity.nProduct=10;
                Intent intent=new Intent(CourseAreaActivity.this,CourseLsActivity.class);
                startActivity(intent);
            }
        });
        mTvShareLs=findViewById(R.id.lsshare);
        mTvShareLs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CourseActivity.nProduct=10;
                Intent intent=new Intent(CourseAreaActivity.this,CourseLsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Extends the toolbar under the status bar. The top padding pushes its content down by the
     * status bar height, and the same amount is added to its height, so the visible bar keeps its
     * size. For example, a 56 px toolbar with a 24 px status bar becomes 80 px tall with 24 px of
     * padding, leaving 56 px for content.
     */
    public void InitToolbar(){
        Toolbar toolbar=(Toolbar)findViewById(R.id.layouttoolbar);
        int statusBarHeight=PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams lp=toolbar.getLayoutParams();
        lp.height+=statusBarHeight;
        toolbar.setLayoutParams(lp);
        // Installed as the action bar only after its size has been adjusted.
        setSupportActionBar(toolbar);
        // The back label closes this screen and returns to the one that opened it.
        TextView tvBack=(TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
    }
}
