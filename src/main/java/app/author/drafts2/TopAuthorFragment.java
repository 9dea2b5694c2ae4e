/*
 * Shows a ranked list of top authors for a period read from the "type" argument, which defaults to
 * "weekly". Once the views exist, it checks connectivity and then either requests the list from
 * the API or shows the error state. A successful response is parsed with Gson and stored in
 * authors. The first three authors fill three highlighted cards and the rest go to a two-column
 * grid. Tapping a card or a grid item opens that author's profile, and screen views and activity
 * start and stop are reported to the analytics services.
 */
package app.author.drafts2;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feedback.BaseSearchFragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackTopAuthorList;
import com.bralevia.matrubharti.ws.request.ReqAuthorTop10Author;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.adapters.TopAuthorAdapter;

import com.bumptech.glide.request.RequestOptions;

import app.net.callback.ActivityCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TopAuthorFragment extends BaseSearchFragment {
    private TextView errorTitle, errorMessage;
    private ImageView noStoryImage;
    private Button writeNowButton;
    private TopAuthorAdapter adapter;
    private RecyclerView recyclerView;
    private UserPrefs session;
    private LoaderDialog loadingDialog;
    private AppCompatTextView durationText;
    private CardView firstCard, secondCard, thirdCard;
    /**
     * Replaced in onCreate before any request is made; it is sent with the request and becomes
     * part of the analytics screen name.
     */
    private String period = "";
    /**
     * Holds the full ranked list from the last successful response; showContent reads its size to
     * decide which cards are visible.
     */
    private ArrayList<User> authors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_top_author, container, false);
        // session and loadingDialog must exist before onViewCreated runs, because loadIfOnline
        // leads to fetchTopAuthors, which reads both.
        session = new UserPrefs(getContext());
        loadingDialog = new LoaderDialog(getActivity());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment was created without an
        // arguments bundle.
        period = requireArguments().getString("type", "weekly");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        noStoryImage = view.findViewById(R.id.ivNoStory);
        writeNowButton = view.findViewById(R.id.btnWriteNow);
        errorTitle = view.findViewById(R.id.tvErrorTitle);
        errorMessage = view.findViewById(R.id.tvErrorMsg);
        durationText = view.findViewById(R.id.tvDuration);
        firstCard = view.findViewById(R.id.view1);
        secondCard = view.findViewById(R.id.view2);
        thirdCard = view.findViewById(R.id.view3);

        recyclerView.setHasFixedSize(true);
        // Two columns, so the authors after the top three are laid out in pairs.
        RecyclerView.LayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Called only after every view field is assigned, because the online path and the offline
        // path both change view visibility.
        loadIfOnline();
        writeNowButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        Bundle bundle = new Bundle();
        // For example, a "monthly" argument logs the screen as "Top Authors monthly".
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Top Authors " + period);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment may be detached, in which case there is no activity to report.
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Sends any hits still queued locally before the fragment is destroyed.
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
        super.onDestroy();
    }

    /**
     * Hides both cards' sections and the grid and shows the title and image; any exception, such
     * as views not yet looked up, is printed and swallowed.
     */
    private void showError(String message) {
        try {
            errorTitle.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
            noStoryImage.setVisibility(View.VISIBLE);
            writeNowButton.setVisibility(View.GONE);
            firstCard.setVisibility(View.GONE);
            secondCard.setVisibility(View.GONE);
            thirdCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchTopAuthors() {
        // Checking isShowing keeps a second call from showing the dialog again while it is already
        // up.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The request carries the user id and language from preferences, the period, and the
        // platform string "android".
        ReqAuthorTop10Author request = new ReqAuthorTop10Author(session.getUserId(), session.getLang(), period, "android");
        ApiFactory.createLiveMatrubhartiApi(requireContext()).getTop10Author(request).enqueue(new ActivityCallback<ResponseBody>(requireActivity()) {
            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is read as a string once and parsed; a null body throws here
                        // and is caught below.
                        CallbackTopAuthorList result = new Gson().fromJson(response.body().string(), CallbackTopAuthorList.class);
                        if (result.isSuccess()) {
                            // Clearing before adding makes each load replace the previous list
                            // instead of appending to it.
                            authors.clear();
                            authors.addAll(result.getDataList());
                            showTopAuthors(result);
                        } else {
                            // Uses the server's message when it is filled and falls back to the
                            // generic message otherwise.
                            if (StringUtilsKt.isFilled(result.getMessage())) {
                                showError(result.getMessage());
                            } else {
                                showError(requireContext().getString(R.string.msg_something_wrong));
                            }
                        }
                    } else {
                        showError(requireContext().getString(R.string.msg_something_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including exceptions; the dialog is dismissed only while
                    // the activity is alive, so no window is closed on a destroyed activity.
                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                // Dismissing the loader and showing the error happen together, and only while the
                // activity is alive and the loader is showing.
                if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    showError(requireContext().getString(R.string.msg_something_wrong));
                }
                t.printStackTrace();
            }
        });
    }

    private void showTopAuthors(CallbackTopAuthorList response) {
        // The duration text is set before the emptiness check, so it updates even when the list is
        // empty.
        durationText.setText(response.getDuration());
        if (response.getDataList() != null && response.getDataList().size() > 0) {
            User u1 = response.getDataList().get(0);
            // With a list of two, u2 is set and u3 is null, so the third card is left unbound.
            User u2 = response.getDataList().size() > 1 ? response.getDataList().get(1) : null;
            User u3 = response.getDataList().size() > 2 ? response.getDataList().get(2) : null;
            bindAuthorCard(firstCard, 0, u1);
            if (u2 != null) bindAuthorCard(secondCard, 1, u2);
            if (u3 != null) bindAuthorCard(thirdCard, 2, u3);
            // authors holds the same entries as the response list, so the grid is built from the
            // full ranked list.
            setupAdapter(authors);
        }
    }

    /**
     * pos chooses the colour and badge: 0 and 1 have their own styles, and any other value gets
     * the third style.
     */
    private void bindAuthorCard(CardView view, int pos, User item) {
        view.setVisibility(View.VISIBLE);
        CircleImageView ivProfile = view.findViewById(R.id.ivProfile);
        AppCompatImageView adgBadge = view.findViewById(R.id.ibBadge);
        AppCompatTextView tvName = view.findViewById(R.id.tvUserName);
        AppCompatTextView tvDownloads = view.findViewById(R.id.tvDownload);


        // The same round placeholder is used while loading and when the photo fails to load or is
        // missing.
        Glide.with(ivProfile.getContext()).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round)
                .error(R.drawable.ic_placeholder_user_round))
                .load(item.getUser_photo())
                .into(ivProfile);
        if (pos == 0) {
            view.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_top_author_1));
            adgBadge.setImageResource(R.drawable.ic_top_author_1);
        } else if (pos == 1) {
            view.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_top_author_2));
            adgBadge.setImageResource(R.drawable.ic_top_author_2);
        } else {
            view.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_top_author_3));
            adgBadge.setImageResource(R.drawable.ic_top_author_3);
        }
        tvName.setText(item.getUserName());
        // The label and the count are coloured separately. For a 9-character label, str is 10
        // characters long, so characters 0 to 10 get the lighter colour and the count from 10 to
        // the end gets the darker one.
        String str = getString(R.string.str_downloads) + " ";
        int color = ContextCompat.getColor(requireContext(), R.color.textColor_black_5);
        int color2 = ContextCompat.getColor(requireContext(), R.color.textColor_black);
        Spannable spanRange = new SpannableString(str + item.getDownloads());
        spanRange.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanRange.setSpan(new ForegroundColorSpan(color2), str.length(), spanRange.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDownloads.setText(spanRange);
        view.setOnClickListener(view1 -> onAuthorClicked(item, view1));
    }

    private void showContent() {
        errorTitle.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        noStoryImage.setVisibility(View.GONE);
        writeNowButton.setVisibility(View.GONE);
        firstCard.setVisibility(View.VISIBLE);
        // Card visibility follows the list size: with two authors, the first two cards are shown
        // and the third is hidden.
        secondCard.setVisibility(authors.size() > 1 ? View.VISIBLE : View.GONE);
        thirdCard.setVisibility(authors.size() > 2 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void setupAdapter(ArrayList<User> arrNewlyAuthor) {
        if (arrNewlyAuthor.size() > 0) {
            // the first three authors are shown in the cards, the rest in the list
            arrNewlyAuthor = new ArrayList<>(arrNewlyAuthor.subList(Math.min(3, arrNewlyAuthor.size()), arrNewlyAuthor.size()));
            adapter = new TopAuthorAdapter(getContext(), arrNewlyAuthor);
            // Grid taps lead to the same profile screen as card taps.
            adapter.setListener(this::openProfile);
            recyclerView.setAdapter(adapter);
            showContent();
        } else {
            // Reached only when the given list is empty.
            showError(getString(R.string.msg_no_story_found));
        }
    }

    private void onBackClicked(View v) {
        requireActivity().onBackPressed();
    }

    private void onAuthorClicked(User item, View view) {
        openProfile(item);
    }

    private void openProfile(User item) {
        Intent intent = new Intent(getContext(), ProfileNewActivity.class);
        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
        intent.putExtra("UNAME", item.getUserName());
        intent.putExtra("UID", item.getUserId());
        intent.putExtra("LANGUAGES", item.getLanguages());
        // The key is the string "true", built by concatenation.
        intent.putExtra("" + true, true);
        startActivity(intent);
    }

    private void loadIfOnline() {
        // When offline, no request is sent and the no-internet message is passed to showError.
        if (StringUtilsKt.isNetworkAvailable(getContext())) {
            fetchTopAuthors();
        } else {
            String msg = requireContext().getString(R.string.msg_no_internet);
            showError(msg);
        }
    }
}
