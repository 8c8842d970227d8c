/*
 * Shows an article inside a MyWebView placed in the card's llCard, with a back side that lists
 * when the article was created and when it was last read. The value of mLearningfeed.articleUrl
 * decides how articleContent is loaded. When the web view reports that scrolling has ended,
 * lastRead is set to the current time in seconds and saved through ArticleHandler, and
 * updateBackSide later reads it. getBackSide must run before updateBackSide because it is what
 * assigns tvInfo.
 */
package drasavik;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import database.ArticleHandler;

import entity.Article;

import entity_display.MLearningfeed;

import java.util.Date;

public class LFArticle extends CardLayout 
{
	private Context context;
	MLearningfeed mLearningfeed;
	TextView tvInfo;
	public LFArticle(final MLearningfeed mLearningfeed, Context context)
	{
		super(context, mLearningfeed);
		this.context = context;
		this.mLearningfeed = mLearningfeed;
		// Saves lastRead in seconds (milliseconds divided by 1000), the same unit that
		// updateBackSide multiplies back by 1000.
		WebView wb = new MyWebView(context, mLearningfeed, new MyWebView.CallBack()
		{
			@Override
			public void endScroll()
			{
				ArticleHandler mArticleHandler=new ArticleHandler(context);
				Article article = mArticleHandler.getByID(mLearningfeed.ItemID);
				article.lastRead = System.currentTimeMillis()/1000;
				mArticleHandler.update(article);
			}
		});
		// articleUrl acts as a mode: "text" and "s" load articleContent as HTML data, "url" loads
		// it as an address, and any other value loads it as HTML with an empty base URL.
		if (mLearningfeed.articleUrl.equals("text"))
		{
		    wb.loadData(mLearningfeed.articleContent, "text/html; charset=UTF-8", null);
		}
		else if (mLearningfeed.articleUrl.equals("url"))
		{
		    wb.loadUrl(mLearningfeed.articleContent);
		}
		else if (mLearningfeed.articleUrl.equals("s"))
		{
		    wb.loadData(mLearningfeed.articleContent, "text/html; charset=UTF-8", null);
		}
		else
		{
		    wb.loadDataWithBaseURL("", mLearningfeed.articleContent, "text/html", "utf-8", "");
		}
		wb.setBackgroundColor(Color.TRANSPARENT);
		//set height of the card
		LinearLayout.LayoutParams Params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, cardHeight);
		llCard.addView(wb, Params);
		// A displayOn value of 2 gives the card a white background behind the transparent web
		// view.
		if(mLearningfeed.displayOn == 2)
			llCard.setBackgroundColor(Color.WHITE);

	    // Add element to layout
		addView(llCard, Params);
	}

	@Override
	public void setParentView(View rootView) {}

	@Override
	public View getBackSide()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_drasavik_article_backside, null);
		tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
		return rootView;
	}

	@Override
	public void updateBackSide()
	{
		String info ="";

		ArticleHandler mArticleHandler = new ArticleHandler(context);
		Article article = mArticleHandler.getByID(mLearningfeed.ItemID);

		// The creation time is shown only when a source is set and createDate is not zero.
		// createDate is stored in seconds, so it is multiplied by 1000 for Date.
		if (article.source != null && article.createDate != 0)
		{
			Date d1 = new Date(article.createDate * 1000);
			String time_ago = (String) DateUtils.getRelativeTimeSpanString(d1.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
			info = "<big>Created:</big><br>" + time_ago + "<br>&nbsp;<br>";
		}

		// A lastRead of 0 is replaced with the current time on this in-memory copy only and is not
		// saved, so an article that was never read shows as just read.
		if (article.lastRead == 0)
			article.lastRead = System.currentTimeMillis()/1000;

		{
			Date d1 = new Date(article.lastRead * 1000);
			String time_ago = (String) DateUtils.getRelativeTimeSpanString(d1.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
			info += "<big>Last read:</big><br>" + time_ago + "<br>&nbsp;<br>";
		}

		// The info string is HTML, with <big> headings and &nbsp; spacers, so it is rendered
		// through Html.fromHtml.
		tvInfo.setText(Html.fromHtml(info));
	}


	/**
	 * Ignores the text and language it is given and always calls tts with empty text and "en".
	 */
	@Override
	public void readCard(MLearningfeed mLearningfeed, final ImageView imageView, String text, String language) 
	{
		tts(mLearningfeed, imageView, "", "en");
	}
}
