package com.zenreria.ui.group.entity;

/**
 * Group audit message that pairs the base message with the plan submitted for approval.
 */
public class AuditEntity {

	public BaseGroupMsgEntity baseGroupMsg;
	public ApplyPlanInfoEntity applyPlanInfo;

	/**
	 * Base group message; acceptStatus, msgType and readStatus are numeric codes from the server.
	 */
	public static class BaseGroupMsgEntity {
		/**
		 * msgId : 6caa58dc401fb3d51dab5ad3c4f7e711
		 * avatar : 38146a6ad1632f03a7aa31b1
		 * acceptStatus : 2
		 * uid : 7127530652488182
		 * msg : 哈哈11
		 * groupId : 0e83b54ca6ff
		 * nick :
		 * createdTs : 1566214888558
		 * msgType : 24
		 * readStatus : 0
		 * groupName : shshhs
		 */

		public String msgId;
		public String avatar;
		public int acceptStatus;
		public String uid;
		public String msg;
		public String groupId;
		public String nick;
		public long createdTs;
		public int msgType;
		public int readStatus;
		public String groupName;
	}

	/**
	 * Plan attached to an apply message; hot is kept as a string, and readStatus is present here
	 * though absent from the sample.
	 */
	public static class ApplyPlanInfoEntity {
		/**
		 * msgId : 53a5bd0a0d073446679e171c9c9744bd
		 * avatar : 38146a6ad1632f03a7aa31b1
		 * acceptStatus : 2
		 * uid : 7127530652488182
		 * msg : 111
		 * cover : 835b568947cf74da2ee5c0e4
		 * groupId : 0e83b54ca6ff
		 * descr : #
		 * planId : fd5ccb7977
		 * nick :
		 * hot : 0
		 * createdTs : 1564984789794
		 * goal : 实现梦想
		 * msgType : 23
		 * groupName : shshhs
		 */

		public String msgId;
		public String avatar;
		public int acceptStatus;
		public String uid;
		public String msg;
		public String cover;
		public String groupId;
		public String descr;
		public String planId;
		public String nick;
		public String hot;
		public long createdTs;
		public String goal;
		public int msgType;
		public String groupName;
		public int readStatus;
	}
}
