/*
 * One-method callback that receives the FocusTagModel tapped in the tag search results.
 */
package com.fm1031.app.activity.focus;

import com.fm1031.app.activity.focus.model.FocusTagModel;

/**
 * 在标签搜索结果里点了一个标签。
 */
public interface TagItemClickListener {
    void itemClick(FocusTagModel tag);
}
