/*
 * Shows one list of entries for a category picked by the "FRG" argument, read from the "title"
 * table, and opens bottom sheets from its rows. onCreateView maps the argument to a fav value and
 * calls loadFlowers, which builds Sh_Flower objects and hands them to the row adapter. Each row's
 * pay value picks its look and tap action: a card sheet with the entry's text, a sheet listing
 * "main" table rows with the same subject, or a toast. Rows in the subject sheet open
 * DetailActivity and record a read flag in the shared preferences held by the static field.
 */
package app.obbefen.shaerane.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.shaerane.R;
import app.obbefen.shaerane.activity.DetailActivity;
import app.obbefen.shaerane.db.DBAdapter;
import app.obbefen.shaerane.db.DBAdapterTitle;
import app.obbefen.shaerane.db.Sh_Flower;
import app.obbefen.shaerane.lib.MaterialColorPalette;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs an int "FRG" argument before onCreateView runs, as ViewPagerAdapter.getItem supplies.
 */
public class Fragment_Main extends Fragment {

    /**
     * Assigned in onCreateView; loadFlowers sets its adapter, so loadFlowers only works after that
     * assignment.
     */
    public RecyclerView recyclerView;
    public static SharedPreferences preferences;
    /**
     * Parent container's context, used by loadFlowers and both sheet methods for database helpers,
     * adapters and dialogs.
     */
    public Context context;

    public Fragment_Main() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_flowers_list, container, false);
        // The context comes straight from container, so container must be non-null when this runs.
        context = container.getContext();
        // This is a static field so the sheet adapter can read and write the "save_read_<id>"
        // flags. Every instance assigns the same "obbefen" file to it.
        preferences = getActivity().getSharedPreferences("obbefen", Context.MODE_PRIVATE);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        // Tab index maps to the "fav" category in reverse order
        switch (getArguments().getInt("FRG")){
            // Index 0 loads fav 5 and index 4 loads fav 1, that is 5 minus the index; any other
            // index loads nothing and the list gets no adapter.
            case 0:
                loadFlowers(5);
                break;
            case 1:
                loadFlowers(4);
                break;
            case 2:
                loadFlowers(3);
                break;
            case 3:
                loadFlowers(2);
                break;
            case 4:
                loadFlowers(1);
                break;
        }
        return rootView;
    }

    /**
     * Reads every "title" row whose fav equals category, maps each to an Sh_Flower, then sets a
     * new layout manager and adapter, so calling it again rebuilds the list. An empty result gives
     * an empty list and an empty screen, not an error.
     */
    public final void loadFlowers(int category){
        String[] columns = {"id", "title", "fav", "pay", "subject", "img_adrs", "content", "more"};
        SQLiteOpenHelper helper = new DBAdapterTitle.DatabaseHelper(context);

        // category is an int, so the concatenation gives a plain numeric condition such as fav ==
        // 3.
        Cursor cursor = helper.getWritableDatabase().query("title", columns, "fav == " + category, null, null, null, null);
        List<Sh_Flower> flower = new ArrayList<>();

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                Sh_Flower show = new Sh_Flower();
                show.setId(cursor.getInt(cursor.getColumnIndex("id")));
                show.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                show.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                show.setImagePath(cursor.getString(cursor.getColumnIndex("img_adrs")));
                show.setContent(cursor.getString(cursor.getColumnIndex("content")));
                show.setMore(cursor.getString(cursor.getColumnIndex("more")));
                show.setFav(cursor.getInt(cursor.getColumnIndex("fav")));
                show.setPay(cursor.getInt(cursor.getColumnIndex("pay")));

                flower.add(show);

            }
        }

        // Both are closed before the adapter is made; the list already holds every value read, so
        // nothing later touches the cursor.
        cursor.close();
        helper.close();
        SimpleStringRecyclerViewAdapter simpleStringRecyclerViewAdapter = new SimpleStringRecyclerViewAdapter(context, flower);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(simpleStringRecyclerViewAdapter);
    }

    /**
     * Binds the category list; each inflated row gets the theme's selectableItemBackground so it
     * shows pressed feedback.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

        public int backgroundResId;
        public final TypedValue typedValue = new TypedValue();
        public List<Sh_Flower> flowers;
        public Context context;

        public SimpleStringRecyclerViewAdapter(Context context, List<Sh_Flower> flowers) {
            // Resolved once per adapter so every row inflated later reuses the same resource id.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            backgroundResId = typedValue.resourceId;
            this.flowers = flowers;
            this.context=context;
        }

        @Override
        public SimpleStringRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(parent);
        }

        public ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_title, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SimpleStringRecyclerViewAdapter.ViewHolder holder, final int position) {

            // flowerId is set for every row whatever its pay; a pay outside 0 to 3 matches no
            // branch below, so the holder keeps the texts, visibilities and listener from its last
            // binding.
            holder.flowerId = flowers.get(position).getId();

            // The "pay" value selects the row layout and click action
            if(flowers.get(position).getPay()==0) {
                // pay 0 uses the info layout with the title and a subtitle of content and more
                // joined by a newline; the other layout is hidden so a holder recycled from
                // another branch never shows both.
                holder.titleText.setText(flowers.get(position).getTitle());
                holder.subtitleText.setText(flowers.get(position).getContent() +"\n"+ flowers.get(position).getMore());

                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.secondaryLayout.setVisibility(View.GONE);

                // The image name plus ".png" is appended to a fixed base address, and Glide loads
                // it asynchronously into the avatar.
                Glide
                        .with(holder.avatar.getContext())
                        .load("https://dl.poetry-app.example/file/shahname/pic/" + flowers.get(position).getImagePath() + ".png")
                        .into(holder.avatar);


                // The lambda captures this binding's position; rebinding the holder replaces the
                // listener, so it never points at an older row.
                holder.rootView.setOnClickListener(view -> showCardDialog(flowers.get(position).getTitle(),flowers.get(position).getContent(),flowers.get(position).getMore()));
            }else if (flowers.get(position).getPay() == 1) {
                // pay 1 uses the secondary layout with a loaded image and the initial hidden; a
                // tap opens the sheet of rows sharing this entry's subject. The title needs at
                // least one character for substring(0, 1).
                holder.altTitleText.setText(flowers.get(position).getTitle());
                holder.altInitialText.setText(flowers.get(position).getTitle().substring(0, 1));
                holder.altInitialText.setVisibility(View.GONE);

                holder.infoLayout.setVisibility(View.GONE);
                holder.secondaryLayout.setVisibility(View.VISIBLE);
                // Padding is in pixels: 20 here and for pay 2, 100 for pay 3.
                holder.secondaryLayout.setPadding(0,0, 20,0);

                Glide
                        .with(holder.secondAvatar.getContext())
                        .load("https://dl.poetry-app.example/file/shahname/pic/" + flowers.get(position).getImagePath() + ".png")
                        .into(holder.secondAvatar);

                holder.rootView.setOnClickListener(v -> showSubjectSheet(flowers.get(position).getSubject(),flowers.get(position).getTitle()));

                // Both avatars are set on each binding because a recycled pay 3 holder may still
                // show the third one.
                holder.thirdAvatar.setVisibility(View.GONE);
                holder.secondAvatar.setVisibility(View.VISIBLE);

            }else if (flowers.get(position).getPay() == 2) {
                // pay 2 looks the same as pay 1, but a tap only shows a toast instead of opening a
                // sheet.
                holder.altTitleText.setText(flowers.get(position).getTitle());
                holder.altInitialText.setText(flowers.get(position).getTitle().substring(0, 1));
                holder.altInitialText.setVisibility(View.GONE);

                holder.infoLayout.setVisibility(View.GONE);
                holder.secondaryLayout.setVisibility(View.VISIBLE);
                holder.secondaryLayout.setPadding(0,0, 20,0);

                Glide
                        .with(holder.secondAvatar.getContext())
                        .load("https://dl.poetry-app.example/file/shahname/pic/" + flowers.get(position).getImagePath() + ".png")
                        .into(holder.secondAvatar);

                holder.rootView.setOnClickListener(view -> Toast.makeText(context, "لطفا یک فصل را انتخاب کنید", Toast.LENGTH_SHORT).show());

                holder.thirdAvatar.setVisibility(View.GONE);
                holder.secondAvatar.setVisibility(View.VISIBLE);

            }else if (flowers.get(position).getPay() == 3) {
                // pay 3 shows the title's first letter beside the tinted third avatar instead of a
                // loaded image, and a tap opens the subject sheet.
                holder.altTitleText.setText(flowers.get(position).getTitle());
                holder.altInitialText.setText(flowers.get(position).getTitle().substring(0, 1));
                holder.altInitialText.setVisibility(View.VISIBLE);

                holder.infoLayout.setVisibility(View.GONE);
                holder.secondaryLayout.setVisibility(View.VISIBLE);
                holder.secondaryLayout.setPadding(0,0, 100,0);

                holder.thirdAvatar .setColorFilter(MaterialColorPalette.getColor("100"));

                holder.secondAvatar.setVisibility(View.GONE);
                holder.thirdAvatar.setVisibility(View.VISIBLE);

                holder.rootView.setOnClickListener(v -> showSubjectSheet(flowers.get(position).getSubject(),flowers.get(position).getTitle()));
            }

        }

        /**
         * Holds views from both layouts of list_item_title; each binding decides which of them are
         * visible.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public int flowerId;
            public final View rootView;
            public final ImageView avatar;
            public final TextView titleText;
            public final TextView subtitleText;
            public final TextView altTitleText;
            public final TextView altInitialText;
            public LinearLayout infoLayout;
            public LinearLayout secondaryLayout;
            public final ImageView secondAvatar;
            public final ImageView thirdAvatar;


            public ViewHolder(View view) {
                super(view);
                rootView = view;
                avatar = view.findViewById(R.id.avatar);
                secondAvatar = view.findViewById(R.id.avatarz);
                thirdAvatar = view.findViewById(R.id.avatarzz);
                titleText = view.findViewById(R.id.txt1);
                subtitleText = view.findViewById(R.id.txt2);
                altTitleText = view.findViewById(R.id.txt1z);
                altInitialText = view.findViewById(R.id.txt2z);
                infoLayout = view.findViewById(R.id.llview);
                secondaryLayout = view.findViewById(R.id.llviewz);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + titleText.getText();
            }

        }

        @Override
        public int getItemCount() {
            return flowers.size();
        }

    }

    /**
     * Opens a bottom sheet headed by title that lists distinct "main" rows whose subject column
     * equals subject. The subject is passed as a bound argument, so any text matches literally.
     * The helper is closed before the adapter is attached, after the list has been built from the
     * cursor.
     */
    public final void showSubjectSheet(String subject,String title) {

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottom_recycler_view);

        ImageView back = dialog.findViewById(R.id.appbar_back);
        ImageView history = dialog.findViewById(R.id.appbar_history);
        // This local list shadows the fragment's recyclerView field, so the main list is left as
        // it is.
        RecyclerView recyclerView = dialog.findViewById(R.id.recylcerViewz);

        TextView textView = dialog.findViewById(R.id.textcc);
        textView.setText(title);

        DBAdapter db = new DBAdapter(context);
        db.open();
        Cursor cursor = db.database.query(true, "main", db.columns, "subject == ?", new String[]{subject},
                null, null, null, null);
        List<Sh_Flower> flower = db.toFlowerList(cursor);
        db.dbHelper.close();
        SimpleStringRecyclerViewAdapterbottom simpleStringRecyclerViewAdapter = new SimpleStringRecyclerViewAdapterbottom(context, flower);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(simpleStringRecyclerViewAdapter);



        // Invisible views take no clicks, so the scroll-to-top listener below only acts once the
        // icon is made visible.
        history.setVisibility(View.INVISIBLE);
        back.setOnClickListener(view -> dialog.cancel());

        history.setOnClickListener(view -> recyclerView.scrollToPosition(0));

        dialog.show();
    }


    /**
     * Binds subject rows from list_item, colors read rows by their stored flag and opens
     * DetailActivity on tap. lastPosition starts at -1 so position 0 animates on its first
     * binding.
     */
    public class SimpleStringRecyclerViewAdapterbottom extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapterbottom.ViewHolder> {

        public int backgroundResId;
        public final TypedValue typedValue = new TypedValue();
        public List<Sh_Flower> flowers;


        public int lastPosition = -1;

        public SimpleStringRecyclerViewAdapterbottom(Context context, List<Sh_Flower> flowers) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            backgroundResId = typedValue.resourceId;

            this.flowers=flowers;
        }

        @Override
        public int getItemCount() {
            return flowers.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.flowerId = flowers.get(position).getId();

            holder.titleText.setText(flowers.get(position).getTitle());
            holder.initialText.setText(flowers.get(position).getTitle().substring(0,1));

            // Animate each row only the first time it is shown
            if (position > lastPosition) {
                // After positions 0 to 5 bind, lastPosition is 5; scrolling back to 3 skips this,
                // while first binding 6 animates and sets it to 6. The row scales from 80% to full
                // size about its centre over 800 ms.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(800);

                holder.rootView.startAnimation(scaleAnimation);
                lastPosition = position;
            }

            holder.avatar.setColorFilter(MaterialColorPalette.getColor("100"));

            // The key is "save_read_" plus the id, e.g. save_read_42; a missing key counts as
            // unread, and a color is set in both cases because holders are recycled.
            boolean read = preferences.getBoolean("save_read_" + holder.flowerId, false);
            if (read) {
                holder.titleText.setTextColor(getResources().getColor(R.color.textcolor));
            }else{
                holder.titleText.setTextColor(getResources().getColor(R.color.Black));
            }


            // Starts DetailActivity with the id under "flower_name", then marks the row read at
            // once in the view and in preferences; apply writes to disk in the background.
            holder.rootView.setOnClickListener(view -> {

                Context context = view.getContext();
                Intent intent = new Intent(context, DetailActivity.class);

                intent.putExtra("flower_name", holder.flowerId);
                context.startActivity(intent);
                holder.titleText.setTextColor(getResources().getColor(R.color.textcolor));

                preferences.edit().putBoolean("save_read_" + holder.flowerId, true).apply();

                // Disabling the row for 1000 ms ignores repeated taps until the Handler re-enables
                // it, so a quick double tap starts one DetailActivity.
                holder.rootView.setEnabled(false);
                new Handler().postDelayed(() -> holder.rootView.setEnabled(true), 1000);
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(parent);
        }

        public ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public int flowerId;
            public final View rootView;
            public final ImageView avatar;
            public final TextView titleText;
            public final TextView initialText;


            public ViewHolder(View view) {
                super(view);
                rootView = view;
                avatar = view.findViewById(R.id.avatar);
                titleText = view.findViewById(R.id.txt1);
                initialText = view.findViewById(R.id.txt2);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + titleText.getText();
            }
        }
    }

    /**
     * Bottom sheet showing a name, its content and more text, with a back button that cancels it
     * and a share button that sends all three as plain text through the system chooser.
     */
    public final void showCardDialog(String name, String content, String more) {

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottom_card_name);

        ImageView back = dialog.findViewById(R.id.appbar_back);
        ImageView share = dialog.findViewById(R.id.appbar_share);
        TextView nameView = dialog.findViewById(R.id.textcc1);
        TextView contentView = dialog.findViewById(R.id.textcc2);
        TextView moreView = dialog.findViewById(R.id.textcc3);




        nameView.setText(name);
        contentView.setText(content);
        moreView.setText(more);

        // setJustificationMode exists only from API 26, so older devices keep the default
        // alignment.
        if(Build.VERSION.SDK_INT >= 26) {
            moreView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        back.setOnClickListener(view -> dialog.cancel());

        share.setOnClickListener(view -> {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The shared text is name, content and more on separate lines, then a fixed trailer
            // that repeats the name; the extra below adds a fixed prefix.
            String shareBody = name + "\n" + content +"\n"+ more + "\n\n" + "اشعار زیبای "+name+" رو در نرم افزار شاعرانه بشنو\n\ntelegram: @PoetryAppChannel\ndownload: https://poetry-app.example/download";
            sharingIntent.putExtra(Intent.EXTRA_TEXT,"زندگینامه "+shareBody);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            // This is the fragment's own startActivity, so the fragment must still be attached
            // when share is tapped.
            startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));
        });

        dialog.show();
    }
}
