/*
 * Holds one entry of the sliding menu: a string id, a type code and a payload that carries the
 * display title. The constants give the type codes and the ids used to tell entries apart.
 */
package icom.djstar.ui.adapter;

import icom.djstar.data.model.Category;

public class SlidingMenuItem {

	private String mId;
	private Object mPayload;
	private int mType;

	public static final int MENU_ITEM_TYPE_GENERAL = 1;
	/**
	 * Type codes count up from 1: general is 1, header 2, videos 3 and news 4.
	 */
	public static final int MENU_ITEM_TYPE_HEADER = MENU_ITEM_TYPE_GENERAL + 1;
	public static final int MENU_ITEM_TYPE_VIDEOS = MENU_ITEM_TYPE_GENERAL + 2;
	public static final int MENU_ITEM_TYPE_NEWS = MENU_ITEM_TYPE_GENERAL + 3;
	
	public static final String ID_ACCOUNT = "account";
	public static final String ID_LOGOUT = "log_out";
	public static final String ID_REGISTER = "register";
	public static final String ID_WIFI_LOGIN = "wifi_login";
	public static final String ID_GIFT_CODE = "gift_code";
	public static final String ID_MOBIFONE_PORTAL = "mobifone_portal";
	public static final String ID_LINK= "facebook_fb";
	public static final String ID_DESTROY_SERVICE= "destroy_service";
	public static final String ID_ABOUT= "about";
	public static final String ID_GAME = "play_game";
	public static final String ID_HOME_PAGE = "home_page";
	
	public static final String ID_CLIP_GAME_SHOW = "top new";
	public static final String ID_COUPLE_VIDEO = "top new";
	public static final String ID_BEHIND_SCENE = "top new";
	public static final String ID_MOST_VIEW = "most view";
	public static final String ID_NEW_CLIP = "feedback";
	public static final String ID_DJ_STAR = "top new";
	public static final String ID_TOP_CLIP = "feedback";
	
	public static final String ID_NEWS = "news";
	

	/***
	 * Constructs a general item with the given id and title.
	 * @param id
	 * @param title title of the item will be displayed
	 */
	public SlidingMenuItem(String id, String title) {
		this.mId = id;
		this.mType = MENU_ITEM_TYPE_GENERAL;
		this.mPayload = title;
	}

	/**
	 * Works like the two-argument constructor but lets the caller choose the type. For example,
	 * MENU_ITEM_TYPE_HEADER makes a section heading, which SlidingMenuAdapter draws with its
	 * header layout.
	 */
	public SlidingMenuItem(String id, String title, int type) {
		this.mId = id;
		this.mType = type;
		this.mPayload = title;
	}

	/**
	 * Takes the title from the category's name and leaves the id unset, so getId returns null for
	 * items built this way.
	 */
	public SlidingMenuItem(Category categoryItem, int type) {
		this.mPayload = categoryItem.mName;
		this.mType = type;
	}
	

	public Object getPayload() {
		return mPayload;
	}

	public int getType() {
		return mType;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Casts the payload, so it works only while the payload is a String, as the title constructors
	 * store it.
	 */
	public String getTitle() {
		return (String) mPayload;
	}
}
