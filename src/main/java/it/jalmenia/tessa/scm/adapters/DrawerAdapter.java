/*
 * Turns a list of DrawerItem entries into navigation drawer rows of three kinds: a header with the
 * user's photo, name and email; group titles; and child items with icon, switch and counter.
 * initAdapter supplies the list, and getCount, getItem and getView all read it, so it must be
 * called before the adapter is shown. Rows are reused through view holders kept in each view's
 * tag. loadProfileImage fetches the header photo off the main thread and hands it to
 * loadProfileImageCallback, which the DrawerAdapter_ subclass runs on the main thread.
 */
package it.jalmenia.tessa.scm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.drawer.DrawerItem;
import it.jalmenia.tessa.scm.custom.CircularImageView;
import it.jalmenia.tessa.scm.service.bean.User;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

@EBean
public class DrawerAdapter extends ArrayAdapter<DrawerItem>
{

	/**
	 * Must be a BaseActivity when a header row is bound, since getView casts it to read the user.
	 */
	@RootContext
	public Context context;

	@SystemService
	LayoutInflater	inflater;

	/**
	 * Rows shown by the adapter, in order; position indexes into it directly.
	 */
	public List<DrawerItem>	navItems;

	public DrawerAdapter(Context context)
	{
		super(context, R.layout.drawer_item_child);
	}

	public void initAdapter(List<DrawerItem> objects)
	{
		this.navItems = objects;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Recycling is keyed by this type: 0 for groups, 1 for child items, and 2 for headers and
		// anything else, so recycled views come back only to rows of the same kind.
		int type = 2;

		DrawerItem currentItem = getItem(position);
		if (currentItem != null)
		{
			if (currentItem.isGroup())
			{
				type = 0;
			}
			else if (currentItem.isItem())
			{
				type = 1;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must match the three values getItemViewType can return.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DrawerItem navItem = navItems.get(position);

		Object holder = null;
		// A new view gets the layout and holder for its kind. A recycled one already has the right
		// layout, since the list recycles per view type, so its holder is read back from the tag.
		if (convertView == null)
		{
			if (navItem.isHeader())
			{
				convertView = inflater.inflate(R.layout.drawer_header, parent, false);
				holder = new HeaderViewHolder();
				HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
				headerViewHolder.logo = (CircularImageView) convertView.findViewById(R.id.drawer_header_logo);
				headerViewHolder.background = (ImageView) convertView.findViewById(R.id.drawer_header_bg);
				headerViewHolder.username = (TextView) convertView.findViewById(R.id.drawer_header_username);
				headerViewHolder.usermail = (TextView) convertView.findViewById(R.id.drawer_header_usermail);

			}
			else if (navItem.isGroup())
			{
				convertView = inflater.inflate(R.layout.drawer_group_item, parent, false);
				holder = new RowViewHolderGroup();
				((RowViewHolderGroup) holder).text = (TextView) convertView.findViewById(R.id.drawerGroupText);
				convertView.setTag(holder);
			}
			else if (navItem.isItem())
			{
				convertView = inflater.inflate(R.layout.drawer_item_child, parent, false);
				holder = new RowViewHolderChild();
				((RowViewHolderChild) holder).text = (TextView) convertView.findViewById(R.id.drawer_child_text);
				((RowViewHolderChild) holder).imageContainer = (LinearLayout) convertView.findViewById(R.id.drawer_child_image_container);
				((RowViewHolderChild) holder).image = (ImageView) convertView.findViewById(R.id.drawer_child_image);
				((RowViewHolderChild) holder)._switch = (CompoundButton) convertView.findViewById(R.id.drawer_item_switch);
				((RowViewHolderChild) holder).counterContainer = (LinearLayout) convertView.findViewById(R.id.drawer_child_counter_container);
				((RowViewHolderChild) holder).counterText = (TextView) convertView.findViewById(R.id.drawer_child_counter_text);
			}
		}
		else
		{
			if (navItem.isHeader())
			{
				holder = (HeaderViewHolder) convertView.getTag();
			}
			else if (navItem.isGroup())
			{
				holder = (RowViewHolderGroup) convertView.getTag();
			}
			else if (navItem.isItem())
			{
				holder = (RowViewHolderChild) convertView.getTag();
			}
		}

		if (navItem.isHeader())
		{
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

			ViewGroup.LayoutParams layoutParams = headerViewHolder.background.getLayoutParams();
			// The header background takes a 16:9 shape from the list width. For example, a
			// 320px-wide parent gives a height of 320 * 9 / 16 = 180px.
			layoutParams.height = parent.getWidth() * 9 / 16;

			User user = ((BaseActivity) context).getUser_2();
			// Name, email and photo are filled only for a user with a non-empty photo URL.
			// Otherwise the header keeps what its layout or recycled view last showed.
			if (user != null && user.getPhoto() != null && !user.getPhoto().isEmpty())
			{
				loadProfileImage(user.getPhoto(), headerViewHolder.logo);

				headerViewHolder.username.setText(String.format("%s %s", user.getName(), user.getSurname()));

				headerViewHolder.usermail.setText(user.getEmail());
			}
		}
		else if (navItem.isGroup())
		{
			// Group menu view
			TextView groupTextView = ((RowViewHolderGroup) holder).text;
			groupTextView.setVisibility(View.VISIBLE);
			// A null or empty title hides the group text. Visibility is reset to VISIBLE first
			// because a recycled row may have been hidden.
			if (navItem.getTitle() != null && !navItem.getTitle().isEmpty())
				groupTextView.setText(navItem.getTitle());
			else
				groupTextView.setVisibility(View.GONE);

			// Icon ids of 0 or less mean no icon.
			if (navItem.getIcon() > 0)
				groupTextView.setCompoundDrawablesWithIntrinsicBounds(navItem.getIcon(), 0, 0, 0);
		}
		else if (navItem.isItem())
		{
			// Child menu view

			boolean isSelected = position == ((ListView) parent).getCheckedItemPosition();

			((RowViewHolderChild) holder).text.setText(navItem.getTitle());
			((RowViewHolderChild) holder).imageContainer.setVisibility(View.VISIBLE);

			// The ListView's checked row uses selectedIcon and other rows use icon. When the id
			// for the current state is not positive, the image container is hidden; it was made
			// visible just before in case a recycled row had hidden it.
			if (navItem.getIcon() > 0 && !isSelected)
			{
				((RowViewHolderChild) holder).image.setImageDrawable(ContextCompat.getDrawable(context, navItem.getIcon()));
			}
			else if (navItem.getSelectedIcon() > 0 && isSelected)
			{
				((RowViewHolderChild) holder).image.setImageDrawable(ContextCompat.getDrawable(context, navItem.getSelectedIcon()));
			}
			else
			{
				((RowViewHolderChild) holder).imageContainer.setVisibility(View.GONE);
			}

			((RowViewHolderChild) holder)._switch.setVisibility(navItem.isSwitchable() ? View.VISIBLE : View.GONE);
			((RowViewHolderChild) holder)._switch.setOnCheckedChangeListener(navItem.getSwitchCheckedChangeStateListener());
			((RowViewHolderChild) holder)._switch.setChecked(navItem.isSwitchChecked());

			((RowViewHolderChild) holder).counterContainer.setVisibility((navItem.isCounterEnabled() && navItem.getCounter() > 0) ? View.VISIBLE : View.GONE);
			((RowViewHolderChild) holder).counterText.setText("" + navItem.getCounter());

		}

		// Header holders are first stored here, since their inflation branch sets no tag. Setting
		// the tag for every kind lets later recycling read it back.
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public int getCount()
	{
		return navItems.size();
	}

	@Override
	public DrawerItem getItem(int position)
	{
		return navItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they do not stay stable when the list changes.
		return position;
	}

	private static class RowViewHolderGroup
	{
		TextView text;
	}

	private static class RowViewHolderChild
	{
		TextView text;
		LinearLayout imageContainer;
		ImageView image;
		LinearLayout counterContainer;
		TextView counterText;
		CompoundButton _switch;
	}

	private static class HeaderViewHolder
	{
		CircularImageView logo;
		ImageView background;
		TextView username;
		TextView usermail;
	}

	@Background
	public void loadProfileImage(String photoUrl, CircularImageView bitmapContainer)
	{
		// Called through DrawerAdapter_, this runs on a background thread. Any failure opening or
		// decoding the URL is logged, and no image is delivered.
		InputStream in = null;
		try
		{
			in = new URL(photoUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);

			loadProfileImageCallback(bitmap, bitmapContainer);
		}
		catch (Exception e)
		{
			Log.e("Error", String.valueOf(e.getMessage()));
		}
		finally
		{
			// The stream is closed whether or not decoding succeeded, and any failure to close is
			// ignored.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
	}

	@UiThread
	public void loadProfileImageCallback(Bitmap b, CircularImageView bitmapContainer)
	{
		// The logo is made visible here, once a bitmap has arrived.
		bitmapContainer.setVisibility(View.VISIBLE);
		bitmapContainer.setImageBitmap(b);
	}
}
