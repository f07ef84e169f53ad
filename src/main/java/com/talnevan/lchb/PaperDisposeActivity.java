/*
 * Lists the agent's unused exchange vouchers with a checkbox on each row, and lets the user pick
 * vouchers and choose a friend. GetPaperList posts a JSON request to app/shopExchange/exchangeList
 * and passes the reply to myhandler as a message. On 0x111 the handler stores the voucher list,
 * and InitList builds a new PaperDisposeAdapter over it. The adapter reaches this activity through
 * the static paperDisposeActivity and calls AddPaper, DelPaper and IsSel, which keep the chosen
 * ids in listSel. The chosen friend is kept in m_sFriendNum and m_sFriendName and is shown again
 * each time the activity resumes.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDisposeActivity extends BaseActivity
{
    /**
     * Static instance assigned in onCreate; PaperDisposeAdapter rows use it to read and change the
     * selection.
     */
    public static PaperDisposeActivity paperDisposeActivity;

    private RelativeLayout layoutFriend;
    private TextView mTvFriend;
    private TextView mTvCountTotal;
    private TextView mTvCountSel;
    private ListView listView;
    private RelativeLayout layoutEnter;
    private TextView mTvEnter;

    /**
     * Voucher maps parsed from the reply's "data" field; the whole list is replaced on each
     * successful load.
     */
    private List<Map<String,String>> m_listPaper;
    /**
     * Ids of the selected vouchers. AddPaper keeps it free of duplicates, and the same list object
     * is handed to every adapter built by InitList.
     */
    private List<String> listSel;

    /**
     * An empty string means no friend has been chosen; FreshFriendView depends on this.
     */
    private String m_sFriendNum = "";
    private String m_sFriendName = "";

    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch ( msg.what )
            {
                case 0x111://成功
                    Map<String,String> mapTemp = ( Map<String, String> ) msg.obj;

                    // "num" supplies the total shown in the header. "data" is a JSON array string
                    // that is turned into one map per voucher before the list is rebuilt.
                    String sCount = PublicFunction.GetMapValue0( mapTemp , "num" );

                    mTvCountTotal.setText( "共" + sCount + "张" );

                    String sData = PublicFunction.GetMapValue( mapTemp , "data" );
                    m_listPaper = PublicFunction.JsonDataToListMap( sData );

                    InitList();

                    break;
                case 0x113:
                    PublicFunction.showToast( PaperDisposeActivity.this , "兑换成功" , true );
                    // The selection is emptied before the success screen opens.
                    listSel.clear();
                    PublicFunction.StartActivity( PaperDisposeActivity.this , ExchangeSuccessActivity.class );
                    break;
                case 0x114:
                    String sMsg = ( String ) msg.obj;
                    PublicFunction.showToast( PaperDisposeActivity.this , sMsg , true );
                    PublicFunction.StartActivity( PaperDisposeActivity.this , ExchangeFailActivity.class );
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_paper_dispose );
        paperDisposeActivity = this;

        InitToolbar();

        layoutFriend = ( RelativeLayout ) findViewById( R.id.layoutfriend );
        layoutFriend.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The current friend number is handed over through PaperFriendActivity's static
                // field before that activity starts.
                PaperFriendActivity.sFriendSel = m_sFriendNum;
                Intent intent = new Intent( PaperDisposeActivity.this , PaperFriendActivity.class );
                startActivity( intent );
            }
        } );

        mTvFriend = ( TextView ) findViewById( R.id.tvfriend );
        mTvCountTotal = ( TextView ) findViewById( R.id.tvcount );
        mTvCountSel = ( TextView ) findViewById( R.id.countsel );
        listView = ( ListView ) findViewById( R.id.listpaper );
        listView.setDivider( new ColorDrawable( ContextCompat.getColor( this , R.color.transparent  )  ) );
        layoutEnter = ( RelativeLayout ) findViewById( R.id.layoutenter );
        mTvEnter = ( TextView ) findViewById( R.id.enter );
        mTvEnter.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The confirmation dialog opens only when at least one voucher is selected;
                // otherwise a toast is shown.
                if( listSel.isEmpty() )
                {
                    PublicFunction.showToast( PaperDisposeActivity.this , "未选择兑换券" , true );
                }
                else
                {
                    AskDialog();
                }
            }
        } );


        // Both lists must exist before GetPaperList, because the handler and InitList read them.
        m_listPaper = new ArrayList<>();//兑换券实体
        listSel = new ArrayList<>();//选择的列表

        GetPaperList();
    }

    private void GetPaperList()
    {
        // The request body holds the platform flag, the agent number from Global.Agent, type "2"
        // and useStatus "0", serialized to a JSON string.
        Map<String,Object> mapSend = new HashMap<>();
        mapSend.put( "flag" , "android" );
        mapSend.put( "agentNum" , Global.Agent );
        mapSend.put( "type" , "2" );
        mapSend.put( "useStatus" , "0" );

        String sSend = PublicFunction.ObjectMapToJson( mapSend );

        Thread threadSend = new Thread()
        {
            @Override
            public void run()
            {
                String sRet = HttpUtils.Post( sSend , "app/shopExchange/exchangeList" );
                Map<String,String> mapRet = PublicFunction.JsonToMap( sRet );
                String sCode = PublicFunction.GetMapValue( mapRet , "code" );
                String sContent = PublicFunction.GetMapValue( mapRet , "msg" );
                Message m = new Message();
                // A reply code of "0" yields message 0x111 carrying the whole reply map. Any other
                // code yields 0x112 carrying the reply's "msg" text.
                if( sCode.equals( "0" ) )//成功
                {

                    m.what = 0x111;
                    m.obj = mapRet;
                }
                else//失败
                {
                    m.what = 0x112;
                    m.obj = sContent;
                }
                myhandler.sendMessage( m );
            }
        };

        try
        {
            threadSend.run();
            threadSend.join();
        }
        catch ( Exception ex )
        {

        }

    }


    private void AskDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder( this ).setTitle( "提示" ).setMessage( "是否确认转让兑换券？" ).setNeutralButton( "取消" , new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog , int which )
            {
                dialog.dismiss();
            }
        }).setNegativeButton( "确定" , new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog , int which )
            {
                dialog.dismiss();

            }
        }).show();
        // After show, both outside touches and the back key are prevented from cancelling, so only
        // the buttons close the dialog.
        dialog.setCanceledOnTouchOutside( false );
        dialog.setCancelable( false );
    }


    /**
     * An id that is already selected is ignored. Otherwise it is added and the list is rebuilt, so
     * the checkboxes and the count stay in line with listSel.
     */
    public void AddPaper( String sId )
    {
        if( !listSel.contains( sId ) )
        {
            listSel.add( sId );
            InitList();
        }
    }

    /**
     * Only ids that are present are removed, and each removal rebuilds the list and the count.
     */
    public void DelPaper( String sId )
    {
        if( listSel.contains( sId ) )
        {
            listSel.remove( sId );
            InitList();
        }
    }

    public boolean IsSel( String sId )
    {
        boolean isSel = false;
        if( listSel.contains( sId ) )
        {
            isSel = true;
        }
        return isSel;
    }

    private void FreshCountSel()
    {
        mTvCountSel.setText( "兑换券：" + listSel.size() +"张" );
    }

    /**
     * Same status-bar padding as the other screens: the toolbar grows by the status bar height.
     * This version also makes the title bold and links the history text to DisposeHistoryActivity.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = ( Toolbar ) findViewById( R.id.layouttoolbar );
        int height = PublicFunction.getStatusBarHeight( this );
        toolbar.setPadding( 0 , height , 0 , 0 );

        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height += height;
        toolbar.setLayoutParams( lp );

        setSupportActionBar( toolbar );
        TextView tvBack = ( TextView )findViewById( R.id.tvback );
        tvBack.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );

        //设置标题
        TextView tvTitle = ( TextView )findViewById( R.id.tvtitle );
        tvTitle.setTypeface( Typeface.DEFAULT_BOLD );

        TextView tvHistory = ( TextView ) findViewById( R.id.tvhistory );
        tvHistory.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                PublicFunction.StartActivity( PaperDisposeActivity.this , DisposeHistoryActivity.class );
            }
        } );

    }


    /**
     * Each call sets a new adapter over the current lists, so every row re-reads its checked state
     * through IsSel; the selected-count text is then refreshed.
     */
    private void InitList()
    {
        PaperDisposeAdapter adapter = new PaperDisposeAdapter( this , R.layout.layoutpaper , m_listPaper ,listSel );
        listView.setAdapter( adapter );
        FreshCountSel();
    }

    /**
     * Only stores the values; the view shows them on the next onResume through FreshFriendView.
     */
    public void SetFriendSel( String sFriendNum , String sFriendName )
    {
        m_sFriendNum = sFriendNum;
        m_sFriendName = sFriendName;
    }

    @Override
    protected void onResume()
    {
        // Called on every resume, so a friend chosen on another screen appears when the user
        // returns here.
        FreshFriendView();
        super.onResume();
    }

    private void FreshFriendView()
    {
        // With no friend chosen, the placeholder text and color from the layout stay as they are.
        if( !m_sFriendNum.isEmpty() )
        {
            mTvFriend.setText( m_sFriendName +"(" + m_sFriendNum + ")" );
            mTvFriend.setTextColor( ContextCompat.getColor( this, R.color.black ) );
        }
    }

}
