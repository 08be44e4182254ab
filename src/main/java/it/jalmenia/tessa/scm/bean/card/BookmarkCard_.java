/*
 * Generated subclass of BookmarkCard; getInstance_ creates it, and init_ assigns the inherited
 * application, context and mhelper fields from the Context passed in.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

public final class BookmarkCard_
    extends BookmarkCard
{

    private Context context_;

    private BookmarkCard_(Context context) {
        context_ = context;
        init_();
    }

    public static BookmarkCard_ getInstance_(Context context) {
        return new BookmarkCard_(context);
    }

    private void init_() {
        application = ApplicationContext_.getInstance();
        context = context_;
        mhelper = MeasureHelper_.getInstance_(context_);
    }

    /**
     * Redoes that same wiring for a new Context, so both context and mhelper follow it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
