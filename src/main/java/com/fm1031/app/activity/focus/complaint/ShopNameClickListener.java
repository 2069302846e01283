/*
 * Opens a store's details screen when linked text is tapped, using the id and type from
 * setShopInfo rather than the clicked text.
 */
package com.fm1031.app.activity.focus.complaint;

import android.content.Context;
import android.content.Intent;

import com.fm1031.app.activity.focus.FocusStoreDetailsActivity;
import com.klinker.android.link_builder.Link;

public class ShopNameClickListener implements Link.OnClickListener {
	
	private Context context;
	
	private int shopId;
	private int type;


	public void setShopInfo(int id,int type) {
		this.shopId = id;
		this.type = type;
	}
	public ShopNameClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(String clickedText) {
		// shopId stays 0 until setShopInfo gives another id, and at 0 a tap does nothing.
		if(shopId != 0){
			Intent it = new Intent(context, FocusStoreDetailsActivity.class);
			it.putExtra("shop_type", type);
			it.putExtra("shop_id", shopId);
			context.startActivity(it);
		}
	}

	
}
