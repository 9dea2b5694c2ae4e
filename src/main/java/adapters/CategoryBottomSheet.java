/*
 * Bottom sheet that shows categories in a wrapping flex grid and hands the list back to a listener
 * when the post button is pressed. onCreateView first checks a local SQLite table. If it has rows,
 * they are shown at once and a silent network fetch refreshes them. Otherwise the fetch runs
 * behind a loading dialog, and the title and button are made visible only in the response handler.
 * Each response clears the cached table and, when it has a body, saves its data and replaces the
 * adapter. The listener also hears when the sheet is dismissed.
 */
package adapters;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bites.db.BiteDatabaseHelper;
import app.dialog.LoaderDialog;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.bites.callback.CallbackCategoryList;
import com.bralevia.matrubharti.bites.objects.Category;
import com.bralevia.matrubharti.bites.objects.eBite;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryBottomSheet extends BottomSheetDialogFragment {

    private RecyclerView categoryList;
    private AppCompatTextView titleText;
    private AppCompatButton postButton;
    private List<Category> categories;
    private CategoryAdapter categoryAdapter;
    private BiteDatabaseHelper dbHelper;
    private LoaderDialog loadingDialog;
    /**
     * Set by the host through setListener; each use checks it for null first.
     */
    private CategorySelectionListener listener;
    private UserPrefs prefHelper;

    /**
     * moveToFirst is false on an empty table, so this is true only when at least one category row
     * is stored. It opens and closes its own database handle and cursor.
     */
    private boolean hasCachedCategories(){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM "+eBite.TABLE_CAT,null);
        boolean hasRecord=cursor.moveToFirst();
        cursor.close();
        db.close();

        return hasRecord;
    }

    /**
     * silent is true when cached categories are already on screen, so no loader appears over them.
     */
    private void fetchCategories(boolean silent) {

        // Offline, only a toast is shown (when still attached), and whatever the sheet already
        // displays stays unchanged.
        if(!Utils.isNetworkAvailable(getContext())){
            if(getContext()!=null)
                ToastUtils.showToast(getContext(), R.string.msg_no_internet);
            return;
        }

        /* Show the loader only when no cached categories are displayed */
        if(!getActivity().isFinishing()){
            if(!silent)
                loadingDialog.show();
        }

        // The request sends a platform string, a key and the locale from UserPrefs; results arrive
        // asynchronously on the callbacks below.
        ApiFactory.createBitesApi().getCategory("android"
                        ,"YOUR_API_KEY"
                        ,prefHelper.getEffectiveLocale()
                )
                .enqueue(new Callback<CallbackCategoryList>() {
                    @Override
                    public void onFailure(Call<CallbackCategoryList> call, Throwable t) {
                        if(loadingDialog.isShowing() || loadingDialog!=null)
                            loadingDialog.dismiss();
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<CallbackCategoryList> call, Response<CallbackCategoryList> response) {
                        // Title and button are shown for any response, including one without a
                        // body.
                        titleText.setVisibility(View.VISIBLE);
                        postButton.setVisibility(View.VISIBLE);

                        if(loadingDialog.isShowing() || loadingDialog!=null)
                            loadingDialog.dismiss();

                        // The cache is cleared before the body is checked. A response with a null
                        // body therefore leaves the table empty, and the next open takes the
                        // no-cache path with the loader.
                        dbHelper.clearCategories();

                        if(response.body()!=null) {
                            categories = response.body().getData();

                            dbHelper.saveCategories(categories);

                            // A new adapter starts with selectedPosition -1, so a pick made on the
                            // cached list before this response arrives is reset.
                            categoryAdapter = new CategoryAdapter(categories);
                            CategoryBottomSheet.this.categoryList.setAdapter(categoryAdapter);

                            // Rebinds the button; its handler reads the categories field, which
                            // now holds the fresh list.
                            bindListeners();

                        }
                    }
                });
    }

    private void bindListeners() {
        postButton.setOnClickListener(this::onPostClick);
    }

    /**
     * The full list is passed, not only the chosen items. The receiver tells them apart by each
     * Category's selected flag, which CategoryAdapter sets.
     */
    private void onPostClick(View view) {
        if(listener!=null){
            listener.onCategoriesSelected(view,categories);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the sheet's dialog theme before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ShareBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.dialog_fragment_bites_post_category, container, false);

        // Helpers are created here because they need the Context, which exists once the fragment
        // is attached.
        dbHelper=new BiteDatabaseHelper(getContext());
        loadingDialog=new LoaderDialog(getContext());
        prefHelper=new UserPrefs(getContext());

        categoryList = v.findViewById(R.id.recycleBottomSheet);
        categoryList.setHasFixedSize(true);
        categoryList.setNestedScrollingEnabled(false);
        titleText = v.findViewById(R.id.tvTitle);
        postButton = v.findViewById(R.id.btnPostNow);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);

        /* Flex box layout manager*/
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(v.getContext());
        // Row direction with wrapping and start alignment lays chips left to right, starting at
        // the left edge and moving to a new line when a row is full.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setFlexWrap(FlexWrap.WRAP);

        categoryList.setNestedScrollingEnabled(false);
        categoryList.setLayoutManager(layoutManager);

        /* Checking, if categories exist in db */
        if(hasCachedCategories()){
            // Cached path: the stored list is shown straight away, then refreshed in the
            // background by the silent fetch below.
            categories=dbHelper.loadCategories();
            categoryAdapter=new CategoryAdapter(categories);
            categoryList.setAdapter(categoryAdapter);

            bindListeners();

            fetchCategories(true);

            titleText.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.VISIBLE);

        }else{
            // No cache: fetch with the loader visible.
            fetchCategories(false);
        }

        return v;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells the host the sheet closed, whether or not a selection was posted.
        if(listener!=null)
            listener.onDismiss();
    }

    /**
     * Gives the host the button view.
     */
    public View getPostButton() {
        return postButton;
    }

    public void setListener(CategorySelectionListener listener) {
        this.listener = listener;
    }

    public interface CategorySelectionListener{
        void onCategoriesSelected(View view, List<Category> categories);
        void onDismiss();
    }
}
