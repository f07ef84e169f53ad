/*
 * Shows the detail of one exchange record. onCreate binds the views, then GetData starts a
 * background thread that asks DBUtil.GetExchangeInfo for the record numbered by the static
 * mHistory.sNo and passes myhandler as the reply target. On reply 0x1113 the handler copies the
 * returned map into mHistory through GetDetail, and then InitData fills the header text and the
 * serial-number list from mHistory. On 0x1114 it only closes the loading dialog. mHistory must be
 * set before the activity is created, because GetData reads its sNo straight away.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDetailTwoActivity extends BaseActivity
{
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static PaperDetailTwoActivity paperDetailTwoActivity;

    private TextView tvOrderNo;
    private TextView tvExchangeDate;
    private TextView tvActDate;
    private TextView tvCourierName;
    private TextView tvCourierNo;

    private TextView tvPosName;
    private TextView tvActCount;
    private TextView tvPosCount;

    private ListView listView;

    /**
     * Serial numbers parsed from the courier map's "pos" field; InitData clears and rebuilds it on
     * every call.
     */
    private List<String> listNo;

    /**
     * Detail map from the last successful reply; the handler replaces it on each 0x1113 message.
     */
    private Map<String,String> mapInfo = new HashMap<>();

    /**
     * Shared record: GetData reads sNo from it for the query, then GetDetail overwrites its fields
     * with the reply, so it must be non-null before onCreate runs.
     */
    public static PaperHistoryInfo mHistory;

    private DBUtil dbUtil;
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_paper_detail_two );

        paperDetailTwoActivity = this;

        InitToolbar();
        dbUtil = new DBUtil();//数据处理

        tvOrderNo = ( TextView ) findViewById( R.id.tvorderno );
        tvExchangeDate = ( TextView)findViewById( R.id.exchangedate );
        tvActDate = ( TextView ) findViewById( R.id.actdate );
        tvCourierName = ( TextView )findViewById( R.id.couriername );
        tvCourierNo = ( TextView ) findViewById( R.id.courierno );
        listNo = new ArrayList<>();

        tvPosName = ( TextView ) findViewById( R.id.posname );
        tvActCount = ( TextView ) findViewById( R.id.actcount );
        tvPosCount = ( TextView ) findViewById( R.id.poscount );

        listView = ( ListView ) findViewById( R.id.listpos );

        // Loading starts only after every view is bound, because the reply path writes into these
        // views.
        GetData();
    }

    private void GetData()
    {
        // The dialog opened here is closed by myhandler for both the success and the failure reply
        // code.
        LoadingUtil.Loading_show( this );
        new Thread()
        {
            @Override
            public void run()
            {
                // The query runs off the main thread and reports back as a message; myhandler was
                // created with the activity, so it handles that message on the main thread.
                dbUtil.GetExchangeInfo( mHistory.sNo ,myhandler );
            }
        }.start();
    }


    public void InitToolbar()
    {
        Toolbar toolbar = ( Toolbar ) findViewById( R.id.layouttoolbar );
        // The toolbar gets top padding equal to the status bar height and grows by the same
        // amount, so its content sits below the status bar. For example, a 48px toolbar under a
        // 24px status bar becomes 72px tall with 24px padding.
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

    }

    private void InitData()
    {
        // If mHistory is null, every view keeps its layout default.
        if( mHistory != null )
        {
            String sPosSn = PublicFunction.GetMapValue( mHistory.mCourier , "pos" );
            listNo.clear();
            // An empty "pos" value leaves the list empty, so the total reads "共0台" and no rows are
            // shown. "SN1,SN2" gives two entries. String.split drops trailing empty pieces but
            // keeps empty ones in the middle.
            if( !sPosSn.isEmpty() )
            {
                String ss1[] = sPosSn.split( "," );
                for( int i = 0 ; i < ss1.length ; i++ )
                {
                    listNo.add( ss1[ i ] );
                }
            }

            tvCourierName.setText( PublicFunction.GetMapValue( mHistory.mCourier , "name" ) );
            tvCourierNo.setText( PublicFunction.GetMapValue( mHistory.mCourier , "no" ) );

            tvOrderNo.setText( mHistory.sNo );

            tvExchangeDate.setText( mHistory.sCreateTime );

            Map<String,String> mapGoods = PublicFunction.JsonToMap( mHistory.sGoods );
            String sStart = PublicFunction.GetMapValue( mapGoods , "activityStartTime" );
            String sEnd = PublicFunction.GetMapValue( mapGoods , "activityEndTime" );
            // Start and end come from the goods JSON and are joined with "至" into one period
            // string.
            String sDate = sStart + "至" + sEnd;
            tvActDate.setText( sDate );

            //活动详情
            String sPosTypeName = PublicFunction.GetMapValue( mHistory.mGood , "name" );
            tvPosName.setText( sPosTypeName );

            tvActCount.setText( "0台" );
            tvPosCount.setText( "共"+listNo.size() +"台" );

            // Two parallel arrays are sized to the serial list. iCount advances in step with i, so
            // each slot is filled once, and every status cell is an empty string.
            String aSn[] = new String[ listNo.size() ];
            String aa[] = new String[ listNo.size() ];
            int iCount = 0;
            for( int i = 0 ; i < listNo.size() ; i++ )
            {
                aSn[ iCount ] = "序列号：" + listNo.get( i );
                aa[ iCount ] = "";
                iCount++;
            }

            // Each row map uses keys that match the from-array given to SimpleAdapter, which binds
            // them to R.id.textsn and R.id.textstatus.
            List<Map<String,String>> list = new ArrayList<>();
            for( int i = 0 ; i < aSn.length ; i++ )
            {
                Map<String, String> item = new HashMap<>();
                item.put( "textsn" ,aSn[ i ] );
                item.put( "textstatus" , aa[ i ] );

                list.add( item );
            }

            SimpleAdapter adapter = new SimpleAdapter( this , list ,R.layout.layoutposlist ,
                    new String[] { "textsn" , "textstatus"} , new int[] {R.id.textsn , R.id.textstatus}  );

            listView.setAdapter( adapter );
            listView.setDividerHeight( 0 );

        }
    }

    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch ( msg.what )
            {
                case 0x1113://详情ok
                    // GetDetail has to run before InitData, because InitData reads the mHistory
                    // fields that GetDetail has just filled.
                    Map<String,String> mapTemp = ( Map<String, String> ) msg.obj;
                    mapInfo = mapTemp;
                    GetDetail( mapTemp );

                    InitData();

                    LoadingUtil.Dialog_close();
                    break;
                case 0x1114://详情fail
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the caller's values in mHistory, sNo included, with the reply's fields. "courier"
     * and "goods" arrive as nested JSON strings and are parsed into maps. mGood is parsed from the
     * same goods string that is stored in sGoods, so InitData reads the activity dates and the
     * device name from one source.
     */
    private void GetDetail( Map<String, String> mapDetail )
    {
        mHistory.sNo = PublicFunction.GetMapValue( mapDetail , "id" );
        mHistory.sCount = PublicFunction.GetMapValue( mapDetail , "count" );
        mHistory.sStatus = PublicFunction.GetMapValue( mapDetail , "status" );
        mHistory.sCreateTime = PublicFunction.GetMapValue( mapDetail , "date" );

        mHistory.mCourier = PublicFunction.JsonToMap( PublicFunction.GetMapValue( mapDetail , "courier" ) );

        mHistory.sAddress = PublicFunction.GetMapValue( mapDetail , "address" );
        mHistory.sName = PublicFunction.GetMapValue( mapDetail , "name" );
        mHistory.sGoods = PublicFunction.GetMapValue( mapDetail , "goods" );
        mHistory.sAddressPhone = PublicFunction.GetMapValue( mapDetail , "phone" );
        mHistory.sPhone = PublicFunction.GetMapValue( mapDetail , "phone" );
        mHistory.sAddressName = PublicFunction.GetMapValue( mapDetail , "addressName" );

        mHistory.mGood = PublicFunction.JsonToMap( mHistory.sGoods );
    }
}
