/*
 * Full-screen pre-event screen that pages between a countdown and an information page, according
 * to the days left until a fixed start date. onCreate injects the dependencies and views and parks
 * the back-to-top bar below the bottom edge. onResume registers on the bus, schedules a midnight
 * relaunch, computes daysToGo and only then builds the pager adapter, which reads it. The beacon
 * service is bound in onStart and unbound in onStop. onPause unregisters and finishes the screen.
 * A beacon event after a fixed opening time hands over to LaunchActivity.
 */
package com.elsario.rollsroyce.ui.preevent;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.LaunchActivity;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.analytics.RRAnalytics;
import com.elsario.rollsroyce.data.beacons.BeaconService;
import com.elsario.rollsroyce.data.events.ClosestBeaconChangedEvent;
import com.elsario.rollsroyce.ui.widget.SmoothVerticalViewPager;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRBouncyChevronView;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class PreEventActivity extends FragmentActivity implements SmoothVerticalViewPager.OverscrollListener {

    @Inject
    Bus bus;
    @Inject
    TypefaceManager typefaceManager;

    private PreEventPagerAdapter mAdapter;
    private Date date;

    @InjectView(R.id.pager)
    SmoothVerticalViewPager pager;
    @InjectView(R.id.chevron_view)
    RRBouncyChevronView mChevron;
    @InjectView(R.id.back_to_top)
    View mBackToTop;
    @InjectViews({
            R.id.back_to_top_text
    })
    List<TextView> textViewsForFont;

    /**
     * Set by setDate; a value of 6 or less yields two pages, and 0 or less means the start day has
     * arrived or passed.
     */
    private int daysToGo = 0;

    /** A reference to the bound beacon service. */
    private BeaconService mBeaconService;

    // Monitors the state of the connection to the service.
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            BeaconService.BeaconBinder binder = (BeaconService.BeaconBinder) service;
            mBeaconService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Creates an intent carrying the given date.
     */
    public static Intent newInstance(Context context, Date date) {
        // Stores the date as epoch milliseconds; onResume treats a stored 0 as no date. The date
        // must be non-null here.
        Intent i = new Intent(context, PreEventActivity.class);
        i.putExtra("date_injection", date.getTime());
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_event);

        // Dependency injection runs before the apply call below, which reads typefaceManager;
        // setContentView must come before ButterKnife so the views exist.
        RRApp.get(this).inject(this);
        ButterKnife.inject(this);

        pager.setOverscrollListener(this);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBackToTop.getLayoutParams();
        // A negative bottom margin equal to the bar's height hides it fully below the edge;
        // toggleBackToTop animates between this value and 0.
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, -getResources().getDimensionPixelSize(R.dimen.back_to_top_height));
        mBackToTop.setLayoutParams(lp);

        ButterKnife.apply(textViewsForFont, new ButterKnife.Action<TextView>() {
            @Override
            public void apply(TextView view, int index) {
                view.setTypeface(typefaceManager.getTypeface("GillAltOneLight"));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = new Intent(this, BeaconService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();

        bus.register(this);

        // Sticky immersive mode is used where the platform supports it; older versions only get
        // the fullscreen window flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Fire next day alarm to start app
        Calendar cal = new GregorianCalendar();
        // The next day at 00:00 in local time. Seconds and milliseconds keep their current values,
        // so the trigger lands a few seconds past midnight.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);

        // Request code 1 and FLAG_ONE_SHOT; each resume replaces the alarm, which outlives this
        // screen so that the app is reopened at midnight.
        PendingIntent alarmIntent = PendingIntent.getActivity(this, 1, new Intent(this, LaunchActivity.class), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC does not wake the device; the alarm is delivered once the device is next awake.
        am.set(AlarmManager.RTC, cal.getTimeInMillis(), alarmIntent);

        // Extras can be absent when the screen is opened without newInstance; a zero time leaves
        // date unchanged.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            long time = extras.getLong("date_injection");
            if(time != 0) {
                date = new Date(time);
            }
        }
        // Must run before the adapter is created, since getCount and getItem read daysToGo.
        setDate();

        sendAnalyticsEvent();

        mAdapter = new PreEventPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    sendAnalyticsEvent();
                }

                // The chevron is shown only while a page follows the current one: with 2 pages,
                // page 0 gives 1 < 2 and shows it, while page 1 gives 2 < 2 and hides it.
                if(state == ViewPager.SCROLL_STATE_IDLE && pager.getCurrentItem() + 1 < mAdapter.getCount()) {
                    mChevron.fadeIn();
                    mChevron.bounce();
                }

                if(state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mChevron.fadeOut();
                    toggleBackToTop(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Relies on the adapter caching fragments, so the instance returned here is the
                // one on screen.
                if(position == 0 && mAdapter.getItem(0) instanceof CountdownFragment) {
                    ((CountdownFragment) mAdapter.getItem(0)).pageScrolled(positionOffsetPixels);
                }
            }
        });

        // More than one page exists only when daysToGo is 6 or less.
        if(mAdapter.getCount() > 1) {
            mChevron.fadeIn();
            mChevron.bounce();
        }
    }

    public void backToTop() {
        toggleBackToTop(false);
        pager.scrollToTop();
        RRAnalytics.trackButtonPress("back to top");
    }
    /**
     * Kept so that a new toggle can cancel a running one. Because the next animation starts from
     * the current margin, reversing mid-way does not jump.
     */
    private ValueAnimator backToTopAnimator;
    private void toggleBackToTop(boolean show) {
        if(backToTopAnimator != null) {
            backToTopAnimator.cancel();
        }

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBackToTop.getLayoutParams();
        // A target of 0 shows the bar; the negative bar height hides it again.
        backToTopAnimator = ValueAnimator.ofInt(lp.bottomMargin, (show) ? 0 : -getResources().getDimensionPixelSize(R.dimen.back_to_top_height));
        backToTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same params object is changed and set again on every frame, so the layout is
                // refreshed each time.
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, (Integer) valueAnimator.getAnimatedValue());
                mBackToTop.setLayoutParams(lp);
            }
        });
        backToTopAnimator.setDuration(500);
        backToTopAnimator.start();
    }

    private void sendAnalyticsEvent() {
        // Values from 1 to 6 report a days-left path, for example daysToGo 1 on page 0 gives
        // pre-event/1dayToGo/0. Zero or below reports the today path, and 7 or more reports the
        // information path.
        if(daysToGo < 7 && daysToGo > 0) {
            RRAnalytics.trackScreen("pre-event/" + daysToGo + (daysToGo == 1 ? "dayToGo" : "daysToGo") + "/" + pager.getCurrentItem(), null);
        } else if(daysToGo <= 0) {
            RRAnalytics.trackScreen("pre-event/today/" + pager.getCurrentItem(), null);
        } else {
            RRAnalytics.trackScreen("pre-event/information", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
        // Leaving the screen closes it, so each return rebuilds it from onCreate.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Bound in every onStart, so unbound here whether or not the connection has arrived.
        unbindService(mConnection);
    }

    private void setDate() {
        Calendar currentCalendar = new GregorianCalendar();

        if(date != null) {
            currentCalendar.setTime(date);
        }

        // Seconds and milliseconds are cleared too, so the difference never falls short of whole
        // days, which toDays would truncate.
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        Calendar startCalendar = new GregorianCalendar();
        // set leaves seconds and milliseconds at their current values, so the start time falls
        // slightly past its midnight.
        startCalendar.set(2014, Calendar.NOVEMBER, 13, 0, 0);

        Timber.d("Days between: " + daysBetween(currentCalendar, startCalendar));

        // Three days before the start this gives 3 days plus a few seconds, which truncates to 3.
        // One day after the start the difference is just under minus one day, which truncates
        // toward zero to 0.
        daysToGo = (int) daysBetween(currentCalendar, startCalendar);
    }

    public static long daysBetween(Calendar startDate, Calendar endDate) {
        long end = endDate.getTimeInMillis();
        long start = startDate.getTimeInMillis();
        // Returns end minus start truncated toward zero, and is negative when endDate is before
        // startDate.
        return TimeUnit.MILLISECONDS.toDays(end - start);
    }

    @Override
    public void overscrolled() {
        // Called when the pager is pulled past its end; a single page has no top to return to, so
        // the bar stays hidden.
        if(pager.getAdapter().getCount() > 1) {
            toggleBackToTop(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is tracked as an add-to-calendar, whatever the result code.
        if(requestCode == 1) {
            RRAnalytics.trackAddToCalendar();
        }
    }

    /**
     * Caches each fragment by position, so that repeated getItem calls return the same instance
     * the page listener casts and drives.
     */
    public class PreEventPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();
        public PreEventPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            if(fragments.get(position) != null) {
                fragment = fragments.get(position);
            } else {
                switch(position) {
                    case 0:
                        // With 7 or more days left the only page is informational; otherwise the
                        // countdown shows days clamped at 0, so -1 becomes 0.
                        fragments.put(position, (daysToGo > 6) ? new CountdownInfoFragment() : CountdownFragment.newInstance(Math.max(daysToGo, 0)));
                        break;
                    default:
                        fragments.put(position, new CountdownInfoFragment());
                        break;
                }

                fragment = fragments.get(position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return (daysToGo > 6) ? 1 : 2;
        }
    }

    @Subscribe
    public void onBeaconVisited(ClosestBeaconChangedEvent event) {
        // Events without a zone are ignored. The cutoff is 10:00 GMT on the start day, fixed to
        // GMT so that the same instant applies in every device time zone.
        if(event.getBeaconZone() != null) {
            final Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));

            cal.set(Calendar.YEAR, 2014);
            cal.set(Calendar.MONTH, Calendar.NOVEMBER);
            cal.set(Calendar.DATE, 13);
            cal.set(Calendar.HOUR_OF_DAY, 10);
            cal.set(Calendar.MINUTE, 0);

            // Seconds and milliseconds of the cutoff keep their current values. Once the cutoff
            // has passed, any zoned event opens LaunchActivity with a fade and closes this screen.
            if(System.currentTimeMillis() >= cal.getTimeInMillis()) {
                Timber.d("Arrived at " + event.getBeaconZone().getSection() + " / " + event.getBeaconZone().getSubSection());

                startActivity(new Intent(this, LaunchActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    }
}
