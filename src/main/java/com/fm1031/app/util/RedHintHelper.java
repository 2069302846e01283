package com.fm1031.app.util;

import com.fm1031.app.event.RefreshRedPointEvent;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.RedHintData;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;

import de.greenrobot.event.EventBus;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 取小红点信息填进 RedHint，并在各模块被看过后清除；有变化时发 RefreshRedPointEvent。
 */
public class RedHintHelper {

    /** @param notify 为 true 时无论有无变化都发刷新事件 */
    public static void getRedHintInfo(final boolean notify) {
        if (!AccountManager.getInstance().isLogin()) return;
        RequestFactory.RedHint.getRedInfo().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                boolean changed = false;
                if (hull.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<RedHintData> json = (JsonHolder<RedHintData>) hull.getParsedData();
                    RedHintData d = json.data;
                    if (d != null) {
                        RedHint rh = RedHint.getInstance();
                        changed = rh.isActivityShow != d.activity > 0 || rh.isMyGoodShow != d.myGood > 0
                                || rh.isNoticeShow != d.notice > 0 || rh.isShakeGoodsShow != d.shakeGoods > 0
                                || rh.isUpdateShow != d.update > 0;
                        rh.isActivityShow = d.activity > 0;
                        rh.isMyGoodShow = d.myGood > 0;
                        rh.isNoticeShow = d.notice > 0;
                        rh.isShakeGoodsShow = d.shakeGoods > 0;
                        rh.isUpdateShow = d.update > 0;
                    }
                }
                if (changed || notify) {
                    EventBus.getDefault().post(new RefreshRedPointEvent(true));
                }
            }
        });
    }

    public static void markActivityRead() {
        RedHint.getInstance().isActivityShow = false;
        EventBus.getDefault().post(new RefreshRedPointEvent(true));
    }

    public static void markMyGoodRead() {
        RedHint.getInstance().isMyGoodShow = false;
        EventBus.getDefault().post(new RefreshRedPointEvent(true));
    }

    public static void markNewGoodRead() {
        RedHint.getInstance().isShakeGoodsShow = false;
        EventBus.getDefault().post(new RefreshRedPointEvent(true));
    }

    public static void markNoticeRead() {
        RedHint.getInstance().isNoticeShow = false;
        EventBus.getDefault().post(new RefreshRedPointEvent(true));
    }
}
