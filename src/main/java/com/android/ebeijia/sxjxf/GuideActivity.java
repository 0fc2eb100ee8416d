/*
 * Runs a first-launch introduction of three full-width pages in a ViewPager over an animated
 * background colour. A dot indicator slides with the swipe, and a button appears only on the last
 * page. When the preferences say the app has been opened before, it forwards straight to
 * MainActivity and closes. Pressing the button records that the guide was seen and then opens
 * MainActivity. The page-change listener shares selectedIndex and the dot offset fields across its
 * three callbacks.
 */
package com.android.ebeijia.sxjxf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.taurusxi.guidebackgroundcoloranimation.library.ColorAnimationView;

import com.android.ebeijia.util.BitmapUtil;
import com.android.ebeijia.util.DipPxUtil;
import com.android.ebeijia.util.SharePerferenceUtil;

import java.io.IOException;
import java.io.InputStream;

public class GuideActivity extends BaseFragmentActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();
    /**
     * Image for each guide page; its length of three sets the page count and matches the modulo 3
     * applied to positions.
     */
    private static final int[] resource = {R.drawable.greet1, R.drawable.greet2, R.drawable.greet3};

    private Button tv_login;
    private PagerTabStrip pagertitle;
    private ImageView iv_dot;

    private Bitmap bitmap_blue, bitmap_gray;
    private ImageView iv_dot_1;
    private ImageView iv_dot_2;
    private ImageView iv_dot_3;
    /**
     * Distance between neighbouring dots, 15dp converted to pixels in onCreate.
     */
    private int xOffSet;
    /**
     * Screen width in pixels, used to scale scrolled pixels into dot movement and as the decode
     * width for page images.
     */
    private int width;
    /**
     * Index of the page last reported by onPageSelected, from 0 to 2.
     */
    private int selectedIndex = 0;
    private int preSelectedIndex;
    private float currentTranlateX;
    private int state;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        xOffSet = DipPxUtil.dip2px(this, 15);
        width = getResources().getDisplayMetrics().widthPixels;
        if (!SharePerferenceUtil.isFirst(getApplicationContext())) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        iv_dot_1 = (ImageView) findViewById(R.id.iv_dot_1);
        iv_dot_2 = (ImageView) findViewById(R.id.iv_dot_2);
        iv_dot_3 = (ImageView) findViewById(R.id.iv_dot_3);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
        try (InputStream blue = getResources().openRawResource(R.drawable.dot_blue);
             InputStream gray = getResources().openRawResource(R.drawable.dot_gray)) {
            bitmap_blue = BitmapFactory.decodeStream(blue);
            bitmap_gray = BitmapFactory.decodeStream(gray);
        } catch (IOException e) {
            e.printStackTrace();
        }
        tv_login = (Button) findViewById(R.id.tv_);
        tv_login.setVisibility(View.GONE);
        tv_login.setOnClickListener(new View.OnClickListener() {
            private Intent intent;

            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(GuideActivity.this, MainActivity.class);
                // Marking the guide as seen before leaving is what makes the isFirst check above
                // send later launches straight to MainActivity.
                SharePerferenceUtil.setNotFirst(getApplicationContext());
                startActivity(intent);
                GuideActivity.this.finish();
            }
        });

        MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager());
        ColorAnimationView colorAnimationView = (ColorAnimationView) findViewById(R.id.ColorAnimationView);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        //第一步、设置adpter
        viewPager.setAdapter(adpter);
        //第二步、设置viewPager
        colorAnimationView.setmViewPager(viewPager, resource.length);
        colorAnimationView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                position = position % 3;

                // Moves the dot by whole slots for the current page plus the swiped fraction of
                // one slot. With xOffSet 45 px, width 1080 px, position 1 and 540 px scrolled, the
                // dot sits at 45 + 45 × 540 / 1080 = 67.5 px.
                iv_dot.setTranslationX(xOffSet * position + (xOffSet * positionOffsetPixels * 1.0f / width));

            }

            @Override
            public void onPageSelected(int position) {
                position = position % 3;
                selectedIndex = position;
                // Only the last page, index 2, shows the enter button; every other page hides it
                // again, so swiping back removes it.
                if (position == 2)
                    tv_login.setVisibility(View.VISIBLE);
                else
                    tv_login.setVisibility(View.GONE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                GuideActivity.this.state = state;
                // On idle the dot snaps to the exact selected position, which drops any leftover
                // fractional offset from scrolling.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // At the start of a drag, the base offset is reset to the selected page's
                    // slot.
                    currentTranlateX = selectedIndex * xOffSet;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    currentTranlateX = selectedIndex * xOffSet;
                    iv_dot.setTranslationX(currentTranlateX);

                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Remembers which page was selected when the pager starts settling after the
                    // finger lifts.
                    preSelectedIndex = selectedIndex;
                }
            }
        });

    }

    public class MyFragmentStatePager extends FragmentPagerAdapter {

        public MyFragmentStatePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            position = position % 3;
            // A new fragment is built on each call; FragmentPagerAdapter asks for one only when
            // its fragment manager does not already hold that page.
            return new MyFragment(position);
        }

        @Override
        public int getCount() {
            return resource.length;
        }
    }

    /**
     * The page index is passed through the constructor rather than fragment arguments, so the lint
     * warning is suppressed. The empty constructor lets the system re-create the page.
     */
    @SuppressLint("ValidFragment")
    public static class MyFragment extends android.support.v4.app.Fragment {
        /**
         * Index into resource; stays 0 when the fragment comes from the empty constructor.
         */
        private int position;

        public MyFragment() {
        }

        public MyFragment(int position) {
            this.position = position;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Try-with-resources closes the stream once the bitmap is decoded.
            try (InputStream is = getResources().openRawResource(resource[position])) {
                // The cast assumes the host is GuideActivity, whose screen width is passed as the
                // decode width for the image.
                imageView.setImageBitmap(BitmapUtil.decodeResForWidth(is, ((GuideActivity) getActivity()).width, Bitmap.Config.ARGB_8888));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return imageView;
        }
    }

}
