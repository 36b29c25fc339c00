/*
 * Feeds a list view with suggestion rows: each position maps to a SuggestionItem in the list
 * passed to the constructor, and getView fills a row from the suggestion layout with that item's
 * icon, title and optional subtitle. The list is kept by reference, so getCount and getView see
 * later changes to it.
 */
package init.guide.london.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import init.guide.london.R;

import java.util.ArrayList;

import suggestion.SuggestionItem;

public class SuggestionAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Holds SuggestionItem objects; getView casts each entry, so any other type throws
	 * ClassCastException there.
	 */
	private ArrayList items = null;
	
	public int getCount() {
		return this.items.size();
    }

	public Object getItem(int position) {
		return this.items.get(position);		
    }

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
    }

	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as is; only a null view is inflated, from the suggestion layout
		// with no parent.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.suggestion, null);
		}
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		TextView title = (TextView)view.findViewById(R.id.title);
		TextView subtitle = (TextView)view.findViewById(R.id.subtitle);
		icon.setImageResource(((SuggestionItem)this.items.get(position)).getIconResId());
		title.setText(((SuggestionItem)this.items.get(position)).getTitle());
		// Both branches set visibility, because a recycled row may still show the subtitle of the
		// item it held before.
		if (((SuggestionItem)this.items.get(position)).hasSubtitle()) {
			subtitle.setText(((SuggestionItem)this.items.get(position)).getSubtitle());
			subtitle.setVisibility(View.VISIBLE);
		} else {
			subtitle.setVisibility(View.GONE);
		}
		return view;
    }

	public SuggestionAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
    }
}
