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
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.Banners;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.Carosuel;
import com.bralevia.matrubharti.objects.SectionDataModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;
import com.bralevia.matrubharti.ws.callback.CallbackBookList;
import com.bralevia.matrubharti.ws.callback.CallbackInitialData;
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetailsWS;
import com.bralevia.matrubharti.ws.request.RequestDashboard;
import com.bralevia.matrubharti.ws.request.RequestInitialData;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapters.SectionListAdapter;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The books tab of the home screen: the banners and the book and series carousels of
 * M.initialData, each carousel's items loaded with M.bookList / M.bookSeriesList when the list
 * asks for them.
 */
public class BooksHomeFragment extends Fragment implements SectionListAdapter.SectionClickListener {

    private static final String API_KEY = "YOUR_API_KEY";
    private static final int SECTION_SIZE = 10;

    private final List<Carosuel> carousels = new ArrayList<>();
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
        userPrefs.setCurrMod(0);
        RecyclerView list = view.findViewById(R.id.rvSections);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SectionListAdapter(requireContext(), carousels, sections, sectionKeys, carousels, banners);
        adapter.setListener(this);
        list.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this::loadHome);
        loadHome();
        return view;
    }

    private void loadHome() {
        refreshLayout.setRefreshing(true);
        ApiFactory.createMatrubhartiApi()
                .initialData(new RequestInitialData(String.valueOf(userPrefs.getUserId()), userPrefs.getLang(), "android"), API_KEY, userPrefs.getEffectiveLocale())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!isAdded()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        CallbackInitialData home = null;
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                home = new Gson().fromJson(response.body().string(), CallbackInitialData.class);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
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
        carousels.clear();
        carousels.addAll(home.getBookCarosuel());
        carousels.addAll(home.getStoryCarosuel());
        banners.clear();
        banners.addAll(home.getBanners());
        sections.clear();
        sectionKeys.clear();
        if (!banners.isEmpty()) {
            sections.put("bannerList", null);
            sectionKeys.add("bannerList");
        }
        for (int i = 0; i < carousels.size(); i++) {
            sections.put(String.valueOf(i), null);
            sectionKeys.add(String.valueOf(i));
        }
        adapter.setCarousels(carousels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSectionItemClick(SectionDataModel sectionModel, int carouselKey, int position) {
        Carosuel carousel = carousels.get(carouselKey);
        RequestDashboard request = new RequestDashboard(userPrefs.getUserId(), userPrefs.getLang(), SECTION_SIZE,
                carousel.getSortId(), 0, carousel.getDataType(), carousel.getCarouselId(), 0, "android");
        MatrubhartiAPI api = ApiFactory.createMatrubhartiApi();
        if ("series".equalsIgnoreCase(carousel.getDataType())) {
            api.bookSeriesList(request, API_KEY, userPrefs.getEffectiveLocale()).enqueue(new Callback<CallbackSeriesDetailsWS>() {
                @Override
                public void onResponse(Call<CallbackSeriesDetailsWS> call, Response<CallbackSeriesDetailsWS> response) {
                    CallbackSeriesDetailsWS body = response.body();
                    if (body != null && body.isSuccess() && body.data != null) {
                        showSection(carouselKey, position, new SectionDataModel(carousel, null, null, null, body.data, null, body.getCount()));
                    }
                }

                @Override
                public void onFailure(Call<CallbackSeriesDetailsWS> call, Throwable t) {
                }
            });
        } else {
            api.bookList(request, API_KEY, userPrefs.getEffectiveLocale()).enqueue(new Callback<CallbackBookList>() {
                @Override
                public void onResponse(Call<CallbackBookList> call, Response<CallbackBookList> response) {
                    CallbackBookList body = response.body();
                    if (body != null && body.isSuccess()) {
                        showSection(carouselKey, position, new SectionDataModel(carousel, body.getData(), null, null, null, null, body.getCount()));
                    }
                }

                @Override
                public void onFailure(Call<CallbackBookList> call, Throwable t) {
                }
            });
        }
    }

    private void showSection(int carouselKey, int position, SectionDataModel model) {
        if (isAdded()) {
            sections.put(String.valueOf(carouselKey), model);
            adapter.notifyItemChanged(position);
        }
    }

    /** The section title opens the whole list. */
    @Override
    public void onSectionClick(SectionDataModel sectionModel, Carosuel carousel) {
        Intent intent = new Intent(requireContext(), BookListActivity.class);
        intent.putExtra("sort_by", carousel.getSortId());
        intent.putExtra("carosuel_id", carousel.getCarouselId());
        intent.putExtra("extraContentTitle", carousel.getTitle());
        if ("series".equalsIgnoreCase(carousel.getDataType())) {
            // An empty first page: the list loads the carousel's series itself.
            intent.putExtra("extraBookListSeries", new ArrayList<BooksSeries>());
        }
        startActivity(intent);
    }

    @Override
    public void onBannerAdClick(String adAction) {
        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(adAction)));
    }

    @Override
    public void onNativeAdClick(RelativeLayout listener, int position) {
        // Native ads are not loaded; the row stays empty.
    }
}
