/*
 * Lets the user type a title and pick any number of genres from a multi-select chip cloud, then
 * passes the choice to a listener from the caller and closes. Genre names become chip labels in
 * list order, so a chip index maps straight back to the same Genre. The chip listener keeps ids in
 * step with the selected chips. On search, the listener gets the typed title with the raw id list,
 * or, when the title is blank, only the ids joined by commas.
 */
package com.melranex.moviedownloader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.melranex.moviedownloader.R;
import com.melranex.moviedownloader.model.Genre;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends Dialog {
  public Activity context;
  List<Genre> genres;
  EditText etSearch;
  Button btnSearch;
  ChipCloud ccGenres;
  /**
   * Holds the ids of the selected genres in the order they were picked; onCreate recreates it
   * empty.
   */
  ArrayList<String> ids;
  SetOnDialogCloseListener listener;

  public SearchDialog(Activity context, List<Genre> genres, SetOnDialogCloseListener listener) {
    super(context, R.style.dilog_theme);
    this.context = context;
    this.genres = genres;
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Unlike the other dialogs this one stays cancelable, and closing it with back calls neither
    // listener method.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_search);
    ccGenres = findViewById(R.id.ccGenres);
    btnSearch = findViewById(R.id.btnSearch);
    etSearch = findViewById(R.id.etSearch);
    List<String> labels = new ArrayList<>();
    ids = new ArrayList<>();

    // Labels are added in the same order as genres, which chipSelected and chipDeselected rely on
    // to turn a chip index back into its Genre.
    for (int i = 0; i < genres.size(); i++) {
      labels.add(genres.get(i).getName());
    }

    new ChipCloud.Configure()
        .chipCloud(ccGenres)
        .selectedColor(context.getColor(R.color.foreground_color))
        .selectedFontColor(context.getColor(R.color.background_color))
        .deselectedColor(context.getColor(R.color.background_color))
        .deselectedFontColor(context.getColor(R.color.foreground_color))
        .selectTransitionMS(500)
        .deselectTransitionMS(250)
        .labels(labels.toArray(new String[0]))
        .mode(ChipCloud.Mode.MULTI)
        .allCaps(false)
        .gravity(FlowLayout.Gravity.CENTER)
        .textSize(context.getResources().getDimensionPixelSize(R.dimen.default_textsize))
        .verticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
        .minHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
        .chipListener(new ChipListener() {
          @Override
          public void chipSelected(int index) {
            // For example, selecting chip 2 appends genres.get(2).getId() to the end of ids.
            ids.add(genres.get(index).getId());
          }

          @Override
          public void chipDeselected(int index) {
            // remove(Object) drops the first matching id string rather than the entry at this
            // index, so the remaining selections keep their order.
            ids.remove(genres.get(index).getId());
          }
        })
        .build();

    btnSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Because of the trim, a title of only spaces counts as empty and takes the genres-only
        // path.
        String search = etSearch.getText().toString().trim();
        // E.g. selected ids "12" then "35" give "12,35"; no selection gives an empty string.
        String selectedChips = TextUtils.join(",", ids);

        if (search.equals("")) {
          listener.onDialogCloseListenerWithoutText(selectedChips);
        } else {
          // This path passes the id list itself rather than the joined string.
          listener.onDialogCloseListenerWithText(search, ids);
        }

        dismiss();
      }
    });

  }

  public interface SetOnDialogCloseListener {
    void onDialogCloseListenerWithText(String title, ArrayList<String> data);
    void onDialogCloseListenerWithoutText(String data);
  }
}
