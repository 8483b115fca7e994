/*
 * Narrows the adapter's contact list to the entries matching a typed query and hands the result
 * back to the adapter. As an Android Filter, performFiltering runs on a worker thread and builds
 * the matches. publishResults then runs on the UI thread and swaps them into the adapter's
 * mContactInfoList. The uppercased query is also left in the adapter's filterStr for the adapter's
 * own use.
 */
package unnamed;

import android.widget.Filter;

import com.garbevia.ema.activities.adapter.AppShareAdapter;
import com.garbevia.ema.bean.ContactInfo;
import com.garbevia.ema.bean.ContactInfoList;

public class ContactFilter extends Filter {
    final AppShareAdapter adapter;

    public ContactFilter(AppShareAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // The query is uppercased before matching, and indexOf is case-sensitive, so a field
        // matches only where it holds the same uppercase characters.
        this.adapter.filterStr = constraint.toString();
        this.adapter.filterStr = this.adapter.filterStr.toUpperCase();

        FilterResults result = new FilterResults();
        ContactInfoList results = new ContactInfoList();
        // A null or empty source list produces an empty result with count 0, not a failure.
        if ((this.adapter.allContactList != null) && (this.adapter.allContactList.size() > 0)) {
            for (ContactInfo bean : this.adapter.allContactList.getContactInfoList()) {
                // A contact is kept if any one of the four fields contains the query as a
                // substring: for example, the query 138 keeps every contact whose phone number or
                // formatted number contains 138.
                if ((bean.getFormattedNumber().indexOf(this.adapter.filterStr) >= 0)
                        || (bean.getPhoneNum().indexOf(this.adapter.filterStr) > -1)
                        || (bean.getDisplayName().indexOf(this.adapter.filterStr) > -1)
                        || (bean.getPinyin().indexOf(this.adapter.filterStr) > -1)) {
                    results.add(bean);
                }
            }
        }
        result.values = results;
        result.count = results.size();
        return result;
    }

    @Override
    protected void publishResults(CharSequence str, FilterResults result) {
        this.adapter.mContactInfoList = (ContactInfoList) result.values;
        // An empty result invalidates the data set instead of reporting a change, so the list
        // shows as having no data.
        if (result.count > 0)
            this.adapter.notifyDataSetChanged();
        else
            this.adapter.notifyDataSetInvalidated();
    }
}
