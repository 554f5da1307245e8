package icom.djstar.data.model;

/**
 * One news article; mContents and mBrief hold HTML.
 */
public class NewsDetail {
	public String mTitle;
	public String mCreate_date;
	public String mBrief;
	public String mContents;
}
