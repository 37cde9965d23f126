/*
 * Loads a tree of items for a root id and shows it in a one-column RecyclerView, reading from the
 * subject or cyclopedia database that G.mDbType selects. onCreate takes the root id from an
 * optional "ID" intent extra into itemClick, starts RunTask, and wires the search field, search
 * button, letter picker and two source toggles so that they rerun RunTask or SearchTask with that
 * id. Both tasks show the shared loading dialog in onPreExecute, query in doInBackground, then
 * swap in a new TreeListAdapter and choose between the list and the empty view. After a RunTask
 * finishes, setHelp starts the chain of first-run prompts.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.TreeListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;
import Helper.TextViewEx;
import Helper.TreeItem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class TreeView2 extends AppCompatActivity {

    RecyclerView mRecyclerView;
    GridLayoutManager mLayoutManager;
    public TreeListAdapter mAdapter;
    public LinearLayout menu;
    DrawerLayout drawer;
    ImageView openMenu, AtoZ;
    SubjectDatabase mSubjectDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    BookDatabase mBookDatabase;
    public EditText mSearchEditText;
    Dialog mDialog;
    /**
     * Root id sent as params[0] to both tasks; it stays "0" unless the intent carries "ID", and it
     * must be numeric because the tasks parse it with Integer.valueOf.
     */
    String itemClick = "0";
    /**
     * Letters for the picker; alphabetSelected indexes into this list.
     */
    ArrayList<String> alphabet;
    /**
     * Index of the letter highlighted in the picker, the first letter until one is tapped.
     */
    int alphabetSelected = 0;
    TextView farhang, daere, empty;
    ImageView search;
    /**
     * Set back to 0 in onResume and whenever a letter is picked.
     */
    int pageNumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);

        // Keeps the keyboard closed on entry even though the search field is in the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBookDatabase = new BookDatabase(this);
        mCyclopediaDatabase = new CyclopediaDatabase(this);
        mSubjectDatabase = new SubjectDatabase(this);
        // The letter list always comes from mSubjectDatabase, whatever G.mDbType holds.
        alphabet = mSubjectDatabase.getTreeAlephbet(getResources().getStringArray(R.array.alphabet));

        farhang = findViewById(R.id.farhang);
        daere = findViewById(R.id.daere);
        // Both source toggles start hidden, so their click handlers below only run if the views
        // are shown again.
        farhang.setVisibility(View.GONE);
        daere.setVisibility(View.GONE);

        TextViewEx title = findViewById(R.id.title);
        // Subject gets the farhang title; every other G.mDbType value gets the daere title.
        title.setText(G.mDbType == DbType.Subject ? getString(R.string.farhang) : getString(R.string.daere));

        openMenu = findViewById(R.id.imageView);
        AtoZ = findViewById(R.id.atoz);
        mRecyclerView = findViewById(R.id.tree_view_list);
        mSearchEditText = findViewById(R.id.search_edit);
        search = findViewById(R.id.search);
        empty = findViewById(R.id.empty_view);

        mSearchEditText.setTypeface(G.mTypeface);
        empty.setTypeface(G.mTypeface);

        // A span count of 1 makes the grid behave as a single vertical list.
        mLayoutManager = new GridLayoutManager(TreeView2.this, 1);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        // An empty adapter is attached at once, so the list has one until RunTask replaces it.
        mAdapter = new TreeListAdapter(TreeView2.this, new ArrayList<TreeItem>());
        mRecyclerView.setAdapter(mAdapter);

        // If the intent, its extras or the "ID" string is missing, itemClick keeps "0".
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString("ID") != null) {
                    itemClick = getIntent().getExtras().getString("ID");
                }
            }
        }


        // Only the root id is passed, so RunTask loads without a letter filter.
        new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);

        // Trimmed input of two or more characters searches and empty input reloads the whole tree.
        // A single character does nothing: " a " trims to "a", length 1. Returning true consumes
        // the editor action.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String word = mSearchEditText.getText().toString().trim();
                if (word.length() > 1) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, word);
                } else if (word.length() == 0) {
                    new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
                }
                return true;
            }
        });

        // The button applies the same length rule as the editor action above.
        search.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String word = mSearchEditText.getText().toString().trim();
                if (word.length() > 1) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, word);
                }else if (word.length()==0){
                    new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
                }
            }
        });

        AtoZ.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showAtoZDialog();
            }
        });

        // Sets G.mDbType before starting a task, because doInBackground reads it when choosing the
        // database. This check uses the untrimmed text, so "a " has length 2 and runs a search.
        farhang.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                daere.setTextColor(Color.parseColor("#555555"));
                daere.setBackgroundColor(Color.WHITE);

                farhang.setTextColor(Color.parseColor("#ffffff"));
                farhang.setBackgroundColor(getResources().getColor(R.color.tree_search_top_background));

                G.mDbType = DbType.Subject;

                if (mSearchEditText.getText().toString().length() > 1) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick,
                        mSearchEditText.getText().toString());
                }else
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
            }
        });
        // Mirror of the farhang handler, switching G.mDbType to Cyclopedia and swapping the two
        // toggle styles.
        daere.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                farhang.setTextColor(Color.parseColor("#555555"));
                farhang.setBackgroundColor(Color.WHITE);

                daere.setTextColor(Color.parseColor("#ffffff"));
                daere.setBackgroundColor(getResources().getColor(R.color.tree_search_top_background));

                G.mDbType = DbType.Cyclopedia;
                if (mSearchEditText.getText().toString().length() > 1) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick,
                        mSearchEditText.getText().toString());
                }else
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
            }
        });
        initMenu();

    }

    @Override protected void onResume() {
        super.onResume();
        // Each return to the activity restarts paging at page 0.
        pageNumber = 0;
    }

    /**
     * Shows the first prompt whose target id is not yet in preferences. The chain in
     * showHelpPrompt then shows the rest, so each prompt appears once per install.
     */
    public void setHelp() {

        // Preferences are keyed by view id, and showHelpPrompt stores the same id once a prompt
        // closes.
        if (!G.getFromPref(openMenu.getId())) {
            showHelpPrompt(openMenu, getResources().getString(R.string.menu_help), 0);
        } else if (!G.getFromPref(AtoZ.getId())) {
            showHelpPrompt(AtoZ, getResources().getString(R.string.a_help), 1);
        } else if (!G.getFromPref(R.id.id)) {
            showHelpPrompt(findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
        }
    }

    /**
     * Shows a prompt on v with pText. Once it is dismissed or its focal area pressed, type 0
     * chains to the AtoZ prompt, type 1 chains to the tree prompt and type 2 ends the chain. It
     * then records v's id so setHelp skips that prompt next time.
     */
    public void showHelpPrompt(final View v, String pText, final int type) {
        new MaterialTapTargetPrompt.Builder(TreeView2.this, R.style.MaterialTapTargetPromptTheme_FabTarget).setTarget(v).setSecondaryText(pText).setPrimaryTextTypeface(
            G.mTypeface).setSecondaryTextTypeface(G.mTypeface).setPrimaryTextGravity(Gravity.LEFT).setSecondaryTextGravity(Gravity.LEFT).setBackgroundColour(
            getResources().getColor(R.color.colorPrimaryDark)).setFocalColour(getResources().getColor(R.color.colorPrimary)).setPrimaryTextColour(
            Color.WHITE).setSecondaryTextColour(Color.WHITE).setBackButtonDismissEnabled(true).setCaptureTouchEventOutsidePrompt(true).setPromptStateChangeListener(
            new MaterialTapTargetPrompt.PromptStateChangeListener() {
                @Override public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {

                    // Dismissing the prompt and pressing its focal area both count as finished.
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                        switch (type) {
                            case 0:
                                showHelpPrompt(AtoZ, getResources().getString(R.string.a_help), 1);
                                break;
                            case 1:
                                showHelpPrompt(findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
                                break;
                        }
                        // The id is stored after the next prompt is started, so the chain
                        // continues even though setHelp would now skip this one.
                        G.addTopref(v.getId());
                        // v is enabled again one second after its prompt closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                v.setEnabled(true);
                            }
                        }, 1000);
                    }
                }
            }).show();
        // Disabled right after show, so the target can't act under its prompt until the delayed
        // re-enable above.
        v.setEnabled(false);

    }


    public void ShowLoading() {

        // Every call dismisses the dialog before it, so an overlapping load leaves none behind,
        // and replaces mDialog. onPostExecute dismisses whichever dialog mDialog holds then.
        if (mDialog != null) mDialog.dismiss();
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the progress layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progress);
        // Back presses can't close the dialog. Only a task's onPostExecute or the next ShowLoading
        // call dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();
    }


    public void initMenu() {
        menu = findViewById(R.id.menu);
        drawer = findViewById(R.id.drawer_layout);
        G.setMenuItem(drawer, menu, TreeView2.this);
        // openMenu is found in onCreate before initMenu runs, so it is null only if the layout
        // lacks that view.
        if (openMenu != null) {
            openMenu.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    drawer.openDrawer(Gravity.START);
                }
            });
        }
    }

    public void showAtoZDialog() {
        // With setCancelable(false), back and outside taps leave the picker open. A letter's click
        // handler closes it.
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCancelable(false);
        d.setContentView(R.layout.alphbet_dialog);

        FlexboxLayout flexbox = d.findViewById(R.id.flexbox);

        // Adds one 48dp square cell per letter and highlights the cell at alphabetSelected. With
        // three letters and alphabetSelected 1, only the middle cell gets a_z_selected_item.
        for (int i = 0; i < alphabet.size(); i++) {
            TextView mTextView = new TextView(TreeView2.this);
            mTextView.setWidth(G.dpToPx(48));
            mTextView.setHeight(G.dpToPx(48));
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setText(alphabet.get(i));
            mTextView.setTextColor(Color.BLACK);
            mTextView.setTypeface(G.mTypeface);
            if (i == alphabetSelected) {
                mTextView.setBackgroundResource(R.drawable.a_z_selected_item);
            } else {
                mTextView.setBackgroundResource(R.drawable.transparent);
            }

            final String s = alphabet.get(i);

            // The listener needs a final copy because the loop index i changes on each pass.
            final int j = i;
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                    // Picking a letter records it for the next highlight, restarts paging at page
                    // 0 and reloads the roots that start with it before closing the picker.
                    alphabetSelected = j;
                    pageNumber = 0;

                    // The letter goes in params[1], so RunTask filters the roots by it.
                    new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, s);

                    d.dismiss();
                }
            });
            flexbox.addView(mTextView);
        }
        d.show();
    }


    /**
     * RunTask loads the tree under the root id in params[0] from the database chosen by G.mDbType,
     * unfiltered, or with a letter in params[1] only the roots that start with it. It shows the
     * loading dialog before the query and replaces the adapter afterward.
     */
    private class RunTask extends AsyncTask<String, Void, Void> {

        /**
         * Filled on the background thread and read in onPostExecute on the main thread, which
         * AsyncTask orders after doInBackground.
         */
        ArrayList<TreeItem> values;

        @Override protected void onPreExecute() {
            ShowLoading();
        }

        @Override protected Void doInBackground(String... params) {

            // params[1] is optional. The first load, the reload after clearing the search and the
            // toggle reloads send only the root id.
            String word = params.length > 1 ? params[1] : "";
            switch (G.mDbType) {
                case Subject:
                    // Integer.valueOf throws NumberFormatException if the root id is not numeric,
                    // and the 0 argument is fixed here.
                    values = mSubjectDatabase.getTreeViewRootPrimery(Integer.valueOf(params[0]), 0, word);
                    break;
                case Cyclopedia:
                    values = mCyclopediaDatabase.getTreeViewRootPrimery(Integer.valueOf(params[0]), 0, word);
                    break;
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            // Each load builds a new adapter instead of changing the old one, and mAdapter is
            // public, so outside code sees the latest instance.
            mAdapter = new TreeListAdapter(TreeView2.this, values);
            mRecyclerView.setAdapter(mAdapter);
            // Closes whichever dialog mDialog holds now. When loads overlap, ShowLoading has
            // already closed the older one.
            if (mDialog != null) mDialog.dismiss();
            // An empty result hides the list and shows the empty view, and a non-empty one
            // reverses that.
            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }

            // Half a second after the result is shown, focus leaves the search field and the soft
            // input mode is set to hidden.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mSearchEditText.clearFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }, 500);
            // Only RunTask starts the help chain, so prompts first appear after the tree has
            // loaded.
            setHelp();
        }
    }

    /**
     * Searches under the root id in params[0] for the word in params[1], and every caller passes
     * both. It picks the subject, book or cyclopedia database by G.mDbType, then shows the result
     * like RunTask but starts no help prompts.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {

        ArrayList<TreeItem> values;

        @Override protected void onPreExecute() {
            ShowLoading();
        }

        @Override protected Void doInBackground(String... params) {

            switch (G.mDbType) {
                case Subject:
                    // Each search starts at offset 0 under the same root id that RunTask uses.
                    values = mSubjectDatabase.getTreeViewSearchPrimery(Integer.valueOf(params[0]), 0, params[1]);
                    break;
                case Farhang:
                    values = mBookDatabase.getTreeViewSearchPrimery(Integer.valueOf(params[0]), 0, params[1]);
                    break;
                case Cyclopedia:
                    values = mCyclopediaDatabase.getTreeViewSearchPrimery(Integer.valueOf(params[0]), 0, params[1]);
                    break;
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            mAdapter = new TreeListAdapter(TreeView2.this, values);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null) mDialog.dismiss();
            // Uses the same empty-result handling as RunTask, so a search with no hits shows the
            // empty view instead of a blank list.
            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }

            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mSearchEditText.clearFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }, 500);
        }
    }

}
