/*
 * Launch screen that decides where the app goes next. If the intent carries a non-empty "link"
 * extra, it opens that URI with ACTION_VIEW and finishes. Otherwise it counts the table's rows.
 * When there are none, FirstLoad copies the bundled database from the assets under a progress
 * dialog and then moves on. When rows exist, it goes straight to MainActivity after a one-second
 * delay.
 */
package app.obbefen.shaerane.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.obbefen.shaerane.R;
import app.obbefen.shaerane.db.DBAdapter;
import app.obbefen.shaerane.db.Sh_Flower;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class StartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziro);

        // Without extras, or with extras but no usable link, both branches reach the same
        // empty-check path.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.getString("link") != null && !b.getString("link").isEmpty()) {
                String link = b.getString("link");
                // Any URI string is handed to ACTION_VIEW. If no installed app can handle it,
                // startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            } else {
                if (isDatabaseEmpty()) {
                    new FirstLoad().execute();

                } else {
                    navigateToMain();
                }
            }
        } else {
            if (isDatabaseEmpty()) {
                new FirstLoad().execute();
            } else {
                navigateToMain();
            }
        }
    }

    /**
     * Opening the helper creates the file and an empty table when they are missing, so on a first
     * run this returns true. It loads all rows only to count them.
     */
    public final boolean isDatabaseEmpty() {
        DBAdapter dbAdapter = new DBAdapter(getBaseContext());
        dbAdapter.open();
        Cursor cAll = dbAdapter.database.query(DBAdapter.TABLE_NAME, dbAdapter.columns, null, null, null, null, null);
        List<Sh_Flower> items = dbAdapter.toFlowerList(cAll);

        dbAdapter.dbHelper.close();
        Log.i("app.example", "result: flowers.size():" + items.size());


        if (items.size() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Waits 1000 ms, starts MainActivity with a fade, and finishes so Back does not return to this
     * screen.
     */
    public void navigateToMain() {
        new Handler().postDelayed(() -> {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }, 1000);
    }


    // Copies the bundled database from the assets into the app's databases folder
    public class FirstLoad extends AsyncTask<String, Void, String> {

        /**
         * Shown from onPreExecute until onPostExecute and cannot be cancelled by the user.
         */
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            // Writes to the databases folder the context reports, over the file the helpers
            // open by the name "sami". This replaces the empty file created by
            // isDatabaseEmpty, whose helper was closed beforehand. Both streams are closed
            // however the copy ends.
            String databasesPath = getDatabasePath("sami").getParent();
            try (InputStream inputStream = getAssets().open("sami");
                 OutputStream output = new FileOutputStream(databasesPath + "/sami")) {

                // Copies the asset in 1024-byte chunks. read returns -1 at the end of the stream,
                // which ends the loop.
                byte[] buffer = new byte[1024];
                int length;

                while ((length = inputStream.read(buffer)) > 0)
                    output.write(buffer, 0, length);

            } catch (IOException e) {
                // An I/O failure is only logged. onPostExecute still runs and navigates, leaving
                // whatever was written to the file.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(StartActivity.this);
            // Message shown in the progress dialog while the copy runs.
            progressDialog.setMessage("در حال استخراج دیتابیس ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            // Dismisses the dialog only if it exists and is still showing before leaving the
            // screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            navigateToMain();
        }
    }

}
