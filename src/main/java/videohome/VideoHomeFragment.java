/*
 * Shows the video home screen: a banner pager above a vertical list of carousels of shows, books
 * and series, both filled from one dashboard JSON response. Once the view exists, loadDashboard
 * first draws any cached dashboard text and then calls fetchDashboard, which posts a JSON request.
 * On success, fetchDashboard caches the raw response and hands it to parseDashboard.
 * parseDashboard builds the banners and carousels and copies the returned user profile into
 * UserPrefs, or logs the user out when no user comes back. Swipe-to-refresh reruns the same load,
 * and carousel clicks open detail, listing or plan screens.
 */
package videohome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feedback.BaseSearchFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.login.LoginActivity;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.ActivePlanActivity;
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity;
import com.bralevia.matrubharti.vishesh.VideoDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoEpisodeDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoListingActivity;
import com.bralevia.matrubharti.vishesh.model.CallbackDashboardModel;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VisheshBanner;
import com.bralevia.matrubharti.vishesh.model.VisheshCarosuelsModel;
import com.bralevia.matrubharti.ws.VisheshAPI;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.santalu.autoviewpager.AutoViewPager;

import app.ui.BannerTransformer;

import app.adapter.BannerPagerAdapter;
import app.adapter.CarouselAdapter;

import app.format.CacheHelper;
import app.net.callback.ActivityCallback;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoHomeFragment extends BaseSearchFragment implements View.OnClickListener {

    private RecyclerView carouselRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private AutoViewPager bannerPager;
    /**
     * Holds the raw dashboard JSON under the key jsonVisheshDash. It is written after each
     * successful fetch and cleared when cached text fails to parse or when the user is logged out.
     */
    private CacheHelper cacheStore;
    private MessageHelper toastHelper;
    /**
     * Supplies the user id and language sent with each request, and receives the profile fields
     * from each parsed response.
     */
    private UserPrefs userSession;
    /**
     * Set in onAttach. Its loadingDialog belongs to the host activity and is shown and dismissed
     * from fetchDashboard and its callback.
     */
    private HomeActivity homeActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is a HomeActivity, and
        // fetchDashboard dereferences this field without a null check.
        homeActivity = (HomeActivity) getActivity();
    }

    public void onClick(View view) {
        // onCreateView attaches this listener only to the renew view, so clicks from any other id
        // fall through and do nothing.
        if (view.getId() == R.id.tvRenew) {
            startActivity(new Intent(getContext(), ActivePlanActivity.class));
        }
    }

    /**
     * Builds the helpers before onViewCreated runs loadDashboard, which reads cacheStore and
     * userSession straight away.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        toastHelper = new MessageHelper(getActivity());
        userSession = new UserPrefs(getActivity());
        cacheStore = new CacheHelper(getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflateView = inflater.inflate(R.layout.fragment_video_home, viewGroup, false);
        this.bannerPager = (AutoViewPager) inflateView.findViewById(R.id.view_pager);
        this.swipeRefresh = (SwipeRefreshLayout) inflateView.findViewById(R.id.swipeRefresh);
        this.carouselRecycler = (RecyclerView) inflateView.findViewById(R.id.recyclerView);
        inflateView.findViewById(R.id.tvRenew).setOnClickListener(this);
        this.carouselRecycler.setHasFixedSize(true);
        this.carouselRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        this.carouselRecycler.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.carouselRecycler.getContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(carouselRecycler.getContext(), R.drawable.divider_trans));
        carouselRecycler.addItemDecoration(dividerItemDecoration);
        return inflateView;
    }

    /**
     * Logs a screen_view event on every resume, so returning to this screen from a detail screen
     * counts as a new view.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(requireContext());
        Bundle eventParams = new Bundle();
        eventParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Videos Home");
        eventParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, eventParams);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Banner height keeps a 440:900 ratio of the screen width minus the side padding
        ViewGroup.LayoutParams layoutParams = this.bannerPager.getLayoutParams();
        int sidePadding = Utils.systemDpToPx(72);
        // Multiplying before the integer division keeps precision. For example, with a 1080px
        // width and 216px of padding, (1080 - 216) * 440 / 900 = 380160 / 900 = 422px, with the
        // fraction dropped.
        layoutParams.height = ((Utils.getScreenWidth(view.getContext()) - sidePadding) * 440) / 900;
        this.bannerPager.getLayoutParams().height = layoutParams.height;
        // An empty list hides the pager, so no blank banner area shows until dashboard data is
        // parsed.
        setupBanners(new ArrayList<>());
        loadDashboard();
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDashboard();
            }
        });
    }

    /**
     * If getTextWithin returns non-empty text for the key, that text is drawn at once and a
     * network refresh follows without the loading dialog. With no usable cache, the fetch shows
     * the dialog, because the screen would otherwise stay empty.
     */
    public void loadDashboard() {
        String cachedText = this.cacheStore.getTextWithin("jsonVisheshDash", 24);
        if (StringUtils.isNotEmpty(cachedText)) {
            try {
                parseDashboard(cachedText);
            } catch (Exception e) {
                e.printStackTrace();
                // Drops the text that failed to parse, so later loads do not keep retrying it. The
                // network fetch below still runs to replace it.
                this.cacheStore.clearCache("jsonVisheshDash");
            }
            fetchDashboard(getContext(), false);
            return;
        }
        fetchDashboard(getContext(), true);
    }

    /**
     * The flag z only decides whether the blocking loading dialog is shown. The request body and
     * the response handling are the same either way.
     */
    private void fetchDashboard(final Context context, boolean z) {
        if (Utils.isNetworkAvailable(context)) {
            // The dialog is shown only when it exists, is not already showing and z is true, so a
            // refresh over cached content stays silent.
            if (!(this.homeActivity.loadingDialog == null || this.homeActivity.loadingDialog.isShowing() || !z)) {
                this.homeActivity.loadingDialog.show();
            }
            VisheshAPI api = ApiFactory.createLiveVisheshApi(getActivity());
            JSONObject jSONObject = new JSONObject();
            // If put throws, the catch only logs it and the partly filled object is still sent.
            try {
                jSONObject.put("login_user_id", this.userSession.getUserId());
                jSONObject.put("package_id", getActivity().getPackageName());
                jSONObject.put("app_info", String.valueOf(Utils.getVersionCode(getContext())));
                jSONObject.put("device_info", Utils.getDeviceName());
                jSONObject.put("device_type", "android");
                jSONObject.put("languages", this.userSession.getLang());
                // Asks for the three content kinds that onSuggestionClick later routes on: show,
                // book and series.
                jSONObject.put("data_type", "show,book,series");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            api.visheshDashboardNew(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jSONObject))).enqueue(new ActivityCallback<ResponseBody>(getActivity()) {
                @Override
                public void handleFailure(Call<ResponseBody> call, Throwable th) {
                    th.printStackTrace();
                    // Dismissing is skipped once the activity is gone or finishing, and also when
                    // the dialog is not showing, as in a silent refresh.
                    if (!(getActivity() == null || getActivity().isFinishing() || homeActivity.loadingDialog == null || !homeActivity.loadingDialog.isShowing())) {
                        homeActivity.loadingDialog.dismiss();
                    }
                    swipeRefresh.setRefreshing(false);
                    // The toast is shown only while the fragment is still added to a live
                    // activity, because the request can finish after the user has left.
                    if (getActivity() != null && isAdded() && context != null) {
                        ToastUtils.showToastRes(context, R.string.msg_something_wrong);
                    }
                }

                @Override
                public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Stops the pull-to-refresh spinner first, whatever the response turns out to
                    // be.
                    swipeRefresh.setRefreshing(false);
                    try {
                        if (response.isSuccessful()) {
                            String string = response.body().string();
                            // The raw text is cached before it is parsed. If parseDashboard then
                            // throws, the exception is only logged here, and the next
                            // loadDashboard that reads this entry clears it.
                            cacheStore.saveCachedText("jsonVisheshDash", string);
                            parseDashboard(string);
                        } else {
                            ToastUtils.showToastRes(context, R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable th) {
                        if (!(getActivity() == null || getActivity().isFinishing() || homeActivity.loadingDialog == null || !homeActivity.loadingDialog.isShowing())) {
                            homeActivity.loadingDialog.dismiss();
                        }
                        throw th;
                    }
                    // Reached after a success, an HTTP error or a caught Exception, so the dialog
                    // closes on every path that returns normally.
                    if (!(getActivity() == null || getActivity().isFinishing() || homeActivity.loadingDialog == null || !homeActivity.loadingDialog.isShowing())) {
                        homeActivity.loadingDialog.dismiss();
                    }
                }
            });
            return;
        }
        // Without a connection no request is made, so the spinner is stopped here instead of in a
        // callback.
        this.swipeRefresh.setRefreshing(false);
        ToastUtils.showToastRes(context, R.string.msg_no_internet);
    }

    private void parseDashboard(String jsonVisheshDash) {
        // Any exception from parsing or from the getters below propagates to the caller.
        // loadDashboard responds by clearing the cache, while handleResponse only logs it.
        CallbackDashboardModel dashResponse = new Gson().fromJson(jsonVisheshDash, CallbackDashboardModel.class);
        setupBanners(dashResponse.getVisheshBanners());
        setupCarousels(dashResponse.getVisheshCarosuelsModels());
        // A response with a user refreshes every stored profile field, including the membership
        // plan, which is read from the response itself rather than from the user object.
        if (dashResponse.getUser() != null) {
            this.userSession.setUserPicture(dashResponse.getUser().getPhotoLink());
            this.userSession.setNewUserPicture(dashResponse.getUser().getUser_photo());
            this.userSession.setUserName(dashResponse.getUser().getUserName());
            this.userSession.setUsername(dashResponse.getUser().getUser_username());
            this.userSession.setEmail(dashResponse.getUser().getUser_email());
            this.userSession.setCountryCode(dashResponse.getUser().getCountry_code());
            this.userSession.setPhone(dashResponse.getUser().getUser_phone());
            this.userSession.setGender(dashResponse.getUser().getGender());
            this.userSession.setDob(dashResponse.getUser().getUser_birth_date());
            this.userSession.setUserType(dashResponse.getUser().getUser_type());
            this.userSession.setUserCoins(dashResponse.getUser().getUserCoins());
            this.userSession.setMembershipPlan(dashResponse.getMembershipData());
        } else {
            // A missing user is treated as a lost session. Stored preferences and the cached
            // dashboard are wiped, so the next launch does not redraw this response, and the login
            // screen replaces the whole task.
            this.userSession.clear();
            if (this.cacheStore != null) {
                this.cacheStore.clearCache("jsonVisheshDash");
            }
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK | CLEAR_TOP | CLEAR_TASK
            intent.addFlags(335577088);
            startActivity(intent);
            getActivity().finish();
        }
        // Stops the spinner here as well, because cached text is parsed without any network
        // callback.
        this.swipeRefresh.setRefreshing(false);
    }

    private void setupBanners(ArrayList<VisheshBanner> visheshBanners) {
        // A null or empty banner list hides the pager, even if earlier banners were shown.
        if (visheshBanners == null || visheshBanners.size() <= 0) {
            this.bannerPager.setVisibility(View.GONE);
            return;
        }
        this.bannerPager.setPageTransformer(false, new BannerTransformer(getContext()));
        this.bannerPager.setAdapter(new BannerPagerAdapter(getActivity(), visheshBanners));
        this.bannerPager.setClipToPadding(false);
        // Side padding combined with setClipToPadding(false) lets the neighbouring banners show at
        // the edges, with an 8dp gap between pages.
        this.bannerPager.setPadding(Utils.dpToPx(getContext(), 36), 0, Utils.dpToPx(getContext(), 36), 0);
        this.bannerPager.setPageMargin(Utils.dpToPx(getContext(), 8));
        this.bannerPager.setVisibility(View.VISIBLE);
    }

    private void setupCarousels(ArrayList<VisheshCarosuelsModel> visheshCarosuelsModels) {
        // Unlike the banners, a null or empty carousel list leaves the current adapter in place,
        // so previously shown carousels stay visible.
        if (visheshCarosuelsModels != null && visheshCarosuelsModels.size() > 0) {
            CarouselAdapter carouselAdapter = new CarouselAdapter(getContext(), visheshCarosuelsModels, new CarouselAdapter.CarouselListener() {
                @Override
                public void onItemClick(View view, int adapterPosition) {
                    // Every item click opens the upgrade plan screen, whatever the position or
                    // view.
                    Intent intent = new Intent(view.getContext(), UpgradePlanActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onSeriesClick(BooksSeries seriesModel, ArrayList<BooksSeries> list, int adapterPosition) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        Intent intent = new Intent(getContext(), SeriesDetailActivity.class);
                        intent.putExtra("ebook_id", seriesModel.ebook_id);
                        intent.putExtra("extraPosition", adapterPosition);
                        intent.putExtra("extraBookList", Utils.pickSeriesAt(list, adapterPosition));
                        intent.putExtra("sort_by", 1);
                        getContext().startActivity(intent);
                        return;
                    }
                    ToastUtils.showToastRes(getContext(), R.string.msg_no_internet);
                }

                @Override
                public void onBookClick(eBook ebook, ArrayList<eBook> eBooks, int adapterPosition) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        Intent intent = new Intent(getContext(), BookDetailActivity.class);
                        intent.putExtra("ebook_id", ebook.getId());
                        intent.putExtra("extraPosition", adapterPosition);
                        intent.putExtra("extraBookList", eBooks);
                        intent.putExtra("sort_by", 6);
                        getContext().startActivity(intent);
                        return;
                    }
                    toastHelper.showToastRes(R.string.msg_no_internet);
                }

                @Override
                public void onShowClick(ShowModel carousals) {
                    // Only the type string "1" (in any letter case) opens the show detail. Every
                    // other value opens the episode detail instead. Both screens receive only the
                    // show id.
                    if (carousals.getType().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                        intent.putExtra("ShowModel", carousals.getId());
                        startActivity(intent);
                        return;
                    }
                    Intent intent2 = new Intent(getContext(), VideoEpisodeDetailActivity.class);
                    intent2.putExtra("ShowModel", carousals.getId());
                    startActivity(intent2);
                }

                @Override
                public void onSuggestionClick(VisheshCarosuelsModel carousals) {
                    // Routes on the carousel's data type. Any type other than show, book or series
                    // does nothing.
                    if (carousals.getDataType().equalsIgnoreCase("show")) {
                        if (Utils.isNetworkAvailable(getContext())) {
                            Intent intent = new Intent(getContext(), VideoListingActivity.class);
                            intent.putExtra("VisheshCarosuelsModel", carousals);
                            startActivity(intent);
                            return;
                        }
                        ToastUtils.showToastRes(getContext(), R.string.msg_no_internet);
                    } else if (carousals.getDataType().equalsIgnoreCase("book")) {
                        if (Utils.isNetworkAvailable(getContext())) {
                            // Forwards the carousel's books, its total count, sort id and carousel
                            // id, so the listing can continue from what the dashboard already
                            // returned.
                            Intent intent2 = new Intent(getContext(), BookListActivity.class);
                            intent2.putExtra("extraBookList", carousals.geteBooks());
                            intent2.putExtra("extraBookTotalCount", carousals.getBook_count());
                            intent2.putExtra("sort_by", carousals.getSortId());
                            intent2.putExtra("carosuel_id", carousals.getCarouselId());
                            intent2.putExtra("show_rating", "0");
                            intent2.putExtra("extraContentId", "" + carousals.getParamId());
                            intent2.putExtra("extraContentTitle", carousals.getTitle());
                            startActivity(intent2);
                            return;
                        }
                        toastHelper.showToastRes(R.string.msg_no_internet);
                    } else if (carousals.getDataType().equalsIgnoreCase("series")) {
                        if (Utils.isNetworkAvailable(getContext())) {
                            Intent intent3 = new Intent(getContext(), BookListActivity.class);
                            intent3.putExtra("extraBookListSeries", carousals.getSeries());
                            intent3.putExtra("extraBookTotalCount", carousals.getSeries_count());
                            intent3.putExtra("sort_by", carousals.getSortId());
                            intent3.putExtra("carosuel_id", carousals.getCarouselId());
                            // Reads the author id and series id from the first series entry, so
                            // this branch expects a non-empty series list.
                            intent3.putExtra("extraContentId", "" + carousals.getSeries().get(0).ebook_author_id);
                            intent3.putExtra("series_id", carousals.getSeries().get(0).series_id);
                            intent3.putExtra("extraContentTitle", "" + carousals.getTitle());
                            intent3.putExtra("show_rating", "0");
                            startActivity(intent3);
                            return;
                        }
                        toastHelper.showToastRes(R.string.msg_no_internet);
                    }
                }
            });
            this.carouselRecycler.setAdapter(carouselAdapter);
        }
    }
}
