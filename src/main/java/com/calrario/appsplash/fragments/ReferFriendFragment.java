/*
 * Shows a referral form for the feature passed in the fragment arguments, checks it and posts it
 * to the API as a JSON request. newInstance stores the feature, an optional staff member and a
 * source item ID in the arguments, and onCreate reads them back. onCreateView binds the views and,
 * when Main.user is set, builds the referrer. onActivityCreated loads the images, picks the
 * staff-member or plain layout, wires the button and applies theme colors. A button press runs
 * formIsValid and then referFriend, whose Retrofit callback clears the form on success; whether
 * Main.user is null decides both which fields are checked and where the referrer's name and email
 * come from.
 */
package com.calrario.appsplash.fragments;

import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ReferFriendRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * screenName, set in onCreateView, is not declared here, so it comes from GarraroContactFragment.
 */
public class ReferFriendFragment extends GarraroContactFragment {
	/**
	 * Bundle keys shared by newInstance and onCreate; a key changed in one place but not the other
	 * leaves that field at null or 0.
	 */
	private static final String FEATURE_KEY = "FEATURE_KEY";
	private static final int REQUEST_CONTACTS_PERMISSION = 96;
	private static final String SOURCE_STAFF_MEMBER = "SOURCE_STAFF_MEMBER";
	private static final String SOURCE_APP_ITEM_ID = "SOURCE_APP_ITEM_ID";
	private ReferFriend referfriend;
	/**
	 * Set from Main.user in onCreateView, otherwise rebuilt from the your-name and your-email
	 * fields in referFriend.
	 */
	private Contact referer;
	private StaffMember staffMember;
	/**
	 * Only sent with the request when staffMember is non-null, though it is always stored.
	 */
	private long sourceAppItemID;
	@BindView(R.id.descriptionTextView)
	TextView descriptionTextView;
	@BindView(R.id.referButton)
	Button referButton;
	@BindView(R.id.friendEmailTextView)
	AutoCompleteTextView friendEmailTextView;
	@BindView(R.id.friendNameTextView)
	AutoCompleteTextView friendNameTextView;
	@BindView(R.id.friendPhoneEditText)
	EditText friendPhoneEditText;
	@BindView(R.id.yourDataLayout)
	LinearLayout yourDataLayout;
	@BindView(R.id.yourNameEditText)
	EditText yourNameEditText;
	@BindView(R.id.yourEmailEditText)
	EditText yourEmailEditText;
	@BindView(R.id.commentEditText)
	EditText commentEditText;
	@BindView(R.id.actionTextView)
	TextView actionTextView;
	@BindView(R.id.actionRadioGroup)
	RadioGroup actionRadioGroup;
	@BindView(R.id.callRadioButton)
	AppCompatRadioButton callRadioButton;
	@BindView(R.id.waitRadioButton)
	AppCompatRadioButton waitRadioButton;


	/**
	 * A null staffMember selects the general referral layout in onActivityCreated; sourceAppItemID
	 * is stored even then.
	 */
	public static ReferFriendFragment newInstance(ReferFriend referfriend, long sourceAppItemID, StaffMember staffMember) {
		ReferFriendFragment fragment = new ReferFriendFragment();
		Bundle args = new Bundle();
		args.putSerializable(FEATURE_KEY, referfriend);
		args.putSerializable(SOURCE_STAFF_MEMBER, staffMember);
		args.putLong(SOURCE_APP_ITEM_ID, sourceAppItemID);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create this fragment through newInstance: onCreateView and onActivityCreated call
		// methods on referfriend with no null check.
		if (getArguments() != null) {
			referfriend = (ReferFriend) getArguments().getSerializable(FEATURE_KEY);
			staffMember = (StaffMember) getArguments().getSerializable(SOURCE_STAFF_MEMBER);
			// getLong returns 0 when the key is absent.
			sourceAppItemID = getArguments().getLong(SOURCE_APP_ITEM_ID);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.referfriend, container, false);
		ButterKnife.bind(this, v);
		if (Main.user != null) {
			// First and last name are joined with one space; the email is taken as is.
			referer = new Contact(Main.user.getFirstName() + " " + Main.user.getLastName(), Main.user.getEmail());
		}
		screenName = referfriend.getTitle();
		getLifecycleActivity().setTitle(referfriend.getTitle());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance, with referer and the argument fields, across configuration changes
		// instead of recreating it.
		setRetainInstance(true);
		// Both images are looked up on the activity, not on the fragment's own view; an empty
		// image name leaves that ImageView unchanged.
		ImageView voucher = (ImageView) getLifecycleActivity().findViewById(R.id.refer_friend_voucher);
		if (!TextUtils.isEmpty(referfriend.getHeaderImg())) {
			String imageUrl = Utils.getImageUrl(referfriend.getHeaderImg());
			Picasso.get().load(imageUrl).into(voucher);
		}
		ImageView footer = (ImageView) getLifecycleActivity().findViewById(R.id.refer_friend_footer);
		if (!TextUtils.isEmpty(referfriend.getFooterImg())) {
			String imageUrl = Utils.getImageUrl(referfriend.getFooterImg());
			Picasso.get().load(imageUrl).into(footer);
		}

		// With no staff member the radio group is hidden; with one, the comment field is hidden
		// and the radio choice is sent as the request's action.
		if (staffMember == null) {
			descriptionTextView.setText(referfriend.getAppPageText());
			actionRadioGroup.setVisibility(View.GONE);
		} else {
			descriptionTextView.setText(getString(R.string.refer_member, staffMember.getTitle()));
			commentEditText.setVisibility(View.GONE);
			actionTextView.setText(getString(R.string.refer_member_action, staffMember.getTitle()));
		}
		initContactsAutocomplete();
		// A logged-in user's data is already in referer, so these fields are hidden and
		// formIsValid skips them.
		if (Main.user != null) {
			yourDataLayout.setVisibility(View.GONE);
		} else {
			yourNameEditText.requestFocus();
		}
		referButton.setText(referfriend.getButtonText());
		referButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logged on every press before validation, so attempts that fail the checks are
				// counted too.
				AnalyticsManager.getInstance().addAnalyticsActions(referfriend, null, "Refer_Friend_Sent");
				if (formIsValid()) {
					// Connectivity is checked before sending, and again in the failure callback to
					// choose the message.
					if (Utils.isInternetAvailable(getLifecycleActivity())) {
						referFriend();
					} else {
						Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		applyTheme();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CONTACTS_PERMISSION:
				// Only the first grant result is read; on a grant the autocomplete adapters are
				// built again.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					initContactsAutocomplete();
				}
				break;
		}
	}

	private void initContactsAutocomplete() {
		// Autocomplete first/last name
		final List<String> names = new LinkedList<>();
		// The three lists are parallel: index i in names, emails and phones belongs to the same
		// contact, and the name and email adapters show their lists directly.
		final List<String> emails = new LinkedList<>();
		final List<String> phones = new LinkedList<>();
		final ArrayAdapter<String> namesAdapter = new ArrayAdapter<>(
				getLifecycleActivity(),
				android.R.layout.simple_dropdown_item_1line, names);
		friendNameTextView.setAdapter(namesAdapter);
		friendNameTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen adapter item is mapped back to its index in names with indexOf, then
				// email and phone are read at that index; with duplicate names indexOf returns the
				// first, so the first such contact fills the fields.
				friendEmailTextView.setText(emails.get(names.indexOf(namesAdapter.getItem(position))));
				friendPhoneEditText.setText(phones.get(names.indexOf(namesAdapter.getItem(position))));
			}
		});


		// Autocomplete email
		final ArrayAdapter<String> emailsAdapter = new ArrayAdapter<>(
				getLifecycleActivity(),
				android.R.layout.simple_dropdown_item_1line, emails);
		friendEmailTextView.setAdapter(emailsAdapter);
		friendEmailTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same lookup as for names, keyed on the email instead.
				friendNameTextView.setText(names.get(emails.indexOf(emailsAdapter.getItem(position))));
				friendPhoneEditText.setText(phones.get(emails.indexOf(emailsAdapter.getItem(position))));
			}
		});
	}

	private void referFriend() {
		AlertDialog.Builder arrivedBuilder = new AlertDialog.Builder(getLifecycleActivity());
		arrivedBuilder.setMessage("Emailing your friend...");
		// Not cancelable, so the dialog stays until one of the callbacks dismisses it.
		arrivedBuilder.setCancelable(false);
		final AlertDialog loaderDialog = arrivedBuilder.create();
		loaderDialog.show();
		// The referrer is taken from the form on every send while nobody is logged in, or when
		// referer is still null.
		if (referer == null || Main.user == null) {
			referer = new Contact(yourNameEditText.getText().toString(), yourEmailEditText.getText().toString());
		}
		Contact referred = new Contact(
				friendNameTextView.getText().toString(),
				friendEmailTextView.getText().toString());
		referred.phone = friendPhoneEditText.getText().toString();
		// Read even when commentEditText is hidden for a staff member, so any text still in it is
		// sent.
		String comment = commentEditText.getText().toString();
		ReferFriendRequest request = new ReferFriendRequest(
				Main.application.getSessionID(), referfriend.getAppItemID(),
				referred.email, referred.name, referred.phone,
				referer.email, referer.name, comment);
		if (staffMember != null) {
			request.setSourceAppItemID(sourceAppItemID);
			request.setSourceElementID(staffMember.getId());
			// Checked wait button gives 1; the call button, or nothing checked
			// (getCheckedRadioButtonId returns -1), gives 0.
			request.setAction(actionRadioGroup.getCheckedRadioButtonId() == R.id.waitRadioButton ? 1 : 0);
		}
		// The request is serialized by Utils and wrapped in TypedJsonString to be sent as the
		// body.
		String json = Utils.getJsonRequest(request);
		Utils.getApiService().referFriend(new TypedJsonString(json), new Callback<BaseResponse>() {
			@Override
			public void success(BaseResponse baseResponse, Response response) {
				// Clears every field, including the hidden your-data fields; referer and the radio
				// choice are kept.
				clearForm();
				// Dismissed only if still showing, so a dialog already gone is left alone.
				if (loaderDialog.isShowing()) {
					loaderDialog.dismiss();
				}
				Toast.makeText(getLifecycleActivity(),
						getString(R.string.refer_confirmation), Toast.LENGTH_LONG).show();
			}

			@Override
			public void failure(RetrofitError error) {
				if (loaderDialog.isShowing()) {
					loaderDialog.dismiss();
				}
				// Rechecking connectivity separates a lost connection (offline message) from a
				// server or call error (ws_call_failed).
				if (!Utils.isInternetAvailable(getLifecycleActivity())) {
					Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getLifecycleActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void clearForm() {
		// The radio group is not reset here, so the last action choice carries over to the next
		// send.
		yourEmailEditText.setText("");
		yourNameEditText.setText("");
		friendEmailTextView.setText("");
		friendNameTextView.setText("");
		commentEditText.setText("");
		friendPhoneEditText.setText("");
	}

	private boolean formIsValid() {
		// Fields are checked in order friend email, friend name, your email, your name, and each
		// failure overwrites focusView; for example, a bad friend email plus an empty your-name
		// field puts focus on your name.
		boolean cancel = false;
		View focusView = null;

		// Reset errors.
		yourNameEditText.setError(null);
		yourEmailEditText.setError(null);
		friendNameTextView.setError(null);
		friendEmailTextView.setError(null);

		//friend data checks
		if (!Patterns.EMAIL_ADDRESS.matcher(friendEmailTextView.getText()).matches()) {
			cancel = true;
			focusView = friendEmailTextView;
			friendEmailTextView.setError(getString(R.string.valid_email));
		}
		if (TextUtils.isEmpty(friendNameTextView.getText())) {
			cancel = true;
			focusView = friendNameTextView;
			friendNameTextView.setError(getString(R.string.fill_form));
		}
		//user data is only checked when nobody is logged in
		if (Main.user == null) {
			if (!Patterns.EMAIL_ADDRESS.matcher(yourEmailEditText.getText()).matches()) {
				cancel = true;
				focusView = yourEmailEditText;
				yourEmailEditText.setError(getString(R.string.valid_email));
			}
			if (TextUtils.isEmpty(yourNameEditText.getText())) {
				cancel = true;
				focusView = yourNameEditText;
				yourNameEditText.setError(getString(R.string.fill_form));
			}
		}

		// Every branch that sets cancel also sets focusView, so it is non-null here.
		if (cancel) {
			// There was an error; don't send the referral and focus the last
			// checked form field with an error.
			focusView.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Collects contacts that have a phone number into one Contact each, from their email and phone
	 * data rows.
	 */
	public Collection<Contact> getContacts() {
		Map<Long, Contact> idContactMapping = new HashMap<>();
		// Keeps only Data rows whose contact has a phone number and whose MIME type is email or
		// phone, sorted by contact ID.
		Cursor phones = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Contacts.HAS_PHONE_NUMBER + "!=0" +
						" AND " + "(" + ContactsContract.Data.MIMETYPE + "=?" +
						" OR " + ContactsContract.Data.MIMETYPE + "=?" + ")",
				new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
				ContactsContract.RawContacts.CONTACT_ID);
		try {
			if (phones != null) {
				while (phones.moveToNext()) {
					try {
						// getColumnIndex returns -1 for an absent column, which makes the getter
						// throw; the catch below then skips just that row.
						long contactId = phones.getLong(phones.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
						String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String address = phones.getString(phones.getColumnIndex(ContactsContract.Data.DATA1));
						// Rows are merged by contact ID; the name comes from the first row seen,
						// and a later row of the same kind overwrites an earlier email or phone.
						Contact contact = idContactMapping.get(contactId);
						if (contact == null) {
							contact = new Contact();
							contact.name = name;
							idContactMapping.put(contactId, contact);
						}
						if (!TextUtils.isEmpty(address)) {
							// A value containing "@" is taken as an email, anything else as a
							// phone; empty values change nothing.
							if (address.contains("@")) {
								contact.email = address;
							} else {
								contact.phone = address;
							}
						}
					} catch (Exception ex) {
						//one contact in error
					}

				}
			}
		} finally {
			if (phones != null) {
				// Closed in finally so the cursor is released even if the loop throws.
				phones.close();
			}
		}

		// The HashMap's values view, so the order of contacts is not defined.
		return idContactMapping.values();
	}


	/**
	 * A non-static inner class, so each Contact holds a reference to this fragment. The phone is
	 * never set by the two-argument constructor.
	 */
	public class Contact {
		/**
		 * Package-private and read directly by referFriend; fields not set stay null.
		 */
		String name;
		String email, phone;

		public Contact() {

		}

		public Contact(String name, String email) {
			this.name = name;
			this.email = email;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the soft keyboard for whichever view holds focus when the fragment stops.
		Utils.hideSoftInput(getLifecycleActivity(), getLifecycleActivity().getCurrentFocus());
	}
	private void applyTheme() {
		// Runs from onActivityCreated, after onCreateView, so getView is non-null; colors come
		// from the static fields of Colors.
		getView().setBackgroundColor(Colors.contentBackgroundsColor);
		descriptionTextView.setTextColor(Colors.mainTextsColor);
		// SRC_ATOP tints the field's background drawable with the border color while keeping its
		// shape.
		friendEmailTextView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		friendEmailTextView.setTextColor(Colors.mainTextsColor);
		friendEmailTextView.setHintTextColor(Colors.bordersColor);
		commentEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		commentEditText.setTextColor(Colors.mainTextsColor);
		commentEditText.setHintTextColor(Colors.bordersColor);
		friendNameTextView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		friendNameTextView.setTextColor(Colors.mainTextsColor);
		friendNameTextView.setHintTextColor(Colors.bordersColor);
		friendPhoneEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		friendPhoneEditText.setTextColor(Colors.mainTextsColor);
		friendPhoneEditText.setHintTextColor(Colors.bordersColor);
		yourNameEditText.setTextColor(Colors.mainTextsColor);
		yourNameEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		yourNameEditText.setHintTextColor(Colors.bordersColor);
		yourEmailEditText.setTextColor(Colors.mainTextsColor);
		yourEmailEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		yourEmailEditText.setHintTextColor(Colors.bordersColor);
		referButton.setTextColor(Colors.buttonsTextColor);
		// The button background uses buttonsLinksColor, the text buttonsTextColor.
		referButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

		actionTextView.setTextColor(Colors.mainTextsColor);
		waitRadioButton.setTextColor(Colors.mainTextsColor);
		callRadioButton.setTextColor(Colors.mainTextsColor);
		// Radio button circles are tinted through the AppCompat support tint, since they are
		// AppCompatRadioButton.
		callRadioButton.setSupportButtonTintList(ColorStateList.valueOf(Colors.iconsColor));
		waitRadioButton.setSupportButtonTintList(ColorStateList.valueOf(Colors.iconsColor));
	}
}
