/*
 * Feeds the share dialog's grid by turning each ShareItemBean in the supplied list into one row
 * that shows its icon and title, with the count and the items read live from that list.
 */
package com.ev123.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonor.R;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show up on the next getCount or getView.
     */
    private ArrayList<ShareItemBean> mItemBeans;
    public ShareAdapter(Context context, ArrayList<ShareItemBean>  itemBeans){
        mItemBeans = itemBeans;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemBeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {   return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View  shareView =  mInflater.inflate(R.layout.share_item,null);
        ImageView shareIv = shareView.findViewById(R.id.share_iv);
        TextView shareTv = shareView.findViewById(R.id.share_tv);
        shareIv.setImageResource(mItemBeans.get(position).imageID);
        shareTv.setText(mItemBeans.get(position).shareTitle);
        return shareView;
    }
}
