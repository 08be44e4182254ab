/*
 * Gives every widget instance a view built from a fixed layout whose widget_layout element, when
 * tapped, opens the application's main activity class.
 */
package it.jalmenia.tessa.seaconditions2.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext;

public class SeaConditionsAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        ApplicationContext application = (ApplicationContext) context.getApplicationContext();

        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, application.mainActivityClass);
            // Every id gets an identical intent with request code 0 and no flags, so all widgets
            // launch the same activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_bookmark_row_value);
            views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
