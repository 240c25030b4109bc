/*
 * Feeds partner names to an AdapterView as underlined TextView cells. setData replaces the held
 * list and must run before any cell is built, because it also supplies the Context used to inflate
 * cells and read the orientation. setScale only affects cells inflated after it is called. getView
 * aligns each cell by its column, assuming three columns in portrait and five otherwise.
 */
package com.lorlatra.common.gdpr;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlatra.common.gdpr.tools.ScaleViewUtil;
import com.valdarix.adjh.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPartnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Boxed so that null means no scaling was asked for; setScale sets it.
     */
    private Float scale;
    private List<PartnerBean> partners=new ArrayList<>();

    @Override
    public int getCount() {
        return partners.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; a null list just empties the adapter before the refresh.
     */
    public void setData(List<PartnerBean> list,Context context){
        partners.clear();
        this.context = context;
        if (list!=null){
            partners.addAll(list);
        }
        notifyDataSetChanged();
    }
    public void setScale(float s){
        this.scale = s;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        TextView partner_item;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // Only a newly inflated cell gets the underline and scaling; a recycled cell keeps them
        // through its ViewHolder tag, so the scale is never applied twice to one cell.
        if (view == null) {
            holder = new ViewHolder();
            //加载视图
            view = View.inflate(context, R.layout.dbtgdpr_partner_item_layout,null);
            holder.partner_item = view.findViewById(R.id.grid_item);
            holder.partner_item.setPaintFlags(holder.partner_item.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
            view.setTag(holder);
            if (scale != null) {
                ScaleViewUtil.scaleViewMarginFontsizePaddingWidth(scale, holder.partner_item);
            }
        } else {
            holder = (ViewHolder)view.getTag();
        }
        boolean left=false;
        boolean right = false;
        // Portrait assumes three columns: position 7 gives 7 % 3 = 1, a middle cell, so it is
        // centred, while 0, 3, 6 align left and 2, 5, 8 align right.
        if (position%3==0){
            left=true;
        }
        if (position%3==2){
            right=true;
        }
        // Any orientation other than portrait replaces that result with five columns: position 4
        // gives 4 % 5 = 4 and is right-aligned, while position 7 gives 2 and is centred.
        if (context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT){
            left = position%5==0;
            right = position%5==4;
        }
        if (left){
            holder.partner_item.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }else if (right){
            holder.partner_item.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        }else {
            holder.partner_item.setGravity(Gravity.CENTER);
        }

        holder.partner_item.setText(partners.get(position).getName());
        return view;
    }

    /**
     * Holds one partner's data; getView displays only the name.
     */
    public static class PartnerBean{
        private String companyId;
        private String name;
        private String link;

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
