/*
 * Shows the signed-in user's library in a one-tab pager, filling it from a local database and
 * refreshing it from a remote API. Once the views are set up (onPostCreate), the activity counts
 * the user's stored books. If the device is online or books already exist, it builds the pager at
 * once, and when online it also starts a background sync using the last stored sync time. A
 * successful sync writes the received items to the database, records a new sync time, sets the
 * static dataLoaded flag, and rebuilds the pager so the fragment is recreated with that flag. The
 * toolbar menu toggles a stored grid/list preference and makes the pager re-add its page.
 */
package com.bralevia.matrubharti.bookshelf;

import app.bites.db.EbookDatabase;
import app.base.BaseActivity;
import app.dashboard.MyLibraryFragment;
import app.dialog.LoaderDialog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.MyLibrary;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackMyLibrary;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLibraryActivity extends BaseActivity {

  /**
   * Local store that receives synced items and reports how many books the user already has.
   */
  private EbookDatabase libraryRepository;
  private ProgressBar progressBar;
  private LoaderDialog progressDialog;
  private UserPrefs session;
  /**
   * Copy of the stored grid/list preference; it is read again when the menu is built and flipped
   * when the view item is chosen.
   */
  private boolean gridView;
  /**
   * A new adapter replaces this on every setupPager call; it stays null until the first build,
   * which onOptionsItemSelected checks before refreshing.
   */
  private TabPagerAdapter pagerAdapter;
  private ViewPager viewPager;
  private String userName = "";

  /**
   * Static, so it keeps its value across instances of this activity in the same process. It
   * becomes true on any 2xx response and is passed into each new fragment.
   */
  public static boolean dataLoaded = false;

  /**
   * Calls API for requesting all data to display list of Library items for user.
   *
   * @param userId ID of logged in user
   */
  private void loadMyLibrary(long userId, String syncDate, boolean withInfo) {

    // Display Loading Progress
    if (withInfo && progressDialog != null && !isFinishing()) {
      // With withInfo true, the load shows the non-cancelable dialog; otherwise it uses the inline
      // spinner.
      progressDialog.show();
    } else {
      if (progressBar != null) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }

    // Prepare call for request
    final Call<CallbackMyLibrary> call =
        ApiFactory.createMatrubhartiApi().getMyLibrary(userId,
            syncDate, "android", "1", "YOUR_API_KEY", session.getEffectiveLocale());
    // Start Api call
    call.enqueue(new Callback<CallbackMyLibrary>() {

      // Reached on network or conversion failure: a generic error toast is shown and both progress
      // views are cleared.
      @Override
      public void onFailure(Call<CallbackMyLibrary> call, Throwable t) {

        // Error Scenario

        // Show error
        showToastRes(R.string.msg_something_wrong);
        t.printStackTrace();

        //Dismiss progress view
        if (!isFinishing()) {
          // The dialog is dismissed only while the activity is not finishing; the spinner is
          // hidden either way.
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }

      }

      @Override
      public void onResponse(Call<CallbackMyLibrary> call,
          Response<CallbackMyLibrary> response) {
        // Only an HTTP 2xx status counts here; any other code falls through to the generic error
        // toast.
        if (response.isSuccessful()) {

          String message = response.body().getMessage();

          // Set before the body's own success flag is checked, so it becomes true even when the
          // body reports failure.
          dataLoaded = true;

          if (response.body().isSuccess()) {
            // The sync time is stored only when the body reports success, so the next request
            // sends this time as its sync date.
            session.setLibrarySyncDateTime(DateFormatUtils.getCurrentDateTime());

            // Have response get all data from response object
            ArrayList<MyLibrary> myLibraryList = response.body().getData();

            // An empty list skips the database write, but the pager is still rebuilt below.
            if (myLibraryList.size() > 0) {
              // Save data received to local storage
              libraryRepository.syncLibrary(myLibraryList, FileUtils.getBookFilePath(MyLibraryActivity.this));
            }
            if (!isFinishing()) {
              // Rebuilding creates a new fragment that now receives dataLoaded as true.
              setupPager();
            }
          } else {

            // Display message received
            if (withInfo && Utils.isFilled(message)) {
              // The server's message appears only for the dialog-style load and only when
              // Utils.isFilled accepts it.
              showToast2(message);
            }
          }
        } else {

          // Error Scenario

          // Show error
          showToastRes(R.string.msg_something_wrong);

        }

        //Dismiss progress view
        if (!isFinishing()) {

          // Both the success and error paths reach this point, so progress views are cleared after
          // every response.
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Set-up the Fragments for display
   */
  private void setupPager() {
    // The current page is read before the new adapter resets the pager, then restored. With one
    // page the index is 0, so nothing is restored.
    int selectedTabIndex = viewPager.getCurrentItem();
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

    // Position 0 and the current dataLoaded value are fixed when the fragment is created; a later
    // change to the flag takes effect only after setupPager runs again.
    pagerAdapter.addFragment(MyLibraryFragment.newInstance(0, dataLoaded),
        getString(R.string.stories));

    viewPager.setAdapter(pagerAdapter);

    if (selectedTabIndex > 0) {
      viewPager.setCurrentItem(selectedTabIndex);
    }
  }

  @Override
  public void onBackPressed() {
    // When online, the activity finishes directly; when offline, the default back handling runs.
    if (Utils.isNetworkAvailable(this)) {
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_library_frame);
    // The database and session are created here because onPostCreate reads both.
    libraryRepository = new EbookDatabase(this);
    session = new UserPrefs(this);

    userName = FileUtils.getUserName(this);
    progressDialog = new LoaderDialog(this);
    // The user cannot dismiss the dialog; only the load callbacks or onDestroy close it.
    progressDialog.setCancelable(false);
    gridView = AppPrefs.isGridView(this);

    // Bind views
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_menu);
    progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
    viewPager = (ViewPager) findViewById(R.id.viewPager);

    // Obtain the shared Tracker instance.
    MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
    Tracker mTracker = application.getTracker();
    // The screen view is reported under the activity's simple class name.
    mTracker.setScreenName(this.getClass().getSimpleName());
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    setSupportActionBar(toolbar);

    // enable Up Navigation
    if (getSupportActionBar() != null) {
      // Enables the Up button; its home item is routed to onBackPressed in onOptionsItemSelected.
      getSupportActionBar().setDisplayOptions(
          ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
              | ActionBar.DISPLAY_SHOW_TITLE);
      setTitle(R.string.title_activity_my_library);
    }

    //adView Stuff
    LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
    if (adContainer != null) {
      // Hidden first, so the container stays hidden unless the plan check below shows it.
      adContainer.setVisibility(View.GONE);

      if (session.isPlanActive()) {

        adContainer.setVisibility(View.VISIBLE);

        // Removes earlier children so the container holds only the banner added below.
        if (adContainer.getChildCount() > 0) {
          adContainer.removeAllViews();
        }

        final AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // The listener shows the banner only after an ad loads. The banner starts as GONE, so it
        // takes no space until then, and it is hidden again on failure.
        adView.setAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            super.onAdFailedToLoad(loadAdError);
            adView.setVisibility(View.GONE);

          }

          @Override
          public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
          }
        });

        adView.setVisibility(View.GONE);

        adContainer.addView(adView);

        loadBannerAd(adView);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Inflate menu resource file.
    getMenuInflater().inflate(R.menu.menu_my_library, menu);

    // Display Icon to change view
    MenuItem viewItem = menu.findItem(R.id.action_view);
    // Read again so the icon reflects the stored value at the moment the menu is built.
    gridView = AppPrefs.isGridView(this);
    // The icon and title name the mode the user would switch to: in grid mode, the list icon and
    // "view as list" appear.
    viewItem.setIcon(gridView ? R.drawable.ic_action_list : R.drawable.ic_action_grid);
    viewItem.getIcon().setTint(ContextCompat.getColor(this, R.color.icon_tint_black));
    viewItem.setTitle(gridView ? R.string.action_view_as_list : R.string.action_view_as_grid);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {

    // The dialog is dismissed only when the activity is destroyed without finishing, such as on a
    // configuration change.
    if (!isFinishing()) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {

      case R.id.action_view:
        // Change prestored preference
        gridView = !gridView;
        // Storing the new mode lets fragments read it from the preference when they redraw.
        AppPrefs.setGridView(this, gridView);

        // Change menu item icon
        item.setIcon(gridView ? R.drawable.ic_action_list : R.drawable.ic_action_grid);
        item.getIcon().setTint(ContextCompat.getColor(this, R.color.icon_tint_black));
        item.setTitle(gridView ? R.string.action_view_as_list : R.string.action_view_as_grid);

        // Replace fragments or change states
        if (pagerAdapter != null) {
          // Because getItemPosition returns POSITION_NONE, this call makes the pager treat its
          // page as removed and add it again in the new mode.
          viewPager.getAdapter().notifyDataSetChanged();
        }

        // We handled the event
        return true;

      case android.R.id.home:
        onBackPressed();
        return true;

      default:
        return super.onOptionsItemSelected(item);

    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Tints the spinner white by multiplying its drawable's colors.
    progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,
        PorterDuff.Mode.MULTIPLY);

    // The stored book count for this user, together with network state, decides whether the pager
    // is built and whether a sync runs.
    int booksSize = libraryRepository.countLibraryBooks(session.getUserId());
    // Offline with no stored books, the spinner is hidden and neither a pager nor a sync is
    // started.
    if (!Utils.isNetworkAvailable(getBaseContext()) && (booksSize <= 0)) {
      if (Utils.isNetworkAvailable(getBaseContext()) && (booksSize <= 0)) {
        progressBar.setVisibility(View.GONE);
        String syncDate = session.getLibrarySyncDateTime();
        loadMyLibrary(session.getUserId(), syncDate, true);
      } else {

        progressBar.setVisibility(View.GONE);
      }

    } else {

      // This is the time saved after the last sync whose body reported success; it is sent with
      // the request.
      String syncDate = session.getLibrarySyncDateTime();
      if (Utils.isNetworkAvailable(getBaseContext())) {

        // The background sync uses the inline spinner instead of the blocking dialog, so stored
        // books stay usable while it runs.
        progressBar.setVisibility(View.VISIBLE);
        loadMyLibrary(session.getUserId(), syncDate, false);
      }
      // Built at once from local data without waiting for the sync; a successful sync rebuilds it.
      setupPager();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    Bundle analyticParams = new Bundle();
    // Logs a Firebase screen_view event with a fixed screen name and the class name, each time the
    // activity resumes.
    analyticParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Library");
    analyticParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS,
        getClass().getSimpleName());
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, analyticParams);
  }

  /**
   * Adapter to service Pages or Fragments for the ViewPager
   */
  private static class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * This list and titles are parallel; addFragment appends to both, so index i in one always
     * matches index i in the other.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
      // Returning POSITION_NONE for every object makes notifyDataSetChanged drop and re-add all
      // pages instead of keeping them.
      return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

  } // private class TabPagerAdapter
}
