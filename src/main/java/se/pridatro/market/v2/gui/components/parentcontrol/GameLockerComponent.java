/*
 * Shows games in a three-column vertical staggered grid; each cell has a picture, a name and a
 * lock icon that appears when the game is not active. onCreate inflates the layout, finds the
 * RecyclerView and sets its layout manager and spacing. setGames creates the adapter on first use
 * or swaps in a new list. Taps on a cell's picture go to the listener from setClickListener, and
 * updateItem replaces one game and refreshes only that cell.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.util.parentalcontrol.GridSpacingItemDecoration;
import se.pridatro.market.v2.model.parentalcontrol.Game;
import se.pridatro.market.v2.model.sources.ImageLoader;

public class GameLockerComponent extends Component {

    private static final int NUM_OF_COLS = 3;
    private RecyclerView recyclerView;
    private RecycleViewAdapter adapter;
    private RecycleViewClickListener recycleViewClickListener;

    public GameLockerComponent(Context context) {
        super(context);
    }

    public GameLockerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLockerComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_game_locker);

        initializeVariables();
        configureRecycleView();
    }

    private void initializeVariables() {
        recyclerView = findViewById(R.id.recyclerViewProfiles);
    }

    private void configureRecycleView() {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(NUM_OF_COLS, StaggeredGridLayoutManager.VERTICAL);
        // Keeps the grid itself from taking focus.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView that changes to the items do not alter its own size.
        recyclerView.setHasFixedSize(true);
        // The spacing uses the same column count as the layout manager, so changing NUM_OF_COLS
        // keeps both in step.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(NUM_OF_COLS, 20, true));
    }

    public void setClickListener(RecycleViewClickListener recycleViewClickListener) {
        this.recycleViewClickListener = recycleViewClickListener;
    }

    public void setGames(ArrayList<Game> itemList) {
        // The first call creates and attaches the adapter; later calls swap in the new list and
        // redraw every cell.
        if (adapter == null) {
            adapter = new RecycleViewAdapter(itemList);
            recyclerView.setAdapter(adapter);
        } else {
            // The adapter holds the caller's list object itself, so updateItem later edits that
            // same list.
            adapter.itemList = itemList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the game at position by removing it and then inserting the new one, which keeps the
     * size and order; position must lie within the list. Does nothing before the first setGames.
     */
    public void updateItem(int position, Game item) {
        if (adapter != null) {
            adapter.itemList.remove(position);
            adapter.itemList.add(position, item);
            adapter.notifyItemChanged(position);
        }
    }


    public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.RecycleViewHolder> {
        private ArrayList<Game> itemList;

        public RecycleViewAdapter(ArrayList<Game> itemList) {
            this.itemList = itemList;
        }

        @Override
        public RecycleViewAdapter.RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_cell_game_blocker, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecycleViewHolder holder, int position) {
            final Game game = itemList.get(position);

            ImageLoader imageLoader = new ImageLoader();
            // getContext here is the enclosing component's context, reached from the inner adapter
            // class.
            imageLoader.loadImage(getContext(), game.getImage(), holder.imageViewGamePicture);

            holder.textviewGameName.setText(game.getName());

            // INVISIBLE keeps the icon's space, so active and locked cells keep the same shape.
            if (game.isGameActive()) {
                holder.imageViewLockIcon.setVisibility(View.INVISIBLE);

            } else {
                holder.imageViewLockIcon.setVisibility(View.VISIBLE);
            }

            // The listener is read at tap time, so one set after binding is still used; position
            // and game are the ones captured when the cell was bound.
            holder.imageViewGamePicture.setOnClickListener(v -> {
                if (recycleViewClickListener != null && position != RecyclerView.NO_POSITION) {
                    recycleViewClickListener.onItemClicked(position, game);
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageViewGamePicture;
            private ImageView imageViewLockIcon;
            private TextView textviewGameName;

            private RecycleViewHolder(View itemView) {
                super(itemView);

                imageViewGamePicture = itemView.findViewById(R.id.imageViewGamePicture);
                imageViewLockIcon = itemView.findViewById(R.id.imageviewLockIcon);
                textviewGameName = itemView.findViewById(R.id.textviewGameName);
            }
        }
    }

    public interface RecycleViewClickListener {
        void onItemClicked(int position, Game game);
    }
}
