/*
 * Plain serializable holder for one host page of the live room, filled from a TopicAllModel by
 * obtain(). Fields marked @Expose are the ones a Gson built to require that annotation will read
 * and write.
 */
package com.fm1031.app.activity.live;

import com.fm1031.app.model.TopicAllModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CompereModel implements Serializable{

		@Expose
	    public String  title;//直播室标题
	    @Expose
	    public String  pic;
	    @Expose
	    public boolean isPraised;//我是否点过赞
	    @Expose()
	    public String name;
	    @Expose
	    public String id;
	    @Expose
	    public String constellation;
	    @Expose
	    public String sendWord;

		public ArrayList<String> emceeNames;//主播名(多个主播时使用，单个主播用name)
		@Expose
		public int index;
		@Expose
		public int praiseCount;
	    
	    public CompereModel obtain(TopicAllModel live){
	    	this.title=live.emceeUserInfo.userName;
	    	name=live.emceeUserInfo.userName;
	    	this.pic=live.getEmceeBigPic();
	    	constellation=live.emceeConstellation;
	    	sendWord=live.emceeContent;
	    	// isPraised is true only when is_favor equals exactly 1; any other value, such as 0 or
	    	// 2, gives false.
	    	this.isPraised=live.is_favor==1;
	    	// Concatenating with "" turns userId into its text form, so id holds a string.
	    	id=live.emceeUserInfo.userId+"";
	    	this.praiseCount=live.favor;
	    	return this;
	    }
}
