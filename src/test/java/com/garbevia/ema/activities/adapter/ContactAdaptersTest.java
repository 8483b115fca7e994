/*
 * Tests the two contact list adapters and the letter bar, all on the same five contacts listed in
 * sort-key order. AppShareAdapter filters by pinyin letters or digits, and redSpans counts the
 * spans it uses to mark matched characters. ContactChooseAdapter must show a letter header on the
 * first row of each group, the selection mark and the default avatar. QuickAlphabeticBar, linked
 * to a ListView through init, must select the first row of the touched letter and show that letter
 * in a text view until it hides it.
 */
package com.garbevia.ema.activities.adapter;

import static com.garbevia.ema.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.ContactInfo;
import com.garbevia.ema.bean.ContactInfoList;
import com.garbevia.ema.view.QuickAlphabeticBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactAdaptersTest {

    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
    }

    private static ContactInfo contact(String name, String pinyin, String phone, String sortKey, boolean selected) {
        ContactInfo contact = new ContactInfo();
        contact.setDisplayName(name);
        contact.setPinyin(pinyin);
        contact.setPhoneNum(phone);
        // The number is formatted as groups of three, four and the rest; for example, 13800000001
        // becomes 138-0000-0001. A short number like 110 does not match the pattern and stays as
        // it is.
        contact.setFormattedNumber(phone.replaceAll("(\\d{3})(\\d{4})(\\d+)", "$1-$2-$3"));
        contact.setSortKey(sortKey);
        contact.setSelected(selected);
        // The id and the lookup key are both derived from the phone number.
        contact.setContactId(phone.hashCode());
        contact.setLookUpKey("key" + phone);
        return contact;
    }

    /** Contacts in sort-key order. */
    private static ContactInfoList contacts() {
        ContactInfoList list = new ContactInfoList();
        // The sort key 110 starts with a digit, so this row falls under the # header.
        list.add(contact("报警", "BJ", "110", "110", false));
        // This is the only selected contact, which the choose-adapter test relies on.
        list.add(contact("李四", "LS", "13900005555", "li si", true));
        list.add(contact("刘六", "LL", "13600000006", "liu liu", false));
        list.add(contact("王五", "WW", "13700000003", "wang wu", false));
        list.add(contact("张三", "ZS", "13800000001", "zhang san", false));
        return list;
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    private static int redSpans(TextView view) {
        // Text without spans counts as zero marks.
        if (!(view.getText() instanceof Spanned)) {
            return 0;
        }
        Spanned text = (Spanned) view.getText();
        int red = 0;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Only spans of exactly this color are counted; spans of any other color are ignored.
            red += span.getForegroundColor() == 0xffcc0000 ? 1 : 0;
        }
        return red;
    }

    @Test
    public void shareAdapterFiltersAndMarksTheMatch() throws Exception {
        AppShareAdapter adapter = new AppShareAdapter(app, contacts());
        assertEquals(5, adapter.getCount());
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(4, null, null);
        assertEquals("张三", text(row, R.id.tv_name).getText().toString());
        assertEquals("13800000001", text(row, R.id.tv_number).getText().toString());

        adapter.getFilter().filter("zs");
        // Filter results are published later, not during the filter call, so the count is polled.
        waitFor(() -> adapter.getCount() == 1);
        row = adapter.getView(0, null, null);
        assertEquals("ZS", text(row, R.id.tv_py).getText().toString());
        // Both pinyin letters match, which gives two marks.
        assertEquals(2, redSpans(text(row, R.id.tv_py)));

        // a digit marks itself in the number and its keypad letters (J, K, L) in the pinyin
        adapter.getFilter().filter("5");
        waitFor(() -> adapter.getCount() == 1 && "李四".equals(adapter.mContactInfoList.get(0).getDisplayName()));
        row = adapter.getView(0, null, null);
        // The digit 5 occurs four times in 13900005555. In the pinyin, the L of LS sits on key 5
        // and the S does not, which gives one mark.
        assertEquals(4, redSpans(text(row, R.id.tv_number)));
        assertEquals(1, redSpans(text(row, R.id.tv_py)));

        // 0 and 1 have no keypad letters: the reused row shows its own pinyin unmarked
        adapter.getFilter().filter("110");
        waitFor(() -> adapter.getCount() == 1 && "报警".equals(adapter.mContactInfoList.get(0).getDisplayName()));
        // The previous row is passed back as convertView, so this checks that a reused row drops
        // the earlier pinyin marks.
        row = adapter.getView(0, row, null);
        assertEquals("BJ", text(row, R.id.tv_py).getText().toString());
        assertEquals(0, redSpans(text(row, R.id.tv_py)));
        assertEquals(1, redSpans(text(row, R.id.tv_number)));

        adapter.getFilter().filter("QQ");
        // No contact matches QQ, so the filtered list must be empty.
        waitFor(() -> adapter.getCount() == 0);

        // the "+" of an international number is matched as itself
        ContactInfoList abroad = new ContactInfoList();
        abroad.add(contact("国际", "GJ", "+8613900005555", "guo ji", false));
        AppShareAdapter international = new AppShareAdapter(app, abroad);
        international.getFilter().filter("+86");
        // Publishing replaces mContactInfoList, so a new list object signals that the filter has
        // finished.
        waitFor(() -> international.mContactInfoList != abroad);
        row = international.getView(0, null, null);
        assertEquals("GJ", text(row, R.id.tv_py).getText().toString());
        assertEquals(1, redSpans(text(row, R.id.tv_number)));
    }

    @Test
    public void chooseAdapterShowsLettersMarksAndTheDefaultAvatar() {
        ContactChooseAdapter adapter = new ContactChooseAdapter(app, contacts(), new QuickAlphabeticBar(app));
        String[] headers = new String[5];
        for (int i = 0; i < 5; i++) {
            TextView letter = text(adapter.getView(i, null, null), R.id.tv_letter);
            headers[i] = letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "";
        }
        // A header shows only where the letter changes: # for the 110 row, L for li si but not for
        // liu liu, then W and Z.
        assertEquals("#,L,,W,Z", String.join(",", headers));

        View selected = adapter.getView(1, null, null);
        // getCreatedFromResId reports which drawable resource the image was loaded from.
        assertEquals(R.drawable.selected, shadowOf(((ImageView) selected.findViewById(R.id.iv_is_selected)).getDrawable())
                .getCreatedFromResId());
        View other = adapter.getView(2, null, null);
        assertEquals(R.drawable.selected_off, shadowOf(((ImageView) other.findViewById(R.id.iv_is_selected)).getDrawable())
                .getCreatedFromResId());
        assertEquals(R.drawable.avatar_default, shadowOf(((ImageView) other.findViewById(R.id.quickContactBadge)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void letterBarSelectsTheFirstRowOfTheTouchedLetter() {
        // The one-element array lets the anonymous ListView record the last selected position.
        final int[] selection = { -1 };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity) {
            @Override
            public void setSelection(int position) {
                selection[0] = position;
                super.setSelection(position);
            }
        };
        QuickAlphabeticBar bar = new QuickAlphabeticBar(activity);
        TextView dialogText = new TextView(activity);
        LinearLayout screen = new LinearLayout(activity);
        // The list and the bar share the 270-pixel height that the touch rows below are computed
        // from.
        screen.addView(list, new LinearLayout.LayoutParams(200, 270));
        screen.addView(bar, new LinearLayout.LayoutParams(20, 270));
        screen.addView(dialogText);
        activity.setContentView(screen);
        // init links the bar to the list and to the popup text before the adapter is set.
        bar.init(list, dialogText);
        list.setAdapter(new ContactChooseAdapter(activity, contacts(), bar));
        // Idling the main looper runs layout, so the bar has its size before it is touched.
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // 27 letters of 10 pixels: "#", "A" ... "W" is the 24th
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 23 * 10 + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // y 235 falls in row 23, which is W. The first row with W is list position 3, and the
        // popup must show W.
        assertEquals(3, selection[0]);
        assertEquals("W", dialogText.getText().toString());
        assertEquals(View.VISIBLE, dialogText.getVisibility());

        // y 125 falls in row 12, which is L, whose first row is position 1. A move updates both
        // the selection and the popup text without idling the looper.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 12 * 10 + 5, 0));
        assertEquals("L", dialogText.getText().toString());
        assertEquals(1, selection[0]);

        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 12 * 10 + 5, 0));
        // After the finger lifts, the popup is hidden later rather than at once, so the looper is
        // advanced one second before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, dialogText.getVisibility());
    }
}
