/*
 * Bottom sheet listing each installed activity that can receive a plain-text ACTION_SEND, which
 * passes the user's pick to ShareHelper. onCreate builds the helper from the serializable
 * shareData argument. onCreateView queries the package manager and hands the matches to
 * ShareAdapter, whose listener reports the chosen package and class names. The sheet is dismissed
 * before the share starts.
 */
package app.dialog;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.R;

import java.io.Serializable;
import java.util.List;

import app.adapters.ShareAdapter;
import app.share.ShareHelper;

public class ShareDialog extends BottomSheetDialogFragment {


    private ShareHelper shareHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ShareBottomSheetDialogTheme);
        Serializable serializable = getArguments().getSerializable("shareData");
        // getArguments must not be null, so the dialog needs a Bundle even if shareData is absent.
        shareHelper = new ShareHelper(getContext(), serializable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_share, container, false);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The intent has no data or extras, so the query matches every activity that accepts
        // text/plain sends. Flags of 0 apply no extra filtering.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sharingIntent, 0);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ShareAdapter adapter = new ShareAdapter(resInfo, getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setShareListener((packageName, className) -> dismissAndShare(packageName, className));
        return view;
    }

    /**
     * Dismisses first, then asks the helper to share to the named package and activity class.
     */
    private void dismissAndShare(String packageName, String className) {
        dismiss();
        shareHelper.shareToApp(packageName, className);
    }
}
