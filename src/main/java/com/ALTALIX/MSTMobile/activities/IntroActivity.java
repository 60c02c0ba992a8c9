/*
 * Introduction screens: a five-page pager showing an image, title and description on each page,
 * with a row of dots whose highlighted dot follows the selected page. onCreate attaches the
 * adapter, the page listener and a colour transformer, then builds one dot per adapter page. The
 * image, colour, title and description arrays are indexed by page position, so they must all match
 * resourcesArray, whose length sets the page count. openLoginActivity starts the multi-session
 * login screen and forwards notification extras and ACTION from the launching intent.
 */
package com.ALTALIX.MSTMobile.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.ColorTransformer;

public class IntroActivity extends FragmentActivity {

    private MyFragmentStatePager adapter;
    /**
     * Its length is the adapter's page count, and so also the number of dots.
     */
    private static final int[] resourcesArray =
            new int[]{
                    R.drawable.intro_slide1,
                    R.drawable.intro_slide2,
                    R.drawable.intro_slide3,
                    R.drawable.intro_slide4,
                    R.drawable.intro_slide5};
    /**
     * Filled when the class is initialised, through BISApp.appContext, so that context must be set
     * before IntroActivity is first loaded.
     */
    public static final int[] pageColors =
            new int[]{
                    BISApp.appContext.getResources().getColor(R.color.intro_slide1),
                    BISApp.appContext.getResources().getColor(R.color.intro_slide2),
                    BISApp.appContext.getResources().getColor(R.color.intro_slide3),
                    BISApp.appContext.getResources().getColor(R.color.intro_slide4),
                    BISApp.appContext.getResources().getColor(R.color.intro_slide5)};
    /**
     * One entry per page, indexed by position like resourcesArray.
     */
    private static final String[] titlesArray =
            new String[]{
                    "Track your Vehicles Anywhere",
                    "Share Reports on the Go",
                    "Know who is Driving",
                    "Be in Control",
                    "Replay History"};
    private static final String[] descriptions =
            new String[]{
                    "Check your fleet from any device on a train, a bus... or on the move!!",
                    " Create and send reports straight from your phone",
                    "Find out who is driving which van",
                    "Be notified when things go wrong so you can take control",
                    "Replay your vehicle's history as many times as you want..."};

    private TextView[] dots;
    private ViewPager viewPager;
    private int dotsCount;
    private LinearLayout dotsLayout;

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Every dot is reset to grey before the selected one is highlighted, so exactly one
            // dot stands out. The position is always within the dots, since both come from the
            // adapter count.
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setTextColor(getResources().getColor(R.color.lighter_gray));
            }
            dots[position].setTextColor(getResources().getColor(R.color.secondaryColor));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyFragmentStatePager(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setOnPageChangeListener replaces any earlier listener, so this is the only page
        // listener.
        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);
        // Colours each page from pageColors by its tag, blending them while paging.
        viewPager.setPageTransformer(false, new ColorTransformer());
        // Must come after setAdapter, because it reads the adapter's count.
        setUiPageViewController();

        TextView nextActionButton;
        nextActionButton = findViewById(R.id.intro_button);
    }

    private void setUiPageViewController() {

        dotsLayout = (LinearLayout) findViewById(R.id.dot_container);
        dotsLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        dotsCount = adapter.getCount();
        dots = new TextView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new TextView(this);
            // One bullet character per page, built from an HTML entity.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(getResources().getColor(R.color.lighter_gray));
            dotsLayout.addView(dots[i]);
        }
        // The first dot starts highlighted to match setCurrentItem(0). This needs at least one
        // page.
        dots[0].setTextColor(getResources().getColor(R.color.secondaryColor));
    }

    public void openLoginActivity(View view) {
        Intent intent = new Intent(this, MultisessionLoginActivity.class);

        // The notification extras are forwarded only when NotificationMsg is present, and any of
        // the others that are missing arrive as null (NotificationStatus as 0). ACTION is forwarded on its own, independent
        // of the notification extras.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("NotificationMsg")) {
                intent.putExtra("NotificationTitle", extras.getString("NotificationTitle"));
                intent.putExtra("NotificationUsername", extras.getString("NotificationUsername"));
                intent.putExtra("NotificationMsg", extras.getString("NotificationMsg"));
                intent.putExtra("NotificationStatus", extras.getInt("NotificationStatus"));
            }
            if(extras.containsKey("ACTION")) {
                intent.putExtra("ACTION", extras.getString("ACTION"));
            }
        }
        startActivity(intent);
    }


    public class MyFragmentStatePager extends FragmentStatePagerAdapter {
        public MyFragmentStatePager(FragmentManager fm){ super(fm); }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made for each request, carrying only its position.
            return new MyFragment(position);
        }

        @Override
        public int getCount() {
            return resourcesArray.length;
        }
    }

    @SuppressLint("ValidFragment")
    public static class MyFragment extends Fragment {
        private TextView title;
        private TextView description;
        private int position;

        /**
         * A fragment re-created through this constructor reads its position from its arguments.
         */
        public MyFragment(){}
        /**
         * The position goes into the arguments rather than a field, so a fragment re-created
         * through the empty constructor still knows its page.
         */
        public MyFragment(int pos){ Bundle args = new Bundle(); args.putInt("position", pos); setArguments(args); }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.intro_fragment_page,
                    container,
                    false /* attachToRoot */
            );
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Without arguments the position stays 0, and the page shows the first slide.
            if (getArguments() != null) position = getArguments().getInt("position");
            // The view's tag holds the page index, for the page transformer to read.
            view.setTag(position);
            ImageView stepImage = (ImageView) view.findViewById(R.id.contentImageView);
            // The same position indexes the image, title and description arrays.
            stepImage.setImageResource(resourcesArray[position]);

            title = (TextView) view.findViewById(R.id.titleView);
            title.setTextColor(getResources().getColor(R.color.primaryTextColor));
            title.setTextSize(22);
            title.setText(titlesArray[position]);

            description = (TextView) view.findViewById(R.id.descriptionView);
            description.setTextColor(getResources().getColor(R.color.secondaryTextColor));
            description.setTextSize(18);
            description.setText(descriptions[position]);
        }
    }
}
