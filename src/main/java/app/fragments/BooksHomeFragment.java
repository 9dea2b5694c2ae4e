/*
 * Fetches the home layout with initialData on create and on every swipe refresh, then clears and
 * refills the carousel, banner, key and section collections in place. The SectionListAdapter holds
 * these same collections, so refilling them and calling notifyDataSetChanged redraws the list.
 * Carousels start with no items. When the adapter reports an item through onSectionItemClick, the
 * carousel's data type picks one list call, and loadSection stores the resulting SectionDataModel
 * under the carousel's index and refreshes that single row. The title and banner callbacks start
 * activities, passing the loaded lists and carousel identifiers as extras.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesPostListActivity;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.bookshelf.TrendingAuthorListActivity;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.Banners;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.Carosuel;
import com.bralevia.matrubharti.objects.SectionDataModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;
import com.bralevia.matrubharti.ws.callback.CallbackInitialData;
import com.bralevia.matrubharti.ws.request.RequestDashboard;
import com.bralevia.matrubharti.ws.request.RequestDashboardAuthor;
import com.bralevia.matrubharti.ws.request.RequestInitialData;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

import app.adapters.SectionListAdapter;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The books tab of the home screen: the banners and the carousels of M.initialData, each
 * carousel's items loaded when the list asks for them: books with M.bookList, series with
 * M.bookSeriesList, writers with M.getDashboardAuthorList, users with M.getUserList and
 * categories with M.getDashboardCategoryList.
 */
public class BooksHomeFragment extends Fragment implements SectionListAdapter.SectionClickListener {

    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Sent as the size argument of every carousel request.
     */
    private static final int SECTION_SIZE = 10;

    /**
     * These collections are shared by reference with the adapter, so they are cleared and refilled
     * rather than replaced.
     */
    private final List<Carosuel> carousels = new ArrayList<>();
    /**
     * Insertion-ordered map from a key (the banner key, or a carousel index as text) to its loaded
     * section; the value is null until loaded.
     */
    private final LinkedHashMap<String, SectionDataModel> sections = new LinkedHashMap<>();
    private final ArrayList<String> sectionKeys = new ArrayList<>();
    private final List<Banners> banners = new ArrayList<>();
    private SectionListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private UserPrefs userPrefs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_books_home, container, false);
        userPrefs = new UserPrefs(requireContext());
        // Marks module 0 as current in the user preferences each time the view is created.
        userPrefs.setCurrMod(0);
        RecyclerView list = view.findViewById(R.id.rvSections);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SectionListAdapter(requireContext(), carousels, sections, sectionKeys, carousels, banners);
        adapter.setListener(this);
        list.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A swipe reruns the same load as the first open, replacing all carousels.
        refreshLayout.setOnRefreshListener(this::loadHome);
        loadHome();
        return view;
    }

    private void loadHome() {
        // The spinner is turned off in both callbacks, but only while the fragment is still
        // attached.
        refreshLayout.setRefreshing(true);
        ApiFactory.createMatrubhartiApi()
                .initialData(new RequestInitialData(String.valueOf(userPrefs.getUserId()), userPrefs.getLang(), "android"), API_KEY, userPrefs.getEffectiveLocale())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An answer that arrives after the fragment is detached is dropped, since
                        // requireContext would throw at that point.
                        if (!isAdded()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        CallbackInitialData home = null;
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                // The body is read as a raw string and parsed with Gson, so a read
                                // error or a failed HTTP status leaves home null and ends in the
                                // generic error toast.
                                home = new Gson().fromJson(response.body().string(), CallbackInitialData.class);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A parsed answer whose success flag is false is treated the same as a
                        // failed read.
                        if (home == null || !home.isSuccess()) {
                            ToastUtils.showToastRes(requireContext(), R.string.msg_something_wrong);
                            return;
                        }
                        showHome(home);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (isAdded()) {
                            refreshLayout.setRefreshing(false);
                            ToastUtils.showToastRes(requireContext(), R.string.msg_no_internet);
                        }
                    }
                });
    }

    /**
     * Keys follow SectionListAdapter: "bannerList" for the banner pager, then each carousel's
     * index, with no section model until its items are loaded.
     */
    private void showHome(CallbackInitialData home) {
        // Book carousels come before story carousels, so a carousel's index in this combined list
        // is the key that sections and click callbacks use.
        carousels.clear();
        carousels.addAll(home.getBookCarosuel());
        carousels.addAll(home.getStoryCarosuel());
        banners.clear();
        banners.addAll(home.getBanners());
        sections.clear();
        sectionKeys.clear();
        // The banner key goes first, and only when banners exist. Example: banners plus three
        // carousels give the keys "bannerList", "0", "1", "2"; with no banners the keys are just
        // "0", "1", "2".
        if (!banners.isEmpty()) {
            sections.put("bannerList", null);
            sectionKeys.add("bannerList");
        }
        for (int i = 0; i < carousels.size(); i++) {
            sections.put(String.valueOf(i), null);
            sectionKeys.add(String.valueOf(i));
        }
        // The adapter is handed the refilled list again and fully redrawn, since every row may
        // have changed.
        adapter.setCarousels(carousels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSectionItemClick(SectionDataModel sectionModel, int carouselKey, int position) {
        // carouselKey is the carousel's index in the combined list, the same number that serves as
        // its section key.
        Carosuel carousel = carousels.get(carouselKey);
        String type = carousel.getDataType();
        // One request built from the carousel's sort id and carousel id serves the book, series,
        // user and category calls; writers need their own request type.
        RequestDashboard request = new RequestDashboard(userPrefs.getUserId(), userPrefs.getLang(), 0,
                carousel.getSortId(), carousel.getCarouselId(), type, 0, SECTION_SIZE, "android");
        MatrubhartiAPI api = ApiFactory.createMatrubhartiApi();
        String locale = userPrefs.getEffectiveLocale();
        // Types compare case-insensitively; any type not matched below, including a null type,
        // loads books.
        if ("series".equalsIgnoreCase(type)) {
            // Series require data to be non-null as well as success. Each branch fills a different
            // slot of SectionDataModel, and a failed answer yields null, so nothing is stored.
            loadSection(api.bookSeriesList(request, API_KEY, locale), carouselKey, position, body -> body.isSuccess() && body.data != null
                    ? new SectionDataModel(carousel, null, null, null, body.data, null, body.getCount()) : null);
        } else if ("author".equalsIgnoreCase(type)) {
            RequestDashboardAuthor authors = new RequestDashboardAuthor(userPrefs.getUserId(), userPrefs.getLang(),
                    carousel.getSortId(), carousel.getCarouselId(), 0, SECTION_SIZE, "android");
            loadSection(api.getDashboardAuthorList(authors, API_KEY, locale), carouselKey, position, body -> body.isSuccess()
                    ? new SectionDataModel(carousel, null, body.getData(), null, null, null, body.getCount()) : null);
        } else if ("user".equalsIgnoreCase(type)) {
            loadSection(api.getUserList(request, API_KEY, locale), carouselKey, position, body -> body.isSuccess()
                    ? new SectionDataModel(carousel, null, null, body.getData(), null, null, body.getCount()) : null);
        } else if ("category".equalsIgnoreCase(type)) {
            // The category answer signals success with error code 1 rather than a success flag.
            loadSection(api.getDashboardCategoryList(request, API_KEY, locale), carouselKey, position, body -> body.getErrorCode() == 1
                    ? new SectionDataModel(carousel, null, null, null, null, body.getDetail(), body.count) : null);
        } else {
            loadSection(api.bookList(request, API_KEY, locale), carouselKey, position, body -> body.isSuccess()
                    ? new SectionDataModel(carousel, body.getData(), null, null, null, null, body.getCount()) : null);
        }
    }

    /** Shows the carousel's items once the server's answer gives a section (null: nothing to show). */
    private <T> void loadSection(Call<T> call, int carouselKey, int position, Function<T, SectionDataModel> section) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A missing body, which Retrofit gives for a non-2xx status, yields no section, as
                // does a mapping that returns null; the row then stays unloaded.
                SectionDataModel model = response.body() == null ? null : section.apply(response.body());
                if (model != null && isAdded()) {
                    // The section is stored under the carousel index as text, and only the
                    // reported row is redrawn; position is the adapter row passed with the click,
                    // which need not equal the carousel index.
                    sections.put(String.valueOf(carouselKey), model);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
            }
        });
    }

    /**
     * The section title opens the whole list: writers and users in TrendingAuthorListActivity,
     * categories in BitesPostListActivity, books and series in BookListActivity.
     */
    @Override
    public void onSectionClick(SectionDataModel sectionModel, Carosuel carousel) {
        String type = carousel.getDataType();
        Intent intent;
        if ("author".equalsIgnoreCase(type)) {
            intent = new Intent(requireContext(), TrendingAuthorListActivity.class);
            // Copied into an ArrayList, a Serializable type that putExtra accepts, whatever list
            // type the model returns.
            intent.putExtra("extraTrendingAuthorList", new ArrayList<>(sectionModel.getAuthorList()));
            intent.putExtra("extraTrendingAuthorTotalCount", sectionModel.getTotalDataCount());
        } else if ("user".equalsIgnoreCase(type)) {
            intent = new Intent(requireContext(), TrendingAuthorListActivity.class);
            intent.putExtra("extraTrendingFriendTotalList", new ArrayList<>(sectionModel.getUserList()));
            intent.putExtra("extraTrendingFriendTotalCount", sectionModel.getTotalDataCount());
        } else if ("category".equalsIgnoreCase(type)) {
            intent = new Intent(requireContext(), BitesPostListActivity.class);
            intent.putExtra("DASHBOARD_CATEGORY_LIST", new ArrayList<>(sectionModel.getMyCategoryArrayList()));
            intent.putExtra("TOTAL_COUNT", sectionModel.getTotalDataCount());
            intent.putExtra("UNAME", carousel.getTitle());
        } else {
            intent = new Intent(requireContext(), BookListActivity.class);
            intent.putExtra("extraContentTitle", carousel.getTitle());
            if ("series".equalsIgnoreCase(type)) {
                // An empty first page: the list loads the carousel's series itself.
                intent.putExtra("extraBookListSeries", new ArrayList<BooksSeries>());
            }
        }
        // Every target also gets the carousel's title, sort id and carousel id, on top of its
        // branch's extras.
        intent.putExtra("extraTitle", carousel.getTitle());
        intent.putExtra("sort_by", carousel.getSortId());
        intent.putExtra("carosuel_id", carousel.getCarouselId());
        startActivity(intent);
    }

    @Override
    public void onBannerAdClick(String adAction) {
        // The banner's action string is parsed as a URI and opened with ACTION_VIEW; the system
        // picks the app that handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(adAction)));
    }

    @Override
    public void onNativeAdClick(RelativeLayout listener, int position) {
        // Native ads are not loaded; the row stays empty.
    }
}
