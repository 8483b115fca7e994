/*
 * Backs a contact picker list. Each row shows a QuickContactBadge linked to the contact, a letter
 * header, the name, the phone number and a selected or unselected icon. The constructor builds two
 * maps in one pass: isSelectedMap, from position to the contact's initial isSelected value, and
 * alphaIndexer, from initial letter to the first position with that letter, which it hands to the
 * QuickAlphabeticBar. getView reads selection state only from isSelectedMap, which is public and
 * also returned by getIsSelectedMap, so changes made through that map appear the next time rows
 * are bound.
 */
package com.garbevia.ema.activities.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.garbevia.ema.R;
import com.garbevia.ema.bean.ContactInfo;
import com.garbevia.ema.bean.ContactInfoList;
import com.garbevia.ema.utils.FileUtils;
import com.garbevia.ema.view.QuickAlphabeticBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactChooseAdapter extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	private final ContactInfoList mContactInfoList;
	private final HashMap alphaIndexer;
	public Map isSelectedMap;

	public ContactChooseAdapter(Context context,
			ContactInfoList contactInfoList, QuickAlphabeticBar alpha) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mContactInfoList = contactInfoList;
		this.alphaIndexer = new HashMap();
		this.isSelectedMap = new HashMap();
		// Both maps are keyed by list position, so they describe the list order as it stood at
		// construction.
		for (int i = 0; i < contactInfoList.size(); i++) {
			ContactInfo contactInfo = contactInfoList.get(i);
			this.isSelectedMap.put(Integer.valueOf(i),
					Boolean.valueOf(contactInfo.isSelected()));
			String nameAlpha = getAlpha(contactInfo.getSortKey());
			// Only the first position per letter is kept. For sort keys "Bob", "Ann", "bill",
			// alphaIndexer becomes B→0 and A→1.
			if (!this.alphaIndexer.containsKey(nameAlpha)) {
				this.alphaIndexer.put(nameAlpha, Integer.valueOf(i));
			}
		}

		Set keys = this.alphaIndexer.keySet();
		ArrayList nameKeys = new ArrayList(keys);
		Collections.sort(nameKeys);
		nameKeys.toArray(new String[nameKeys.size()]);
		alpha.setAlphaIndexer(this.alphaIndexer);
	}

	/**
	 * Reduces a sort key to its uppercase first letter, or "#" when the key is null, blank or
	 * starts with a non-ASCII-letter. For example, " zhang" gives "Z" and "3abc" gives "#".
	 */
	private String getAlpha(String str) {
		String headString;
		if (str == null) {
			headString = "#";
		} else if (str.trim().length() == 0) {
			headString = "#";
		} else {
			headString = str.trim().substring(0, 1);

			char header = headString.charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(new StringBuilder().append(header).append("")
					.toString()).matches()) {
				headString = new StringBuilder().append(header).append("")
						.toString().toUpperCase();
			} else {
				headString = "#";
			}
		}
		return headString;
	}

	public int getCount() {
		return this.mContactInfoList.size();
	}

	public Map getIsSelectedMap() {
		return this.isSelectedMap;
	}

	public Object getItem(int position) {
		return this.mContactInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ContactInfo contactInfo = this.mContactInfoList
				.get(position);
		if (view == null) {
			view = this.mInflater.inflate(R.layout.contact_choose_item, null);
		}
		QuickContactBadge quickContactBadge = (QuickContactBadge) view
				.findViewById(R.id.quickContactBadge);

		quickContactBadge.assignContactUri(ContactsContract.Contacts
				.getLookupUri(contactInfo.getContactId(),
						contactInfo.getLookUpKey()));

		// A photo id of 0 gets the default avatar. Any other value opens the contact's photo
		// stream through the contacts provider, decodes it and closes it.
		if (0L == contactInfo.getPhotoId().longValue()) {
			quickContactBadge.setImageResource(R.drawable.avatar_default);
		} else {
			Uri photoUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI,
					contactInfo.getContactId());

			InputStream photoStream = ContactsContract.Contacts
					.openContactPhotoInputStream(this.mContext
							.getContentResolver(), photoUri);
			Bitmap photo = BitmapFactory.decodeStream(photoStream);
			FileUtils.closeQuietly(photoStream);

			quickContactBadge.setImageBitmap(photo);
		}

		TextView tvLetter = (TextView) view.findViewById(R.id.tv_letter);

		// The seed " " is never a getAlpha result (that is always a letter or "#"), so the first
		// row always shows its header.
		String previousSortKey = " ";
		String currentSortKey = getAlpha(contactInfo.getSortKey());
		int previousPostion = position - 1;
		if (previousPostion >= 0) {
			previousSortKey = getAlpha(this.mContactInfoList
					.get(previousPostion).getSortKey());
		}
		// The header appears only where the letter changes. For rows "Ann", "Amy", "Bob", headers
		// show at positions 0 and 2.
		if (previousSortKey.equals(currentSortKey)) {
			tvLetter.setVisibility(View.GONE);
		} else {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(currentSortKey);
		}

		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(contactInfo.getDisplayName());

		TextView tvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
		tvPhoneNum.setText(contactInfo.getPhoneNum());

		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_is_selected);
		// The Boolean is unboxed directly, so an entry must exist for this position; the
		// constructor seeds one for every position present at that time.
		if (((Boolean) this.isSelectedMap.get(Integer.valueOf(position)))
				.booleanValue()) {
			imageView.setImageResource(R.drawable.selected);
		} else {
			imageView.setImageResource(R.drawable.selected_off);
		}

		return view;
	}
}
