/*
 * Binds a list of string maps into rows showing a round avatar, "name(agentNum)", mobile number
 * and a checkbox, recycling row views through a ViewHolder tag. The selection lives outside the
 * adapter, in PosOrderFriendActivity's static sFriendSel. A row shows as checked when its agentNum
 * equals that value and the value is non-empty. Tapping the checkbox or the info area writes the
 * row's agentNum and agentName back to the activity and then calls its InitList.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PosOrderFriendAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;
    /**
     * Copied from nSel in the constructor; getView only compares it with 1 to choose which branch
     * binds the checkbox.
     */
    private int nType = 0;

    public PosOrderFriendAdapter(Context context, int resource, List<Map<String, String>> list,int nSel) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = nSel;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        } else {
            this.list = list;
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder vh;

        // Inflates and looks up child views only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (view == null) {
            // With a null parent, the root layout params from the resource are not applied to the
            // row.
            view = inflater.inflate(resource, null);

            vh = new ViewHolder();
            vh.name = (TextView) view.findViewById(R.id.name);
            vh.phone = (TextView) view.findViewById(R.id.phone);
            vh.radio = (CheckBox) view.findViewById(R.id.radio);
            vh.layoutInfo = (RelativeLayout) view.findViewById(R.id.layoutinfo);
            vh.userPic = (ImageView) view.findViewById(R.id.pic);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Wraps this row's map in a final one-element list so the click listeners below can
        // capture it; it always holds exactly one map, so the size check always passes.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(i));
        if (itemList.size() > 0) {
            String sAvatar;
            sAvatar = PublicFunction.GetMapValue(itemList.get(0), "avatar");
            // An empty avatar path falls back to the bundled placeholder image.
            if (!sAvatar.isEmpty()) {
                // The avatar value is a path appended to Global.apiUrlHtml, e.g. a base ending in
                // "/" plus "img/a.png".
                String mAvatar = Global.apiUrlHtml + sAvatar;
                try {
                    Picasso.get()
                            .load(mAvatar)
                            .transform(new CircleTransform())
                            .into(vh.userPic);
                } catch (Exception e) {
                }
            } else {
                // Cancels any pending load left from the row this view showed before, so that load
                // cannot later overwrite the placeholder.
                Picasso.get().cancelRequest(vh.userPic);
                vh.userPic.setImageResource(R.mipmap.posorderpic);
            }

            String agentNum = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
            String agentName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
            // A missing name still shows the number, e.g. agentNum "1001" with no name renders
            // "未实名(1001)".
            if (agentName.isEmpty()) {
                agentName = "未实名";
            }
            vh.name.setText(agentName + "(" + agentNum + ")");
            vh.phone.setText(PublicFunction.GetMapValue(itemList.get(0), "mobile"));
            if (nType ==1) {
                // The length check stops an empty selection from matching rows whose agentNum is
                // also empty.
                if (PublicFunction.GetMapValue(itemList.get(0), "agentNum").equals(
                        PosOrderFriendActivity.sFriendSel) &&
                        PosOrderFriendActivity.sFriendSel.length()>0) {
                    vh.radio.setChecked(true);
                } else {
                    vh.radio.setChecked(false);
                }

                // Listeners are set again on every bind so a recycled view acts on its current
                // row, not the row it showed before.
                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself on click; forcing it back to checked makes a
                        // second tap keep the row selected, like a radio button.
                        if (!vh.radio.isChecked()) {
                            vh.radio.setChecked(true);
                        }

                        // The selection must be written before InitList runs, because rebinding
                        // compares each row against sFriendSel.
                        PosOrderFriendActivity.sFriendSel = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
                        PosOrderFriendActivity.posOrderFriendActivity.sFriendName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
                        PosOrderFriendActivity.posOrderFriendActivity.InitList();
                    }
                });
                // Tapping the info area has the same effect as tapping the checkbox.
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!vh.radio.isChecked()) {
                            vh.radio.setChecked(true);
                        }

                        PosOrderFriendActivity.sFriendSel = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
                        PosOrderFriendActivity.posOrderFriendActivity.sFriendName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
                        PosOrderFriendActivity.posOrderFriendActivity.InitList();
                    }
                });
            } else {
                // Same selection test as the nType 1 branch: agentNum must equal a non-empty
                // sFriendSel.
                if (PublicFunction.GetMapValue(itemList.get(0), "agentNum").equals(PosOrderFriendActivity.sFriendSel)
                        && PosOrderFriendActivity.sFriendSel.length()>0) {
                    vh.radio.setChecked(true);
                } else {
                    vh.radio.setChecked(false);
                }

                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!vh.radio.isChecked()) {
                            vh.radio.setChecked(true);
                        }

                        PosOrderFriendActivity.sFriendSel = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
                        PosOrderFriendActivity.posOrderFriendActivity.sFriendName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
                        PosOrderFriendActivity.posOrderFriendActivity.InitList();
                    }
                });
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!vh.radio.isChecked()) {
                            vh.radio.setChecked(true);
                        }

                        PosOrderFriendActivity.sFriendSel = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
                        PosOrderFriendActivity.posOrderFriendActivity.sFriendName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
                        PosOrderFriendActivity.posOrderFriendActivity.InitList();
                    }
                });
            }
        }

        return view;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    public static class ViewHolder {
        TextView name;
        TextView phone;
        CheckBox radio;
        ImageView userPic;
        RelativeLayout layoutInfo;
    }
}
