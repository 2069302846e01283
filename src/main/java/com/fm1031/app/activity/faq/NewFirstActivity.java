/*
 * Runs a home screen: a pull-to-refresh, paged list of announcements sits below three header views
 * (a recommended-goods image carousel with a discover grid and a complaint-news marquee, a hover
 * bar, and a program header). Each refresh, and the first data load, starts three header loads:
 * the recommend request, DiscoverHelper's data load (which reports back through mHandler with
 * LOAD_HEAD_DATA_OVER) and the complaint-news request. Each completion adds one to headProgress,
 * and once the count equals 3 the header is shown and loadFirst fetches the program topic and page
 * 1 of announcements. Later pages load from onScroll as the list nears its end, and mPage advances
 * after each successful response. mHandler also rotates the marquee every 5 seconds through
 * animation callbacks; onDestroy clears its messages and detaches it from DiscoverHelper.
 */
package com.fm1031.app.activity.faq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.czfw.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.activity.discover.activity.RadioActivityDetailWeb;
import com.fm1031.app.activity.dynamic.DiscoverActionHelper;
import com.fm1031.app.activity.focus.FocusGoodNewsActivity;
import com.fm1031.app.activity.web.InfoDetail;
import com.fm1031.app.adapter.HeadAdvAdapter;
import com.fm1031.app.adapter.MainPageNoticeAdapter;
import com.fm1031.app.model.ComplaintSuccessInfo;
import com.fm1031.app.model.DiscoverModel;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.model.Notice;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.SuggestGoodModel;
import com.fm1031.app.util.DiscoverHelper;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NoticeReadHelper;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.ShareTokenPool;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.HackSwipe.SwipeRefreshLayout;
import com.fm1031.app.widget.ToastFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ResourceUtils;
import lx.af.utils.ViewUtils.ViewPagerAutoFlipper;

/**
 * The activity is its own refresh listener and scroll listener; onScroll both moves the hover bar
 * and triggers next-page loading.
 */
public class NewFirstActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener,  AbsListView.OnScrollListener{
	public final String TAG = NewFirstActivity.class.getSimpleName();
	
	/**
	 * Message codes handled by mHandler: UPDATE_SHOW advances the marquee, and LOAD_HEAD_DATA_OVER
	 * arrives through DiscoverHelper once discover entries are ready.
	 */
	public static final int UPDATE_SHOW = 101;
	public static final int LOAD_HEAD_DATA_OVER = 102;
	protected SwipeRefreshLayout mSwipeLayout;
	protected PageListView mListView;
	protected BaseAdapter mAdapter;
	/**
	 * Also used to detect the last page: a response with fewer than this many items sets the
	 * footer to TheEnd.
	 */
	public static final int PAGE_SIZE = 10;//每页加载cell数目
	
	/**
	 * hover1V lives inside the second list header and hover2V in the fixed layout; onScroll moves
	 * hoverV between them so the bar stays pinned once the first header scrolls away.
	 */
	private RelativeLayout hover1V,hover2V;
	private View hoverV;//悬浮view
	private HeadViewHold headViewHold;
	
	private HeadAdvAdapter mAdvAdapter;
	private DiscoverItemAdapter mAdapterds;
	
	private ViewPagerAutoFlipper mPagerAutoFlipper;
	
	private ArrayList<ImageInfoModel> imageInfoModels;// 顶部图片
	
	private ArrayList<ComplaintSuccessInfo> complaintNews;
	private ComplaintSuccessInfo complaintNew;
	/**
	 * showPosition indexes complaintNews, showTime records when the current item appeared, and
	 * updateTime is the 5000 ms rotation interval.
	 */
	private int showPosition;
	private final long updateTime = 5000;
	private long showTime;
	
	private Animation marqueeOutAnim,marqueeInAnim;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableFeature(2);
		setContentView(R.layout.v_new_first);
	}

	@Override
	public void initUi() {
		super.initUi();
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.telbefen_srl);
		mListView = (PageListView)findViewById(R.id.telbefen_lv);
		hover2V = (RelativeLayout)findViewById(R.id.hover2_v);
		initListView();
		
		navLeftBtn.setVisibility(View.GONE);
		navTitleTv.setText("开吧");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//最新公告点击效果
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position counts the three header views, so they are subtracted: with 3
				// headers, position 3 maps to noticeList index 0, and taps on headers or the
				// footer fall out of range and are ignored.
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < noticeList.size()) {
					final Notice cuNotice = noticeList.get(index);		
					if (cuNotice != null) {
						// The notice is marked read before navigating so that the redrawn row
						// already shows it as read on return.
						if (!NoticeReadHelper.getInstance().isNoticeRead(cuNotice.id)) {
							NoticeReadHelper.getInstance().putId(cuNotice.id);
							mAdapter.notifyDataSetChanged();
						}
						final Intent it = new Intent();
						// Type 0 opens InfoDetail with a share model. Any other type first fetches
						// a share token asynchronously and adds it to the URL; a null token shows
						// a failure toast instead of navigating.
						if (cuNotice.type == 0) {
							it.setClass(NewFirstActivity.this, InfoDetail.class);	
							ShareModel shareInfo = new ShareModel();
							HashMap<String, String> shareParams = AHttpParams.getShareUrlParams();
							shareParams.put("id", cuNotice.id);
							shareParams.put("uid", ""+AccountManager.getInstance().getUserId());
							shareInfo.url = UrlProduce.getUrl("http://api.example:81//Announce/share", shareParams, true);
							shareInfo.title = cuNotice.title;
							shareInfo.imgUrl = NewImageHelper.getUsualPicUrl(cuNotice.pic);
							shareInfo.type = ShareHelper.ShareType.SHARE_URL;
							it.putExtra("shareModel", shareInfo);
							it.putExtra("id", cuNotice.id);
							it.putExtra("title", cuNotice.title);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("userId", ""+AccountManager.getInstance().getUserId());
							it.putExtra("cur_url", UrlProduce.getUrl(cuNotice.url, params));
							
							startActivity(it);
						}else {							
							it.setClass(NewFirstActivity.this, RadioActivityDetailWeb.class);	
							// The Intent and notice are final so that this callback can fill in
							// the extras and start the activity later.
							ShareTokenPool.getShareToken(new ShareTokenPool.ShareTokenCallback() {
								@Override
								public void onGetShareToken(String token) {
									if (token != null) {
										HashMap<String, String> params = new HashMap<String, String>();
										params.put("userId", ""+AccountManager.getInstance().getUserId());
										params.put("token", token);
										it.putExtra("id", cuNotice.id);
										it.putExtra("title", cuNotice.title);
										it.putExtra("cur_url", UrlProduce.getUrl(cuNotice.url, params));		
										startActivity(it);
									}else {
										ToastFactory.toast(BaseApp.mApp, "请求失败", "error");
									}
								}
							});
						}

					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Dropping the listener and the pending messages stops onAnimationEnd and a delayed
		// UPDATE_SHOW from rescheduling work after the activity is gone.
		if (marqueeOutAnim != null) {
			marqueeOutAnim.setAnimationListener(null);
		}
		mHandler.removeCallbacksAndMessages(null);
		// The singleton's handler is replaced only if it is still this activity's, so a handler
		// set by other code is left alone; a plain Handler ignores any late LOAD_HEAD_DATA_OVER.
		if (DiscoverHelper.getInstace().mHandler == mHandler) {
			DiscoverHelper.getInstace().mHandler = new Handler();
		}
		super.onDestroy();
	}
	
	/**
	 * Page number of the next request; loadFirst resets it to 1 and each successful response
	 * increments it.
	 */
	protected int mPage = 1;//起始从第1页开始
	/**
	 * With 0, loading starts only when the last row becomes visible.
	 */
	protected int PRE_AUOT_LOAD_NUM = 0;//滑动到倒数第几个cell开始提前去读取
	protected void setCurAdapter(){
		mAdapter = new MainPageNoticeAdapter(this, noticeList);
	}
	/**
	 * Header order is fixed: main header, hover header, program header. onScroll relies on index 0
	 * being the main header. The headers are added before setAdapter.
	 */
	public void initListView() {
		setCurAdapter();
		mListView.addHeaderView(initCurHeadView());
		mListView.addHeaderView(initHoverHeadView());
		// 节目头：正在直播的（或第一个）节目，点开进入节目的话题页
		mProgramHeader = new ProgramListHomeHeaderView(this);
		mListView.addHeaderView(mProgramHeader.getView());
		mListView.setAdapter(mAdapter);
		mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadNext();
			}
		});
		mListView.setPreNum(PRE_AUOT_LOAD_NUM);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three,
				R.color.telbefen_pcolor_foure);
	}
	
	protected View initCurHeadView(){
		View header = LayoutInflater.from(this).inflate(R.layout.head_of_first_v, null);
		headViewHold = new HeadViewHold(header);
		return header;
	}
	
	protected View initHoverHeadView(){
		View header = LayoutInflater.from(this).inflate(R.layout.head_hover_of_first_v, null);
		hover1V = (RelativeLayout)header.findViewById(R.id.hover1_v);
		hoverV = header.findViewById(R.id.hover_v);
		return header;
	}


	private ArrayList<Notice> noticeList = new ArrayList<Notice>();
	
	private List<DiscoverModel> actions = new ArrayList<DiscoverModel>();
	
	class HeadViewHold {
		private View headView;
		private View  scrollTopV;
		private ViewPager advVP;
		private CirclePageIndicator indicator;
		private GridView gridView;
		private View marqueeV;
		private TextView marqueeTv;
		/**
		 * The grid adapter wraps the shared actions list itself, so setHeadActionData refills that
		 * list in place and only needs notifyDataSetChanged.
		 */
		HeadViewHold(View view){
			headView = view.findViewById(R.id.head_v);
			scrollTopV = view.findViewById(R.id.scroll_top_v);
			
			advVP = (ViewPager)view.findViewById(R.id.adv_vp);
			indicator = (CirclePageIndicator) view
					.findViewById(R.id.pic_indicator_v);
			
			gridView = (GridView) view.findViewById(R.id.gridview);
			marqueeV = view.findViewById(R.id.marquee_v);
			marqueeTv = (TextView) view.findViewById(R.id.marquee_tv);
			mAdapterds = new DiscoverItemAdapter(NewFirstActivity.this,
					R.layout.discover_item_v, actions);			
			gridView.setAdapter(mAdapterds);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					// Tapping an entry that carries a new tag clears isNew and newTag and persists
					// the change through DiscoverHelper; the entry's action runs either way.
					if (!StringUtil.empty(actions.get(position).newTag)) {
						actions.get(position).isNew = false;
						actions.get(position).newTag = null;
						
						mAdapterds.notifyDataSetChanged();
												
						DiscoverHelper.getInstace().saveData();
					}

					DiscoverActionHelper.doDiscoverAction(NewFirstActivity.this,
							actions.get(position));
				}
			});
			
			marqueeV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing opens until the first complaint-news item has loaded.
					if (complaintNew != null) {
						startActivity(FocusGoodNewsActivity.class);
					}
				}
			});
		}
	}

	
	public class DiscoverItemAdapter extends ArrayAdapter<DiscoverModel> {
		private int resourceId;

		public DiscoverItemAdapter(Context context, int resource, List<DiscoverModel> objects) {
			super(context, resource, objects);
			resourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled: the holder is created and tagged only when a view is inflated,
			// then read back from the tag on reuse.
			View view = convertView;
			ViewHolders itemHolder;

			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(resourceId, null);

				itemHolder = new ViewHolders();
				view.setTag(itemHolder);

				itemHolder.imageCover = (SimpleDraweeView) view
						.findViewById(R.id.action_cover_iv);
				itemHolder.txtName = (TextView) view
						.findViewById(R.id.action_name_tv);
				itemHolder.mliTagTv = (TextView) view
						.findViewById(R.id.mli_tag_tv);
			} else {
				itemHolder = (ViewHolders) view.getTag();
			}

			DiscoverModel action = getItem(position);
			if (action != null) {
				// The icon URI is set only for a non-empty icon, built through NewImageHelper's
				// usual-size URL.
				if (!StringUtil.empty(action.icon)) {
					itemHolder.imageCover.setImageURI(Uri.parse(NewImageHelper.getUsualPicUrl(action.icon)));
				}

				itemHolder.txtName.setText(action.name);			
			}
			
			// Compound drawables and text colour are reset on every bind, so a recycled cell never
			// carries over earlier styling.
			itemHolder.txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			itemHolder.txtName.setTextColor(getResources().getColor(R.color.v3_font_w_content));
			

			return view;
		}

		public class ViewHolders {
			SimpleDraweeView imageCover;

			TextView txtName;
			
			TextView mliTagTv;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem >= 1 means the main header has scrolled off, so hoverV moves into the
		// fixed hover2V; back at the top it returns to hover1V. The parent checks stop the view
		// being re-added on every scroll event, since adding a view that already has a parent
		// throws.
		if (firstVisibleItem >= 1) {
			if (hoverV.getParent() != hover2V) {
				hover1V.removeView(hoverV);
				hover2V.addView(hoverV);
			} 
		}else {
			if (hoverV.getParent() != hover1V) {
				hover2V.removeView(hoverV);
				hover1V.addView(hoverV);
			}
		}
		
		// Loads only when the footer is neither Loading nor TheEnd, the last visible row plus
		// preNum reaches the total, and the total is more than the header and footer rows. For
		// example, 8 + 6 + 0 >= 14 triggers. Setting Loading first keeps later scroll events from
		// firing duplicate loads.
		if (mListView.getLoadingFooter().getState() !=  LoadingFooter.State.Loading
				&& mListView.getLoadingFooter().getState() !=  LoadingFooter.State.TheEnd
				&& firstVisibleItem+visibleItemCount+mListView.getPreNum() >= totalItemCount && totalItemCount!=0
				&&totalItemCount != mListView.getHeaderViewsCount()+mListView.getFooterViewsCount()
				&&mListView.getmLoadNextListener() != null){
			mListView.getLoadingFooter().setState(LoadingFooter.State.Loading);
			mListView.getmLoadNextListener().onLoadNext();
		}
	}

	
	protected void setTopView(ArrayList<ImageInfoModel> pic) {
		// An empty list gets one blank ImageInfoModel so the pager always has a page; this adds to
		// the caller's list.
		if (pic.size() == 0) {
			pic.add(new ImageInfoModel());
		}
		mAdvAdapter = new HeadAdvAdapter(this, pic);
		headViewHold.advVP.setAdapter(mAdvAdapter);
		headViewHold.indicator.setViewPager(headViewHold.advVP);
		// The flipper is created and started once per activity; later data only resets it on the
		// new adapter.
		if (mPagerAutoFlipper == null) {
			mPagerAutoFlipper = new ViewPagerAutoFlipper(headViewHold.advVP);

			mPagerAutoFlipper.start();
		} else {
			mPagerAutoFlipper.reset();
		}
		// A single page needs no indicator.
		if (pic.size() < 2) {
			headViewHold.indicator.setVisibility(View.GONE);
		}
		
		headViewHold.scrollTopV.setVisibility(View.VISIBLE);

	}
	
	@Override
	public void initData() {
		super.initData();
		
		MobclickAgent.setDebugMode(false);
		
		// Update checks are allowed on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);		
		Activity pActivity = getParent();
		UmengUpdateAgent.update(pActivity);
				
		initHeadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the carousel timing when the screen returns.
		if (mPagerAutoFlipper!=null) {
			mPagerAutoFlipper.reset();
		}
		
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the whole header chain, which in turn reloads the program header
		// and page 1.
		initHeadData();		
	}
	
	protected void loadNext(){
		loadData(mPage);
	}
	
	private ProgramListHomeHeaderView mProgramHeader;

	/**
	 * Keeps the first live topic, or else the first topic. For example, [A not live, B live, C
	 * live] gives A, then B, then stays at B. A failed or empty response passes null to setData.
	 */
	private void loadProgram() {
		RequestFactory.Topic.getTopicList(1).requestAsync(new RequestCallback() {
			@Override
			public void onRequestComplete(DataHull hull) {
				JsonHolder<ArrayList<TopicModel>> json = hull.isRequestSuccess() ? (JsonHolder<ArrayList<TopicModel>>) hull.getParsedData() : null;
				TopicModel shown = null;
				for (TopicModel t : json == null || json.data == null ? new ArrayList<TopicModel>() : json.data) {
					shown = shown == null || (t.isLive() && !shown.isLive()) ? t : shown;
				}
				mProgramHeader.setData(shown);
			}
		});
	}

	/**
	 * The program request runs alongside the page-1 request; neither waits for the other.
	 */
	protected void loadFirst() {
		loadProgram();
		mPage = 1;
		loadData(mPage);
	}
	
	/**
	 * Counts header loads that have completed; it is reset at the start of every header chain.
	 */
	private int headProgress = 0;//加载了几个头部数据
	private void initHeadData(){
		// The spinner stays on through the header chain and is turned off only in loadData's
		// page-1 success or failure.
		mSwipeLayout.setRefreshing(true);
		headProgress = 0;
		RequestFactory.Shop.getRecommend().requestAsync(new RequestCallback(){

			@Override
			public void onRequestComplete(DataHull datahull) {
				Log.i(TAG, "---datahull:"+datahull);
				// The count is raised before the success check, so a failed request still counts
				// toward the 3 that setHeadData waits for.
				headProgress ++;
				if (datahull.isRequestSuccess()) {
					JsonHolder<ArrayList<SuggestGoodModel>> jsonHolder = (JsonHolder) datahull.getParsedData();	
					
					// A null or empty recommend list leaves the previous carousel as it was.
					if (jsonHolder.data!=null && jsonHolder.data.size() > 0) {
						imageInfoModels = new ArrayList<ImageInfoModel>();
						for (int i = 0; i < jsonHolder.data.size(); i++) {
							SuggestGoodModel sgm = jsonHolder.data.get(i);
							ImageInfoModel iim = new ImageInfoModel();
							// Each carousel entry keeps its list index, type 1 and the source good
							// as boundData for the adapter.
							iim.index = i;
							iim.pic_url = sgm.pic;
							iim.type = 1;
							iim.boundData = sgm;
							
							imageInfoModels.add(iim);
						}
						
						setTopView(imageInfoModels);
					}
					
				}else {
					ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
				}
				
				setHeadData();
			} 
			
		});
		
		// 发现入口，加载完成后通过 mHandler 发送 LOAD_HEAD_DATA_OVER
		DiscoverHelper.getInstace().mHandler = mHandler;
		// mHandler must be installed before initData, so that the completion message reaches this
		// activity and runs setHeadActionData, the third count.
		DiscoverHelper.getInstace().initData();
		
		
		//投诉动态滚动
		RequestFactory.Index.complaintNews().requestAsync(new RequestCallback(){

			@Override
			public void onRequestComplete(DataHull datahull) {
				Log.i(TAG, "-----datahull"+datahull);
				headProgress ++;
				if (datahull.isRequestSuccess()) {
					JsonHolder<ArrayList<ComplaintSuccessInfo>> jsonHolder = (JsonHolder) datahull.getParsedData();	
					if (jsonHolder.data!=null && jsonHolder.data.size() > 0) {
						complaintNews = jsonHolder.data;
						// Rotation restarts at the first item, and the first UPDATE_SHOW is
						// scheduled 5 seconds after showTime.
						showPosition = 0;
						complaintNew = complaintNews.get(showPosition);
						setMarqueeTvText();
						headViewHold.marqueeV.setVisibility(View.VISIBLE);
						showTime = System.currentTimeMillis();
						marqueeOutAnim = AnimationUtils.loadAnimation(NewFirstActivity.this, R.anim.textview_left_out);
						marqueeInAnim = AnimationUtils.loadAnimation(NewFirstActivity.this, R.anim.textview_left_in);
						mHandler.sendEmptyMessageDelayed(UPDATE_SHOW, updateTime);
					}
				}else {
					ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
				}
				
				setHeadData();
			} 
			
		});
	}
	
	private void setHeadActionData(){
		// This is the discover count; it is also reached through LOAD_HEAD_DATA_OVER when loading
		// produced no entries.
		headProgress ++;
		List<DiscoverModel> loadActions = DiscoverHelper.getInstace().getData();	
		// The list is cleared and refilled in place because mAdapterds holds this same list
		// object.
		if (actions.size() > 0) {
			actions.clear();
		}
		if (loadActions!=null && loadActions.size() >0) {
			actions.addAll(loadActions);
		}
		
		mAdapterds.notifyDataSetChanged();
				
		setHeadData();
	}
	
	
	private void setHeadData(){
		// Exactly 3, so only the completion that finishes the set shows the header and starts
		// loadFirst; for example, counts of 1 and 2 do nothing.
		if (headProgress == 3) {			
			headViewHold.headView.setVisibility(View.VISIBLE);
			
			loadFirst();			
		}
	}
	
	private void setMarqueeTvText(){
		// Only the name and the full-width colon are coloured: a 4-character name gives a nameTag
		// of length 5 and a span from 0 to 5.
		String nameTag = complaintNew.userName+"：";
		SpannableString spannableString = new SpannableString(nameTag+complaintNew.content);
		spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.v3_font_w_blue)),
				0,
				nameTag.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		headViewHold.marqueeTv.setText(spannableString);
	}
	
	/**
	 * next only decides whether to show the spinner; the request itself always uses the mPage
	 * field.
	 */
	protected void loadData(int next) {
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		RequestFactory.Index.announce(mPage, PAGE_SIZE).requestAsync(new RequestCallback() {
			@Override
			public void onRequestComplete(DataHull datahull) {
				Log.i(TAG, "-----datahull:"+datahull);
				// Page 1 is read when the response arrives, and the old rows are cleared only on
				// success, so a failed refresh keeps the current list.
				boolean isRefreshFromTop = (1 == mPage);
				if (datahull.isRequestSuccess()) {
					JsonHolder<ArrayList<Notice>> jsonHolder = (JsonHolder) datahull.getParsedData();	
					//处理红点
					manageRedPointInfo();
					if (isRefreshFromTop) {
						noticeList.clear();
						mSwipeLayout.setRefreshing(false);
					}
					// mPage advances even when the page comes back empty.
					mPage++;
					if (jsonHolder.data != null && jsonHolder.data.size() > 0) {
						noticeList.addAll(jsonHolder.data);
						// For example, 7 items mark TheEnd, while a full page of 10 sets Idle so
						// the next scroll loads again.
						if (jsonHolder.data.size() < PAGE_SIZE) {
							mListView.setState(LoadingFooter.State.TheEnd);
						}else {
							mListView.setState(LoadingFooter.State.Idle);
						}
					}else{
						mListView.setState(LoadingFooter.State.TheEnd);
					}
				}else {
					
					ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
					mSwipeLayout.setRefreshing(false);
					// After a failure the footer stays at TheEnd, and automatic loading stops
					// until a refresh reaches page 1 again.
					mListView.setState(LoadingFooter.State.TheEnd);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void manageRedPointInfo() {
		// Loading announcements clears any pending notice red hint.
		if (RedHint.getInstance().isNoticeShow) {// 如果之前获取到的小红点信息提示有更新，那么则置为读
			RedHintHelper.markNoticeRead();
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SHOW:
				Log.i(TAG, "---UPDATE_SHOW");
				// The message acts only once updateTime has passed since showTime, so an early
				// message changes nothing.
				if (showTime + updateTime <= System.currentTimeMillis()) {
					Log.i(TAG, "---complaintNews.size:"+complaintNews.size());
					// With a single item nothing animates or reschedules, so the rotation stops.
					if (complaintNews.size() > 1) {
						
						// Each cycle runs: the out-animation ends, showPosition advances and wraps
						// (with 3 items, 0→1→2→0), the text is set, the in-animation plays and the
						// next UPDATE_SHOW is scheduled.
						marqueeOutAnim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								showTime = System.currentTimeMillis();
								showPosition++;
								if (showPosition >= complaintNews.size()) {
									showPosition = 0;
								}
								Log.i(TAG, "-----showPosition:"+showPosition);
								complaintNew = complaintNews.get(showPosition);
								setMarqueeTvText();
								headViewHold.marqueeTv.startAnimation(marqueeInAnim);
								mHandler.sendEmptyMessageDelayed(UPDATE_SHOW, updateTime);
							}
						});
						
						headViewHold.marqueeTv.startAnimation(marqueeOutAnim);
					}
					
				}
				break;
			// Sent through the handler installed on DiscoverHelper in initHeadData.
			case LOAD_HEAD_DATA_OVER:
				setHeadActionData();
				break;

			default:
				break;
			}
		}
	};
	
}
