/*
 * Supplies the rows of the voucher list in PaperDisposeActivity. Each row shows the code, source
 * SN and denomination from one voucher map, plus a checkbox that is checked when the activity's
 * IsSel reports the voucher id as selected. Row views are reused through a ViewHolder stored in
 * the view's tag. Tapping a row flips its checkbox and reports the change through
 * PaperDisposeActivity.paperDisposeActivity, whose AddPaper and DelPaper rebuild the list with a
 * new adapter.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperDisposeAdapter extends BaseAdapter
{
    protected Context context;
    /**
     * Voucher maps shared with the activity, one per row; getCount and getView index into it
     * directly.
     */
    protected List<Map<String, String>> list;//数据源
    protected LayoutInflater inflater;
    protected int resource;
    protected List<String> listSel;
    //构造函数
    public PaperDisposeAdapter( Context context , int resource , List<Map<String, String>> result , List<String> listSel)
    {
        this.inflater = LayoutInflater.from( context );
        this.context = context;
        this.resource = resource;

        // With a null result, both lists become new empty lists, so getCount returns 0 and no rows
        // are drawn.
        if( result == null )
        {
            this.list = new ArrayList<Map<String, String>>();
            this.listSel = new ArrayList<String>();
        }
        else
        {
            this.list = result;
            this.listSel = listSel;
        }
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public Object getItem( int position )
    {
        return this.list.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView( int position , View convertView , ViewGroup parent )
    {
        ViewHolder holder = null;

        if( convertView == null )
        {
            convertView = inflater.inflate( resource , null );

            holder = new ViewHolder();
            holder.tvSn = ( TextView ) convertView.findViewById( R.id.sn );
            holder.tvPaperNo = ( TextView ) convertView.findViewById( R.id.papernum );
            holder.tvStatus = ( TextView ) convertView.findViewById( R.id.tvstatus );
            holder.tvMoney = ( TextView ) convertView.findViewById( R.id.tvmoney );
            holder.cbSel = ( CheckBox ) convertView.findViewById( R.id.cbsel );
            holder.layoutPaper = ( RelativeLayout ) convertView.findViewById( R.id.layoutinfo );

            // The holder is kept in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag( holder );
        }
        else
        {
            holder = ( ViewHolder ) convertView.getTag();
        }

        List<Map<String,String>> list2 = new ArrayList<>();
        Map<String, String> mapTemp = list.get( position );
        list2.add( mapTemp );

        if( list2.size() > 0 )
        {
            // Values come from the voucher map keys "sn", "sourceSn", "denomination" and "id"; the
            // id is what the selection list stores.
            String sNo = PublicFunction.GetMapValue( list2.get( 0 ) , "sn" );
            String sSn = PublicFunction.GetMapValue( list2.get( 0 ) , "sourceSn" );
            String sMoney = PublicFunction.GetMapValue( list2.get( 0 ) , "denomination" );
            final String sPaperId = PublicFunction.GetMapValue( list2.get( 0 ) , "id" );

            holder.tvPaperNo.setText( "券码：" + sNo );
            holder.tvSn.setText( "来源SN号：" + sSn );
            holder.tvMoney.setText( sMoney + "元" );

            // The checkbox is set on every bind, because a recycled view may still show the state
            // of another voucher.
            if( PaperDisposeActivity.paperDisposeActivity.IsSel( sPaperId ) )
            {
                holder.cbSel.setChecked( true );
            }
            else
            {
                holder.cbSel.setChecked( false );
            }

            // The listener is replaced on each bind, so it captures this position's holder and id
            // rather than those of an earlier row.
            final ViewHolder vh = holder;
            holder.layoutPaper.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // The box is flipped first, and then the activity call rebuilds the adapter,
                    // so afterwards the shown state matches listSel.
                    if( vh.cbSel.isChecked() )
                    {
                        vh.cbSel.setChecked( false );
                        PaperDisposeActivity.paperDisposeActivity.DelPaper( sPaperId );
                    }
                    else
                    {
                        vh.cbSel.setChecked( true );
                        PaperDisposeActivity.paperDisposeActivity.AddPaper( sPaperId );
                    }
                }
            } );

        }

        return convertView;
    }


    /**
     * Caches one row's child views; its fields are filled once when the row layout is inflated.
     */
    public static class ViewHolder
    {
        TextView tvPaperNo;
        TextView tvSn;
        TextView tvStatus;
        TextView tvMoney;
        CheckBox cbSel;
        RelativeLayout layoutPaper;
    }
}
