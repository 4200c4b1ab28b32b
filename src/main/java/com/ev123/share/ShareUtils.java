/*
 * Builds the full-screen share popup. showShareDialog reads the comma-separated share property and
 * the three app keys, then adds a grid item for each target that is both listed and configured.
 * Item clicks go to a fresh ShareListener, and the cancel area goes to the listener's
 * otherAction(0). The popup is returned without being shown, so the caller must display it.
 */
package com.ev123.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvonor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import xt.crm.mobi.c.base.Ctrler;

public class ShareUtils {

	/**
	 * Each constant equals the digit that enables it in the share property, for example 5 for
	 * Weibo, and is the value ShareListener switches on.
	 */
	public final static int SHARE_QQ = 1;// QQ
	public final static int SHARE_PYQ = 2;// 朋友圈
	public final static int SHARE_WXSC = 3;// 微信收藏
	public final static int SHARE_WXHY = 4;// 微信好友
	public final static int SHARE_XLWB = 5;// 新浪微博
	public final static int SHARE_COPY = 6;// 复制链接


	public static PopupWindow showShareDialog(final Activity context, final ShareEntity shareEntity, final ShareDialogClickListener listener) {

		final ArrayList<ShareItemBean> shareItems = new ArrayList<>();

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View shareView = mInflater.inflate(R.layout.common_share_dialog, null);
		GridView gv = shareView.findViewById(R.id.gridview);

		//判断是否开放
		String APPID = Ctrler.getInstance(context).getSystemProperty("APPID");
		String QQAPPID = Ctrler.getInstance(context).getSystemProperty("QQAPPID");
		String WBAPPKEY= Ctrler.getInstance(context).getSystemProperty("WBAPPKEY");

		// Items are added in the order below, which is also their grid order. A target appears
		// only if its digit is listed and, except for copy, its app key is non-blank after
		// trimming, with APPID covering all three WeChat targets.
		Set<String> shares = getShare(context);
		//QQ
		if (shares.contains("1") && QQAPPID != null && !TextUtils.isEmpty(QQAPPID.trim()))
			shareItems.add(new ShareItemBean(R.drawable.share_qq_icon, "QQ", SHARE_QQ));

		//微信
		if (APPID != null && !TextUtils.isEmpty(APPID.trim())) {
				if (shares.contains("2"))
					shareItems.add(new ShareItemBean(R.drawable.share_wechat_icon, "微信朋友圈", SHARE_PYQ));
				if (shares.contains("3"))
					shareItems.add(new ShareItemBean(R.drawable.share_wechat_collect_icon, "微信收藏", SHARE_WXSC));
				if (shares.contains("4"))
					shareItems.add(new ShareItemBean(R.drawable.share_wechat_friend_icon, "微信好友", SHARE_WXHY));
		}

		//微博
		if (shares.contains("5") && WBAPPKEY != null && !TextUtils.isEmpty(WBAPPKEY.trim()))
			shareItems.add(new ShareItemBean(R.drawable.share_sina_icon, "新浪微博", SHARE_XLWB));

		//复制链接
        if (shares.contains("6"))
		    shareItems.add(new ShareItemBean(R.drawable.share_copy_icon, "复制链接", SHARE_COPY));

		ShareAdapter sa = new ShareAdapter(context, shareItems);
		gv.setAdapter(sa);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new ShareListener is made per click. The position indexes shareItems, the same
				// list the adapter shows, so it maps to the tapped item.
				ShareListener shareListener = new ShareListener(context, shareEntity, listener);
				shareListener.shareType(shareItems.get(position).shareType);
			}
		});

		//取消按钮
		RelativeLayout rl_share = shareView.findViewById(R.id.rl_share);
		rl_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				listener.otherAction(0);
			}
		});

		// Focusable and outside-touchable, filling the parent in both directions.
		PopupWindow sharePopupWindow =  new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sharePopupWindow.setFocusable(true);
        sharePopupWindow.update();
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		sharePopupWindow.setOutsideTouchable(true);
		return sharePopupWindow;
	}

	/**
	 * Splits the share property on commas, trims each part and drops empty ones, so " 1, ,5" gives
	 * {1, 5}. An empty property or any throwable yields an empty set, and then the grid has no
	 * items.
	 */
	private static Set<String> getShare(Context context)
	{
		Set<String> rt = new HashSet<String>();
		try{
			String share = Ctrler.getInstance(context).getSystemProperty("share");
			if (!TextUtils.isEmpty(share)){
				String[] ss = share.split(",");
				for (String s : ss){
					if (s != null) s = s.trim();
					if (!TextUtils.isEmpty(s)) rt.add(s);
				}
			}
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
		return rt;
	}
}
