/*
 * Shows a tree of items as a flat RecyclerView list. Expanding a node loads its children from one
 * of three databases, chosen by G.mDbType, and splices them in right after the node's row;
 * collapsing removes those rows, deepest levels first. Each TreeItem's toggle flag records whether
 * its children are currently rows, and its level sets indentation, background colour and whether
 * the about button shows. A title tap outside TreeView opens TreeView; inside it, the tap expands
 * the node, opens the Description activity or shows a detail dialog built from getDescription's
 * map. G.TreeView picks the row layout and the indentation scheme.
 */
package Adapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;
import Helper.TextViewEx;
import Helper.TreeItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.TreeView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows come only from mItems, so every change to that list is paired with a notifyItem call for
 * the same range; changing one without the other leaves RecyclerView's rows out of step with the
 * list.
 */
public class TreeListAdapter extends RecyclerView.Adapter<TreeListAdapter.ViewHolder> {
    /**
     * Compared with G.TreeView when inflating and binding: "1" and "2" pick tree_item and
     * tree_item2 with indentation set as side margins, and any other value picks tree_item3 with
     * indentation set as right padding.
     */
    final String Tree1 = "1", Tree2 = "2", Tree3 = "3";
    /**
     * The list given to the constructor, or a new empty list when it is null; its items are copied
     * into mItems, which then changes on its own.
     */
    private ArrayList<TreeItem> RealItem = new ArrayList<>();
    /**
     * The visible rows in display order: an expanded item's children follow its row directly, each
     * one level deeper. The same TreeItem objects sit here and in RealItem, so changes to toggle
     * and Items show through both.
     */
    private ArrayList<TreeItem> mItems = new ArrayList<>();
    private Activity mActivity;
    /**
     * One instance per data source, made in the constructor; G.mDbType decides which one a tap or
     * dialog reads.
     */
    BookDatabase mBookDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    SubjectDatabase mSubjectDatabase;

    /**
     * Starts with exactly the given items as rows; children become rows only when add is called
     * after a tap.
     */
    public TreeListAdapter(Activity mActivity, ArrayList<TreeItem> list) {
        this.mActivity = mActivity;
        this.RealItem = list;
        if (RealItem == null) {
            RealItem = new ArrayList<>();
        }
        for (int i = 0; i < RealItem.size(); i++) {
            mItems.add(RealItem.get(i));
        }
        mBookDatabase = new BookDatabase(mActivity);
        mCyclopediaDatabase = new CyclopediaDatabase(mActivity);
        mSubjectDatabase = new SubjectDatabase(mActivity);
    }

    /**
     * Finds the parent's row by ID with FindViewPosition, so it is found even after earlier
     * inserts or removals have moved it. Children go in in reverse at viewPosition + 1 so they end
     * in list order: for A, B, C under row 4, C goes to 5, then B to 5 pushing C to 6, then A to
     * 5, giving A, B, C at 5 to 7.
     */
    public void add(int position, TreeItem item) {
        int viewPosition = FindViewPosition(item.ID);
        for (int j = item.Items.size() - 1; j > -1; j--) {
            // A new child has no children among the rows yet, so its flag is cleared to match.
            item.Items.get(j).toggle = false;
            mItems.add(viewPosition + 1, item.Items.get(j));
        }
        // A single range notification covers every child inserted above and must match their
        // count.
        notifyItemRangeInserted(viewPosition + 1, item.Items.size());
    }

    /**
     * Removes from the front one row at a time, with one notification per row; the removed items'
     * toggle flags are left as they were.
     */
    public void Clear() {
        while (mItems.size() > 0) {
            mItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * Recursively collapses every expanded descendant in list, whose parent sits at row position.
     * Deepest levels are removed first, so by the time a child's own rows are removed, everything
     * below them is already gone. Earlier siblings are collapsed first, so child i sits at row
     * position + i + 1.
     */
    public void Remove(int position, ArrayList<TreeItem> list) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toggle) {

                Remove(position + i + 1, list.get(i).Items);
                // Cleared so that a later bind shows the collapsed arrow and colour, and so that
                // the next tap reloads the children instead of collapsing again.
                list.get(i).toggle = false;

                for (int j = 0; j < list.get(i).Items.size(); j++) {
                    // The child's rows start right after the child's own row, position + i + 1.
                    // Removing the same index repeatedly works because each removal shifts the
                    // next row up into that slot; the loop only counts.
                    mItems.remove(position + i + 2);
                }
                // The range starts after the child's own row, which stays; only the child's direct
                // children go here, and the caller removes the rows of list itself.
                notifyItemRangeRemoved(position + i + 2, list.get(i).Items.size());
            }

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder view, int position) {
        // The listeners below capture mItem and position; each bind replaces the listeners on a
        // recycled holder, so a tap acts on the item last bound to it.
        final TreeItem mItem = mItems.get(position);
        view.title.setText(mItem.Name);

        // INVISIBLE, unlike GONE, keeps the arrow's space, so leaf titles line up with those of
        // parent rows.
        if (!mItem.HasChild) {
            view.icon.setVisibility(View.INVISIBLE);
        } else {
            view.icon.setVisibility(View.VISIBLE);
            if (mItem.toggle) {
                view.icon.setImageResource(R.drawable.arrow_down);
            } else {
                view.icon.setImageResource(R.drawable.arrow);
            }
        }
        view.title.setTextSize(13f);
        // Inside TreeView a title tap is decided by openActivityOrDialog for every type. Outside
        // TreeView it opens TreeView itself, passing the ID as a string extra.
        view.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof TreeView) {
                    openActivityOrDialog(mItem, position, view);
                } else {
                    mActivity.startActivity(new Intent(mActivity, TreeView.class).putExtra("itemClick", mItem.ID + ""));

                }

            }
        });
        // The about button shows the same detail dialog for this item; below, it is visible only
        // for top-level rows inside TreeView.
        view.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog(mItem.ID + "", mItem.Name);
            }
        });
        if (mActivity instanceof TreeView) {
            if (mItem.level > 0) {
                view.about.setVisibility(View.GONE);
            } else view.about.setVisibility(View.VISIBLE);
        } else {
            view.about.setVisibility(View.GONE);
        }
        // Expands or collapses the row in place. toggle flips only at the very end, so both
        // branches read the state from before the tap.
        view.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Children are read from the database again on every expand, one level deeper than
                // the item: inside TreeView with getTreeViewRoot, elsewhere with
                // getTreeViewRootPrimery.
                if (!mItem.toggle) {
                    if (mActivity instanceof TreeView) {
                        switch (G.mDbType) {
                            case Cyclopedia:
                                mItem.Items = mCyclopediaDatabase.getTreeViewRoot(mItem.ID, mItem.level + 1, "");
                                break;
                            case Subject:
                                mItem.Items = mSubjectDatabase.getTreeViewRoot(mItem.ID, mItem.level + 1, "");
                                break;
                            case Farhang:
                                mItem.Items = mBookDatabase.getTreeViewRoot(mItem.ID, mItem.level + 1, "");
                                break;
                        }
                    } else {
                        switch (G.mDbType) {
                            case Cyclopedia:
                                mItem.Items = mCyclopediaDatabase.getTreeViewRootPrimery(mItem.ID, mItem.level + 1, "");
                                break;
                            case Subject:
                                mItem.Items = mSubjectDatabase.getTreeViewRootPrimery(mItem.ID, mItem.level + 1, "");
                                break;
                            case Farhang:
                                mItem.Items = mBookDatabase.getTreeViewRootPrimery(mItem.ID, mItem.level + 1, "");
                                break;
                        }

                    }
                    // add puts the fresh children below this row; an expanded row gets its level's
                    // _collapse colour.
                    add(position, mItem);
                    view.icon.setImageResource(R.drawable.arrow_down);
                    setBackgroundItem(mItem.level, view.root, false);
                } else {
                    // Remove first takes out the rows of every expanded descendant, so exactly
                    // mItem.Items.size() rows then follow pos, and the loop removes that many at
                    // pos + 1. With the row at 3 and four children, rows 4 to 7 go and the
                    // notification reports 4 rows from 4.
                    int pos = FindViewPosition(mItem.ID);
                    Remove(pos, mItem.Items);
                    for (int i = pos; i < mItem.Items.size() + pos; i++)
                        mItems.remove(pos + 1);
                    notifyItemRangeRemoved(pos + 1, mItem.Items.size());
                    view.icon.setImageResource(R.drawable.arrow);
                    setBackgroundItem(mItem.level, view.root, true);
                }
                mItem.toggle = !mItem.toggle;
            }
        });
        // Indentation grows by one twentieth of the display width per level, plus a fixed 20 px:
        // on a 1080 px wide display a level 2 row gets 2 * 54 + 20 = 128 px.
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        view.title.setPadding(10, 10, 10, 10);
        // Layouts "1" and "2" apply the indentation to both side margins of the row; the else
        // branch applies it only as right padding.
        if (G.TreeView.equals(Tree1)) {
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.topMargin = 5;
            mLayoutParams.leftMargin = mItem.level * (display.getWidth() / 20) + 20;
            mLayoutParams.rightMargin = mItem.level * (display.getWidth() / 20) + 20;
            view.root.setLayoutParams(mLayoutParams);
        } else if (G.TreeView.equals(Tree2)) {
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.topMargin = 5;
            mLayoutParams.leftMargin = mItem.level * (display.getWidth() / 20) + 20;
            mLayoutParams.rightMargin = mItem.level * (display.getWidth() / 20) + 20;
            view.root.setLayoutParams(mLayoutParams);
        } else {
            view.root.setPadding(0, 0, mItem.level * (display.getWidth() / 20) + 20, 0);
        }
        // Every bind gives the row the colour that a tap gives its toggle state.
        setBackgroundItem(mItem.level, view.root, !mItem.toggle);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView;
        if (G.TreeView.equals(Tree1)) {
            mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tree_item, viewGroup, false);
        } else if (G.TreeView.equals(Tree2)) {
            mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tree_item2, viewGroup, false);
        } else {
            mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tree_item3, viewGroup, false);
        }

        return new ViewHolder(mView);
    }

    /**
     * Looks up the row's views once per inflated layout; each of the three layouts must provide
     * node_value, root, about and the icon id from the com.rey.material library's R.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView about;
        protected TextView title;
        protected ImageView icon;
        protected LinearLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.node_value);
            this.root = itemView.findViewById(R.id.root);
            this.title.setTypeface(G.mTypeface);
            this.icon = itemView.findViewById(com.rey.material.R.id.icon);
            this.about = itemView.findViewById(R.id.about);
        }
    }

    /**
     * A linear scan that returns the first row whose ID matches, or -1 when none does. It runs on
     * every expand and collapse, and IDs must be unique among visible rows for the right row to be
     * found.
     */
    public int FindViewPosition(int ID) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).ID == ID) return i;
        }
        return -1;
    }

    /**
     * Title-tap handling inside TreeView, chosen by G.mDbType. Cyclopedia opens Description when
     * hasDescription returns false and shows the dialog when it returns true; Farhang opens
     * Description when hasDescription returns true and shows the dialog otherwise.
     */
    public void openActivityOrDialog(TreeItem mItem, int position, ViewHolder view) {
        switch (G.mDbType) {
            case Cyclopedia:
                if (!mCyclopediaDatabase.hasDescription(mItem.ID)) {
                    mActivity.startActivity(new Intent(mActivity, Description.class).putExtra("itemClick", mItem.ID + ""));

                } else ShowDialog(mItem.ID + "", mItem.Name);
                break;
            case Subject:
                // A Subject item with children expands or collapses just as the arrow does inside
                // TreeView, using getTreeViewRoot. A leaf shows the dialog when GetContent returns
                // an empty result and otherwise opens Description, passing the ID as a string
                // extra.
                if (mItem.HasChild) {
                    if (!mItem.toggle) {
                        mItem.Items = mSubjectDatabase.getTreeViewRoot(mItem.ID, mItem.level + 1, "");
                        add(position, mItem);
                        view.icon.setImageResource(R.drawable.arrow_down);
                        setBackgroundItem(mItem.level, view.root, false);
                    } else {
                        int pos = FindViewPosition(mItem.ID);
                        Remove(pos, mItem.Items);
                        for (int i = pos; i < mItem.Items.size() + pos; i++)
                            mItems.remove(pos + 1);
                        notifyItemRangeRemoved(pos + 1, mItem.Items.size());
                        view.icon.setImageResource(R.drawable.arrow);
                        setBackgroundItem(mItem.level, view.root, true);
                    }
                    mItem.toggle = !mItem.toggle;
                } else {
                    if (mSubjectDatabase.GetContent(mItem.ID + "").size() == 0) {
                        ShowDialog(mItem.ID + "", mItem.Name);

                    } else {
                        mActivity.startActivity(new Intent(mActivity, Description.class).putExtra("itemClick", mItem.ID + ""));
                    }

                }
                break;
            case Farhang:
                if (mBookDatabase.hasDescription(mItem.ID)) {
                    mActivity.startActivity(new Intent(mActivity, Description.class).putExtra("itemClick", mItem.ID + ""));
                } else ShowDialog(mItem.ID + "", mItem.Name);

                break;
        }


    }

    /**
     * Builds a detail dialog from the tree_root_detail layout, filled from getDescription's map
     * for id, with text as the heading. The root is sized to 80% of the screen width and 90% of
     * its height: on a 1080 by 1920 display that is 864 by 1728 px. Multiplying before dividing
     * keeps more precision than dividing first.
     */
    public void ShowDialog(String id, String text) {
        final Dialog dialog = new Dialog(mActivity);
        // A window feature has to be requested before setContentView, which is the order used
        // here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.tree_root_detail);
        TextViewEx nameTitle;
        TextViewEx name;
        TextViewEx nameDesc;
        TextViewEx nameDescDetail;
        TextView description;
        TextView descriptionTitle;
        TextView descriptionSub;
        TextView descriptionSubTitle;
        TextView shenaseTitle;
        TextView shenaseDescription;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        final FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(w * 8 / 10, h * 9 / 10);

        dialog.findViewById(R.id.root).setLayoutParams(mParams);

        name = dialog.findViewById(R.id.name);
        nameTitle = dialog.findViewById(R.id.name_title);
        nameDesc = dialog.findViewById(R.id.name_desc);
        nameDescDetail = dialog.findViewById(R.id.name_desc_detail);
        description = dialog.findViewById(R.id.description_text);
        descriptionTitle = dialog.findViewById(R.id.description_text_title);
        descriptionSub = dialog.findViewById(R.id.description_sub_text);
        descriptionSubTitle = dialog.findViewById(R.id.description_sub_text_title);
        shenaseTitle = dialog.findViewById(R.id.shenase_text_title);
        shenaseDescription = dialog.findViewById(R.id.shenase_text);
        nameTitle.setTypeface(G.mTypefaceBold);
        nameDesc.setTypeface(G.mTypefaceBold);
        descriptionTitle.setTypeface(G.mTypefaceBold);
        descriptionSubTitle.setTypeface(G.mTypefaceBold);
        shenaseTitle.setTypeface(G.mTypefaceBold);
        name.setTypeface(G.mTypeface);
        nameDescDetail.setTypeface(G.mTypeface);
        description.setTypeface(G.mTypeface);
        descriptionSub.setTypeface(G.mTypeface);
        shenaseDescription.setTypeface(G.mTypeface);
        // The keys read below are description, name_desc, sub and shenase; the section for each
        // key is shown or hidden according to its value.
        final HashMap<String, String> map = getDescription(id);
        String txt;

        if (G.mDbType == DbType.Cyclopedia) {
            nameDesc.setVisibility(View.VISIBLE);
            nameDescDetail.setVisibility(View.VISIBLE);
        } else {
            nameDesc.setVisibility(View.GONE);
            nameDescDetail.setVisibility(View.GONE);
        }

        name.setText(G.NumberToFarsi(text));
        nameTitle.setText(mActivity.getResources().getString(R.string.madkhal) + ":");
        txt = G.NumberToFarsi(map.get("description"));
        description.setText(Html.fromHtml(txt, null, null), TextView.BufferType.SPANNABLE);

        if (G.mDbType == DbType.Cyclopedia) {
            descriptionTitle.setText(mActivity.getResources().getString(R.string.writer) + ":");

        } else {
            descriptionTitle.setText(mActivity.getResources().getString(R.string.description) + ":");
        }
        // Every branch of this block sets both name_desc views, so a non-empty name_desc value
        // alone decides whether they show, whatever the data source.
        if (map.containsKey("name_desc")) {
            if (map.get("name_desc").length() > 0) {
                nameDesc.setVisibility(View.VISIBLE);
                nameDescDetail.setVisibility(View.VISIBLE);
                nameDescDetail.setText(Html.fromHtml(G.NumberToFarsi(map.get("name_desc"))), TextView.BufferType.SPANNABLE);
            } else {
                nameDesc.setVisibility(View.GONE);
                nameDescDetail.setVisibility(View.GONE);
            }
        } else {
            nameDesc.setVisibility(View.GONE);
            nameDescDetail.setVisibility(View.GONE);
        }
        if (G.mDbType != DbType.Subject && map.get("sub") != null && map.get("sub").length() > 0) {
            descriptionSub.setVisibility(View.VISIBLE);
            txt = G.NumberToFarsi(map.get("sub"));
            description.setText(Html.fromHtml(txt, null, null), TextView.BufferType.SPANNABLE);
        }
        shenaseTitle.setText(mActivity.getResources().getString(R.string.shenase));
        // A shenase value shows only when it is longer than one character; a null, empty or
        // one-character value hides both its title and its text.
        if (map.get("shenase") != null) {
            if (map.get("shenase").length() > 1) {
                descriptionSub.setVisibility(View.VISIBLE);
                txt = G.NumberToFarsi(map.get("shenase"));
                shenaseDescription.setText(Html.fromHtml(txt, null, null), TextView.BufferType.SPANNABLE);
            } else {
                shenaseDescription.setVisibility(View.GONE);
                shenaseTitle.setVisibility(View.GONE);
                shenaseDescription.setText(" - ");
            }
        } else {
            shenaseDescription.setVisibility(View.GONE);
            shenaseTitle.setVisibility(View.GONE);
            shenaseDescription.setText(" - ");
        }
        // Only Cyclopedia shows a reference section, filled from getItemRefrence for the same id;
        // the other sources hide the section and its title.
        if (G.mDbType == DbType.Cyclopedia) {
            descriptionSubTitle.setText(mActivity.getResources().getString(R.string.ref) + " ");
            descriptionSub.setText(G.NumberToFarsi(mCyclopediaDatabase.getItemRefrence(id)).trim());

        } else {
            descriptionSub.setVisibility(View.GONE);
            descriptionSubTitle.setVisibility(View.GONE);
        }
        // Checked after every setText above, so it sees the final text; a description of zero or
        // one character hides the section together with its title.
        if (description.getText().length() > 1) {
            descriptionTitle.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
        } else {
            descriptionTitle.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // show runs last, after every view has been filled and sized.
        dialog.show();

    }

    /**
     * Starts from an empty map, which is returned as it is if G.mDbType matches none of the three
     * sources; otherwise the chosen database's map is returned.
     */
    public HashMap<String, String> getDescription(String id) {
        HashMap<String, String> map = new HashMap<>();
        switch (G.mDbType) {
            case Cyclopedia:
                map = mCyclopediaDatabase.getDescription(id);
                break;
            case Subject:
                map = mSubjectDatabase.getDescription(id);
                break;
            case Farhang:
                map = mBookDatabase.getDescription(id);
                break;
        }

        return map;
    }

    /**
     * Colours a row by depth and state: true picks the level's _expend colour and false its
     * _collapse colour. Only levels 0, 1 and 2 are handled; for any other level the view's
     * background is left unchanged.
     */
    public void setBackgroundItem(int level, View view, boolean expend) {
        switch (level) {
            case 0:
                if (expend)
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_1_expend));
                else
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_1_collapse));
                break;
            case 1:
                if (expend)
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_2_expend));
                else
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_2_collapse));
                break;
            case 2:
                if (expend)
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_3_expend));
                else
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_3_collapse));
                break;
        }

    }
}
