/*
 * Shows place suggestions as two-line rows, where each entry is a string array holding a title at
 * index 0 and a subtitle at index 1. Results arrive through loadResults, which replaces the list
 * and refreshes the view; the list is null until then, so getCount and getItem need that call
 * first. Every row gets the same click listener and carries "title, subtitle" as its tag, so the
 * listener can tell which suggestion was tapped.
 */
package it.jalmenia.tessa.scm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;

import java.util.List;

public class PlaceSuggestionsAdapter extends ArrayAdapter<String[]> {

	View.OnClickListener onClickListener;
	BaseActivity activity;
	int layoutResourceId;
	List<String[]> suggestions;
	
	public PlaceSuggestionsAdapter(Context context, int layoutResourceId, View.OnClickListener onClickListener) {
	    super(context, layoutResourceId);
	    // The context must be a BaseActivity, or this cast throws ClassCastException.
	    activity = (BaseActivity) context;

	    this.layoutResourceId = layoutResourceId;
	    this.onClickListener  = onClickListener;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is filled again, with the tag, listener and texts of this position.
		String[] suggestion = getItem(position);
		if(view == null) {
			view = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
		}

		view.setTag(suggestion[0] + ", " + suggestion[1]);
		view.setOnClickListener(onClickListener);
		
		TextView suggestionTitle = (TextView) view.findViewById(R.id.suggestion_title);
		suggestionTitle.setText(suggestion[0]);

		TextView suggestionSubtitle = (TextView) view.findViewById(R.id.suggestion_subtitle);
		suggestionSubtitle.setText(suggestion[1]);
		
		return view;
	}
	
	public void loadResults(List<String[]> results) {
		suggestions = results;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public String[] getItem(int position) {
		return suggestions.get(position);
	}
	
	@Override
	public int getCount() {
		return suggestions.size();
	}

}
