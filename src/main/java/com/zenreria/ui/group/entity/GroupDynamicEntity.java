package com.zenreria.ui.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One group feed item: the stage itself, whether the current user praised it, its comments and its
 * praisers.
 */
public class GroupDynamicEntity {

	public GroupStageEntity groupStage;
	public boolean hasPraise;
	public List<PlanCommentDtosEntity> planCommentDtos;
	public List<UserPraiseDtosEntity> userPraiseDtos;

	/**
	 * Stage content; only some of longArticle, planVideo and lightArticleInfo are expected to be
	 * present for a given type.
	 */
	public static class GroupStageEntity {
		/**
		 * uid : 7127530652488182
		 * createdTs : 1563410362306
		 * praiseCount : 0
		 * type : 4
		 * longArticleId :
		 * nickName :
		 * html :
		 * img : 38146a6ad1632f03a7aa31b1
		 * stageId : 30fba8b67a31
		 * userType : 3
		 * goal : 你们的分机更快更快
		 * vipStatus : 0
		 * planId : 7a1ea1be76
		 * avatar : 38146a6ad1632f03a7aa31b1
		 */

		public String uid;
		public long createdTs;
		public long praiseCount;
		public int type;
		public String longArticleId;
		public String nickName;
		public String html;
		public String img;
		public String stageId;
		public int userType;
		public String goal;
		public int vipStatus;
		public String planId;
		public String avatar;
		/**
		 * Serializable, so the video can be passed on in an Intent.
		 */
		public PlanVideoEntity planVideo;
		/**
		 * cover : 686f971f3f28f84c0b03ecb6
		 * createdTs : 1562747020008
		 * payMode : 0
		 * title : 长文标题
		 * readCount : 0
		 * uid : 2228329463294369
		 * longHtml : <p>长文</p>
		 * money : 0
		 * type : 5
		 * id : 2009d3b0bda17
		 * planId : 59062dcc630f
		 */

		public LongArticleEntity longArticle;
		public String location;

		/**
		 * Long article attached to a stage; money and readCount are strings.
		 */
		public static class LongArticleEntity {
			public String cover;
			public long createdTs;
			public int payMode;
			public String title;
			public String readCount;
			public String uid;
			public String longHtml;
			public String money;
			public int type;
			public String id;
			public String planId;
			public long updatedTs;
			public boolean payed;
			public String simpleDescr;
			public String summary;
		}

		/**
		 * cover : c90760cb44d303e70b42b6fd
		 * created_ts : 1561096334065
		 * time_span : 5
		 * url :
		 * id : b20a1fbec71
		 */
		public static class PlanVideoEntity implements Serializable {
			public String cover;
			public long createdTs;
			public String timeSpan;
			public String url;
			public String id;
			public long updatedTs;
		}

		public static class LightArticleInfoEntity {
			public String cover;
			public String title;
		}

		public LightArticleInfoEntity lightArticleInfo;
	}

	/**
	 * Comment shown under a feed item; canDel and createdTs are strings, and createdTsStr is
	 * preformatted text.
	 */
	public static class PlanCommentDtosEntity {
		/**
		 * avatar : a6e5c146467c8e008542f8f6
		 * canDel : 1
		 * planId : f179c4aa8c
		 * commentParentUid :
		 * commentAuthorUid : 7127530652488182
		 * createdTs : 1562720183316
		 * comment : 6444
		 * commentId : 3211a4e185fda9
		 * commentParentId :
		 * commentAuthorNick :
		 * stageId : bf2b6f0faf03
		 * commentAuthorRemarkName :
		 * createdTsStr : 刚刚
		 * planUid : 7127530652488182
		 * commentParentNick :
		 * commentParentRemarkName :
		 */

		public String avatar;
		public String canDel;
		public String planId;
		public String commentParentUid;
		public String commentAuthorUid;
		public String createdTs;
		public String comment;
		public String commentId;
		public String commentParentId;
		public String commentAuthorNick;
		public String stageId;
		public String commentAuthorRemarkName;
		public String createdTsStr;
		public String planUid;
		public String commentParentNick;
		public String commentParentRemarkName;
	}

	/**
	 * User who praised a feed item.
	 */
	public static class UserPraiseDtosEntity {
		/**
		 * praiseNickName :
		 * praiseUid : 51145435b7d09d1eedd6e7f0d1bce5dd
		 * praiseAvatar : a477a0b22cfbf5c2135e2e21
		 * praiseUserFansCount : 1
		 * createdTs : 1551507628857
		 */

		public String praiseNickName;
		public String praiseUid;
		public String praiseAvatar;
		public String praiseUserFansCount;
		public long createdTs;
	}
}
