package com.evvenix.model;

/**
 * The reply to a sign-in: on code 200, the account's session.
 */
public class LoginModel extends DataModel<LoginModel.LoginMasterModel> {

	public static class LoginMasterModel {
		private String userid;
		private String nickname;
		private String token;
		private String avatar;

		public String getUserid() {
			return userid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getToken() {
			return token;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
