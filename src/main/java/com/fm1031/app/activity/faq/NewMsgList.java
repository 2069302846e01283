/*
 * Shows a paged list of interaction messages that TopicMessageManager fetches, one page per
 * loadData call. Each page is keyed by the id of the last message already loaded. The first page
 * clears both the list and any push notifications shown. Each row is drawn from the message's
 * question model. Tapping a row opens the post detail screen for that message's questionId. The
 * navigation right button, after the user confirms, sends a request that ignores all messages for
 * the signed-in user and closes the screen once the server answers.
 */
package com.fm1031.app.activity.faq;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.Question;
import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.model.User;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.MessageManager.TopicMessageManager;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;
import com.zm.telbefen.http.my.AStringRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lx.af.dialog.DialogFactory;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;

/**
 * 「最新评论」列表
 */
public class NewMsgList extends AListActivity
{
	public static final String TAG = NewMsgList.class.getSimpleName();
	/**
	 * A page with fewer messages than this marks the end of the list. For example, 12 messages set
	 * the footer to TheEnd, while 15 leave it Idle for another load.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * Holds every loaded message in order. The load callback and the adapter share it; only the
	 * callback adds to it or clears it.
	 */
	private List<TopicMessage> newMsgList = new LinkedList<TopicMessage>();

	private boolean isFromPush = false;
	/**
	 * Comes from the launching intent and is passed unchanged with every page request, not only
	 * the first.
	 */
	private int unreadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter()
	{
		mAdapter = new NewMsgLvAdapter();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mAdapter != null)
		{
			// Redraws rows from the messages already loaded without fetching again.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doGetBundleData()
	{
		isFromPush = getIntent().getBooleanExtra("from_push", false);
		unreadCount = getIntent().getIntExtra("unread_count", 0);
	}

	@Override
	public void initData()
	{
		super.initData();
		navTitleTv.setText(R.string.faq_new_msg_list_title);

		navRightBtn.setText(R.string.faq_ignore);

		navRightBtn.setVisibility(View.GONE);
		navRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_nav_size));
	}

	@Override
	protected void loadData(final int next)
	{
		// Turns the spinner on only for a first-page load that is not already showing it, for
		// example when a pull gesture has already started it.
		if (!mSwipeLayout.isRefreshing())
		{
			if (1 == next)
			{
				mSwipeLayout.setRefreshing(true);
			}
		}
		// Works as the paging cursor: 0 asks for the first page, otherwise it is the id of the
		// last message held. If the list ends with id 870, the next request is keyed on 870.
		long lastId = 0;
		if (1 == next)
		{
			lastId = 0;
		}
		else
		{
			if (newMsgList != null && newMsgList.size() > 0)
				lastId = newMsgList.get(newMsgList.size() - 1).id;
			else
			{
				lastId = 0;
			}
		}

		//获取消息
		TopicMessageManager.getInstance().getInteractMessages(lastId, unreadCount,
				new TopicMessageManager.TopicMessageCallback() {

			@Override
			public void onGetTopicMessages(List<TopicMessage> messages)
			{
				mSwipeLayout.setRefreshing(false);
				// Uses the inherited mPage counter instead of the next argument to decide whether
				// this is a top refresh, so the two must stay in step. mPage goes up on every
				// callback, including an empty one.
				boolean isRefreshFromTop = 1 == mPage ? true : false;
				if (isRefreshFromTop)
				{
					// Clearing first makes a top refresh replace the list instead of adding to it.
					newMsgList.clear();//首次刷新列表后，清除推送通知
					JPushInterface.clearAllNotifications(NewMsgList.this);
				}
				mPage++;
				// A null or empty page also ends paging, so the footer stops asking for more.
				if (messages == null || messages.size() == 0)
				{
					mListView.setState(LoadingFooter.State.TheEnd);
				}
				else
				{
					newMsgList.addAll(messages);
					if (messages.size() < PAGE_SIZE)
					{
						mListView.setState(LoadingFooter.State.TheEnd);
					}
					else
					{
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initListener()
	{
		super.initListener();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// List positions are one ahead of newMsgList, so position 0 maps to no message. A
				// row whose questionId is empty does nothing when tapped.
				int index = position - 1;
				if (index >= 0 && newMsgList.size() > index && !StringUtil.emptyAll(newMsgList.get(index).questionId))
				{
					String questionId = newMsgList.get(index).questionId;
					SimpleActivityLauncher.of(NewMsgList.this, CarFriendPostDetailActivity.class)
							.putExtra("post_id", questionId).start();
				}
			}
		});
	}

	@Override
	protected void rightBtnClick(View v)
	{
		DialogFactory.showConfirmDialog(this, R.string.faq_ignore_all, new Runnable() {

			@Override
			public void run()
			{
				ignoreAllNewMsg();
			}
		});
	}

	/**
	 * Sends the signed-in user's id as a POST and closes the screen only after a response arrives.
	 * On an error the listener does nothing, so the screen stays open.
	 */
	private void ignoreAllNewMsg()
	{
		// Assumes a signed-in user; mobileUser.id is read without a null check.
		User mobileUser = AccountManager.getInstance().getUser();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", "" + mobileUser.id);
		Log.d(TAG, " params is :" + params.toString());

		String httpUrl = "http://api.service.example:81//Message/IntractiveIgnore";
		// 1 = POST
		AStringRequest asr = new AStringRequest(1, httpUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				Log.d(TAG, " http response :" + response);
				finish();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{

			}
		}, params);
		// Turns off caching so every ignore request reaches the server.
		asr.setShouldCache(false);
		AHttp.getRequestQueue().add(asr);
	}

	/**
	 * Reads newMsgList directly, so any change to the list shows only after notifyDataSetChanged.
	 * Item ids are plain positions.
	 */
	public class NewMsgLvAdapter extends BaseAdapter
	{
		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

		public NewMsgLvAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return newMsgList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return newMsgList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getItemViewType(int position)
		{
			return super.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount()
		{
			return super.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder itemHolder;
			// Inflates and caches the child views once per row view; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.faq_new_msg_item, null);
				itemHolder = new ViewHolder();
				convertView.setTag(itemHolder);
				itemHolder.postUserView = (PostUserView) convertView.findViewById(R.id.user_info_v);
				itemHolder.time = (TextView) convertView.findViewById(R.id.fnmi_time_tv);
				itemHolder.content = (TextView) convertView.findViewById(R.id.fnmi_content_tv);
				itemHolder.toContent = (TextView) convertView.findViewById(R.id.fnmi_answer_tv);
			}
			else
			{
				itemHolder = (ViewHolder) convertView.getTag();
			}
			Question question = newMsgList.get(position).getQuestionModel();
			if (question != null)
			{
				UserInfo userInfo = question.userInfo;
				if (userInfo != null)
				{
					itemHolder.postUserView.refreshView(userInfo);

				}

				itemHolder.content.setText(question.content + "");

				// The reply line shows only when the question has answer text; otherwise it is
				// hidden so a recycled row does not keep old text.
				if (!StringUtil.empty(question.answercontent))
				{
					itemHolder.toContent.setVisibility(View.VISIBLE);
					String answcercontent = question.answercontent;
					if (!StringUtil.emptyAll(question.toUserName))
					{
						// The span covers "@" plus the name. For the name "Tom", the text becomes
						// "@Tom text" and characters 0 to 4 ("@Tom") are colored.
						int lengthname = question.toUserName.length() + 1;
						answcercontent = "@" + question.toUserName + " " + answcercontent;
						SpannableStringBuilder style = new SpannableStringBuilder(answcercontent);
						style.setSpan(new ForegroundColorSpan(0xff468ebc), 0, lengthname, 34);
						itemHolder.toContent.setText(style);
					}
					else
					{
						itemHolder.toContent.setText(answcercontent);
					}

				}
				else
				{
					itemHolder.toContent.setVisibility(View.GONE);
				}
				try
				{
					// Treats createtime as seconds and multiplies by 1000 to get milliseconds. For
					// example, "1500000000" becomes 1500000000000. A missing or non-numeric value
					// throws and leaves the time blank.
					String realTimeStr = IMTimeUtils.getDisplayTime(Long.valueOf(question.createtime) * 1000);
					itemHolder.time.setText(realTimeStr);
				} catch (Exception e)
				{
					itemHolder.time.setText("");
				}
			}
			return convertView;
		}
	}

	static class ViewHolder
	{
		PostUserView postUserView;
		TextView time;
		TextView content;
		TextView toContent;
	}
}
