/*
 * Shows the full text of the item whose id arrives in the extra "itemClick", choosing the database
 * from G.mDbType. For Subject, GetContent gives the item's heads. Each head's DescID is passed to
 * GetContentWithID, and each note it returns is shown as its path, text, volume and page, then
 * each cited verse's address and text. For the other sources only the item's "sub" text is shown.
 * Every piece becomes one TextViewEx, appended to content in order by addText.
 */
package isca.ir.fAndmQuran.activity;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;
import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.SuraItem;
import Helper.TextViewEx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.LinearLayout;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

/**
 * The text of the item in the extra "itemClick". For a subject, each of its notes: the path from
 * the root, the note, its volume and page, and each verse it cites with its address.
 */
public class Description extends AppCompatActivity {

    /**
     * Every addText call appends here; it is set in onCreate before the first call.
     */
    LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        content = findViewById(R.id.content);
        String id = getIntent().getStringExtra("itemClick");

        switch (G.mDbType) {
            case Subject:
                SubjectDatabase mSubjectDatabase = new SubjectDatabase(this);
                for (DescriptionItem head : mSubjectDatabase.GetContent(id)) {
                    for (DescriptionItem item : mSubjectDatabase.GetContentWithID(head.DescID)) {
                        String path = "";
                        for (PathItem mPathItem : item.Path)
                            path += (path.length() > 0 ? " ← " : "") + mPathItem.Name;
                        addText(G.NumberToFarsi(path), R.color.colorPrimary);
                        addText(item.Description, android.R.color.black);
                        // With jeld "2" and page "40" this shows the volume label, then " ۲ - ",
                        // the page label and " ۴۰".
                        addText(G.NumberToFarsi(getString(R.string.jeld) + " " + item.jeld + " - " + getString(R.string.page) + " " + item.page), R.color.colorPrimaryDark);
                        for (SuraItem mSuraItem : item.AyeIDs) {
                            addText(G.NumberToFarsi(mSuraItem.SuraAddres), R.color.colorPrimaryDark);
                            addText(mSuraItem.Text, android.R.color.black);
                        }
                    }
                }
                break;
            default:
                // The cyclopedia and the book share a layout, so one branch serves both; Farhang
                // is given the book's file.
                CyclopediaDatabase items = G.mDbType == DbType.Cyclopedia ? new CyclopediaDatabase(this) : new BookDatabase(this);
                // For an unknown id the map is empty, so get returns null. NumberToFarsi passes
                // the null on, and addText shows it as "".
                addText(G.NumberToFarsi(items.getDescription(id).get("sub")), android.R.color.black);
                break;
        }
    }

    private void addText(String text, int color) {
        TextViewEx mTextView = new TextViewEx(this);
        // The text is parsed as HTML so that its markup renders; a null text becomes "".
        mTextView.setText(Html.fromHtml(text == null ? "" : text));
        mTextView.setTextColor(getResources().getColor(color));
        mTextView.setTypeface(G.mTypeface);
        mTextView.setPadding(0, G.dpToPx(4), 0, G.dpToPx(4));
        content.addView(mTextView);
    }
}
