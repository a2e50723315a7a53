/*
 * Builds a dashboard of tappable tiles, grouped by menu, from the menu lists held by a
 * DialogHelper, and shows a logo whose path comes from PreferenceStore. onCreateView inflates the
 * layout, creates the helper and the store, then calls buildMenu, which reads all three. For each
 * menu whose id has a list in itemsByKey, buildMenu inflates one group view and fills it with one
 * tile per item. Each tile's click listener maps the item's link text to a screen on the host
 * activity, cast to HomeActivity, or to PermenentEmpActivity for some entries when the stored
 * employee type is "1".
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.squareup.picasso.Picasso;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PermenentEmpActivity;

/**
 * Host activities are cast at tap time, so the fragment must sit inside a HomeActivity, or a
 * PermenentEmpActivity on the branches that cast to it.
 */
public class DashboardFragment extends Fragment {
	private View rootView;
	private ImageView image;
	/**
	 * Set again in onCreateView, where the fragment is attached, and used there to build the
	 * helper, the store and every inflater.
	 */
	private Context context;
	private LinearLayout addLayout;
	private DialogHelper helper;
	private PreferenceStore session;

	/**
	 * The fragment is not attached while it is constructed, so getActivity() returns null here.
	 * The real value is set in onCreateView.
	 */
	public DashboardFragment() {
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		context = getActivity();
		helper = new DialogHelper(context);
		session = PreferenceStore.getInstance(context);
		getChildFragmentManager();
		// Must run after rootView, helper and session are assigned, because buildMenu reads all
		// three.
		buildMenu();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Any exception thrown in this method outside the per-tile logo block is caught at the end and
	 * only printed. Groups already added stay on screen, and the rest of the menu is skipped.
	 */
	private void buildMenu() {
		addLayout = (LinearLayout) rootView.findViewById(R.id.add_layout);
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);

		FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_layout);

		image = (ImageView) rootView.findViewById(R.id.image);

		try {
			// An empty logo path skips loading, which leaves the image view as the layout defines
			// it.
			if (!session.getLogoPath().equals("")) {
				Picasso.get().load(session.getLogoPath()).into(image);
			}
			// Groups are added in the order of menuItems. Menus without an entry in itemsByKey
			// produce nothing.
			for (int i = 0; i < helper.menuItems.size(); i++) {
				if (helper.itemsByKey.get(helper.menuItems.get(i).getMenuId()) != null) {
					View viewDashborad = LayoutInflater.from(context).inflate(
							R.layout.view_dashboard, null);
					TextView txt = (TextView) viewDashborad
							.findViewById(R.id.txt_landingpage_leftMenu_item);
					ImageView img = (ImageView) viewDashborad
							.findViewById(R.id.img_landingpage_leftMenu_item);
					// The group's own caption is hidden, so a group shows only its tiles.
					txt.setVisibility(View.GONE);
					LinearLayout linearLayout = (LinearLayout) viewDashborad
							.findViewById(R.id.add_schedule);
					// Starts the tile container empty, so only the tiles added below appear in it.
					linearLayout.removeAllViews();

					if (helper.itemsByKey.get(helper.menuItems.get(i).getMenuId()) != null) {
						for (int j = 0; j < helper.itemsByKey
								.get(helper.menuItems.get(i).getMenuId()).size(); j++) {
							View viewDashborad1 = LayoutInflater.from(context).inflate(R.layout.view_dashboard1,
									null);
							TextView txt1 = (TextView) viewDashborad1.findViewById(R.id.txt_landingpage_leftMenu_item);
							ImageView img1 = (ImageView) viewDashborad1.findViewById(R.id.img_landingpage_leftMenu_item);
							// The listener reads these copies of i and j when the tile is tapped
							// and looks the item up again in the helper's lists. If those lists
							// change after the menu is built, a tap resolves against the new
							// contents.
							final int finalI = i;
							final int finalJ = j;
							viewDashborad1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									int x;
									x = -1;
									// Tapping a tile takes two steps: the entry's link text picks
									// an index x, then x picks the screen. The screen numbers
									// don't follow x (4 opens 5, 5 opens 6, 6 opens 4). Text with
									// no case leaves x at -1 and goes to default.
									switch (helper.itemsByKey
											.get(helper.menuItems.get(finalI).getMenuId()).get(finalJ).getLinkText()) {
										// Matching is exact and case-sensitive. Link text that
										// differs in any character falls through to default.
										case "Assignments":
											x = 0;
											break;
										case "Enter Availability":
											x = 1;
											break;
										case "Personal Job Bank":
											x = 2;
											break;
										case "Enter Timeslips":
											x = 3;
											break;
										case "OnCall Counsel Timeslips":
											x = 4;
											break;
										case "DOE Enter Timeslips":
											x = 5;
											break;
										case "View Timeslips":
											x = 6;
											break;
										case "Transit Check":
											x = 7;
											break;
										case "View Pay Stubs":
											x = 8;
											break;
										case "Refer A Job":
											x = 9;
											break;
										case "Referral Bonus":
											x = 10;
											break;
										case "Upload Resume":
											x = 11;
											break;
										case "Change Password":
											x = 12;
											break;
										case "Update Employee Profile":
											x = 13;
											break;
										case "Upload Credentials":
											x = 14;
											break;
										case "Upload Photo":
											x = 15;
											break;
										case "eTimeClock":
											x = 16;
											break;
										case "eTimeClock History":
											x = 17;
											break;
										case "Settings":
											x = 18;
											break;
										case "Manage Text Message":
											x = 19;
											break;
										case "A1 Series":
											x = 20;
											break;
										case "A2 Series":
											x = 21;
											break;
										case "SCR Consent":
											x = 22;
											break;
										case "A3 Series":
											x = 23;
											break;
										case "Policies and Procedures":
											x = 24;
											break;
										case "Disclosure Consent Form":
											x = 25;
											break;
										case "OCC Confidentiality Agreement":
											x = 26;
											break;
									}
									// Worked example: "View Timeslips" sets x to 6, which calls
									// openScreen(4). "Refer A Job" sets x to 9, which calls
									// openScreen(8).
									switch (x) {
										case 0:
											((HomeActivity) getActivity()).openScreen(0);
											break;
										case 1:
											((HomeActivity) getActivity()).openScreen(1);
											break;
										case 2:
											((HomeActivity) getActivity()).openScreen(2);
											break;
										case 3:
											((HomeActivity) getActivity()).openScreen(3);
											break;
										case 4:
											((HomeActivity) getActivity()).openScreen(5);
											break;
										case 5:
											((HomeActivity) getActivity()).openScreen(6);
											break;
										case 6:
											((HomeActivity) getActivity()).openScreen(4);
											break;
										case 7:
											// With employee type "1", "Transit Check" selects menu
											// item 2 on a PermenentEmpActivity. Any other type
											// opens screen 17 on HomeActivity.
											if (session.getEmpType().equals("1")) {
												((PermenentEmpActivity) getActivity()).selectMenuItem(2);
											} else {
												((HomeActivity) getActivity()).openScreen(17);
											}
											break;
										case 8:
											// "View Pay Stubs" selects menu item 1 for employee
											// type "1", otherwise it opens screen 10.
											if (session.getEmpType().equals("1")) {
												((PermenentEmpActivity) getActivity()).selectMenuItem(1);
											} else {
												((HomeActivity) getActivity()).openScreen(10);
											}
											break;
										case 9:
											((HomeActivity) getActivity()).openScreen(8);
											break;
										case 10:
											((HomeActivity) getActivity()).openScreen(9);
											break;
										case 11:
											((HomeActivity) getActivity()).openScreen(11);
											break;
										case 12:
											// "Change Password" selects menu item 3 for employee
											// type "1", otherwise it opens screen 14.
											if (session.getEmpType().equals("1")) {
												((PermenentEmpActivity) getActivity()).selectMenuItem(3);
											} else {
												((HomeActivity) getActivity()).openScreen(14);
											}
											break;
										case 13:
											((HomeActivity) getActivity()).openScreen(13);
											break;
										case 14:
											// With link type "1", this copies link text and URL into
											// menuLinkText and menuLinkUrl before opening screen 26,
											// the same path default takes.
											if (helper.itemsByKey.get(helper.menuItems.get(finalI).
													getMenuId()).get(finalJ).getLinkType().equals("1")) {
												helper.menuLinkText = helper.itemsByKey.get(helper.menuItems
														.get(finalI).getMenuId()).get(finalJ).getLinkText();
												helper.menuLinkUrl = helper.itemsByKey.get(helper.menuItems
														.get(finalI).getMenuId()).get(finalJ).getLinkUrl();

												((HomeActivity) getActivity()).openScreen(26);
											} else {
												((HomeActivity) getActivity()).openScreen(15);
											}
											break;
										case 15:
											((HomeActivity) getActivity()).openScreen(12);
											break;
										case 16:
											((HomeActivity) getActivity()).openScreen(20);
											break;
										case 17:
											((HomeActivity) getActivity()).openScreen(21);
											break;
										case 18:
											((HomeActivity) getActivity()).openScreen(18);
											break;
										case 19:
											((HomeActivity) getActivity()).openScreen(22);
											break;
										case 20:
											((HomeActivity) getActivity()).openScreen(23);
											break;
										case 21:
											((HomeActivity) getActivity()).openScreen(24);
											break;
										case 22:
											((HomeActivity) getActivity()).openScreen(25);
											break;
										case 23:
											((HomeActivity) getActivity()).openScreen(27);
											break;
										case 24:
											((HomeActivity) getActivity()).openScreen(28);
											break;
										case 25:
											((HomeActivity) getActivity()).openScreen(29);
											break;
										case 26:
											((HomeActivity) getActivity()).openScreen(30);
											break;
										default:
											// Reached for link text with no case. Link type "1"
											// opens screen 26. Any other type does nothing here.
											if (helper.itemsByKey.get(helper.menuItems
													.get(finalI).getMenuId()).get(finalJ).getLinkType().equals("1")) {
												helper.menuLinkText = helper.itemsByKey.get(helper.menuItems
														.get(finalI).getMenuId()).get(finalJ).getLinkText();
												helper.menuLinkUrl = helper.itemsByKey.get(helper.menuItems
														.get(finalI).getMenuId()).get(finalJ).getLinkUrl();

												((HomeActivity) getActivity()).openScreen(26);
											}
											break;
									}
								}
							});
							// The display label can differ from the link text, but routing always
							// uses the link text.
							String s=helper.itemsByKey
									.get(helper.menuItems.get(i).getMenuId()).get(j).getLinkText();

							// An "OnCall Counsel Timeslips" tile is labelled "Enter Timeslips",
							// yet a tap on it still sets x to 4 and opens screen 5. A real "Enter
							// Timeslips" entry opens screen 3, so two tiles with the same label
							// can lead to different screens.
							if (s.equals("OnCall Counsel Timeslips"))
							{
								txt1.setText("Enter Timeslips");
							}
							else
							{
								txt1.setText(helper.itemsByKey
										.get(helper.menuItems.get(i).getMenuId()).get(j).getLinkText());
							}
							// A failure while loading one tile's logo is printed and caught here,
							// so the tile is still added, only without its image.
							try {
								if (!helper.itemsByKey
										.get(helper.menuItems.get(i).getMenuId())
										.get(j).getLogoPath().equals("")
										) {
									Picasso.get().load(helper.itemsByKey.get(helper.menuItems
													.get(i).getMenuId())
													.get(j).getLogoPath())
													.into(img1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Tiles appear in the order of the item list for their menu.
							linearLayout.addView(viewDashborad1);
						}
					}
					// The group is added only after all of its tiles are in place.
					addLayout.addView(viewDashborad);
				}
			}

		} catch (Exception e) {
			// Errors are only printed. No message reaches the user, and the dashboard shows
			// whatever was built before the failure.
			e.printStackTrace();
		}
	}

}
