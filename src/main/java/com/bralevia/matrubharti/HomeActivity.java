package com.bralevia.matrubharti;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bralevia.matrubharti.bites.BitesNotificationActivity;
import com.bralevia.matrubharti.bites.callback.CallbackBasicInfo;
import com.bralevia.matrubharti.bookshelf.MyLibraryActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.objects.InboxChatPayload;
import com.bralevia.matrubharti.vishesh.VideoDownloadedActivity;
import com.bralevia.matrubharti.vishesh.VideoWatchlistActivity;
import com.bralevia.matrubharti.vishesh.VisheshIntroVideoActivity;
import com.bralevia.matrubharti.vishesh.model.CallbackShow;
import com.bralevia.matrubharti.vishesh.model.GiftModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.base.BaseActivity;
import app.dialog.BirthdatePromptBottomSheet;
import app.dialog.GenderPromptBottomSheet;
import app.dialog.GiftThanksBottomSheet;
import app.dialog.LoaderDialog;
import app.dialog.NewBitePickerDialog;
import app.dialog.PremiumUpsellSheet;
import app.feedback.InboxFragment;
import app.fragments.BitesHomeFragment;
import app.fragments.BooksHomeFragment;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import videohome.VideoHomeFragment;

/**
 * The home screen: one tab each for books, Vishesh videos, bites and the inbox. The fragments read
 * contestModel and loadingDialog from here.
 */
public class HomeActivity extends BaseActivity {

    public static final int TAB_BOOKS = 0;
    public static final int TAB_VIDEOS = 1;
    public static final int TAB_BITES = 2;
    public static final int TAB_INBOX = 3;

    /** Set once the user acts on the premium upsell sheet, so Home does not show it again. */
    public static boolean premiumSheetShown;

    public ContestModel contestModel;
    public LoaderDialog loadingDialog;

    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        loadingDialog = new LoaderDialog(this);
        // The bites tab's badge of unread notifications opens their list.
        findViewById(R.id.ll_toolbar_custom).setOnClickListener(v -> startActivity(new Intent(this, BitesNotificationActivity.class)));

        tabs = findViewById(R.id.tabLayout);
        tabs.addTab(tabs.newTab().setText(R.string.tab_books));
        tabs.addTab(tabs.newTab().setText(R.string.tab_videos));
        tabs.addTab(tabs.newTab().setText(R.string.tab_bites));
        tabs.addTab(tabs.newTab().setText(R.string.tab_inbox));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
                invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Opens on the tab a caller or a push (extraSection) asks for, else on the mode the user
        // was last in (books, videos or bites). A contest-of-the-day push hands its contest to
        // the bites tab.
        int tab = getIntent().getIntExtra("TAB_TO_OPEN", getIntent().getIntExtra("changetab",
                getIntent().getIntExtra("extraSection", new UserPrefs(this).getCurrMod())));
        if (tab == TAB_BITES && getIntent().getStringExtra("data") != null) {
            contestModel = new Gson().fromJson(getIntent().getStringExtra("data"), ContestModel.class);
        }
        selectTab(tab);
        if (tab == TAB_BOOKS) {
            showTab(TAB_BOOKS);
        }
        loadBasicInfo();
        openPushedThread();
    }

    /**
     * A chat push: redirect 103 with the thread's extras (handed on by the start), or the
     * inbox_chat message itself as JSON.
     */
    private void openPushedThread() {
        Object redirect = getIntent().getExtras() == null ? null : getIntent().getExtras().get("extraRedirectTo");
        Intent thread = new Intent(this, InboxDetailActivity.class);
        if (redirect instanceof Integer && (Integer) redirect == 103) {
            thread.putExtras(getIntent());
        } else if (redirect instanceof String) {
            InboxChatPayload chat = new Gson().fromJson((String) redirect, InboxChatPayload.class);
            thread.putExtra("author_id", chat.user_id);
            thread.putExtra("author_Name", chat.user_name);
            thread.putExtra("Author_img", chat.photo_link);
            thread.putExtra("extraUserPhoto", chat.user_photo);
            thread.putExtra("thread_id", chat.thread_id);
        } else {
            return;
        }
        startActivity(thread);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * The library belongs to the books tab, the watchlist and downloads to videos, a new bite to
     * bites. The inbox tab puts its own menu in place of these.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int tab = tabs.getSelectedTabPosition();
        if (menu.findItem(R.id.menu_my_library) != null) {
            menu.findItem(R.id.menu_my_library).setVisible(tab == TAB_BOOKS);
            menu.findItem(R.id.menu_watchlist).setVisible(tab == TAB_VIDEOS);
            menu.findItem(R.id.menu_downloads).setVisible(tab == TAB_VIDEOS);
            menu.findItem(R.id.menu_new_bite).setVisible(tab == TAB_BITES);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_my_profile) {
            // The own profile, as MyAccountActivity opens it; its my-account entry leads back there.
            UserPrefs prefs = new UserPrefs(this);
            Intent intent = new Intent(this, ProfileNewActivity.class);
            intent.putExtra("LIST_DATA", "FROM_MY_ACCOUNT");
            intent.putExtra("UNAME", prefs.getUserName());
            intent.putExtra("PHOTO_LINK", prefs.getNewUserPicture());
            intent.putExtra("UID", prefs.getUserId());
            intent.putExtra("LANGUAGES", prefs.getLang());
            intent.putExtra("true", true);
            startActivity(intent);
        } else if (id == R.id.icon_search) {
            startActivity(new Intent(this, SearchListActivity.class));
        } else if (id == R.id.menu_notifications) {
            startActivity(new Intent(this, tabs.getSelectedTabPosition() == TAB_BITES ? BitesNotificationActivity.class : BooksNotificationActivity.class));
        } else if (id == R.id.menu_my_library) {
            startActivity(new Intent(this, MyLibraryActivity.class));
        } else if (id == R.id.menu_watchlist) {
            startActivity(new Intent(this, VideoWatchlistActivity.class));
        } else if (id == R.id.menu_downloads) {
            startActivity(new Intent(this, VideoDownloadedActivity.class));
        } else if (id == R.id.menu_new_bite) {
            new NewBitePickerDialog().show(getSupportFragmentManager(), "newBite");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * B.basic: the bites contest shown on the bites tab, the intro show after a login, a gift
     * another user made to this one (GiftThanksBottomSheet), else the gender or birth date while
     * the server requires them, else the Vishesh upsell for users without a plan until they act
     * on it.
     */
    private void loadBasicInfo() {
        MessageHelper messageHelper = new MessageHelper(this);
        SplashActivity.basicInfo(this, new UserPrefs(this)).enqueue(new Callback<CallbackBasicInfo>() {
            @Override
            public void onResponse(Call<CallbackBasicInfo> call, Response<CallbackBasicInfo> response) {
                CallbackBasicInfo body = response.body();
                if (body == null || !body.isSuccess() || isFinishing()) {
                    return;
                }
                if (body.getContestModel() != null) {
                    contestModel = body.getContestModel();
                }
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.homeContainer);
                if (shown instanceof BitesHomeFragment && shown.getView() != null) {
                    ((BitesHomeFragment) shown).updateContestBanner(contestModel);
                }
                if (getIntent().getBooleanExtra("showIntroTrailer", false) && Utils.isFilled(body.getVishesh_intro())) {
                    getIntent().removeExtra("showIntroTrailer");
                    openIntro(body.getVishesh_intro());
                }
                UserPrefs prefs = new UserPrefs(HomeActivity.this);
                prefs.setGenderRequired(body.getData().isRequired_gender());
                prefs.setDobRequired(body.getData().isRequired_dob());
                if (body.getGiftModel() != null) {
                    GiftThanksBottomSheet sheet = new GiftThanksBottomSheet();
                    Bundle args = new Bundle();
                    args.putParcelable(GiftModel.SENDMODEL, body.getGiftModel());
                    sheet.setArguments(args);
                    sheet.show(getSupportFragmentManager(), "gift");
                } else if (prefs.isGenderRequired()) {
                    new GenderPromptBottomSheet().show(getSupportFragmentManager(), "gender");
                } else if (prefs.isDobRequired()) {
                    new BirthdatePromptBottomSheet().show(getSupportFragmentManager(), "birthdate");
                } else if (!premiumSheetShown && !body.isIs_free_content() && !messageHelper.isPremiumUser()) {
                    new PremiumUpsellSheet().show(getSupportFragmentManager(), "premium");
                }
            }

            @Override
            public void onFailure(Call<CallbackBasicInfo> call, Throwable t) {
            }
        });
    }

    /** V.showDetailNew for the intro show that B.basic names, then its intro video. */
    private void openIntro(String showId) {
        JSONObject body = new JSONObject();
        try {
            body.put("login_user_id", new UserPrefs(this).getUserId());
            body.put("show_id", showId);
            body.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiFactory.createLiveVisheshApi(this)
                .showDetailNew(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            CallbackShow show = response.isSuccessful() && response.body() != null
                                    ? new Gson().fromJson(response.body().string(), CallbackShow.class) : null;
                            if (show != null && show.isSuccess() && !isFinishing()) {
                                Intent intent = new Intent(HomeActivity.this, VisheshIntroVideoActivity.class);
                                intent.putExtra("ShowModel", show.getShowModel());
                                startActivity(intent);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    public void selectInboxTab() {
        selectTab(TAB_INBOX);
    }

    private void selectTab(int position) {
        TabLayout.Tab tab = tabs.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    private void showTab(int position) {
        // The unread bites badge belongs to the bites tab, which shows it again from its feed.
        if (position != TAB_BITES) {
            findViewById(R.id.ll_toolbar_custom).setVisibility(View.GONE);
        }
        Fragment fragment;
        switch (position) {
            case TAB_VIDEOS:
                new UserPrefs(this).setCurrMod(1);
                fragment = new VideoHomeFragment();
                break;
            case TAB_BITES:
                fragment = new BitesHomeFragment();
                break;
            case TAB_INBOX:
                fragment = new InboxFragment();
                break;
            default:
                fragment = new BooksHomeFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commit();
    }
}
