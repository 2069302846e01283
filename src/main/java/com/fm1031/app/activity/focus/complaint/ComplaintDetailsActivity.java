/*
 * Shows one complaint with its handling progress and its replies. The detail request runs on a
 * pool thread and the first reply page is fetched on that same thread. Header, nav bar and list
 * are then filled together on the UI thread. More pages come through onLoadMore using page and
 * lastid. Progress buttons in the header go through showDialog to the contact-check, accept or
 * additional-comment requests. On success each of these clears its pending flags and reruns
 * initData. New replies come from an input screen and are inserted locally at the top of
 * commentList, which backs mAdapter.
 */
package com.fm1031.app.activity.focus.complaint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.focus.model.ComplaintCommentModel;
import com.fm1031.app.activity.focus.model.ComplaintDetailModel;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.activity.focus.model.ComplaintProgressModel;
import com.fm1031.app.activity.good.RewardActivity;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.EmceeAllModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.User;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.ActivityLauncher.SimpleInputLauncher;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.MyClipboardManager;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.locataion.AddressHelper;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.fm1031.app.widget.ToastFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lx.af.dialog.SingleSelectDialog;
import lx.af.manager.ActivityTaskManager;
import lx.af.manager.GlobalThreadManager;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.SimpleBoolLauncher;
import lx.af.utils.ResourceUtils;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.BufferedOnClickListener;
import lx.af.view.SwipeRefresh.SwipeRefreshLayout;
import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;
import lx.af.widget.LoadingBkgView;

/**
 * 文    件    名：com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity
 * 功    能：汽车维权详情页
 */

public class ComplaintDetailsActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListLayout.OnLoadMoreListener {

	/**
	 * Log tag for every Log call in this activity.
	 */
	public static final String TAG = ComplaintDetailsActivity.class.getSimpleName();

	/**
	 * Matches the literal "12" sent as pageSize by both reply-list requests.
	 */
	private static final int PAGE_SIZE = 12;

	/**
	 * Bottom bar; initLisener gives it mPubComplaintClickListener, which opens the reply pad for a
	 * top-level comment.
	 */
	@ViewInject(id = R.id.ll_bottom_bar)
	LinearLayout pubBtn;

	@ViewInject(id = R.id.topic_list_listview)
	private ListView mListView;

	@ViewInject(id = R.id.topic_list_loading_view)
	private LoadingBkgView mLoadingBkg;

	@ViewInject(id = R.id.topic_list_refresh_layout)
	private SwipeRefreshListLayout mSwipeRefresh;

	/**
	 * The click = "onClick" attribute routes clicks on this and the next three views to
	 * onClick(View) below, which switches on the view id.
	 */
	@ViewInject(click = "onClick", id = R.id.nav_left_btn)
	TextView navLeftBtn;

	@ViewInject(click = "onClick", id = R.id.nav_right_btn)
	TextView navRightBtn;

	@ViewInject(click = "onClick", id = R.id.sdv_nav_avatar)
	PostUserAvatar postUserAvatar;

	@ViewInject(click = "onClick", id = R.id.tv_nav_uname)
	TextView navUnameTv;

	@ViewInject(click = "onClick", id = R.id.tv_nav_createtime)
	TextView navCreattimeTv;

	/**
	 * Header holder added to the list as its header view; it renders mComplaintModel and reports
	 * progress-button taps back through attitudeButtonActionInterface.
	 */
	private ComplaintDetailHeaderViewHolder headView;

	private ComplaintCommentAdapter mAdapter;

	/**
	 * Backing list shared with mAdapter; every change is followed by notifyDataSetChanged. Local
	 * replies go in at index 0, server pages are appended.
	 */
	private ArrayList<ComplaintCommentModel> commentList = new ArrayList<>();

	/**
	 * Null until the first successful detail load; the nav-bar clicks, paging and progress actions
	 * dereference it.
	 */
	private ComplaintDetailModel mComplaintModel;

	/**
	 * Next page to request. initData resets it to 1 and each successful list load adds one, so
	 * after the first load it is 2.
	 */
	private int mPage = 1;

	/**
	 * Re-obtained and re-inited on every initData; released in onDestroy.
	 */
	private AddressHelper addressHelper;

	/**
	 * Read from the "complaintId" intent extra and written into the loaded model's id, which all
	 * later requests use.
	 */
	private String complaintId;

	/**
	 * Scrolls the list toward the replies. With at most five adapter rows it passes
	 * mListView.getBottom() as the target; otherwise it scrolls to position 5, counting the header
	 * as position 0.
	 */
	private ComplaintDetailHeaderViewHolder.FaqCountOnClick faqCountOnClick = new ComplaintDetailHeaderViewHolder
			.FaqCountOnClick() {
		@Override
		public void onClick(View v) {
			if (mListView != null && mAdapter.getCount() >= 0) {
				if (mAdapter.getCount() <= 5) {
					mListView.smoothScrollToPosition(mListView.getBottom());
				} else {
					mListView.smoothScrollToPosition(5);
				}
			}
		}
	};

	private BufferedOnClickListener mPubComplaintClickListener = new BufferedOnClickListener(200) {
		@Override
		public void onBufferedClick(View v, int clickCount) {
			if (StringUtil.empty(addressHelper.getCurAddress())) {
				addressHelper.requestAddress();
			}
			showCommentReplyPad(null);
		}
	};

	/**
	 * The header reports a progress step's position and whether the pass or the fail button was
	 * tapped; showDialog chooses the action from dealFlag.
	 */
	private ComplaintDetailProcessAdapter.AttitudeButtonActionInterface attitudeButtonActionInterface = new
			ComplaintDetailProcessAdapter.AttitudeButtonActionInterface() {
		@Override
		public void onClick(int position, boolean isPass) {
			showDialog(position, isPass);
		}
	};

	/**
	 * Filled by makeSureReward from dealUserInfo and passed to RewardActivity as its single role.
	 */
	private EmceeAllModel emceeAllModel = null;

	/**
	 * The login check runs before setContentView, so a logged-out user leaves without any injected
	 * view being touched. headView must exist before initListView adds it as the list header, and
	 * initData runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AccountManager.getInstance().checkLoginWithUi(this)) {
			finish();
			return;
		}

		complaintId = getIntent().getStringExtra("complaintId");
		setContentView(R.layout.v_complaint_detail);

		headView = new ComplaintDetailHeaderViewHolder(this);
		headView.setAttitudeButtonActionInterface(attitudeButtonActionInterface);

		initLoadingBkgView();
		initListView();
		initLisener();
		initData();
	}

	/**
	 * Retry puts the background back into loading state and reruns the full detail and reply load.
	 */
	private void initLoadingBkgView() {
		mLoadingBkg.setRetryClickCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadingBkg.loading();
				initData();
			}
		});
		mLoadingBkg.loading();
	}

	/**
	 * The header is added before setAdapter because ListView before API 19 rejects addHeaderView
	 * after an adapter is set.
	 */
	private void initListView() {
		mAdapter = new ComplaintCommentAdapter(this, commentList);
		mListView.addHeaderView(headView.getHeaderView());
		mListView.setAdapter(mAdapter);

		mSwipeRefresh.setLoadMorePreCount(1);
		mSwipeRefresh.setOnRefreshListener(this);
		mSwipeRefresh.setOnLoadMoreListener(this);
		mSwipeRefresh.setColorSchemeResources(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two,
				R.color.telbefen_pcolor_three, R.color.telbefen_pcolor_foure);

		// Positions include the header, so the header count is subtracted. For example, with one
		// header, position 3 is commentList index 2. Tapping your own comment shows a toast;
		// tapping anyone else's opens the reply pad prefilled with "@name:".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int i = position - mListView.getHeaderViewsCount();
				if (i >= 0 && i < commentList.size()) {
					ComplaintCommentModel ccm = commentList.get(i);
					if (ccm != null) {
						if (ccm.userInfo.isSelf()) {
							ToastFactory.toast(ComplaintDetailsActivity.this, "你不能对自己回复", "");
						} else {
							showCommentReplyPad(ccm);
						}
					}
				}
			}
		});

		// Your own comments get a menu from R.array.menu_actions where choice 0 copies the text
		// and choice 1 deletes it. Other comments are copied directly. Returning true consumes the
		// long press so the item-click listener does not also fire.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final int curPostion = position - mListView.getHeaderViewsCount();
				if (curPostion < 0 || curPostion >= commentList.size()
						|| commentList.get(curPostion) == null) {
					return true;
				}

				final ComplaintCommentModel ccm = commentList.get(curPostion);
				if (ccm.userInfo.isSelf()) {
					new SingleSelectDialog(ComplaintDetailsActivity.this,
							getResources().getStringArray(R.array.menu_actions), 1,
							new SingleSelectDialog.OnSelectListener() {
								@Override
								public void onSelect(int selection) {
									switch (selection) {
										case 0:
											MyClipboardManager.copy(ccm.content, ComplaintDetailsActivity.this);
											break;
										case 1:
											if (!StringUtil.empty(ccm.id)) {
												// The delete request is sent asynchronously and the
												// row is removed from curPostion at once. A failed
												// response only reports the error and the row stays
												// removed. A comment posted locally has no id, so it
												// hits the error toast branch.
												RequestFactory.Complaint.deleteReply(ccm.id, mComplaintModel.id)
														.requestAsync(new RequestCallback() {
															@Override
															public void onRequestComplete(DataHull dataHull) {
																if (!dataHull.isRequestSuccess()) {
																	ErrorHandlerFactory.typeJsonHolder().handleError
																			(dataHull);
																}
															}
														});
												commentList.remove(curPostion);
												mAdapter.notifyDataSetChanged();
											} else {
												ToastFactory.toast(ComplaintDetailsActivity.this, "数据异常", "error");
											}
											break;
									}
								}
							}).show();
				} else {
					MyClipboardManager.copy(ccm.content, ComplaintDetailsActivity.this);
				}
				return true;
			}
		});
	}

	private void initLisener() {
		pubBtn.setOnClickListener(mPubComplaintClickListener);
	}

	/**
	 * Called from onCreate, the retry button, pull-to-refresh and after every progress action. It
	 * rebuilds page 1 of the replies and the whole header.
	 */
	private void initData() {
		mPage = 1;
		addressHelper = AddressHelper.getInstance(this);
		addressHelper.init();

		GlobalThreadManager.runInThreadPool(new Runnable() {
			@Override
			public void run() {
				final DataHull datahull = RequestFactory.Complaint.detail(complaintId).request();
				Log.i(TAG, "-----datahull:" + datahull);
				if (datahull != null && datahull.isRequestSuccess()) {
					JsonHolder<ComplaintDetailModel> jsonHolder = (JsonHolder<ComplaintDetailModel>) datahull
							.getParsedData();

					final ComplaintDetailModel complaintModel = jsonHolder.data;
					// A successful response with no data closes the screen.
					if (complaintModel == null) {
						finish();
						return;
					}
					// Reverses the steps, then keeps only the first pending step per mode. When
					// dealFlag is 1, the first step with contact 1 stays 1 and later ones become
					// 2, and every accept is set to 0. For example, contact [0,1,1] becomes
					// [0,1,2]. When dealFlag is 2, the same rule applies to accept and contact is
					// zeroed. Any other dealFlag zeroes both.
					if (complaintModel.dealProgress != null && complaintModel.dealProgress.size() > 0) {
						Collections.reverse(complaintModel.dealProgress);
						boolean needPass = false;
						boolean needContact = false;

						for (int i = 0; i < complaintModel.dealProgress.size(); i++) {
							ComplaintProgressModel cpm = complaintModel.dealProgress.get(i);

							if (complaintModel.dealFlag == 1) {
								if (!needContact && cpm.contact == 1) {
									needContact = true;
								} else if (needContact) {
									if (cpm.contact == 1) {
										complaintModel.dealProgress.get(i).contact = 2;
									}
								}
							} else {
								complaintModel.dealProgress.get(i).contact = 0;
							}

							if (complaintModel.dealFlag == 2) {
								if (!needPass && cpm.accept == 1) {
									needPass = true;
								} else if (needPass) {
									if (cpm.accept == 1) {
										complaintModel.dealProgress.get(i).accept = 2;
									}
								}
							} else {
								complaintModel.dealProgress.get(i).accept = 0;
							}
						}
					}

					// Later requests read mComplaintModel.id, so it is forced to the id this
					// screen was opened with.
					complaintModel.id = complaintId;
					mComplaintModel = complaintModel;

					// First page: page is 1 here and lastid "0" means start from the beginning.
					HashMap<String, String> listParams = AHttpParams.getInstance();
					listParams.put("pageSize", "12");
					listParams.put("page", "" + mPage);
					listParams.put("complainId", mComplaintModel.id);
					listParams.put("lastid", "0");

					// Runs synchronously on the same pool thread, so header and replies reach the
					// UI in one pass.
					final DataHull commentDataHull = RequestFactory.Complaint.replyList(listParams).request();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSwipeRefresh.setRefreshing(false);
							initNavBar(complaintModel);
							headView.setData(mComplaintModel);

							// Old replies are cleared only when this page succeeds. A failure
							// keeps them and disables load-more.
							if (commentDataHull.isRequestSuccess()) {
								JsonHolder<ArrayList<ComplaintCommentModel>> json = (JsonHolder<ArrayList<ComplaintCommentModel>>)
										commentDataHull.getParsedData();
								// Page 1 was just loaded, so the next load-more asks for page 2.
								mPage += 1;
								commentList.clear();
								boolean hasMore = false;
								if (json.data == null || json.data.size() == 0) {
									hasMore = false;
								} else {
									commentList.addAll(json.data);
									// More pages are assumed only when over 10 items came back.
									// For example, 12 enables load-more and 10 disables it.
									if (json.data.size() > 10) {
										hasMore = true;
									}
								}
								mSwipeRefresh.setLoadMoreEnabled(hasMore);
							} else {
								mSwipeRefresh.setLoadMoreEnabled(false);
							}

							headView.setFaqCountOnClick(faqCountOnClick);
							mAdapter.notifyDataSetChanged();
							mLoadingBkg.done();
						}
					});
				} else {
					// A failed or null detail response stops the spinner and shows the failure
					// view, whose retry calls initData.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSwipeRefresh.setRefreshing(false);
							mLoadingBkg.fail();
							ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
						}
					});
				}
			}
		});
	}

	/**
	 * The withdraw branch uses the same condition as initNavBar: your own complaint and dealFlag
	 * below 4. Avatar, name and time all open the author's profile.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_left_btn:
				finish();
				break;

			case R.id.nav_right_btn:
				if (mComplaintModel.userInfo.isSelf() && mComplaintModel.dealFlag < 4) {
					cancleComplaint();
				}
				break;

			case R.id.sdv_nav_avatar:
			case R.id.tv_nav_uname:
			case R.id.tv_nav_createtime:
				mComplaintModel.userInfo.startUserDetailActivity(ComplaintDetailsActivity.this);
				break;
		}
	}

	/**
	 * The right nav button reads "撤诉" and is shown only for your own complaint with dealFlag below
	 * 4. The gender icon is the female one for any user who is not male.
	 */
	private void initNavBar(ComplaintModel data) {
		if (data.userInfo.isSelf() && data.dealFlag < 4) {
			navRightBtn.setTextColor(ResourceUtils.getColor(R.color.v3_font_jacinth));
			navRightBtn.setText("撤诉");
			navRightBtn.setVisibility(View.VISIBLE);
		} else {
			navRightBtn.setVisibility(View.GONE);
		}

		UserInfo userInfo = data.userInfo;
		if (userInfo != null) {
			postUserAvatar.setVisibility(View.VISIBLE);
			postUserAvatar.setData(userInfo.avatar, userInfo.identity);
			navUnameTv.setText("" + userInfo.userName);
		}

		// createtime is in seconds. Multiplying by the long literal 1000L does the multiplication
		// in long arithmetic, so 1,500,000,000 s becomes 1,500,000,000,000 ms without overflow.
		navCreattimeTv.setText("" + IMTimeUtils.getDisplayTime(data.createtime * 1000L));

		if (data.userInfo.isMale()) {
			navUnameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_male, 0);
		} else {
			navUnameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_femal, 0);
		}
	}

	/**
	 * Appends the next page; refresh=false keeps mPage as it is.
	 */
	@Override
	public void onLoadMore() {
		loadPostList(false);
	}

	/**
	 * Pull-to-refresh reloads both the complaint and reply page 1 through initData.
	 */
	@Override
	public void onRefresh() {
		initData();
	}

	/**
	 * lastid is the id of the last loaded comment, so page 3 after a last id of "87" sends lastid
	 * 87. Local replies sit at index 0, so they affect lastid only when they are the whole list;
	 * their null id then becomes "0".
	 */
	private void loadPostList(final boolean refresh) {
		mPage = refresh ? 1 : mPage;

		HashMap<String, String> listParams = AHttpParams.getInstance();
		listParams.put("pageSize", "12");
		listParams.put("page", "" + mPage);
		listParams.put("complainId", mComplaintModel.id);
		if (mPage == 1 || commentList == null || commentList.size() <= 0) {
			listParams.put("lastid", "0");
		} else {
			String lastid = commentList.get(commentList.size() - 1).id;
			if (lastid == null) {
				lastid = "0";
			}
			listParams.put("lastid", lastid);
		}

		Log.d(TAG, " 获取公告列表参数:" + listParams.toString());

		RequestFactory.Complaint.replyList(listParams)
				.requestAsync(new RequestCallback() {
					@Override
					public void onRequestComplete(DataHull d) {
						// The load-more spinner is cleared first, whatever the outcome.
						mSwipeRefresh.setLoading(false);
						if (d.isRequestSuccess()) {
							JsonHolder<ArrayList<ComplaintCommentModel>> json = (JsonHolder<ArrayList<ComplaintCommentModel>>) d.getParsedData();
							mPage += 1;
							if (refresh) {
								commentList.clear();
							}
							boolean hasMore = false;
							if (json.data == null || json.data.size() == 0) {
								hasMore = false;
							} else {
								commentList.addAll(json.data);
								// Here more pages are assumed only when over 11 items came back,
								// that is, a full page of 12.
								if (json.data.size() > 11) {
									hasMore = true;
								}
							}
							mSwipeRefresh.setLoadMoreEnabled(hasMore);
							mAdapter.notifyDataSetChanged();
						} else {
							// Marks the load as failed and leaves mPage unchanged, so the next
							// attempt asks for the same page.
							mSwipeRefresh.setLoadMoreFailed();
							ErrorHandlerFactory.typeJsonHolder().handleError(d);
						}
					}
				});
	}

	private void showCommentReplyPad(final ComplaintCommentModel reply) {
		if (AccountManager.getInstance().checkLoginWithUi(this)) {
			String defaultText = null;
			if (reply != null) {
				defaultText = "@" + reply.userInfo.userName + ":";
			}
			SimpleInputLauncher.of(this).maxLength(150).defaultContent(defaultText)
					.start(new ActivityResultCallback<String>() {
						@Override
						public void onActivityResult(int resultCode, @NonNull String result) {
							postComment(reply, result);
						}
					});
		}
	}

	/**
	 * acceptType 2 confirms contact and 3 declines it, as chosen in showDialog. When the success
	 * response carries a non-empty msg, the contact-1 flags are cleared, the header is redrawn,
	 * initData reloads everything and a dialog shows the matching string. An empty msg does
	 * nothing. Any other type leaves the hint empty.
	 */
	private void postContantCheck(final ComplaintProgressModel cpm, final int acceptType) {
		Log.i(TAG, "----postAccept---dealId:" + cpm.id + ",acceptType:" + acceptType);
		RequestFactory.Complaint.contactCheck(mComplaintModel.id, cpm.id, acceptType)
				.requestAsync(new RequestCallback() {
					@Override
					public void onRequestComplete(DataHull datahull) {
						if (datahull.isRequestSuccess()) {
							JsonHolder<String> jsonHolder = (JsonHolder<String>) datahull.getParsedData();
							if (!StringUtil.empty(jsonHolder.msg)) {
								for (int i = 0; i < mComplaintModel.dealProgress.size(); i++) {
									if (mComplaintModel.dealProgress.get(i).contact == 1) {
										mComplaintModel.dealProgress.get(i).contact = 0;
									}
								}
								headView.setData(mComplaintModel);

								initData();

								String hintStr = "";
								switch (acceptType) {
									case 2:
										hintStr = getString(R.string.complaint_contact_yes);
										break;
									case 3:
										hintStr = getString(R.string.complaint_contact_no);
										break;
								}
								AlertDialog dialog = new AlertDialog.Builder(ComplaintDetailsActivity.this)
										.setTitle("提示")
										.setMessage(hintStr)
										.setPositiveButton(R.string.dialog_ok, new DialogInterface
												.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();

								dialog.show();
							}
						} else {
							ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
						}
					}
				});
	}

	/**
	 * acceptType 2 accepts with a comment and 3 rejects with a cause. The address comes from the
	 * KV "address" key and may be null. On a success with a message it clears the accept-1 flags,
	 * redraws and reloads. Only an acceptance (type 2) then offers the reward dialog.
	 */
	private void postAccept(final ComplaintProgressModel cpm, final int acceptType, final String cause) {
		Log.i(TAG, "----postAccept---dealId:" + cpm.id + ",acceptType:" + acceptType + ",cause:" + cause);
		String address = KV.getString("address", null);
		RequestFactory.Complaint.accept(mComplaintModel.id, cpm.id, acceptType, cause, address)
				.requestAsync(new RequestCallback() {
					@Override
					public void onRequestComplete(DataHull datahull) {
						if (datahull.isRequestSuccess()) {
							JsonHolder<String> jsonHolder = (JsonHolder<String>) datahull.getParsedData();
							if (!StringUtil.empty(jsonHolder.msg)) {
								ToastFactory.toast(ComplaintDetailsActivity.this, jsonHolder.msg, "success");

								for (int i = 0; i < mComplaintModel.dealProgress.size(); i++) {
									if (mComplaintModel.dealProgress.get(i).accept == 1) {
										mComplaintModel.dealProgress.get(i).accept = 0;
									}
								}
								headView.setData(mComplaintModel);

								initData();

								if (2 == acceptType) {
									makeSureReward();
								}
							}
						} else {
							ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
						}
					}
				});
	}

	/**
	 * Used when dealFlag is neither 1 nor 2. On success it clears the accept-1 flags, reloads and
	 * always offers the reward dialog.
	 */
	private void acceptAdditional(final ComplaintProgressModel cpm, final String content) {
		Log.i(TAG, "----acceptAdditional---dealId:" + cpm.id + ",content" + ":" + content);
		RequestFactory.Complaint.acceptAdditional(mComplaintModel.id, cpm.id, content)
				.requestAsync(new RequestCallback() {
					@Override
					public void onRequestComplete(DataHull datahull) {
						Log.i(TAG, "----datahull:" + datahull);
						if (datahull.isRequestSuccess()) {
							JsonHolder<String> jsonHolder = (JsonHolder<String>) datahull.getParsedData();
							if (!StringUtil.empty(jsonHolder.msg)) {
								ToastFactory.toast(ComplaintDetailsActivity.this, jsonHolder.msg, "success");

								for (int i = 0; i < mComplaintModel.dealProgress.size(); i++) {
									if (mComplaintModel.dealProgress.get(i).accept == 1) {
										mComplaintModel.dealProgress.get(i).accept = 0;
									}
								}
								headView.setData(mComplaintModel);

								initData();

								makeSureReward();
							}
						} else {
							ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
						}
					}
				});
	}

	/**
	 * Does nothing without dealUserInfo. Confirming opens RewardActivity with the complaint id, a
	 * one-element roles list and type 2, then closes the dialog; the activity's result is not
	 * used.
	 */
	private void makeSureReward() {
		if (mComplaintModel.dealUserInfo != null) { // 弹窗打赏
			emceeAllModel = new EmceeAllModel();
			emceeAllModel.emceeId = "" + mComplaintModel.dealUserInfo.userId;
			emceeAllModel.emceeName = mComplaintModel.dealUserInfo.userName;
			emceeAllModel.emceeAvatar = mComplaintModel.dealUserInfo.avatar;

			View v = getLayoutInflater().inflate(R.layout.dialog_complaint_sure_reward_v, null);
			TextView cancelTv = (TextView) v.findViewById(R.id.cancel_tv);
			TextView sureBtnTv = (TextView) v.findViewById(R.id.sure_btn_tv);

			final Dialog dialog = new Dialog(this, R.style.mk_complaint_dialog);
			dialog.getWindow().setContentView(v);
			dialog.show();

			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			sureBtnTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<EmceeAllModel> emceeAllModels = new ArrayList<>();
					emceeAllModels.add(emceeAllModel);

					SimpleBoolLauncher.of(ComplaintDetailsActivity.this, RewardActivity.class)
							.overridePendingTransition(R.anim.slide_bottom_in, 0)
							.putExtra("id", mComplaintModel.id)
							.putExtra("roles", emceeAllModels)
							.putExtra("type", 2)
							.start(new ActivityResultCallback<Boolean>() {
								@Override
								public void onActivityResult(int resultCode, @NonNull Boolean result) {

								}
							});

					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * position indexes mComplaintModel.dealProgress, which initData stored reversed, so it follows
	 * the order the header displays. dealFlag 2 opens a comment dialog on pass or a cause dialog
	 * on fail. dealFlag 1 posts the contact check (2 or 3) with no dialog. Any other flag ignores
	 * pass and opens the additional-comment dialog.
	 */
	private void showDialog(final int postion, boolean pass) {
		final ComplaintProgressModel cpm = mComplaintModel.dealProgress.get(postion);

		if (mComplaintModel.dealFlag == 2) { // 审核
			if (pass) { // 通过
				showPassCommentDialog(cpm, false);
			} else { // 不通过
				showNoPassCommentDialog(cpm);
			}
		} else if (mComplaintModel.dealFlag == 1) { // 确认
			if (pass) {
				postContantCheck(cpm, 2);
			} else {
				postContantCheck(cpm, 3);
			}
		} else { // 认可(包含同意和补充)
			showPassCommentDialog(cpm, true);
		}
	}

	/**
	 * The dialog is dismissed before the text is checked. Empty input shows a toast and opens a
	 * fresh dialog, so any typed text is lost. isAccepted picks acceptAdditional over postAccept
	 * with type 2.
	 */
	private void showPassCommentDialog(final ComplaintProgressModel cpm, final boolean isAccepted) {
		View v = getLayoutInflater().inflate(R.layout.dialog_complaint_pass_v, null);
		final EditText contentEt = (EditText) v.findViewById(R.id.content_et);
		TextView sureBtnTv = (TextView) v.findViewById(R.id.sure_btn_tv);
		final Dialog dialog = new Dialog(this, R.style.mk_complaint_dialog);
		dialog.getWindow().setContentView(v);
		dialog.show();

		sureBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String content = contentEt.getText().toString();
				if (StringUtil.emptyAll(content)) {
					toastShort("留言内容不能为空");
					showPassCommentDialog(cpm, isAccepted);
				} else {
					if (isAccepted) {
						acceptAdditional(cpm, content);
					} else {
						postAccept(cpm, 2, content);
					}
				}
			}
		});
	}

	/**
	 * Each call has its own dialog2, so the final dismiss closes only the dialog that was tapped,
	 * even after a fresh one is opened for empty input.
	 */
	private void showNoPassCommentDialog(final ComplaintProgressModel cpm) {
		View dialogLayout2 = LayoutInflater.from(this).inflate(R.layout.dialog_complaint_no_pass_v, null);
		final EditText contentEt = (EditText) dialogLayout2.findViewById(R.id.cause_et);
		TextView postTv = (TextView) dialogLayout2.findViewById(R.id.post_tv);

		final Dialog dialog2 = new Dialog(this, R.style.mk_complaint_dialog);
		dialog2.getWindow().setContentView(dialogLayout2);
		dialog2.show();

		postTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString();
				if (StringUtil.emptyAll(content)) {
					toastShort("请填写不接受原因");
					showNoPassCommentDialog(cpm);
				} else {
					postAccept(cpm, 3, content);
				}

				dialog2.dismiss();
			}
		});
	}

	private void postComment(final ComplaintCommentModel comment, String content) {
		if (!AccountManager.getInstance().checkLoginWithToast(ComplaintDetailsActivity.this)) {
			Intent it = new Intent(ComplaintDetailsActivity.this, Login.class);
			startActivity(it);
		} else {
			if (contentFilter(comment, content)) {
				final Map<String, String> params = new HashMap<String, String>();
				params.put("complainId", mComplaintModel.id);
				params.put("content", content);
				if (KV.getBoolean("location_is_open", true)) {
					params.put("street", addressHelper.getCurAddress());
				}
				if (comment != null && content.startsWith("@" + comment.userInfo.userName)) {
					params.put("toId", "" + comment.id);
					params.put("toUserId", "" + comment.userInfo.userId);
					String indexLable = "@" + comment.userInfo.userName + ":";
					// replace removes every occurrence of the prefix, so "@Lee:hello" is sent as
					// "hello" along with toId and toUserId.
					String newContent = content.replace(indexLable, "");
					params.put("content", newContent);
				}

				Log.d(TAG, " 发布回复参数:" + params.toString());

				// The request is asynchronous, and the local copy below is added at once whatever
				// the response. A failure only triggers the error handler.
				RequestFactory.Complaint.reply(params)
						.requestAsync(new RequestCallback() {
							@Override
							public void onRequestComplete(DataHull datahull) {
								if (!datahull.isRequestSuccess()) {
									ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
								}
							}
						});

				// Builds a local copy from the logged-in user so it shows without a reload.
				// content is overwritten with the sent text, without the prefix, and createtime
				// holds the display string "刚刚".
				User user = AccountManager.getInstance().getUser();
				ComplaintCommentModel ccm = new ComplaintCommentModel();
				ccm.userInfo = new UserInfo();
				ccm.userInfo.userName = user.userName;
				if (!StringUtil.empty(user.sex)) {
					ccm.userInfo.gender = Integer.valueOf(user.sex);
				}
				ccm.userInfo.avatar = user.avatar;
				ccm.content = content;
				ccm.createtime = "刚刚";
				ccm.content = params.get("content");
				if (KV.getBoolean("location_is_open", true)) {
					ccm.street = addressHelper.getCurAddress();
				}
				if (!StringUtil.emptyAll(params.get("toId"))) {
					ccm.toUserInfo = new UserInfo();
					ccm.toUserInfo.userName = comment.userInfo.userName;
					ccm.toId = params.get("toId");
				}
				// The newest reply goes at the top. It has no id, so it is skipped as a lastid
				// source unless it is the only row.
				commentList.add(0, ccm);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private boolean contentFilter(final ComplaintCommentModel curComment, String content) {
		if (content == null || content.length() == 0) {
			ToastFactory.toast(this, R.string.qdh_content_null, "info", false);
		} else if (curComment != null) {
			String title = "@" + curComment.userInfo.userName + ":";
			if (content.equals(title)) {
				ToastFactory.toast(this, "您还没有填写评论内容", "info", false);
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * "确定" sits in the negative-button slot and sends the cancel request; "取消" just closes the
	 * dialog. A success shows the server message, and the page is not reloaded.
	 */
	private void cancleComplaint() {
		AlertDialog sureDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定撤销投诉？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestFactory.Complaint.cancel(mComplaintModel.id)
								.requestAsync(new RequestCallback() {
									@Override
									public void onRequestComplete(DataHull datahull) {
										Log.i(TAG, "-----datahull:" + datahull);
										if (datahull.isRequestSuccess()) {
											JsonHolder<String> jsonHolder = (JsonHolder<String>) datahull.getParsedData();
											if (!StringUtil.empty(jsonHolder.msg)) {
												ToastFactory.toast(ComplaintDetailsActivity.this, jsonHolder.msg, "success");
											}
										} else {
											ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
										}
									}
								});
					}
				})
				.setNeutralButton("取消", null)
				.create();
		sureDialog.show();
	}

	/**
	 * The share text is "@" plus the organisation name and the complaint content. The link carries
	 * complaintId as its id parameter. An image thumbnail is added only when the first picture has
	 * a non-empty URL.
	 */
	private ShareModel getShareInfo() {
		ShareModel shareInfo = new ShareModel();
		shareInfo.title = "Ta在[开吧]平台发起汽车维权投诉";
		shareInfo.content = "@" + mComplaintModel.orgName + " " + mComplaintModel.content;

		HashMap<String, String> shareParams = new HashMap<>();
		shareParams.put("id", complaintId);
		shareInfo.url = UrlProduce.getUrl("http://api.complaint-app.example:81//Complain/share/", shareParams, true);
		shareInfo.type = ShareHelper.ShareType.SHARE_URL;
		if (mComplaintModel.pic != null && mComplaintModel.pic.size() > 0
				&& !StringUtil.empty(mComplaintModel.pic.get(0).pic_url)) {
			shareInfo.imgUrl = NewImageHelper.getPicThumUrl(mComplaintModel.pic.get(0).pic_url);
		}
		return shareInfo;
	}

	/**
	 * addressHelper stays null when onCreate finished early for a logged-out user, hence the
	 * check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (addressHelper != null) {
			addressHelper.destory();
		}
	}

	/**
	 * On back, MainActivity is started first when it is not already in the task, so leaving this
	 * screen does not exit the app. super still receives the key event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!ActivityTaskManager.isContainActivity(MainActivity.class)) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
