/*
 * Lists contacts with their name, pinyin and phone number, and highlights in red the parts that
 * match the current filter text. Each row is inflated from contact_item, and its values are read
 * from mContactInfoList by position. When filterStr is non-empty, matches are wrapped in HTML font
 * tags and rendered with Html.fromHtml; otherwise the plain values are shown. getFilter hands this
 * adapter to a new ContactFilter, and the public list and filter fields are left open to outside
 * code, so reassigning mContactInfoList changes what getCount, getItem and getView return.
 */
package com.garbevia.ema.activities.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garbevia.ema.R;
import com.garbevia.ema.bean.ContactInfo;
import com.garbevia.ema.bean.ContactInfoList;
import com.garbevia.ema.utils.StringUtils;

import unnamed.ContactFilter;

public class AppShareAdapter extends BaseAdapter implements Filterable {
	private final Context mContext;
	private final LayoutInflater mInflater;

	public ContactInfoList mContactInfoList = new ContactInfoList();
	public ContactInfoList allContactList = new ContactInfoList();

	public String filterStr;

	public AppShareAdapter(Context context, ContactInfoList contactInfoList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// Both fields receive the same ContactInfoList object, so until one of them is reassigned
		// they name one list.
		this.allContactList = contactInfoList;
		this.mContactInfoList = contactInfoList;
	}

	public int getCount() {
		return this.mContactInfoList.size();
	}

	@Override
	public Filter getFilter() {
		return new ContactFilter(this);
	}

	public Object getItem(int position) {
		return this.mContactInfoList.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable if the list contents change.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ContactInfo contactInfo = this.mContactInfoList
				.get(position);
		// A recycled row is reused as is, so every branch below must set each TextView it owns.
		if (view == null) {
			view = this.mInflater.inflate(R.layout.contact_item, parent, false);
		}
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvPY = (TextView) view.findViewById(R.id.tv_py);
		TextView tvPhoneNumber = (TextView) view.findViewById(R.id.tv_number);

		String name = contactInfo.getDisplayName();
		String pinyin = contactInfo.getPinyin();
		String phoneNumber = contactInfo.getPhoneNum();
		// The highlight branch runs only for a non-empty filter; null and "" both fall through to
		// plain text.
		if ((this.filterStr != null) && (!this.filterStr.equals(""))
				&& (!TextUtils.isEmpty(this.filterStr))) {
			// Runs once per filter character. The name and phone highlights use the whole
			// filterStr, so each pass produces the same text for them. The pinyin highlights build
			// up because pinyin is reassigned on every pass.
			for (int i = 0; i < this.filterStr.length(); i++) {
				String tempString = String.valueOf(this.filterStr.charAt(i));
				// String.replace is literal and case-sensitive, so only exact occurrences of the
				// full filter string are highlighted in the name.
				Spanned spans_name = Html.fromHtml(name.replace(
						this.filterStr,
						new StringBuilder().append("<font color='")
								.append("#cc0000").append("'>")
								.append(this.filterStr).append("</font>")
								.toString()));

				tvName.setText(spans_name);

				// A digit character also highlights the phone number and marks in the pinyin the
				// characters that StringUtils.digit2Char maps that digit to.
				if (TextUtils.isDigitsOnly(tempString)) {
					Spanned spans_pn = Html.fromHtml(phoneNumber.replace(
							this.filterStr,
							new StringBuilder().append("<font color='")
									.append("#cc0000").append("'>")
									.append(this.filterStr).append("</font>")
									.toString()));

					tvPhoneNumber.setText(spans_pn);

					Integer intTemp = Integer.parseInt(tempString);
					char[] strArray = StringUtils.digit2Char(intTemp);
					// When digit2Char returns null, this pass leaves the pinyin view untouched.
					if (strArray != null) {
						// matches are wrapped in %%...@@ first, then the markers become font tags
						for (char fii : strArray) {
							// Each mapped character is uppercased before matching, so only
							// uppercase letters in the pinyin are marked.
							String oldString = String.valueOf(fii).toUpperCase();
							String replaceString = "%%" + oldString + "@@";
							pinyin = pinyin.replaceAll(oldString,
									replaceString);
						}

						pinyin = pinyin.replaceAll("%%", "<font color='"
								+ "#cc0000" + "'>");
						pinyin = pinyin.replaceAll("@@", "</font>");

						Spanned spans_data = Html.fromHtml(pinyin);

						tvPY.setText(spans_data);
					}

				} else {
					// A non-digit character is marked in the pinyin as is, case-sensitively, and
					// the phone number is shown without highlighting.
					String replaceString = "%%" + tempString + "@@";

					pinyin = pinyin.replace(tempString, replaceString);
					pinyin = pinyin.replaceAll("%%", "<font color='"
							+ "#cc0000" + "'>");
					pinyin = pinyin.replaceAll("@@", "</font>");

					Spanned spans_data = Html.fromHtml(pinyin);

					tvPY.setText(spans_data);
					tvPhoneNumber.setText(phoneNumber);
				}
			}
		} else {
			tvName.setText(name);
			tvPY.setText(pinyin);
			tvPhoneNumber.setText(phoneNumber);
		}

		return view;
	}
}
