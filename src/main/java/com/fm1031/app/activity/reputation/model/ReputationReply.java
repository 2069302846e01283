package com.fm1031.app.activity.reputation.model;

import com.fm1031.app.model.Answer;

/** 口碑点评下的回复（字段同帖子回复: id、userInfo、toUserInfo、content、createtime、street） */
public class ReputationReply extends Answer {
}
