/*
 * Shows the series of one car brand as a sectioned list with a pinned header, and returns the
 * series the user taps to the caller. The CarSelect read from the intent supplies the factory
 * code. A pooled background task first looks that code up in the local series.txt cache; on a miss
 * it requests the list from the server and appends the reply to the cache. Either way the JSON is
 * parsed into titles and composerss, wrapped in BrandData, and flattened into `all`. Only then is
 * SUCCESS posted to mHandler, which attaches SectionComposerAdapter, so every adapter method can
 * rely on `all` being set.
 */
package com.fm1031.app.widget.carbrand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.model.BrandSeriesRef;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lx.af.manager.GlobalThreadManager;
import lx.af.utils.ViewInject.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandSeries extends MyActivity
{
    public static final String TAG = "CarBrandSeries";

	/**
	 * Index i of titles names section i, and composerss[i] holds that section's series; both
	 * arrays are replaced on every parse.
	 */
	private String[] titles = null;//品牌
	private Composer[][] composerss = null;//车型
	/**
	 * Section list as (title, series) pairs, taken from BrandData.getAllData; every position and
	 * section lookup in the adapter walks this list.
	 */
	List<Pair<String, List<Composer>>> all = null;

  	public static final int UPDATE = 3;//跳转
  	public static final int UPDATE_FAILED = 4;//提交失败

  	private CarSelect carSelect;
	
	@ViewInject(id=R.id.brand_series)
	SosUniversalListView mComposer;

	@ViewInject(id=R.id.nav_right_pbar,click="btnClick")
	ProgressBar myProgressBar;
	
	private BrandData brandData;
	private String factory_code;
	private int intentt;
  	/**
  	 * Message codes that both parsing paths post to mHandler to end loading.
  	 */
  	private final int SUCCESS = 1;//成功
  	private final int FAILED = 2;//失败

	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.car_brand_series);
	}

	/**
	 * The default_car drawable stands in while an image loads, when the URI is empty and when
	 * loading fails; results are cached in memory and on disc. This runs in initData, before any
	 * adapter exists to use these options.
	 */
	private void initImgLoading(){
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_car)
		.showImageForEmptyUri(R.drawable.default_car)
		.showImageOnFail(R.drawable.default_car)
		.cacheInMemory()
		.cacheOnDisc()
		.build();

	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Fades each image URI in only the first time it is displayed.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		intentt = getIntent().getIntExtra("intent",0);
		carSelect = (CarSelect)getIntent().getSerializableExtra("CarSelect");
		factory_code = carSelect.Brand_code;
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText(carSelect.Brand+"");
		navRightBtn.setVisibility(View.GONE);
		initImgLoading();
		myProgressBar.setVisibility(View.VISIBLE);
		GlobalThreadManager.runInThreadPool(new LoadBrandSeriesThread());
	}

	/**
	 * Opens the app-private file in append mode, so each fetched factory adds one more line after
	 * any existing ones.
	 */
	public void saveAppend(String filename,String content) throws Exception{
		FileOutputStream outStream =this.openFileOutput(filename,Context.MODE_APPEND);
		outStream.write(content.getBytes("UTF-8"));
		outStream.close();
	}
	/**
	 * Returns the JSON part of the first line whose key matches tag. It returns "" when the file
	 * is absent, when no line matches, or when reading throws, and the caller treats "" as a cache
	 * miss. Example: with tag "A1", the line "A1=[...]" yields "[...]".
	 */
	public String readFile(String filename,String tag)throws Exception{
		try {
			File file = new File("/data/data/cn.czfwn.app/files/",filename);
			if(!file.exists()){
				return "";
			}
			InputStreamReader inputReader = new InputStreamReader(this.openFileInput(filename));
			BufferedReader bufReader = new BufferedReader(inputReader);  
			String line="";
			// each cached line is "<factory code>=<json>"
			while((line = bufReader.readLine())!= null){                  
			    // The prefix includes '=', so tag "A1" does not match a line starting "A10=".
			    if(line.startsWith(tag + "=")){
			    	// A limit of 2 splits only at the first '=', so any '=' inside the JSON stays
			    	// intact.
			    	return line.split("=", 2)[1];
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@SuppressWarnings("null")
	private void seriesSettings(String response){
		try {
			JSONArray jsonArray = new JSONArray(response);

			for (int i = 0; i < jsonArray.length(); i++) {
				int l = jsonArray.length();
				// Both arrays are allocated once, on the first element, and sized to the number of
				// brands.
				if(i == 0) {
					titles = new String[l];//品牌
					composerss = new Composer[l][];//车型
				}
				JSONObject seriesObj = jsonArray.getJSONObject(i);

				titles[i] = seriesObj.getString("brand");
				JSONArray items = seriesObj.getJSONArray("series");
				// org.json's getJSONArray throws on a missing "series" key, which ends in FAILED.
				// An empty array only logs, leaving that brand's composerss row null.
				if(null == items || 0 == items.length()){
		    		Log.d(TAG,"--series is null");
				}else{
					for(int j=0;j<items.length();j++){
						if(j == 0) {
							int am = items.length();
							composerss[i] = new Composer[am];
						}
						JSONObject seriesInfo = items.getJSONObject(j);
						String name = seriesInfo.getString("Brand_Series");
						String code = seriesInfo.getString("Brand_Series_code");
						composerss[i][j] = new Composer(name, code);
					}
				}
			}
			brandData = new BrandData(titles, composerss);
			all = brandData.getAllData();
         	// Posted last because the SUCCESS handler builds the adapter, which reads `all` right
         	// away.
         	mHandler.sendEmptyMessage(SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAILED);
		}
	}

	@Override
	protected void onResume() {
		if(carSelect.closeCarSelect){
			finish();
		}
		super.onResume();
	}

	/**
	 * The static synchronized list is shared by all instances and remembers every URI already
	 * faded in. Later loads of the same URI, such as recycled rows, appear without the 500 ms
	 * animation. A null bitmap changes nothing.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
	}
    /**
     * 处理车型列表信息
     */
	class LoadBrandSeriesThread implements Runnable{

		@Override
		public void run() {
			Log.d(TAG , "--LoadBrandSeriesThread");
			String response = null;
			try {
				response = readFile("series.txt",factory_code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG,  "car factory respone is :" + response);
			// Any non-empty cached string goes to the parser; the empty string from readFile means
			// fetch from the server.
			if(!"".equals(response)){
				seriesSettings(response);
			}else{
				Map<String, String> map = AHttpParams.getInstance();
				map.put("factory", factory_code);
				Log.e(TAG, "F_CODE"+factory_code);
				NewGsonRequest<JsonHolder<List<BrandSeriesRef>>> getDataResponse = new NewGsonRequest<JsonHolder<List<BrandSeriesRef>>>(
	  					1, "http://api.carseries.example:81//User/series",
						new TypeToken<JsonHolder<List<BrandSeriesRef>>>() {},
						new Response.Listener<JsonHolder<List<BrandSeriesRef>>>() {// 成功请求
							@Override
							public void onResponse(JsonHolder<List<BrandSeriesRef>> response) {
								Log.i(TAG, String.valueOf(response));
								// Only state 200 with non-null data is handled; any other reply
								// posts no message, so the progress bar is left as it is.
								if (null != response && response.state == 200 && null != response.data) {
									// The data is serialized back to JSON, so the same string is
									// cached and then parsed exactly as on the cache path.
									String mjson = GsonUtil.objectToJson(response.data);
									if (!StringUtil.empty(mjson)) {
										try {
											// The line ends in "\r\n", which readLine strips
											// later. A failed write is only logged, and parsing
											// still goes ahead.
											saveAppend("series.txt",factory_code+"="+mjson+"\r\n");
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											// Same parse as seriesSettings, run on the freshly
											// fetched string.
											JSONArray jsonArray = new JSONArray(mjson);

											for (int i = 0; i < jsonArray.length(); i++) {
												int l = jsonArray.length();
												if(i == 0) {
													titles = new String[l];//品牌
													composerss = new Composer[l][];//车型
												}
												JSONObject seriesObj = jsonArray.getJSONObject(i);

												titles[i] = seriesObj.getString("brand");
												JSONArray items = seriesObj.getJSONArray("series");
												if(null == items || 0 == items.length()){
										    		Log.d(TAG,"--series is null");
												}else{
													for(int j=0;j<items.length();j++){
														if(j == 0) {
															int am = items.length();
															composerss[i] = new Composer[am];
														}
														JSONObject seriesInfo = items.getJSONObject(j);
														String name = seriesInfo.getString("Brand_Series");
														String code = seriesInfo.getString("Brand_Series_code");
														composerss[i][j] = new Composer(name, code);
													}
												}
											}
											brandData = new BrandData(titles, composerss);
											all = brandData.getAllData();
								         	mHandler.sendEmptyMessage(SUCCESS);
										} catch (JSONException e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(FAILED);
										}
									} else {
										mHandler.sendEmptyMessage(FAILED);
									}

								}
							}
						}, new Response.ErrorListener() {// 请求错误
							@Override
							public void onErrorResponse(VolleyError arg0) {
								mHandler.sendEmptyMessage(FAILED);
							}
						}, map);
					getDataResponse.setTag(1001);
					// The HTTP layer does not cache this response; series.txt serves as the cache
					// instead.
					getDataResponse.setShouldCache(false);
					AHttp.getRequestQueue().add(getDataResponse);
			}

		}

	}

	/**
	 * SUCCESS attaches the pinned header and a new adapter; every case hides the progress bar.
	 * UPDATE also finishes the screen, and UPDATE_FAILED shows an error toast.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
            		// Passing false for attachToRoot means the header is not added to the list;
            		// the list only holds it as its pinned header.
            		mComposer.setPinnedHeaderView(LayoutInflater.from(CarBrandSeries.this).inflate(R.layout.item_composer_header, mComposer, false));
            		mComposer.setAdapter(new SectionComposerAdapter());
					myProgressBar.setVisibility(View.GONE);
                    break;
            		case FAILED:
					myProgressBar.setVisibility(View.GONE);
					break;
            	case UPDATE:
					myProgressBar.setVisibility(View.GONE);
					finish();
            		break;
				case UPDATE_FAILED:
					ToastFactory.toast(CarBrandSeries.this, "车型设置失败,稍后再试", "error", false);
					myProgressBar.setVisibility(View.GONE);
					break;
            }
        }
    };

	/*
	 * 按品牌分组的车型列表
	 */
	class SectionComposerAdapter extends SosUniversalAdapter {

		@Override
		protected void onNextPageRequested(int page) {
		}

		@Override
		protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
			if (displaySectionHeader) {
				view.findViewById(R.id.header).setVisibility(View.VISIBLE);
				TextView lSectionTitle = (TextView) view.findViewById(R.id.header);
				lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
			} else {
				view.findViewById(R.id.header).setVisibility(View.GONE);
			}
		}
					
		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			View res = convertView;
			final Composer composer = getItem(position);
			final CarViewHolder holder;
			if (res == null) {
				res = getLayoutInflater().inflate(R.layout.item_series_composer, null);
				holder = new CarViewHolder();
				holder.car_icon = (ImageView) res.findViewById(R.id.car_icon);
				holder.brand= (TextView) res.findViewById(R.id.brand);
				res.setTag(holder);
			} else {
				holder = (CarViewHolder) res.getTag();
			}
			holder.car_icon.setTag(composer.code);

			// The URL is built even for an empty code; the click below stores it as
			// Brand_Series_image either way, but an image is requested only for a non-empty code.
			final String imageUrl = "http://media.carseries.example/get.php?id=brand_"+composer.code;
			if(!StringUtil.empty(composer.code)){
				Log.i(TAG,imageUrl);
				imageLoader.displayImage(imageUrl, holder.car_icon, options, animateFirstListener);
			}
			holder.brand.setText(composer.name);

			res.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					carSelect.Brand_Series = composer.name;
					carSelect.Brand_Series_code = composer.code;
					carSelect.Brand_Series_image = imageUrl;
					saveSelectCar();
				}
			});

			return res;
		}

		/**
		 * Returns the updated CarSelect under "CarSelect" with RESULT_OK, then closes this screen.
		 */
		private void saveSelectCar(){
			Intent mIntent = new Intent();
			mIntent.putExtra("CarSelect", carSelect);
			setResult(RESULT_OK, mIntent);
			Log.e(TAG, "---setResult");
			finish();
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			TextView mTopHeader = (TextView) header;
			mTopHeader.setText(getSections()[getSectionForPosition(position)]);
		}

		@Override
		public int getPositionForSection(int section) {
			if(section < 0){
				section = 0;
			}
			if(section >= all.size()){
				section = all.size() - 1;
			}

			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (section == i){
					return c;
				}
				c += all.get(i).second.size();
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (position >= c && position < c + all.get(i).second.size()) {
					return i;
				}
				c += all.get(i).second.size();
			}
			return -1;
		}

		@Override
		public String[] getSections() {
			String[] res = new String[all.size()];
			for (int i = 0; i < all.size(); i++) {
				res[i] = all.get(i).first;
			}
			return res;
		}

		@Override
		public int getCount() {
			int res = 0;
			for (int i = 0; i < all.size(); i++) {
				res += all.get(i).second.size();
			}
			return res;
		}

		class CarViewHolder {
			ImageView car_icon;//车型图标
			TextView brand;//车型名称
		}

		@Override
		public Composer getItem(int position) {
			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (position >= c && position < c + all.get(i).second.size()) {
					return all.get(i).second.get(position - c);

				}
				c += all.get(i).second.size();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

}
