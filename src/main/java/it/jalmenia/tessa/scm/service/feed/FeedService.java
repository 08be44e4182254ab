/*
 * Loads the news and advice feeds in the device language from two sources each, one using the
 * global ids and one using the other ids. The two results are merged and sorted, then cached for
 * twenty minutes. Each getter reads the cache only when asked; on a miss it makes two client calls
 * and turns each XML response into Feed beans with parseFeed. updateEntryWithSummary then fills
 * the image, subtitle and text of each bean from the entry's HTML summary. init loads the ids from
 * string resources and must run before any getter.
 */
package it.jalmenia.tessa.scm.service.feed;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.api.IFeedService;
import it.jalmenia.tessa.scm.service.bean.Feed;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.springframework.web.client.ResourceAccessException;
import org.xmlpull.v1.XmlPullParserException;

@EBean(scope = EBean.Scope.Singleton)
public class FeedService extends AService implements IService, IFeedService {

	public final static String CACHE_KEY_FEEDNEWS = "feed_news";
	public final static String CACHE_KEY_FEEDADVICES = "feed_advices";

	private String newsIdSc;
	private String newsIdGlobal;
	private String adviceIdSc;
	private String adviceIdGlobal;
	private String groupIdSc;
	private String groupIdGlobal;

	
	@Override
	@AfterInject()
	public void init() {
		super.init();
		restClient.setRootUrl(restHostUrl);

		newsIdSc = context.getString(R.string.service_feed_newsId_sc);
		newsIdGlobal = context.getString(R.string.service_feed_newsId_global);

		adviceIdSc = context.getString(R.string.service_feed_adviceId_sc);
		adviceIdGlobal = context
				.getString(R.string.service_feed_adviceId_global);

		groupIdSc = context.getString(R.string.service_feed_groupId_sc);
		groupIdGlobal = context.getString(R.string.service_feed_groupId_global);
	}

	@Override
	protected String getTag() {
		return "FeedService";
	}
	
	@Override
	public List<Feed> getFeedNews(boolean cache) throws ServiceException {

		start();

		List<Feed> feed = null;

		// With cache false the stored list is ignored, but the freshly fetched list still replaces
		// it below.
		if (cache) {
			feed = (List<Feed>) cacheManager.retrieve(CACHE_KEY_FEEDNEWS);
		}
			
		

		// An empty cached list is treated like a miss and triggers a new fetch.
		if (feed == null || feed.isEmpty()) {
			try {

				Locale userLocale = context.getResources().getConfiguration().locale;
				// Takes the first two characters of the locale string, so "it_IT" gives "it". A
				// locale string shorter than two characters throws
				// StringIndexOutOfBoundsException, which is caught below and reported as
				// GENERIC_ERROR.
				String userLang = userLocale.toString().substring(0, 2);

				String responseNewsGlobal = restClient.getFeed(userLang,
						newsIdGlobal, groupIdGlobal);
				String responseNewsSc = restClient.getFeed(userLang, newsIdSc, groupIdSc);

				List<Feed> feedNews = new ArrayList<Feed>();

				List<Feed> feedNewsGlobal = parseFeed(responseNewsGlobal);

				// parseFeed returns null for a null or empty response, so a source with no content
				// adds nothing.
				if (feedNewsGlobal != null) {
					feedNews.addAll(feedNewsGlobal);
				}

				List<Feed> feedNewsSc = parseFeed(responseNewsSc);

				if (feedNewsSc != null) {
					feedNews.addAll(feedNewsSc);
				}
				
				// Sorting into Feed's natural order and then reversing it puts the element that
				// sorts last at the front of the list.
				Collections.sort(feedNews);
				Collections.reverse(feedNews);
				
				feed = feedNews;

				// cached entries expire after 20 minutes
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MINUTE, 20);
				// The expiry is an absolute time in epoch milliseconds: the current time T plus
				// 1,200,000 ms.
				cacheManager.put(CACHE_KEY_FEEDNEWS, feed,
						cal.getTimeInMillis());

			} catch (ResourceAccessException e) {
				// Client network failures map to CONNECTION_PROBLEM. Parse failures and anything
				// else map to GENERIC_ERROR.
				throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);

			} catch (Exception e) {
				throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
			}
		}
		end("getFeedNews");

		return feed;
	}

	/**
	 * Follows the same flow as getFeedNews, using the advice ids and its own cache key.
	 */
	@Override
	public List<Feed> getFeedAdvices(boolean cache) throws ServiceException {

		start();

		List<Feed> feed = null;

		if (cache) {
			feed = (List<Feed>) cacheManager.retrieve(CACHE_KEY_FEEDADVICES);

		}

		if (feed == null || feed.isEmpty()) {
			try {

				Locale userLocale = context.getResources().getConfiguration().locale;
				String userLang = userLocale.toString().substring(0, 2);

				String responseAdviceGlobal = restClient.getFeed(userLang,
						adviceIdGlobal, groupIdGlobal);
				String responseAdviceSc = restClient.getFeed(userLang, adviceIdSc,
						groupIdSc);

				List<Feed> feedAdvices = new ArrayList<Feed>();
				

				List<Feed> feedAdviceGlobal = parseFeed(responseAdviceGlobal);

				if (feedAdviceGlobal != null) {
					feedAdvices.addAll(feedAdviceGlobal);
				}

				List<Feed> feedAdviceSc = parseFeed(responseAdviceSc);

				if (feedAdviceSc != null) {
					feedAdvices.addAll(feedAdviceSc);
				}

				Collections.sort(feedAdvices);
				Collections.reverse(feedAdvices);
				feed = feedAdvices;

				// cached entries expire after 20 minutes
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MINUTE, 20);
				cacheManager.put(CACHE_KEY_FEEDADVICES, feed,
						cal.getTimeInMillis());


			} catch (ResourceAccessException e) {
				throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);

			} catch (Exception e) {
				throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
			}
		}
		end("getFeedAdvices");

		return feed;
	}

	/**
	 * Returns null, not an empty list, for null or empty input. Otherwise it returns one Feed per
	 * parsed entry, in the order the parser returns them.
	 */
	private List<Feed> parseFeed(String response)
			throws XmlPullParserException, IOException, ParseException {

		List<Feed> feeds = null;

		if (response != null && !response.isEmpty()) {

			FeedParser parser = new FeedParser();
			// getBytes uses the platform default charset to turn the response back into bytes for
			// the parser.
			InputStream is = new ByteArrayInputStream(response.getBytes());
			List<FeedParser.Entry> entries = parser.parse(is);

			final SimpleDateFormat FEED_DATE_FORMAT = new SimpleDateFormat(
					"yyyy-MM-dd", locale);

			feeds = new ArrayList<Feed>();

			for (FeedParser.Entry entry : entries) {
				// parse(String) reads only the leading year-month-day and ignores any trailing
				// time part. Text that does not start with that pattern throws ParseException,
				// which fails the whole feed request.
				Date d = FEED_DATE_FORMAT.parse(entry.updated);
				Feed feed = new Feed();
				feed.setTitle(entry.title);
				feed.setDate(d);
				feed.setAuthor(entry.author);
				updateEntryWithSummary(entry.summary, feed);
				feeds.add(feed);
			}
		}
		return feeds;
	}

	private void updateEntryWithSummary(String htmlSummary, Feed feed) {

		Document doc = Jsoup.parse(htmlSummary);

		Elements img = doc.getElementsByTag("img");
		
		String src = null;

		if(img != null){
			// For Elements, attr returns the value from the first matching element that has the
			// attribute, or an empty string when none does.
			src = img.attr("src");
		}

		if (img != null && !img.isEmpty() && src != null && !src.isEmpty()) {

			// relative image paths are resolved against the service host
			if (src.indexOf("http") < 0) {
				src = restHostUrl.concat(src);
			}

			feed.setImageUrl(src);
		}

		Elements subtitle = doc.getElementsByClass("abstract");
		if (subtitle != null && !subtitle.isEmpty()) {
			// text() joins the text of every element with that class, separated by spaces.
			feed.setSubTitle(subtitle.text());
		}

		Elements descriptor = doc.getElementsByClass("description");
		if (descriptor != null && !descriptor.isEmpty()) {
			feed.setText(descriptor.text());
		}
	}

}
