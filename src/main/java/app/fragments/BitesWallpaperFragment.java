package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesCardActivity;

import adapters.CardBackgroundAdapter;
import app.media.ui.ImagePicker;

/**
 * Background panel for BitesCardActivity: a grid of the host's card backgrounds. The first tile
 * picks a picture from the gallery (the host gets it through ImagePicker); any other tile puts
 * that background on the card.
 */
public class BitesWallpaperFragment extends Fragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bites_wallpaper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Four background tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        setupRecyclerView();
    }

    /** Shows the host's current background list; called again when a fresh list arrives. */
    public void setupRecyclerView() {
        // Also called from outside. It does nothing before the view exists, or when the host is
        // not BitesCardActivity.
        if (recyclerView == null || !(getActivity() instanceof BitesCardActivity)) return;
        BitesCardActivity host = (BitesCardActivity) getActivity();
        // A new adapter is built over the host's current list on each call.
        CardBackgroundAdapter adapter = new CardBackgroundAdapter(host.cardBackgrounds);
        adapter.setListener(position -> {
            // Tile 0 is the gallery tile. The picker hands its image to the host, not to this
            // fragment. The argument is the FileProvider authority.
            if (position == 0) {
                new ImagePicker.Builder("com.bralevia.matrubharti").singleSelection().build()
                        .show(host.getSupportFragmentManager(), "picker");
            } else {
                // Other positions index the same list the adapter shows, so the tapped tile's
                // background is applied.
                host.applyCardBackground(host.cardBackgrounds.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
