/*
 * Holds one feed entry as a mutable bean: title, subtitle, text, author, image url and date. Any
 * field may be null. Being Serializable, it can travel in a bundle or be written out whole.
 */
package it.jalmenia.tessa.scm.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One news or advice entry of a feed. The natural order is by date, oldest first (nulls first).
 */
public class Feed implements Serializable, Comparable<Feed> {

	private static final long serialVersionUID = -3301645021871316054L;

	private String title;
	private String subTitle;
	private String text;
	private String author;
	private String imageUrl;
	private Date date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public int compareTo(Feed another) {
		// Worked cases: two undated entries give 0. An undated entry against a dated one gives -1.
		// A dated entry against an undated one gives 1. Only when both dates are set does
		// Date.compareTo decide.
		if (date == null) {
			return (another.date == null) ? 0 : -1;
		}
		if (another.date == null) {
			return 1;
		}
		return date.compareTo(another.date);
	}

}
