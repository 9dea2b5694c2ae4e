package com.bralevia.matrubharti;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bralevia.matrubharti.bites.callback.CallbackBasicInfo;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.vishesh.model.GiftModel;
import com.google.android.material.tabs.TabLayout;

import app.base.BaseActivity;
import app.dialog.GiftThanksBottomSheet;
import app.dialog.LoaderDialog;
import app.dialog.PremiumUpsellSheet;
import app.feedback.InboxFragment;
import app.fragments.BitesHomeFragment;
import app.fragments.BooksHomeFragment;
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

        tabs = findViewById(R.id.tabLayout);
        tabs.addTab(tabs.newTab().setText(R.string.tab_books));
        tabs.addTab(tabs.newTab().setText(R.string.tab_videos));
        tabs.addTab(tabs.newTab().setText(R.string.tab_bites));
        tabs.addTab(tabs.newTab().setText(R.string.tab_inbox));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Opens on the tab a caller asks for, else on the mode the user was last in (books,
        // videos or bites).
        int tab = getIntent().getIntExtra("TAB_TO_OPEN", getIntent().getIntExtra("changetab", new UserPrefs(this).getCurrMod()));
        selectTab(tab);
        if (tab == TAB_BOOKS) {
            showTab(TAB_BOOKS);
        }
        loadBasicInfo();
    }

    /**
     * B.basic: the bites contest shown on the bites tab, a gift another user made to this one
     * (GiftThanksBottomSheet), else the Vishesh upsell for users without a plan until they act on it.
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
                contestModel = body.getContestModel();
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.homeContainer);
                if (shown instanceof BitesHomeFragment && shown.getView() != null) {
                    ((BitesHomeFragment) shown).updateContestBanner(contestModel);
                }
                if (body.getGiftModel() != null) {
                    GiftThanksBottomSheet sheet = new GiftThanksBottomSheet();
                    Bundle args = new Bundle();
                    args.putParcelable(GiftModel.SENDMODEL, body.getGiftModel());
                    sheet.setArguments(args);
                    sheet.show(getSupportFragmentManager(), "gift");
                } else if (!premiumSheetShown && !body.isIs_free_content() && !messageHelper.isPremiumUser()) {
                    new PremiumUpsellSheet().show(getSupportFragmentManager(), "premium");
                }
            }

            @Override
            public void onFailure(Call<CallbackBasicInfo> call, Throwable t) {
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
        Fragment fragment;
        switch (position) {
            case TAB_VIDEOS:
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
