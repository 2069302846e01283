package com.fm1031.app.util.account;

import com.fm1031.app.model.AudioInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.User;
import com.fm1031.app.model.UserDetailInfo;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.List;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 修改当前用户资料：链式设置要改的项，commit 提交；成功后本地的用户资料随之更新。
 * 语音 audio 和车辆照片 carPics 以 JSON 提交。
 */
public class ModifyUserInfoBuilder {

    private final User mUser;
    private final UserDetailInfo mDetail;
    private final ParamBuilder mParamBuilder;

    ModifyUserInfoBuilder() {
        mUser = AccountManager.getInstance().getUser();
        mDetail = mUser.detail == null ? new UserDetailInfo() : new UserDetailInfo(mUser.detail);
        mUser.detail = mDetail;
        mParamBuilder = ParamBuilder.newInstance().putUserId().putToken();
    }

    public ModifyUserInfoBuilder userName(String userName) {
        mUser.userName = mDetail.userName = userName;
        mParamBuilder.put("userName", userName);
        return this;
    }

    public ModifyUserInfoBuilder sex(String sex) {
        mUser.sex = mDetail.sex = sex;
        mParamBuilder.put("sex", sex);
        return this;
    }

    public ModifyUserInfoBuilder avatar(String avatar) {
        mUser.avatar = mDetail.avatar = avatar;
        mParamBuilder.put("avatar", avatar);
        return this;
    }

    public ModifyUserInfoBuilder signature(String signature) {
        mUser.signature = mDetail.signature = signature;
        mParamBuilder.put("signature", signature);
        return this;
    }

    public ModifyUserInfoBuilder seriesName(String seriesName) {
        mUser.seriesName = mDetail.seriesName = seriesName;
        mParamBuilder.put("seriesName", seriesName);
        return this;
    }

    public ModifyUserInfoBuilder series(String series) {
        mUser.seriesCode = mDetail.series = series;
        mParamBuilder.put("series", series);
        return this;
    }

    public ModifyUserInfoBuilder audio(AudioInfo audio) {
        mUser.audio = mDetail.audio = audio;
        if (audio != null) {
            mParamBuilder.put("audio", GsonUtil.objectToJson(audio));
        }
        return this;
    }

    public ModifyUserInfoBuilder carPics(List<ImageInfoModel> pics) {
        mDetail.carPic = pics == null ? null : new ArrayList<>(pics);
        if (pics != null) {
            mParamBuilder.put("carPic", GsonUtil.objectToJson(pics));
        }
        return this;
    }

    public void commit(final UserCallback callback) {
        RequestFactory.User.modifyInfo(mParamBuilder.build()).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    AccountManager.getInstance().setModifiedUser(mUser);
                    AccountManager.userCallbackSuccess(callback, mUser);
                } else {
                    AccountManager.userCallbackFail(callback, 1004, hull);
                }
            }
        });
    }
}
