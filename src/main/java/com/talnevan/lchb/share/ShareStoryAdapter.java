/*
 * Feeds a list of text stories, one entry per row, each a map giving a title and content. getView
 * shows the title and the toDBC-converted content. It also binds a copy control that puts the
 * title, a newline and the content on the system clipboard as plain text, then shows a toast.
 * Recycled rows get their text and listeners replaced on each call.
 */
package com.talnevan.lchb.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareStoryAdapter extends BaseAdapter {
    /**
     * Holds the cached row views, attached with setTag when a row is first inflated and read back
     * on reuse.
     */
    static public class ViewHolder
    {
        TextView tvTitle;
        TextView tvContent;
        LinearLayout layoutCopy;
        RelativeLayout layoutInfo;
    }

    protected LayoutInflater inflater;
    /**
     * Held by reference; a null list given to the constructor becomes an empty one, so the list
     * shows no rows.
     */
    protected ArrayList<Map<String,String>> list;
    protected int resource;
    protected Context context;

    public ShareStoryAdapter(Context context_, int resource_, ArrayList<Map<String,String>> list_)
    {
        inflater = LayoutInflater.from(context_);
        context = context_;
        resource = resource_;
        if(list_ == null) list = new ArrayList<>();
        else list = list_;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(null==convertView) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView)convertView.findViewById(R.id.title);
            holder.tvContent = (TextView)convertView.findViewById(R.id.content);
            holder.layoutCopy = (LinearLayout)convertView.findViewById(R.id.layoutcopy);
            holder.layoutInfo = (RelativeLayout)convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        }
        else  {
            holder = (ViewHolder) convertView.getTag();
        }

        // Wraps this position's single entry in a one-element list, which the copy listener
        // captures. The entry must exist, since list.get throws for an out-of-range position.
        final List<Map<String,String>> data = new ArrayList<>();
        data.add(list.get(position));
        if (data.size() > 0) {
            PublicFunction.GetMapValue(data.get(0),"id");
            String sTitle =  PublicFunction.GetMapValue(data.get(0),"title");
            holder.tvTitle.setText(sTitle);
            // Only the content goes through toDBC for display; the title is shown as stored.
            final String sContent = PublicFunction.toDBC(PublicFunction.GetMapValue(data.get(0),"content"));
            holder.tvContent.setText(sContent);

            // Copy title and content to the clipboard
            holder.layoutCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the entry again at click time. The newline is added before toDBC, so
                    // the copied text is the title, a line break, then the content.
                    String sTitle = PublicFunction.toDBC(PublicFunction.GetMapValue(data.get(0), "title") + "\n");
                    String sContent = PublicFunction.toDBC(PublicFunction.GetMapValue(data.get(0), "content"));
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip's label is the raw title, while its text is the converted title and
                    // content.
                    ClipData clipData = ClipData.newPlainText(PublicFunction.GetMapValue(data.get(0), "title"), sTitle + sContent);
                    clipboardManager.setPrimaryClip(clipData);
                    PublicFunction.showToast(context, "已复制", true);
                }
            });
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return convertView;
    }
}
