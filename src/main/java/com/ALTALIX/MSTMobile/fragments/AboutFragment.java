/*
 * Shows the app's about screen. onCreateView loads the app name and about text into a transparent
 * WebView as a small HTML page. It fills the terms line with the current year and version, and
 * sets up two underlined link-style text views. Once the activity exists, the fragment syncs the
 * shared drawer toggle. It also inflates the common options menu but hides the report-request item
 * while this screen is shown.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutFragment extends Fragment {

	public static final String TAG = "AboutFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.about_fragment,
				container, false);
		
		setHasOptionsMenu(true);

        WebView webview = rootView.findViewById(R.id.infoWebView);
        // Colour 0 is fully transparent ARGB, so the layout's own background shows through the web
        // page.
        webview.setBackgroundColor(0);

        // The app name and about text are joined into one centred paragraph; the closing tags are
        // added when the page is loaded.
        String dataHead = "<html><body><p align=\"center\">" +
                getResources().getString(R.string.app_name)+ "<br>";
        String data = dataHead+ getResources().getString(R.string.aboutInfo);
        
        webview.loadData(data +"</p></body></html>", "text/html", "utf-8");



        String currentVersion = BISApp.getVersionName();

        TextView moreInfoTX = rootView.findViewById(R.id.About_info);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String dateAsText = simpleDateFormat.format(new Date());

        // The terms string is a format pattern that takes the four-digit current year first and
        // the version name second, in that order.
        moreInfoTX.setText(String.format(BISApp.appContext.getString(R.string.termsAndConditions),dateAsText,currentVersion));
        
        TextView mTextView = (TextView) rootView.findViewById(R.id.textViewMoreInfo);
        // The link colour is pinned to the view's default link colour.
        mTextView.setLinkTextColor(mTextView.getLinkTextColors().getDefaultColor());
        mTextView.setText(Html.fromHtml("<p><u>More Info</u></p>"));
        // LinkMovementMethod makes any link spans in the text respond to taps.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView privacyTextView = rootView.findViewById(R.id.textViewPrivacyPolicy);
        // This copies the link colour from the More Info view rather than from this view's own
        // colours.
        privacyTextView.setLinkTextColor(mTextView.getLinkTextColors().getDefaultColor());
        privacyTextView.setText(Html.fromHtml("<p><u>Privacy Policy</u></p>"));
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());    
            
		return rootView;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer toggle is a static field on MainActivity, so it must already exist when this
        // activity-created callback runs.
        MainActivity.mDrawerToggle.syncState();
    }
	
	@Override
	public void onStart() {
		super.onStart();
				
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The shared menu may not contain this item, so it is hidden only when the lookup finds
		// it.
		MenuItem SubmitReportRequest = menu.findItem(R.id.SubmitReportRequest);
		if(SubmitReportRequest != null)
			SubmitReportRequest.setVisible(false);
	}
}
