package com.callalix.beautiful.masterui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.callalix.beautiful.R;
import com.callalix.beautiful.anim.CustomSlideAnimation;
import com.callalix.beautiful.search.Ketquatimkiem;
import com.callalix.beautiful.until.ConstantValues;
import com.callalix.beautiful.until.ShareSetting;
import com.callalix.beautiful.until.getAllPhotos;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main screen: the account's photos, or one photoset's, in a grid that loads the next page when
 * it is scrolled to its end. The sliding menu lists the photosets that Splash_activity loaded.
 */
public class trangchinh extends CustomSlideAnimation {
	static final int MENU_CATEGORIES = 1, MENU_SEARCH = 2, MENU_FAVORITES = 3, MENU_QUALITY = 4;
	private GridView gridview;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> thumbs = new ArrayList<String>();
	private ArrayList<String> originals = new ArrayList<String>();
	private ArrayList<String> categoryIDs = new ArrayList<String>();
	/** The photoset shown, or null for all photos. */
	private String photosetID;
	private int page = 0, total = 1;
	private queryPhotos loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ShareSetting) getApplication()).loadIntQualityPref(this);
		setContentView(R.layout.trangchinh);
		adapter = new ArrayAdapter<String>(this, 0, thumbs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.tranggiua_row, null);
				}
				new AQuery(convertView).id(R.id.icon_truyen).image(getItem(position), false, true);
				return convertView;
			}
		};
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(trangchinh.this, wal_page_scroll.class);
				in.putExtra("arrayThumanai", thumbs.toArray(new String[thumbs.size()]));
				in.putExtra("arrayUrlPhotoToDown", originals.toArray(new String[originals.size()]));
				in.putExtra("currentthumnai", position);
				startActivity(in);
			}
		});
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
				if (totalCount > 0 && firstVisible + visibleCount >= totalCount) {
					loadNextPage();
				}
			}
		});
		getSlidingMenu().setMenu(buildMenu());
		loadNextPage();
	}

	/** "All photos", then the photoset titles less those in ConstantValues.SKIP_PHOTOSET. */
	private ListView buildMenu() {
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("All photos");
		String[] ids = getIntent().getStringArrayExtra("arrayIDCategory");
		String[] names = getIntent().getStringArrayExtra("arrayCaregoryName");
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (!Arrays.asList(ConstantValues.SKIP_PHOTOSET).contains(ids[i])) {
				categoryIDs.add(ids[i]);
				titles.add(names[i]);
			}
		}
		ListView list = new ListView(this);
		list.setBackgroundColor(0xFFE8E8E8);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				photosetID = position == 0 ? null : categoryIDs.get(position - 1);
				reload();
				getSlidingMenu().showContent();
			}
		});
		return list;
	}

	/** Empties the grid and loads page 1 of the photos shown. */
	void reload() {
		if (loading != null) {
			loading.cancel(false);
			loading = null;
		}
		thumbs.clear();
		originals.clear();
		adapter.notifyDataSetChanged();
		page = 0;
		total = 1;
		loadNextPage();
	}

	void loadNextPage() {
		if (loading == null && thumbs.size() < total) {
			loading = new queryPhotos();
			loading.execute(page + 1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CATEGORIES, 0, "Categories");
		menu.add(0, MENU_SEARCH, 0, "Search");
		menu.add(0, MENU_FAVORITES, 0, "My favorites");
		menu.add(0, MENU_QUALITY, 0, "Quality");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CATEGORIES:
			getSlidingMenu().toggle();
			return true;
		case MENU_SEARCH:
			final EditText input = new EditText(this);
			new AlertDialog.Builder(this).setTitle("Search").setView(input)
					.setPositiveButton("Search", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String keyword = input.getText().toString().trim();
							if (keyword.length() > 0) {
								Intent in = new Intent(trangchinh.this, Ketquatimkiem.class);
								in.putExtra("keyword", keyword.replace(" ", "+"));
								startActivity(in);
							}
						}
					}).setNegativeButton("Cancel", null).show();
			return true;
		case MENU_FAVORITES:
			startActivity(new Intent(this, Favorites_wal_page_scroll.class));
			return true;
		case MENU_QUALITY:
			final ShareSetting setting = (ShareSetting) getApplication();
			new AlertDialog.Builder(this).setTitle("Quality")
					.setSingleChoiceItems(new String[] { "Small", "Medium", "Large" }, setting.getIntCurrentQuality(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setting.setIntQualityPref(trangchinh.this, which);
									dialog.dismiss();
									reload();
								}
							}).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Loads one page in the background; its results are added to the grid unless it was cancelled. */
	class queryPhotos extends AsyncTask<Integer, String, getAllPhotos> {
		private String[] pageThumbs, pageOriginals;

		@Override
		protected getAllPhotos doInBackground(Integer... pages) {
			try {
				getAllPhotos photos = new getAllPhotos(ConstantValues.FLICKR_API_SECRET, ConstantValues.FLICKR_API_KEY,
						pages[0], photosetID);
				pageThumbs = photos.getUrlThum();
				pageOriginals = photos.getOriginalUrlPhotos();
				return photos;
			} catch (Exception e) {
				System.out.println("eeeeeeeeeeeeee  " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(getAllPhotos photos) {
			loading = null;
			if (photos == null) {
				return;
			}
			page++;
			total = photos.getTotalPhotos();
			thumbs.addAll(Arrays.asList(pageThumbs));
			originals.addAll(Arrays.asList(pageOriginals));
			adapter.notifyDataSetChanged();
		}
	}
}
