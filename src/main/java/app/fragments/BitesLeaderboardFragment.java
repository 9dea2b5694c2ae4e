/*
 * Shows a contest leaderboard in a two-column grid, filled from a JSON response that is fetched
 * from the Bites API or read from a local cache. When the view is created, text cached within the
 * last 24 hours is parsed and shown at once and then refreshed without a loading dialog; with no
 * cache, the fetch shows the host activity's dialog. Each response goes through parseLeaderboard,
 * which fills the grid, the message texts and the list of past contests. Tapping the day card
 * opens a bottom sheet of those contests, and picking one updates the header and reloads the
 * leaderboard for that word id. selectedPosition stays -1 until a day is picked, and only while it
 * is -1 is the response cached and the header taken from the response.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesContestActivity;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.ws.BitesAPI;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackContestLeaderboard;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import adapters.LeaderboardAdapter;
import app.dialog.ContestFragment;
import app.format.CacheHelper;
import app.media.ui.GridSpacingDecoration;
import app.net.callback.ActivityCallback;

import retrofit2.Call;
import retrofit2.Response;

public class BitesLeaderboardFragment extends Fragment implements View.OnClickListener {
    /**
     * RecyclerView.NO_POSITION is -1, so the checks against -1 in loadLeaderboard and
     * parseLeaderboard hold until a day is chosen in the bottom sheet.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;
    private AppCompatTextView tvDay;
    private LinearLayout llNoDataView;
    private AppCompatTextView tvContestText, tvVoucherPrice;
    private AppCompatTextView tvCongratulation, tvWinnerText;
    private UserPrefs userPrefs;
    private CardView cvDay;
    private CacheHelper cacheHelper;
    private RelativeLayout rlCongratulation;
    /**
     * Null until the first successful parse; onClick passes it to the bottom sheet as it stands.
     */
    private ArrayList<ContestModel> lastContests;
    private BitesContestActivity bitesContestActivity;

    /**
     * Posts a JSON body of user id, word id, language and device type, then hands a successful
     * body to parseLeaderboard; isShowLoading only shows the dialog if it is not already showing.
     */
    private void loadLeaderboard(boolean isShowLoading, long wordId) {
        if (bitesContestActivity.adsSession != null && !bitesContestActivity.adsSession.isShowing() && isShowLoading) {
            bitesContestActivity.adsSession.show();
        }

        BitesAPI bitesAPI = ApiFactory.createLiveBitesApi(getActivity());
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with the keys put so
        // far.
        try {
            jsonObject.put("login_user_id", userPrefs.getUserId());
            jsonObject.put("word_id", wordId);
            jsonObject.put("languages", userPrefs.getLang());
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<ResponseBody> call = bitesAPI.getContestLeaderboard(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject)));

        call.enqueue(new ActivityCallback<ResponseBody>(getActivity()) {
            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Network failures leave the current grid untouched and only close the dialog,
                // skipped when the activity is finishing.
                if (!bitesContestActivity.isFinishing() && bitesContestActivity.adsSession != null && bitesContestActivity.adsSession.isShowing())
                    bitesContestActivity.adsSession.dismiss();
            }

            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body stream can be read only once, so the whole text is kept for
                        // both the cache and the parser.
                        String strResponse = response.body().string();
                        // Only the default contest's response is cached, so viewing an older day
                        // never overwrites the text read back in onViewCreated.
                        if (selectedPosition == -1)
                            cacheHelper.saveCachedText("contestLeaderboard", strResponse);

                        parseLeaderboard(strResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on non-successful HTTP codes and on parse errors as well, so the dialog
                    // never stays open after a response arrives.
                    if (!bitesContestActivity.isFinishing() && bitesContestActivity.adsSession != null && bitesContestActivity.adsSession.isShowing())
                        bitesContestActivity.adsSession.dismiss();
                }
            }
        });
    }


    /**
     * Users are shown before lastContests is read, so the grid updates even if the header step
     * fails; any exception, such as an empty lastContests list on get(0), clears the cache so the
     * next open fetches fresh with the dialog.
     */
    private void parseLeaderboard(String strResponse) {
        try {
            CallbackContestLeaderboard parsedData = new Gson().fromJson(strResponse, CallbackContestLeaderboard.class);
            showLeaderboard(parsedData.getUsers(), parsedData.isLeaderboard());
            lastContests = parsedData.getLastContests();
            // On the default load the first past contest fills the header, e.g. with
            // selectedPosition -1 the date, title and prize all come from lastContests[0].
            if (selectedPosition == -1) showContestHeader(lastContests.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            cacheHelper.clearCache("contestLeaderboard");
        }
    }

    /**
     * The title gets a leading "#", so a word title of "Rain" shows as "#Rain"; the prize text is
     * set as returned.
     */
    private void showContestHeader(ContestModel contestModel) {
        String postDate = DateFormatUtils.formatDate(contestModel.getWordDate());
        String themeTitle = "#" + contestModel.getWordTitle();
        tvDay.setText(postDate);
        tvContestText.setText(themeTitle);
        tvVoucherPrice.setText(contestModel.getWordPrize());
    }

    private void showLeaderboard(ArrayList<User> userArrayList, boolean isLeaderboard) {
        // The response flag picks between the leaderboard message with the congratulation text
        // hidden and the winners message with it shown.
        if (isLeaderboard) {
            tvCongratulation.setVisibility(View.GONE);
            tvWinnerText.setText(R.string.leaderboard_contest_msg);
        } else {
            tvCongratulation.setVisibility(View.VISIBLE);
            tvWinnerText.setText(R.string.winners_contest_msg);
        }
        // A null or empty list shows the no-data view and removes the adapter, so rows from a
        // previously viewed day do not linger.
        if (userArrayList != null && userArrayList.size() > 0) {
            LeaderboardAdapter mAdapter = new LeaderboardAdapter(getContext(), isLeaderboard, userArrayList);
            // The lambda captures this same list, so the clicked position indexes the users the
            // adapter is showing.
            mAdapter.setOnItemClickListener((view, position) -> openProfile(userArrayList, view, position));
            // set the adapter object to the Recyclerview
            recyclerView.setAdapter(mAdapter);
            rlCongratulation.setVisibility(View.VISIBLE);
            llNoDataView.setVisibility(View.GONE);
        } else {
            llNoDataView.setVisibility(View.VISIBLE);
            rlCongratulation.setVisibility(View.GONE);
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Passes the clicked user's name, photo, description, id and languages to the profile screen
     * as intent extras.
     */
    private void openProfile(ArrayList<User> userArrayList, View view, int position) {
        User user = userArrayList.get(position);
        Intent i = new Intent(getContext(), ProfileNewActivity.class);
        i.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
        i.putExtra("UNAME", user.getUserName());
        i.putExtra("PHOTO_LINK", user.getUser_photo());
        i.putExtra("USER_USERNAME", user.getUser_desc());
        i.putExtra("UID", user.getUserId());
        i.putExtra("LANGUAGES", user.getLanguages());
        // The extra key is the text "true", holding the boolean true.
        i.putExtra(String.valueOf(true), true);
        startActivity(i);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the day card registers this listener.
        if (view.getId() == R.id.cvDay) {
            ContestFragment bottomSheetFragment = new ContestFragment();
            Bundle bundle = new Bundle();
            // The sheet receives the past contests and the current index; before the first parse
            // both are unset, the list null and the index -1.
            bundle.putParcelableArrayList("lastContests", lastContests);
            bundle.putInt("selectedPos", selectedPosition);
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.setDaySelectListener(new ContestFragment.DaySelectListener() {
                @Override
                public void onDaySelected(View view, ContestModel contestModel) {
                    // indexOf finds the chosen model by equals, and the index is passed back to
                    // the sheet the next time it opens.
                    selectedPosition = lastContests.indexOf(contestModel);
                    showContestHeader(contestModel);
                    // Always shows the dialog, since no cached text is displayed for a chosen day.
                    loadLeaderboard(true, contestModel.getWordId());
                }
            });
            bottomSheetFragment.show(getChildFragmentManager(), "bottomSheetDialogLeaderboardFragment");
        }
    }

    /**
     * The host must be a BitesContestActivity, or the cast throws; its dialog and contestModel are
     * used throughout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPrefs = new UserPrefs(getActivity());
        cacheHelper = new CacheHelper(getActivity());
        bitesContestActivity = (BitesContestActivity) getActivity();
        return inflater.inflate(R.layout.fragment_bites_contest_leaderboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvVoucherPrice = (AppCompatTextView) view.findViewById(R.id.tvVoucherPrice);
        tvContestText = (AppCompatTextView) view.findViewById(R.id.tvContestText);
        tvCongratulation = view.findViewById(R.id.tvCongratulation);
        tvWinnerText = view.findViewById(R.id.tvWinnerText);
        tvDay = view.findViewById(R.id.tvDay);
        cvDay = view.findViewById(R.id.cvDay);
        llNoDataView = (LinearLayout) view.findViewById(R.id.llNoDataView);
        rlCongratulation = (RelativeLayout) view.findViewById(R.id.rlCongratulation);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // use a two-column grid layout manager
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(view.getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // The span count of 2 matches the grid, with 8dp converted to pixels as the spacing.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, Utils.systemDpToPx(8), false));
        cvDay.setOnClickListener(this);

        // cached leaderboard text, if still within 24 hours
        String strResponse = cacheHelper.getTextWithin("contestLeaderboard", 24);

        // Both paths request the activity's current contest word id while selectedPosition is
        // still -1, so the fresh response replaces the cache and the header.
        if (StringUtils.isNotEmpty(strResponse)) {
            parseLeaderboard(strResponse);
            loadLeaderboard(false, bitesContestActivity.contestModel.getWordId());
        } else {
            loadLeaderboard(true, bitesContestActivity.contestModel.getWordId());
        }
    }
}
