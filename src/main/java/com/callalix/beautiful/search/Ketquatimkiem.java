/*
 * Runs a wallpaper search for the keyword passed in the "keyword" intent extra and shows the
 * result thumbnails in a grid. A background thread fetches the search page with Jsoup and scrapes
 * each result's wallpaper link and thumbnail URL into two parallel vectors. It also fills the
 * adapter, then posts a message to responseHandler. The handler, running on the main thread, binds
 * the adapter, dismisses the progress dialog and shows a retry dialog when nothing was found. The
 * two URL lists start null for each query and are set only on success; showSearchAgain reads that
 * difference, and onItemClick passes both lists to the viewer screen.
 */
package com.callalix.beautiful.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.callalix.beautiful.R;
import com.callalix.beautiful.masterui.wal_page_scroll;

import java.util.Vector;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Ketquatimkiem extends Activity implements OnItemClickListener {
	GridView gridsearch;
	SampleAdapter adapter;
	/**
	 * Each screen shows its own dialog while its search runs.
	 */
	ProgressDialog  progressDialog=null;
	/**
	 * Parallel lists: index i in each belongs to the same result; both stay null until a fetch
	 * finishes without an exception.
	 */
	private Vector arrayLinkQuery,arrayThumbnails;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ketquatimkiem);
		adapter = new SampleAdapter(this);
		gridsearch=(GridView)findViewById(R.id.gridsearch);
		gridsearch.setOnItemClickListener (this);
		Intent get = getIntent();
		String keyword=get.getStringExtra("keyword");
		TextView search_title=(TextView)findViewById(R.id.timkiem_title);
		// Only the displayed title swaps "+" for spaces ("red+car" shows as "red car"); the raw
		// keyword still goes into the URL.
		String title=keyword.replace("+", " ");
		search_title.setText("Search results: "+title);
		search_title.setSelected(true);
		if(progressDialog==null)progressDialog = new ProgressDialog(this);
		 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	     progressDialog.setCancelable(false);
	     // ProgressDialog.show builds and shows a new dialog and stores it in the field, replacing
	     // the instance configured just above.
	     if(!progressDialog.isShowing())progressDialog = ProgressDialog.show(this,"", "Searching: "+title+"...");
		query("http://wall.alphacoders.com/search.php?search="+keyword);
	}
	public void query(String link){
		queryPage(responseHandler, link);
	}
	public void queryPage(Handler reply,final String link){
		// Reset before the thread starts, so a failed fetch leaves them null and showSearchAgain
		// reports a failure rather than an empty result.
		arrayThumbnails=null;
		arrayLinkQuery=null;
		Thread downloadThread = new Thread() {
		    public void run() {
		    	Vector linkThum = new Vector();
		    	Vector linkToWall = new Vector();
		    	adapter.clear();
		            try {
		            	Document doc = Jsoup.connect(link)
		                        .timeout(20000)
		                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
		                        .get();
		            	Elements Root = doc.select("table[class=thumbColumn thumb_default]");
		            	// Falls back to the plain thumbColumn table when no table carries both
		            	// class names.
		            	if(Root.size()<1)Root = doc.select("table[class=thumbColumn]");
		            	Elements foot = Root.select("div[class=boxgrid caption]");
		            	// Each caption div is one result: its first link, prefixed with the site
		            	// root, is the wallpaper page and its first image source is the thumbnail.
		            	for(int i=0;i<foot.size();i++){
		            		Elements lwall = foot.get(i).select("a[href]");
		            		Elements lthum = foot.get(i).select("img[src]");
		            		linkToWall.add("http://wall.alphacoders.com/"+lwall.get(0).attr("href"));
		            		linkThum.add(lthum.get(0).attr("src"));
		            	}
		                for(int i=0;i<linkThum.size();i++){
		                	// Only the wallpaper link and thumbnail URL are read later; the icon
		                	// and empty strings fill the remaining constructor slots.
		                	adapter.add(new SampleItem(android.R.drawable.ic_menu_search, "", "","",
		        					(String) linkToWall.elementAt(i), (String) linkThum.elementAt(i), "" ));
		                }
		                // Assigned only after every item is added, so a partial parse that throws
		                // leaves both lists null.
		                arrayThumbnails=linkThum;
		                arrayLinkQuery=linkToWall;
		            }
		            catch (Exception e) {
		            	System.out.println("EEEEEEEEE "+e);
		            	progressDialog.dismiss();
		            }
		            // This is sent even after an exception, so the handler still sets the grid and
		            // shows the "not found" or "failed" dialog when nothing was added.
		            Message msg = Message.obtain();
		            reply.sendMessage(msg);
		    }
		};
		downloadThread.start();
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	Handler responseHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	// The grid gets its adapter only here, after the download finishes.
	    	gridsearch.setAdapter(adapter);
	    	progressDialog.dismiss();
	    	if(adapter.getCount()<1)
	    		showSearchAgain();
		 }
	};
	/**
	 * Plain holder for one grid entry; getView reads only linkIcon and onItemClick reads only
	 * linktruyen.
	 */
	public static class SampleItem {
        public String tentruyen,luotxem,chap,linktruyen,linkIcon,description;
        public int icontruyen;
        
        public SampleItem(int icon, String title,String chapter,String views,
        		String link,String linkIcon,String description) {
        	tentruyen=title;
            icontruyen = icon;
            chap=chapter;
            luotxem=views;
            linktruyen=link;
            this.linkIcon=linkIcon;
            this.description=description;
        }
        public String getTenTruyen(){
        	return tentruyen;
        }
        public String getchap(){
        	return chap;
        }
        public String getLuotXem(){
        	return luotxem;
        }
        public String getLinkWall(){
        	return linktruyen;
        }
        public String getLinkThum(){
        	return linkIcon;
        }
        public String getDescription(){
        	return description;
        }
    }
	public class SampleAdapter extends ArrayAdapter<SampleItem> {
	
	        public SampleAdapter(Context context) {
	            // Resource id 0 because getView inflates its own row layout instead of using
	            // ArrayAdapter's default.
	            super(context, 0);
	
	        }
	
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // Recycled rows are reused; only a new row is inflated.
	            if (convertView == null) {
	                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tranggiua_row, null);
	            }
	            AQuery localAQuery = new AQuery(convertView);
	            SampleItem getlink=getItem(position);
	            // AQuery loads the thumbnail URL into the row image with the memory cache off and
	            // the file cache on.
	            localAQuery.id(R.id.icon_truyen).image(getlink.getLinkThum(),false, true);
	            return convertView;
	
	        }
	
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		SampleItem getlink=adapter.getItem(position);
		Intent in = new Intent(Ketquatimkiem.this, wal_page_scroll.class);
		in.putExtra("LinkQuery",getlink.getLinkWall());
		// Both full lists go along with the tapped position, so the viewer can page through every
		// result, not just the tapped one.
		in.putExtra("arrayUrlPhotoToDown", this.arrayLinkQuery.toArray(new String[this.arrayLinkQuery.size()]));
		in.putExtra("arrayThumanai", this.arrayThumbnails.toArray(new String[this.arrayThumbnails.size()]));
		in.putExtra("currentthumnai", position);
		startActivity(in);
	}
	public void showSearchAgain(){
    	
	    new AlertDialog.Builder(this)
	    // The lists stay null when the fetch failed, as against a search that found nothing.
	    .setTitle(arrayLinkQuery==null?"Search failed!":"Result not found!")
	    .setMessage(arrayLinkQuery==null?"Please, Check your network connection and try again.":"You can try again with other keyword.")
	    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    	// Closes this screen after either dialog.
	    	public void onClick(DialogInterface arg0, int arg1) {
	    		finish();
	    	}
	    }).show();
    }
}
