/*
 * Shows details for one subject of a chosen school class. A horizontal carousel of subjects moves
 * only through the previous and next buttons, since the carousel swallows touch. A spinner picks
 * class 9, 10, 11 or 12, stores it in preferences and HomeFragment.classType, and rebuilds the
 * carousel at a start page derived from the subject. For classes 9 and 10 a single
 * ClassDetailsFragment fills a frame; for 11 and 12 a two-tab pager shows
 * SubjectElevenDetailFragment and ClassDetailsFragment. The static subjectType, FIRST_PAGE, count
 * and fragmentPos fields carry the current selection and, being public, can be read from other
 * classes.
 */
package com.prinobex;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.prinobex.adapter.CarouselPagerAdapter;
import com.prinobex.adapter.CustomArrayAdapter;
import com.prinobex.fragment.ClassDetailsFragment;
import com.prinobex.fragment.HomeFragment;
import com.prinobex.fragment.SubjectElevenDetailFragment;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Constant;
import com.prinobex.utils.Utils;

public class SubjectDetailActivity extends AppCompatActivity implements View.OnClickListener {

	private Spinner spinner;
	/**
	 * Current subject name. It is set from the intent extra, then replaced by the carousel
	 * buttons, or by setSubjectPosition when the name is not valid for the class.
	 */
	public static String subjectType = "Physics";
	public static final int LOOPS = 100;
	/**
	 * Carousel start index chosen by setSubjectPosition; count is the number of subjects cycled
	 * for the class, 3 or 4.
	 */
	public static int FIRST_PAGE;
	public static int count;
	public ViewPagerAdapter adapter;
	private TabLayout tabLayout;
	/**
	 * Carousel adapter, recreated on each class selection and also registered as the pager's page
	 * change listener.
	 */
	public CarouselPagerAdapter adapterr;
	public ViewPager pager, viewPager;
	String part1Title = "Part 1",part2Title = "Part 2";
	private FrameLayout frameLayoutLogin;
	private LinearLayout previceItmLy,nextItmLy;
	private ImageView previceItm,nextItm;
	private View removeView,nineOrTenshadow;
	private DisplayMetrics metrics;
	/**
	 * Index of the last tab selected in the two-tab pager.
	 */
	public static int fragmentPos;

	private AdView mAdView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_subject_detail);

		MobileAds.initialize(this, getResources().getString(R.string.ads_app_id));
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The intent must carry a "type" extra, since trim is called on it directly;
		// setSubjectPosition then needs HomeFragment.classType to be set already.
		subjectType = (this.getIntent().getStringExtra("type")).trim();
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		setSubjectPosition();

		previceItm = this.findViewById(R.id.previceItm);
		nextItm = this.findViewById(R.id.nextItm);
		previceItmLy = this.findViewById(R.id.previceItmLy);
		nextItmLy = this.findViewById(R.id.nextItmLy);
		removeView = this.findViewById(R.id.removeView);
		nineOrTenshadow = this.findViewById(R.id.nineOrTenshadow);
		spinner = this.findViewById(R.id.classsSelction);
		pager = this.findViewById(R.id.viewpagerr);
		frameLayoutLogin = this.findViewById(R.id.frameLayoutLogin);

		// Spinner positions map to classes by index: 0 is "9", 1 is "10", 2 is "11" and 3 is "12".
		final String[] allClass = {"9","10","11","12"};
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				HomeFragment.classType = allClass[i];
				// Stores the chosen class under the same user_class key the splash screen's
				// routing reads.
				AppPreferences.getPrefs(SubjectDetailActivity.this).setStringValue("user_class", "" + HomeFragment.classType);
				// Order matters here. The start page must be recomputed for the new class before
				// the carousel adapter is rebuilt at that page, and subjectClassChange needs
				// adapterr to exist.
				setSubjectPosition();
				callSubjectAdptor();
				adapterr.notifyDataSetChanged();
				subjectClassChange(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomArrayAdapter adapter = new CustomArrayAdapter(SubjectDetailActivity.this, R.layout.spinner_row,allClass);
				spinner.setAdapter(adapter);
			}
		});

		// Returning true consumes every touch, so the carousel cannot be swiped and moves only
		// through the previous and next buttons, which keep subjectType in step with the page.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		previceItmLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previceSubjCall();
			}
		});

		nextItmLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextSubjCall();
			}
		});

		// onCreate runs on the main thread, so this runs at once and builds the tabs and the
		// two-tab pager before the class selection below is applied.
		SubjectDetailActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setupViewPager(true);
			}
		});

		// Preselects the stored class, and the resulting selection callback builds the carousel. A
		// value outside "9" to "12" leaves classPosition at -1.
		if(HomeFragment.classType.equalsIgnoreCase("9")){
			spinner.setSelection(0);
			classPosition = 0;
		}else if(HomeFragment.classType.equalsIgnoreCase("10")){
			spinner.setSelection(1);
			classPosition = 1;
		}else if(HomeFragment.classType.equalsIgnoreCase("11")){
			spinner.setSelection(2);
			classPosition = 2;
		}else if(HomeFragment.classType.equalsIgnoreCase("12")){
			spinner.setSelection(3);
			classPosition = 3;
		}


		(findViewById(R.id.imgBack)).setOnClickListener(this);
		(findViewById(R.id.imgCall)).setOnClickListener(this);
	}

	private int classPosition = -1;
	/**
	 * Moves the carousel one page right unless that passes the adapter's last page. Example for
	 * class 11: from page 200 (subject index 0) the next page is 201, and 201 % 4 = 1 picks
	 * Constant.science[1]. For classes 9 and 10 the index is taken modulo 3, and only the frame
	 * fragment is replaced.
	 */
	private void nextSubjCall() {
		int scroll = pager.getCurrentItem();
		scroll += 1;
		if (scroll < 0 || adapterr.getCount() <= 0) {
			return;
		} else if(adapterr.getCount()>scroll){
			pager.setCurrentItem(scroll);

			if (HomeFragment.classType.equalsIgnoreCase("9") || HomeFragment.classType.equalsIgnoreCase("10")){
				int num = scroll % 3;
				subjectType = Constant.nenthTen[num];
				SubjectDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						singleView();
					}
				});
			} else {
				int num = scroll % 4;
				subjectType = Constant.science[num];
				// Rebuilding runs 100 ms later on the main thread; subjectClassChange itself also
				// ends with setupViewPager(false).
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						subjectClassChange(true);
						setupViewPager(false);
					}
				}, 100);
			}
		}
	}

	/**
	 * Works like nextSubjCall but without the upper check, since stepping back cannot pass the
	 * last page; page 0 stops the move. For classes 9 and 10 it goes through subjectClassChange,
	 * which posts the same fragment replacement that singleView would.
	 */
	private void previceSubjCall() {
		int scroll = pager.getCurrentItem();
		scroll -= 1;
		if (scroll < 0) {
			return;
		} else {
			pager.setCurrentItem(scroll);

			if (HomeFragment.classType.equalsIgnoreCase("9") || HomeFragment.classType.equalsIgnoreCase("10")) {
				int num = scroll % 3;
				subjectType = Constant.nenthTen[num];
				subjectClassChange(true);
			} else {
				int num = scroll % 4;
				subjectType = Constant.science[num];
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						subjectClassChange(true);
						setupViewPager(false);
					}
				}, 100);
			}
		}
	}

	/**
	 * Sets count and the carousel start page from classType and subjectType. For classes 11 and
	 * 12, pages 200 to 203 give 200 % 4 = 0 through 203 % 4 = 3, the same indices the buttons use
	 * into Constant.science. For 9 and 10, Science at 150 gives 150 % 3 = 0, English at 152 gives
	 * 2 and Mathematics at 154 gives 1. An unknown subject falls back to the first one and
	 * overwrites subjectType.
	 */
	private void setSubjectPosition() {
		if (!HomeFragment.classType.equals("9") && !HomeFragment.classType.equals("10")) {
			count = 4;
			if(subjectType.equalsIgnoreCase("Physics")){
				FIRST_PAGE = 200;
			} else if(subjectType.equalsIgnoreCase("Chemistry")){
				FIRST_PAGE = 201;
			} else if(subjectType.equalsIgnoreCase("Mathematics")){
				FIRST_PAGE = 202;
			} else if(subjectType.equalsIgnoreCase("Biology")){
				FIRST_PAGE = 203;
			}else{
				subjectType = "Physics";
				FIRST_PAGE = 200;
			}
		} else {
			count = 3;
			if(subjectType.equalsIgnoreCase("Science")){
				FIRST_PAGE = 150;
			} else if(subjectType.equalsIgnoreCase("Mathematics")){
				FIRST_PAGE = 154;
			} else if(subjectType.equalsIgnoreCase("English")){
				FIRST_PAGE = 152;
			}else{
				subjectType = "Science";
				FIRST_PAGE = 150;
			}
		}
	}

	  //**** this will be called when fragment is set for Class 9 and 10.

	private void singleView() {
		// Posted 100 ms later on the main thread. commitAllowingStateLoss lets the replacement go
		// through even after the activity state was saved, though that change is then lost on
		// restore.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.frameLayoutLogin, new ClassDetailsFragment());
				ft.commitAllowingStateLoss();
			}
		}, 100);
	}

	private void callSubjectAdptor() {
		// A negative margin of two thirds of the screen width makes neighbouring pages overlap; on
		// a 1080-pixel-wide screen that is 2 * 360 = 720, set as -720.
		int mPageMargin = 2 * (metrics.widthPixels / 3);
		pager.setPageMargin(-mPageMargin);
		// The adapter being replaced stops listening to the pager.
		pager.removeOnPageChangeListener(adapterr);
		adapterr = new CarouselPagerAdapter(SubjectDetailActivity.this, getSupportFragmentManager());
		pager.setAdapter(adapterr);
		adapterr.notifyDataSetChanged();
		pager.addOnPageChangeListener(adapterr);
		// The start page is set after the adapter, so the carousel opens on the page
		// setSubjectPosition chose rather than on page 0.
		pager.setCurrentItem(FIRST_PAGE);
		pager.setOffscreenPageLimit(3);
	}

	private void subjectClassChange(boolean loadAdapter) {
		// Does nothing until setupViewPager(true) has created the tab adapter; it also relies on
		// adapterr already being built.
		if (this.adapter != null) {
			synchronized (adapter) {
				// Classes 9 and 10 hide the tabs and show the frame with a fresh
				// ClassDetailsFragment; 11 and 12 do the reverse. Both paths finish by rebuilding
				// the tab pager.
				if (HomeFragment.classType.equals("9") || HomeFragment.classType.equals("10")) {
					viewPager.setVisibility(View.GONE);
					tabLayout.setVisibility(View.GONE);
					removeView.setVisibility(View.GONE);
					nineOrTenshadow.setVisibility(View.VISIBLE);
					frameLayoutLogin.setVisibility(View.VISIBLE);

					adapterr.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.frameLayoutLogin, new ClassDetailsFragment());
							ft.commitAllowingStateLoss();
						}
					}, 100);
				} else {
					tabLayout.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.VISIBLE);
					removeView.setVisibility(View.VISIBLE);
					nineOrTenshadow.setVisibility(View.GONE);
					frameLayoutLogin.setVisibility(View.GONE);

					adapterr.notifyDataSetChanged();
				}
				setupViewPager(false);
			}
		}
	}

	  // 1. viewPager Fragment call for Class 11th and 12th
	 // 2. tabLayout Listner

	private void setupViewPager(boolean init) {
		// With init true it finds the views, adds the two tab titles and makes tab and pager
		// follow each other. This must run once before any call with false, which reuses tabLayout
		// and viewPager.
		if(init) {
			tabLayout = findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.removeAllTabs();
			tabLayout.addTab(tabLayout.newTab().setText(Html.fromHtml(part1Title)));
			tabLayout.addTab(tabLayout.newTab().setText(Html.fromHtml(part2Title)));
			viewPager = findViewById(R.id.viewpager);
			viewPager.setOffscreenPageLimit(1);
			adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
			viewPager.setAdapter(adapter);
			viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Keeps the pager page and fragmentPos in step with the chosen tab.
					viewPager.setCurrentItem(tab.getPosition());
					fragmentPos = tab.getPosition();
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});
		}else{
			SubjectDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new adapter makes the pager drop the old tab fragments and create fresh
					// ones. It then steps to tab 1 and back, ending on tab 0.
					adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(0);
					viewPager.setCurrentItem(1);
					viewPager.setCurrentItem(0);
					adapter.notifyDataSetChanged();
					tabLayout.requestFocus();
					adapter.notifyDataSetChanged();
				}
			});
		}
	}


	//*******Fragment Pager for Class 11th and 12th

	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Number of pages, taken from tabLayout's tab count, which is 2 after setup.
		 */
		int tabCount;

		public ViewPagerAdapter(FragmentManager fm, int tabCount){
			super(fm);
			this.tabCount = tabCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Tab 0 gives SubjectElevenDetailFragment and tab 1 gives ClassDetailsFragment; any
			// other position falls back to the first kind.
			switch (position) {
				case 0:
					return new SubjectElevenDetailFragment();
				case 1:
					return new ClassDetailsFragment();
				default:
					return  new SubjectElevenDetailFragment();
			}
		}

		@Override
		public int getCount() {
			return tabCount;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back and call icons register this listener, and other ids are ignored.
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;
			case R.id.imgCall:
				callDialog();
				break;
		}
	}

	private void callDialog() {

		// The dialog layout comes from Utils.callDialog, and the helpline number shown is read
		// from the stored helpline_number preference.
		final Dialog dialog = Utils.callDialog(this);
		((TextView)dialog.findViewById(R.id.textTitle)).setText(getResources().getString(R.string.call_dialog_title));
		((TextView)dialog.findViewById(R.id.callTiming)).setText(getResources().getString(R.string.call_time));
		((TextView)dialog.findViewById(R.id.helpLlineNo)).setText(AppPreferences.getPrefs(SubjectDetailActivity.this).getStringValue("helpline_number"));
		dialog.show();
	
		dialog.findViewById(R.id.imgCross).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callHelpline(SubjectDetailActivity.this);
			}
		});
		dialog.findViewById(R.id.whatsappBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number="9000000000";
				Utils.contactExists(SubjectDetailActivity.this,number);
				// The chat is opened only when Utils.addContact returns true for this number.
				if(Utils.addContact(SubjectDetailActivity.this,number)){
					Utils.openWhatsApp(SubjectDetailActivity.this,number);
				}
			}
		});
	}
}
