package com.fm1031.app.model;

/** 路况排行（接口 RoadCondition/Ranking 的 data；客户端不读其中字段） */
public class RoadStatistic {
}
