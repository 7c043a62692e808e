/*
 * Holds a signed-in user's login code and profile id, both set at construction and then only read.
 */
package ibase.utility;

public class UserInfoBean {

	private String loginCode;
	private String profileId;

	public UserInfoBean(String loginCode, String profileId) {
		this.loginCode = loginCode;
		this.profileId = profileId;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public String getProfileId() {
		return profileId;
	}
}
