/*
 * A list screen showing the discover entries past the first seven; each row shows a
 * DiscoverModel's name, description and icon. The rows come from DiscoverHelper in two steps.
 * doBeforSetView seeds moreDataActions from getMoreData; loadData then replaces them with the
 * items from index 7 onward of getData, provided that list has at least seven items. Tapping a row
 * passes its model to DiscoverActionHelper.doDiscoverAction, so the same routing as on the main
 * discover page applies. The adapter reads moreDataActions directly, so the screen and adapter
 * share that one backing list.
 */
package com.fm1031.app.activity.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.image.NewImageHelper;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.DiscoverModel;
import com.fm1031.app.util.DiscoverHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.fm1031.app.util.image.ImageDisplayOptionFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;
import java.util.List;

public class DiscoverMoreInternet extends AListActivity implements View.OnClickListener {

	private List<DiscoverModel> moreData;
	/**
	 * Backs both the adapter and the click handler. Positions in this list line up with the
	 * adapter's item positions.
	 */
	private List<DiscoverModel> moreDataActions = new LinkedList<DiscoverModel>();


    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions carLogoOptions = ImageDisplayOptionFactory.getInstance(1);

    /**
     * Created during activity construction on the main thread, so runnables posted to it run on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3_list_usual_v);

    }

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // The seeding step clears and refills the list so that a repeated setup does not append
        // duplicates.
        moreData= DiscoverHelper.getInstace().getMoreData();
        if (moreDataActions.size()>0){
            moreDataActions.clear();
        }
        moreDataActions.addAll(moreData);
    }

    @Override
    public void initUi() {
        super.initUi();
        navRightBtn.setVisibility(View.GONE);
        // Falls back to the title "更多" only when no nav_title_str was passed in.
        if(StringUtil.empty(navTitleStr)){
            navTitleTv.setText("更多");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts the list's header rows so that the click position indexes
                // moreDataActions correctly. With one header, a tap at position 3 selects item 2.
                final DiscoverModel discoverModel = moreDataActions.get(position
                        - mListView.getHeaderViewsCount());
                DiscoverActionHelper.doDiscoverAction(DiscoverMoreInternet.this,discoverModel);

            }
        });
    }


    @Override
    protected void setCurAdapter() {
        mAdapter = new DiscoverMoreInternetAdapter();
    }

    @Override
    protected void loadData(int next) {
        mSwipeLayout.setRefreshing(false);
        // Marks the list as fully loaded, since this screen has no further pages to fetch.
        mListView.setState(LoadingFooter.State.TheEnd);

        moreData=DiscoverHelper.getInstace().getData();
        // Example: with 10 entries, items 7, 8 and 9 become the three rows; with exactly 7 the
        // list ends up empty. With fewer than 7 the list is not cleared, so the items seeded in
        // doBeforSetView stay on screen.
        if (moreData.size()>=7) {
            moreDataActions.clear();
            for (int i = 7; i < moreData.size(); i++) {
                moreDataActions.add(moreData.get(i));
            }
        }
        // Posting the refresh through the handler queues it as a separate UI-thread task instead
        // of notifying the adapter at this point.
        handler.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        super.loadData(next);
    }

    @Override
    public void onClick(View v) {

    }



    public class DiscoverMoreInternetAdapter extends BaseAdapter {
        private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
                .getInstance(1);

        @Override
        public int getCount() {
            return moreDataActions.size();
        }

        @Override
        public Object getItem(int position) {
            return moreDataActions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder itemHolder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.merchant_discover_more_item_v, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.imageCover = (ImageView) view.findViewById(R.id.cover_iv);
                itemHolder.txtTitle = (TextView) view.findViewById(R.id.title_tv);
                itemHolder.leftTagTv = (TextView) view.findViewById(R.id.left_tag_tv);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }

            final DiscoverModel sgm = moreDataActions.get(position);

            if (null != sgm) {
                // Clears any background on the icon view before the new row's icon is shown.
                itemHolder.imageCover.setBackgroundResource(0);
                itemHolder.txtTitle.setText(sgm.name);
                itemHolder.leftTagTv.setText(sgm.describe);
                // The image is requested only when an icon string is present, using the thumbnail
                // form of that address and the shared display options.
                if (!StringUtil.empty(sgm.icon)) {
                    imageLoader.displayImage(NewImageHelper.getThumbImageUrl(sgm.icon), itemHolder.imageCover, carLogoOptions, animateFirstListener);
                }
            }

            return view;
        }

        public class ViewHolder {
            ImageView imageCover;
            TextView txtTitle,leftTagTv;

        }
    }

}
