/*
 * Lists rows from the "main" table in one of two modes, chosen by the boolean "Fave" intent extra.
 * In favorites mode the search field is hidden, and rows with fav == 1 are loaded in onCreate and
 * again on every onResume. In search mode each edit of the text runs a LIKE query over title,
 * content and more, capped at 400 rows. Every load opens its own DBAdapter, builds a new
 * SimpleStringRecyclerViewAdapterbottom and installs it on recyclerView. Tapping a row starts
 * DetailActivity with that row's id and hides the keyboard.
 */
package app.obbefen.shaerane.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.shaerane.R;
import app.obbefen.shaerane.db.DBAdapter;
import app.obbefen.shaerane.db.Sh_Flower;
import app.obbefen.shaerane.lib.MaterialColorPalette;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SearchActivity extends AppCompatActivity {

    /**
     * Read from the "Fave" extra in onCreate. It defaults to false, which gives search mode.
     */
    public Boolean showFavorites = false;
    /**
     * True only in favorites mode, and checked by onResume. In search mode the list is left as the
     * last query built it.
     */
    public boolean reloadOnResume = false;

    /**
     * Hides the soft keyboard using the search field's window token. searchEditText must already
     * be assigned, so this may only run after onCreate.
     */
    public static void hideKeyboard(SearchActivity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(context.searchEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * Binds a list of Sh_Flower rows to list_item_search views. A new instance is built for every
     * query, so its lastPosition and the list it holds start fresh each time.
     */
    public class SimpleStringRecyclerViewAdapterbottom
            extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapterbottom.ViewHolder> {

        /**
         * Scratch value that the constructor fills while resolving the theme attribute.
         */
        public final TypedValue mTypedValue = new TypedValue();
        /**
         * Resource id of the theme's selectableItemBackground. It is applied to every inflated row
         * so rows show touch feedback.
         */
        public int mBackground;
        /**
         * The list passed to the constructor. The adapter stores that reference and reads it by
         * position.
         */
        public List<Sh_Flower> mValues;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mAvatar;
            public final TextView mTextView;
            public final TextView mTextView2;
            public final TextView mTextView3;
            /**
             * Id of the row last bound to this holder. onBindViewHolder rewrites it on every bind,
             * so a recycled holder's click listener sends the current row's id.
             */
            public int flower_id;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mAvatar = view.findViewById(R.id.avatar);
                mTextView = view.findViewById(R.id.txt1);
                mTextView2 = view.findViewById(R.id.txt2);
                mTextView3 = view.findViewById(R.id.txt3);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mTextView.getText();
            }
        }

        public SimpleStringRecyclerViewAdapterbottom(Context context, List<Sh_Flower> items) {
            // Passing true resolves attribute references, so resourceId ends up holding the
            // drawable's id rather than an attribute id.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return inflateViewHolder(parent);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_search, parent, false);
            view.setBackgroundResource(mBackground);
            return new SearchActivity.SimpleStringRecyclerViewAdapterbottom.ViewHolder(view);
        }

        /**
         * Highest position animated so far. It starts at -1 so that position 0 animates.
         */
        public int lastPosition = -1;

        @Override
        public void onBindViewHolder(final SearchActivity.SimpleStringRecyclerViewAdapterbottom.ViewHolder holder, int position) {

            holder.flower_id = mValues.get(position).getId();
            holder.mTextView.setText(mValues.get(position).getTitle());
            // Shows the first character of the title as an initial. A null or empty title makes
            // this line throw.
            holder.mTextView2.setText(mValues.get(position).getTitle().substring(0, 1));
            holder.mTextView3.setText(mValues.get(position).getContent());

            // Animates only positions beyond any bound before. For example, binding positions 0 to
            // 7 animates each one, but scrolling back to position 3 does not, because 3 <= 7. Each
            // animation scales the row from 80% to full size around its centre over 800 ms.
            if (position > lastPosition) {
                ScaleAnimation anim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(800);
                holder.mView.startAnimation(anim);

                lastPosition = position;
            }

            // Tints the avatar with the palette colour fetched for "100" on each bind.
            holder.mAvatar.setColorFilter(MaterialColorPalette.getColor("100"));

            // The extra is named "flower_name" but carries the row's integer id.
            holder.mView.setOnClickListener(v -> {
                Context context = v.getContext();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("flower_name", holder.flower_id);
                context.startActivity(intent);
                // Prevents opening the detail screen twice on a quick double tap
                holder.mView.setEnabled(false);
                new Handler().postDelayed(() -> holder.mView.setEnabled(true), 1000);
                hideKeyboard(SearchActivity.this);
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }
    }

    public EditText searchEditText;
    public RecyclerView recyclerView;
    public TextView appBarTitle;

    /**
     * Wraps the base context with ViewPump so inflation in this activity passes through ViewPump's
     * interceptors.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        showFavorites = getIntent().getBooleanExtra("Fave", false);

        appBarTitle = findViewById(R.id.txt_appbar);
        searchEditText = findViewById(R.id.et_srch);
        recyclerView = findViewById(R.id.recyclerview);

        // Favorites mode loads the list right away. Search mode shows nothing until text changes.
        if (showFavorites) {
            appBarTitle.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.GONE);
            loadFavorites();
            reloadOnResume = true;

        } else {

            appBarTitle.setVisibility(View.GONE);
            searchEditText.setVisibility(View.VISIBLE);
            reloadOnResume = false;
        }

        // The watcher is added in both modes, but in favorites mode the field is GONE and receives
        // no typing.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a full query on the main thread for every change. Clearing the field gives
                // the pattern "%%", which matches every non-null value, so up to 400 rows come
                // back.
                searchFlowers(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes the favorites list reflect fav changes made while another screen
        // was in front.
        if (reloadOnResume) {
            loadFavorites();
        }

    }

    /**
     * Queries distinct rows whose fav is 1 and converts them to Sh_Flower objects. It then closes
     * the helper and replaces the adapter, layout manager and overscroll setup on each call.
     */
    public final void loadFavorites() {
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        Cursor cFav = dbAdapter.database.query(true, DBAdapter.TABLE_NAME, dbAdapter.columns,"fav == 1", null, null, null, null, null);
        List<Sh_Flower> items = dbAdapter.toFlowerList(cFav);
        // The list is built before the helper is closed, because the cursor's rows are read from
        // the open database.
        dbAdapter.dbHelper.close();


        SimpleStringRecyclerViewAdapterbottom bottomAdapter = new SimpleStringRecyclerViewAdapterbottom(SearchActivity.this, items);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(bottomAdapter);

        // Adds the vertical bounce effect at the list's ends. It is set again on every load
        // because the adapter is replaced.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    public final void searchFlowers(String key){
        Cursor cSearch;
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();

        // The search text is passed as arguments so quotes in it cannot break the query
        String pattern = "%" + key + "%";
        // The same pattern is bound to all three placeholders. The query uses distinct rows and
        // the limit "400" caps the result size.
        cSearch = dbAdapter.database.query(true, DBAdapter.TABLE_NAME, dbAdapter.columns,DBAdapter.TITLE_TEXT + " LIKE ? OR " + DBAdapter.CONTENT_TEXT
                + " LIKE ? OR " + DBAdapter.MORE_TEXT + " LIKE ?", new String[]{pattern, pattern, pattern}, null, null, null, "400");

        List<Sh_Flower> items = dbAdapter.toFlowerList(cSearch);
        cSearch.close();
        dbAdapter.dbHelper.close();

        SimpleStringRecyclerViewAdapterbottom bottomAdapter = new SimpleStringRecyclerViewAdapterbottom(SearchActivity.this, items);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(bottomAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

    }
}
