/*
 * Runs the invite flow end to end under Robolectric. A member logs in through the real login
 * screen and opens the invite screen from the fourth row of the My tab list. The test taps the
 * friends button and answers the pick request with contact 7. A local content provider, registered
 * under the contacts authority, serves that contact's name and two numbers, so the activity's
 * lookups resolve without a device. The test then waits until the server has recorded a code for
 * each number and the confirmation toast appears.
 */
package com.seldarix.care.activity;

import static com.seldarix.care.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.seldarix.care.R;
import com.seldarix.care.constant.URLConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SeldarixServer;

/** J34: a contact picked through the system picker gets an invitation (1016, flag 5) per number. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteFriendsActivityTest {

	/** The contacts the system picker would offer: contact 7 with two numbers. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded when Robolectric creates it.
		 */
		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			// Any URI whose path starts with the phone data path gets the numbers cursor, and any
			// other URI is treated as a lookup of one contact.
			if (uri.getPath().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath())) {
				MatrixCursor c = new MatrixCursor(new String[] { "data1" });
				// A phone query must carry the contact id as its first selection argument. Only
				// "7" yields rows, and any other id gets an empty cursor, so that contact looks
				// like one without numbers.
				if ("7".equals(args[0])) {
					c.addRow(new Object[] { "13900000001" });
					c.addRow(new Object[] { "13900000002" });
				}
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name" });
			// For a URI such as the contacts URI with 7 appended, parseId gives 7, so the single
			// row echoes the requested id with a fixed display name.
			c.addRow(new Object[] { ContentUris.parseId(uri), "小王" });
			return c;
		}

		/**
		 * The write operations return neutral values, because only query has to answer for this
		 * flow.
		 */
		public String getType(Uri uri) { return null; }

		public Uri insert(Uri uri, ContentValues v) { return null; }

		public int delete(Uri uri, String s, String[] a) { return 0; }

		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		// start returns the address the app should call, and putting it in the static SERVER_IP
		// sends every request from the activities to this server.
		URLConstant.SERVER_IP = SeldarixServer.start();
	}

	@After
	public void tearDown() {
		SeldarixServer.stop();
	}

	@Test
	public void pickedContactGetsInvitationCode() {
		// Creates the account with a password and key/value attributes, then logs in through the
		// screen, whose returned intent launches MainActivity.
		member("inv01", "123456", "isPregnency", "0", "memSex", "0", "memPhase", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, loginThroughScreen("inv01", "123456")).setup().get();
		// The fourth tab button switches to the My tab, and idleUntil(() -> true) only drains
		// pending main-looper work so the list rows exist before one is clicked.
		main.findViewById(R.id.btn_item_four).performClick();
		idleUntil(() -> true);
		((ViewGroup) main.findViewById(R.id.lv_main_my)).getChildAt(3).performClick();
		// Robolectric records started activities without launching them, so the invite screen is
		// built from the intent that MainActivity recorded.
		MyInviteFriendsActivity a = Robolectric.buildActivity(MyInviteFriendsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// Must be registered before the result is delivered, because the result handler queries
		// the contacts authority.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		a.findViewById(R.id.btn_my_fridends).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picker is started for a result with ACTION_PICK on the contacts URI, which is the
		// request the system contact picker answers.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// receiveResult delivers RESULT_OK to the activity with a data URI ending in id 7, which
		// matches the contact the provider serves.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));

		// No order between the two numbers is assumed. assertTrue fails if idleUntil gives up
		// before both codes appear.
		assertTrue(idleUntil(() -> SeldarixServer.getSentCode("13900000002") != null
				&& SeldarixServer.getSentCode("13900000001") != null));
		assertTrue(idleUntil(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast())));
	}
}
