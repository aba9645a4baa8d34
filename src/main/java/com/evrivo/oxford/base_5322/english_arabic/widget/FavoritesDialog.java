package com.evrivo.oxford.base_5322.english_arabic.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.ThemeManager;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.FavoritesCursorAdapter;
import com.evrivo.core.data.AddToFavoritesManager;
import com.evrivo.core.data.IFavorites;
import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * Full-screen dialog that files a word into a favorites folder. Folder rows come from the given
 * cursor through FavoritesCursorAdapter in dialog mode. Tapping a row passes its id as the folder
 * id, and the footer row passes -1 through FavoritesFooterListener. The header button hands off to
 * the AddToFavoritesManager set after construction.
 */
public class FavoritesDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Cursor cursor;
    private Context context;
    private IFavorites favorites;
    private ListView list;
    private WordItem word;
    private TextView header;
    AddToFavoritesManager favoritesManager;

    public FavoritesDialog(Context context, Cursor cursor, IFavorites favorites, WordItem word) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.context = context;
        this.favorites = favorites;
        this.word = word;
        this.cursor = cursor;
        setContentView(R.layout.favorites_dialog);
        header = (TextView) findViewById(R.id.selling_helper_header);
        list = (ListView) findViewById(R.id.settings_list);
        findViewById(R.id.selling_helper_button).setOnClickListener(new FavoritesButtonListener(this));
        int headerColor = ThemeManager.getHeaderColor(context);
        // The wrapper may be absent from the layout, so it is tinted with the theme header color
        // only when found.
        if (findViewById(R.id.selling_helper_header_wrapper) != null) {
            findViewById(R.id.selling_helper_header_wrapper).setBackgroundColor(headerColor);
        }
        header.setText(R.string.recent_search);
        // The cursor's "name" column fills the favorite_name view of each row.
        FavoritesCursorAdapter adapter = new FavoritesCursorAdapter(context, cursor, new String[]{
            "name"
        }, new int[]{
            R.id.favorite_name
        });
        adapter.setDialogMode(true);
        // The footer is added before setAdapter, because older Android versions reject
        // addFooterView once an adapter is set.
        View view = getLayoutInflater().inflate(R.layout.favorite_item, null);
        view.setOnClickListener(new FavoritesFooterListener(this));
        list.addFooterView(view);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    /**
     * Adds the word to folder folderId, then closes the dialog, so each dialog adds at most once.
     */
    void addWordToFavorites(long folderId) {
        favorites.addToFolder(context, word, folderId);
        dismiss();
    }

    public final void setFavoritesManager(AddToFavoritesManager favoritesManager) {
        this.favoritesManager = favoritesManager;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // l is the row id reported by the cursor adapter, used directly as the folder id.
        addWordToFavorites(l);
    }
}
