/*
 * Binds a list of string maps to income rows in an Android list, with the layout of each row
 * chosen by the income type given to the constructor. getView inflates a row layout only when no
 * recycled view is passed in, and caches its child views in a ViewHolder stored as the view's tag.
 * It then fills title, amount, date, source and status from map keys that depend on the type. A
 * click on a row's info area stores the type and either the row's id or its whole map in static
 * fields of IncomeInfoActivity, then starts that activity.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncomeAdapter extends BaseAdapter{
	/**
	 * Selects which branch of getView fills a row and which data the click handler passes on; the
	 * constructor overwrites this default.
	 */
	protected InComeType m_incomeType = InComeType.FWF;
		
	protected Context context;
	protected int resource;           //当前ListView中的某一个item的布局文件
	protected LayoutInflater inflater;//用来导入布局
	protected List<Map<String, String>> list;//处理后的数据集
	
	public  IncomeAdapter(Context context, int resource, List<Map<String, String>> list,
			InComeType inComeType) 
	{
		//初始化
		this.inflater = LayoutInflater.from(context);
	
		this.context = context;
		this.resource = resource;
		
		this.m_incomeType = inComeType;
		
		// A null list is replaced by an empty one, so getCount returns 0 and no row is built.
		if(list == null)  //如果我们传递过来的为空，就创建一个空集合，避免了空指针异常
			this.list = new ArrayList<Map<String, String>>();
		else
			this.list = list;
	}
	
	//获取数据集条数
	public int getCount() {
		return list.size();
	}
	
	//获取指定的单行数据
	public Object getItem(int position) {
		return list.get(position);
	}
	
	//获取指定行的ID
	public long getItemId(int position){
		// The row id is just its position, so ids are unique only within the current list.
		return position;
	}
	
	//获取每一个Item的内容
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		
		//convertView是一个缓存，布局文件在里面，没有布局文件时才导入布局
		if(convertView == null)
		{
			convertView = inflater.inflate(resource, null);
			// The six findViewById lookups run once per inflated view; recycled views reuse the
			// same holder through the tag.
			viewHolder = new ViewHolder();
		
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.texttitle);
			viewHolder.tvMoney = (TextView)convertView.findViewById(R.id.textmoney);
			viewHolder.tvMark = (TextView)convertView.findViewById(R.id.textmark);
			viewHolder.tvExtra = (TextView)convertView.findViewById(R.id.textextra);
			viewHolder.tvStatus = (TextView)convertView.findViewById(R.id.reachstatus);
			viewHolder.layoutInfo = (RelativeLayout)convertView.findViewById(R.id.layoutinfo);
			
			//将ViewHolder存到convertView中
			convertView.setTag(viewHolder);
		}else{
			//直接从convertView中取出ViewHolder
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//当前Item的数据
		final List<Map<String, String>> itemList = new ArrayList<Map<String,String>>();
		// Wraps the current row in a final one-element list so the click listeners can still read
		// this row's map after getView returns, instead of reading by a position that may change.
		itemList.add(list.get(position));
		
		if(itemList.size() > 0)
		{	
			if(m_incomeType == InComeType.FWF)//平台服务费
			{
				String info = PublicFunction.GetMapValue(itemList.get(0), "info");//达标阶段
				// Values "1" to "4" name the reached stage; "0" and any other value, including a
				// missing one, show the not-reached title.
				if(info.equals("1"))//1阶
					viewHolder.tvTitle.setText("第一阶段达标(元)");
				else if(info.equals("2"))
					viewHolder.tvTitle.setText("第二阶段达标(元)");
				else if(info.equals("3"))
					viewHolder.tvTitle.setText("第三阶段达标(元)");
				else if(info.equals("4"))
					viewHolder.tvTitle.setText("第四阶段达标(元)");
				else if(info.equals("0"))
					viewHolder.tvTitle.setText("未达标(元)");
				else
					viewHolder.tvTitle.setText("未达标(元)");

				
				viewHolder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));	
				
				String d = PublicFunction.GetMapValue(itemList.get(0), "orderTime");
			    // Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" value; if parsing fails the
			    // exception is ignored and the raw string is shown.
			    SimpleDateFormat fullFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    
				try {
					d = sdf.format(fullFormat.parse(d));
				} catch (Exception e) {}
				
				viewHolder.tvMark.setText(d);
				
				String sourceType = PublicFunction.GetMapValue(itemList.get(0), "sourceType");//来源类型
				// "0" shows the tenant name and "1" the agent name; any other value leaves the
				// text of tvExtra unchanged.
				if(sourceType.equals("0"))//商户
					viewHolder.tvExtra.setText("来源商户：" + PublicFunction.GetMapValue(itemList.get(0), "tenantName"));
				else if(sourceType.equals("1"))//代理
					viewHolder.tvExtra.setText("来源代理："+ PublicFunction.GetMapValue(itemList.get(0), "agentName"));
				
				// The status label is shown only when isSalary is exactly "1"; it is hidden
				// otherwise, so a recycled view does not keep an earlier state.
				if(PublicFunction.GetMapValue(itemList.get(0), "isSalary").equals("1"))
					viewHolder.tvStatus.setVisibility(View.VISIBLE);
				else
					viewHolder.tvStatus.setVisibility(View.GONE);
				
				viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both static values must be set before startActivity, because the started
						// activity reads them instead of intent extras.
						IncomeInfoActivity.m_incomeType =m_incomeType;
						IncomeInfoActivity.incomeInfoActivity.m_sId = PublicFunction.GetMapValue(itemList.get(0), "id");
						
						Intent intent = new Intent(context, IncomeInfoActivity.class);
						context.startActivity(intent);
					}
				});
			}
			else if(m_incomeType == InComeType.APP)//app奖励
			{		
				// Same fields and keys as the FWF branch, except for a fixed title.
				viewHolder.tvTitle.setText("押金奖励");				
				viewHolder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));	
				
				String d = PublicFunction.GetMapValue(itemList.get(0), "orderTime");
			    SimpleDateFormat fullFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    
				try {
					d = sdf.format(fullFormat.parse(d));
				} catch (Exception e) {}
				
				viewHolder.tvMark.setText(d);
				
				String sourceType = PublicFunction.GetMapValue(itemList.get(0), "sourceType");//来源类型
				if(sourceType.equals("0"))//商户
					viewHolder.tvExtra.setText("来源商户：" + PublicFunction.GetMapValue(itemList.get(0), "tenantName"));
				else if(sourceType.equals("1"))//代理
					viewHolder.tvExtra.setText("来源代理："+ PublicFunction.GetMapValue(itemList.get(0), "agentName"));
				
				if(PublicFunction.GetMapValue(itemList.get(0), "isSalary").equals("1"))
					viewHolder.tvStatus.setVisibility(View.VISIBLE);
				else
					viewHolder.tvStatus.setVisibility(View.GONE);
				
				viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						IncomeInfoActivity.m_incomeType =m_incomeType;
						IncomeInfoActivity.incomeInfoActivity.m_sId = PublicFunction.GetMapValue(itemList.get(0), "id");
						
						Intent intent = new Intent(context, IncomeInfoActivity.class);
						context.startActivity(intent);
					}
				});
			}
			else if(m_incomeType == InComeType.OTHER)//其他收益
			{		
				// This type reads different keys: ruleName, payMoney and payCreateTime. The source
				// line is fixed text.
				viewHolder.tvTitle.setText(PublicFunction.GetMapValue(itemList.get(0), "ruleName"));	
				
				viewHolder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "payMoney"));	
				
				String d = PublicFunction.GetMapValue(itemList.get(0), "payCreateTime");
			    SimpleDateFormat fullFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    
				try {
					d = sdf.format(fullFormat.parse(d));
				} catch (Exception e) {}
				
				viewHolder.tvMark.setText(d);
				viewHolder.tvExtra.setText("人工核算");
				viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						IncomeInfoActivity.m_incomeType =m_incomeType;
		        		// Instead of an id, the whole row map is handed over for the detail screen
		        		// to read.
		        		IncomeInfoActivity.m_MapOtherData = itemList.get(0);
		        		
						Intent intent = new Intent(context, IncomeInfoActivity.class);
						context.startActivity(intent);
					}
				});
			}
						
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Caches the child views of one row layout so that rebinding a recycled view needs no further
	 * lookups.
	 */
	public static class ViewHolder{
		TextView tvTitle;//标题
		TextView tvMoney;//当前金额
		TextView tvMark;//说明
		TextView tvExtra;//额外的一条信息
		TextView tvStatus;//对账状态
		RelativeLayout layoutInfo;//点击事件
	}
}
