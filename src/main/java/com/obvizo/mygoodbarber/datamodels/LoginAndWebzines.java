package com.obvizo.mygoodbarber.datamodels;

import java.util.ArrayList;

/**
 * The login response: the user and the apps that the user may open.
 */
public class LoginAndWebzines {

	private LoginInfo loginInfo;
	private ArrayList<Webzine> webzines;

	public LoginAndWebzines(LoginInfo loginInfo, ArrayList<Webzine> webzines) {
		this.loginInfo = loginInfo;
		this.webzines = webzines;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public ArrayList<Webzine> getWebzines() {
		return webzines;
	}
}
