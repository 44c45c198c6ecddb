/*
 * Wraps one private SharedPreferences file, named by the caller or push_msg_sp by default, with
 * typed getters and setters for a message, page, flag, number, user and member. Every setter
 * commits at once through one shared editor.
 */
package com.talrelin.zkbdfyy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp ;
	private SharedPreferences.Editor editor ;


	public SharePreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}				
	
	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences("push_msg_sp",
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}				
	

	/**
	 * 设置推送的消息内容
	 */
	public void setStringMsg(String Msg) {
		editor.putString("msg", Msg);
		editor.commit();
	}
	
	/**
	 * 设置页码
	 * @param page
	 */
	public void setPage(int page) {
		editor.putInt("page", page);
		editor.commit();
	}
	/**
	 * 获取页码
	 */
	public int getPage() {		
		// Each getter returns a default, here 0, when the key was never set or has been cleared.
		return sp.getInt("page", 0);
	}


	/**
	 * 获取推送的消息内容
	 */
	public String getStringMsg() {

		return sp.getString("msg", "");
	}

	public void setIsMsg(boolean IsMsg) {
		editor.putBoolean("IsMsg", IsMsg);
		editor.commit();
	}

	public boolean getIsMsg() {
		return sp.getBoolean("IsMsg", false);
	}

	public void setNumber(int number) {
		editor.putInt("number", number);
		editor.commit();
	}
	public int getNumber() {

		return sp.getInt("number", 0);
	}
	public void setUser(String user) {
		editor.putString("user", user);
		editor.commit();
	}
	public String getUser() {		
		return sp.getString("user", "");
	}

	public String getMember() {
		return sp.getString("member", "");
	}
	public void setMember(String member) {
		editor.putString("member", member);
		editor.commit();
	}

	// 清空缓存，保留用户
	public void clearCache(){
		// The user is read first and then written back; setUser's commit applies the clear before
		// the restored value, so only the user key survives.
		String user = getUser();
		editor.clear();
		setUser(user);
		editor.commit();
	}

	
}
