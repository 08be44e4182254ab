package it.jalmenia.tessa.scm.service.feed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an Atom feed (the portal's news/advices journal) into its entries. Each entry keeps the
 * raw texts FeedService needs: title, updated (ISO date, e.g. 2015-06-01T10:00:00Z), the author's
 * name and the summary (HTML, parsed later by FeedService). RSS 2.0 items are read the same way
 * (title, pubDate or dc:date, author or dc:creator, description).
 */
public class FeedParser {

	private static final String ns = null;

	/**
	 * A feed entry. Fields missing from the entry stay null.
	 */
	public static class Entry {
		public final String id;
		public final String title;
		public final String link;
		public final String updated;
		public final String author;
		public final String summary;

		Entry(String id, String title, String link, String updated, String author, String summary) {
			this.id = id;
			this.title = title;
			this.link = link;
			this.updated = updated;
			this.author = author;
			this.summary = summary;
		}
	}

	/**
	 * Parses the whole stream and closes it. The entries are in document order.
	 */
	public List<Entry> parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();
			return readFeed(parser);
		} finally {
			in.close();
		}
	}

	/**
	 * The root is an Atom "feed" or an RSS "rss" (whose "channel" holds the items).
	 */
	private List<Entry> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Entry> entries = new ArrayList<Entry>();
		int depth = parser.getDepth();
		int eventType = parser.next();
		while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
				&& eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("entry") || name.equals("item")) {
					entries.add(readEntry(parser));
				} else if (!name.equals("channel")) {
					skip(parser);
				}
			}
			eventType = parser.next();
		}
		return entries;
	}

	private Entry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		String id = null;
		String title = null;
		String link = null;
		String updated = null;
		String published = null;
		String author = null;
		String summary = null;
		String content = null;
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_TAG) {
			if (eventType == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of feed");
			}
			if (eventType != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("id") || name.equals("guid")) {
				id = readText(parser);
			} else if (name.equals("title")) {
				title = readText(parser);
			} else if (name.equals("link")) {
				// Atom: <link rel="alternate" href="..."/>, RSS: <link>...</link>
				String href = parser.getAttributeValue(ns, "href");
				String rel = parser.getAttributeValue(ns, "rel");
				String text = readText(parser);
				if (href != null) {
					if (link == null || "alternate".equals(rel)) {
						link = href;
					}
				} else if (!text.isEmpty()) {
					link = text;
				}
			} else if (name.equals("updated") || name.equals("dc:date")) {
				updated = readText(parser);
			} else if (name.equals("published")) {
				published = readText(parser);
			} else if (name.equals("pubDate")) {
				published = toIsoDate(readText(parser));
			} else if (name.equals("author") || name.equals("dc:creator")) {
				author = readAuthor(parser);
			} else if (name.equals("summary") || name.equals("description")) {
				summary = readText(parser);
			} else if (name.equals("content") || name.equals("content:encoded")) {
				content = readText(parser);
			} else {
				skip(parser);
			}
		}
		return new Entry(id, title, link, (updated != null) ? updated : published, author,
				(summary != null) ? summary : content);
	}

	/**
	 * Atom's author holds a name element (and maybe email, uri); RSS's author is plain text.
	 */
	private String readAuthor(XmlPullParser parser) throws XmlPullParserException, IOException {
		String author = null;
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				if (depth == 1 && parser.getName().equals("name")) {
					author = readText(parser);
				} else {
					depth++;
				}
				break;
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.TEXT:
				if (depth == 1) {
					text.append(parser.getText());
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				throw new XmlPullParserException("Unexpected end of feed");
			}
		}
		if (author == null) {
			author = text.toString().trim();
		}
		return author;
	}

	/**
	 * The text of the current element, nested elements included (as for type="xhtml"
	 * content, whose markup is kept). Leaves the parser on the element's end tag.
	 */
	private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		StringBuilder result = new StringBuilder();
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				depth++;
				result.append('<').append(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					result.append(' ').append(parser.getAttributeName(i)).append("=\"")
							.append(parser.getAttributeValue(i)).append('"');
				}
				result.append('>');
				break;
			case XmlPullParser.END_TAG:
				depth--;
				if (depth != 0) {
					result.append("</").append(parser.getName()).append('>');
				}
				break;
			case XmlPullParser.TEXT:
				result.append(parser.getText());
				break;
			case XmlPullParser.END_DOCUMENT:
				throw new XmlPullParserException("Unexpected end of feed");
			}
		}
		return result.toString().trim();
	}

	/**
	 * RSS dates are RFC 822 (e.g. "Mon, 01 Jun 2015 10:00:00 +0200"): they are given back as ISO
	 * dates like Atom's. A text that does not parse is given back as it is.
	 */
	private String toIsoDate(String rfc822) {
		try {
			Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(rfc822);
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
		} catch (ParseException e) {
			return rfc822;
		}
	}

	/**
	 * Skips the current element with everything inside it.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			case XmlPullParser.END_DOCUMENT:
				throw new XmlPullParserException("Unexpected end of feed");
			}
		}
	}
}
