/*
 * Hosts four tab fragments in R.id.content and switches between them with show and hide, so each
 * fragment keeps its state once created. onCreate registers MsgPushReceiver, picks up fragments
 * the FragmentManager already holds and opens the home tab; later check changes on tabsGroup go to
 * MainTabCheckedListener, and toPage clicks a tab by index. Exiting takes a second back press
 * within a 2000 ms window. Push and analytics hooks follow onStart, onResume and onPause.
 */
package com.selroza.wenwan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.service.MessageReceiver;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.selroza.wenwan.ui.utils.UiUtils;

import java.util.Timer;

public class MainActivity extends FragmentActivity {
    private MsgPushReceiver msgPushReceiver;
    private BaseApplication app;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    @ViewInject(R.id.tabs_rg)
    private RadioGroup tabsGroup;
    @ViewInject(R.id.badge_message)
    private ImageView messageBadgeView;

    private HomeFragment homeFragment;
    private SquareFragment squareFragment;
    private MessageFragment messageFragment;
    private MineFragment mineFragment;

    /**
     * Static, so the value is shared by every instance; while it is true, onKeyDown routes back
     * presses to handleBackPress.
     */
    private static boolean backPressEnabled = true;
    /**
     * Static and shared across instances; the first back press sets it, and a ResetFlagTask built
     * with this activity is scheduled for 2000 ms later.
     */
    static Boolean exitPending = false;
    /**
     * Counts taps on the home tab; nothing in this class resets it.
     */
    int homeTabClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);

        msgPushReceiver = new MsgPushReceiver();
        IntentFilter intentFilter = new IntentFilter(MessageReceiver.ACTION_MESSAGE);
        // Registered here and unregistered in onDestroy, so badge updates reach the activity for
        // its whole lifetime, including while it is paused.
        registerReceiver(msgPushReceiver, intentFilter);

        app = (BaseApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        // After a configuration change or a process restore, the FragmentManager already holds the
        // tab fragments; picking them up here stops showTab from adding a second copy of each.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof SquareFragment) {
                squareFragment = (SquareFragment) fragment;
            } else if (fragment instanceof MessageFragment) {
                messageFragment = (MessageFragment) fragment;
            } else if (fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            }
        }
        tabsGroup.setOnCheckedChangeListener(new MainTabCheckedListener(this));
        // Home is shown directly without a click, so this does not count toward homeTabClickCount.
        showTab(R.id.tab_home);
    }

    @OnClick({R.id.tab_home, R.id.tab_publish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                homeTabClickCount++;
                // Example: the first tap makes the count 1 and does nothing; the second makes it 2
                // and calls homeFragment.refresh(), and so does every later tap.
                if (homeTabClickCount > 1) {
                    if (homeFragment != null) {
                        homeFragment.refresh();
                    }
                }
                break;
            case R.id.tab_publish:
                // Publishing needs a logged-in user; otherwise the login box is shown instead.
                if (app.isLogin()) {
                    startActivity(new Intent(this, PublishActivity.class));
                } else {
                    LoginUtils.showLoginBox(this);
                }
                break;
        }
    }

    void showTab(int checkedId) {
        // Each switch first hides every existing fragment in the same transaction, then adds the
        // chosen fragment on first use or shows it again; unknown ids fall back to home. Example:
        // choosing square after home hides home and adds a new SquareFragment.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        switch (checkedId) {
            case R.id.tab_home:
                if (homeFragment == null) {
                    homeFragment = HomeFragment.getInstance();
                    fragmentTransaction.add(R.id.content, homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;
            case R.id.tab_square:
                if (squareFragment == null) {
                    squareFragment = SquareFragment.getInstance();
                    fragmentTransaction.add(R.id.content, squareFragment);
                } else {
                    fragmentTransaction.show(squareFragment);
                }
                break;
            case R.id.tab_message:
                // Opening the message tab clears the badge that MsgPushReceiver sets.
                hideMessageBadge();
                if (messageFragment == null) {
                    messageFragment = MessageFragment.getInstance();
                    fragmentTransaction.add(R.id.content, messageFragment);
                } else {
                    fragmentTransaction.show(messageFragment);
                }
                break;
            case R.id.tab_mine:
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                    fragmentTransaction.add(R.id.content, mineFragment);
                } else {
                    fragmentTransaction.show(mineFragment);
                }
                break;
            default:
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.getInstance();
                        fragmentTransaction.add(R.id.content, homeFragment);
                    } else {
                        fragmentTransaction.show(homeFragment);
                    }
                break;
        }
        // commit schedules the transaction instead of applying it at once.
        fragmentTransaction.commit();
    }

    /**
     * Fragments are created on first use, so any of them may still be null here.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (squareFragment != null) {
            fragmentTransaction.hide(squareFragment);
        }
        if (messageFragment != null) {
            fragmentTransaction.hide(messageFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest intent instead
        // of the one that started the activity.
        setIntent(intent);
    }

    public void toPage(int page) {
        // page must be a valid child index of tabsGroup; performClick on that child triggers the
        // same handling as a user tap.
        tabsGroup.getChildAt(page).performClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Push tracking is reported only when the message-push setting is on; the matching stop
        // call is in onPause.
        if (PrefsCache.SettingCache.isMessagePush(this)) {
            XGPushManager.onActivityStarted(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PrefsCache.SettingCache.isMessagePush(this)) {
            XGPushManager.onActivityStoped(this);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(msgPushReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While backPressEnabled is set, back goes to handleBackPress and super is skipped, so the
        // default handling does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressEnabled) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void handleBackPress() {
        // Example: one press shows the exit toast and starts a Timer whose ResetFlagTask runs 2000
        // ms later on the timer's thread; a second press while exitPending is still true finishes
        // the activity and ends the process.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
            Timer t = new Timer();
            t.schedule(new ResetFlagTask(this), 2000);
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public void showMessageBadge() {
        UiUtils.showView(messageBadgeView);
    }

    public void hideMessageBadge() {
        UiUtils.hideView(messageBadgeView);
    }

    /**
     * Adds up the four counters from the broadcast, each defaulting to 0. Example: atMsg 2 with
     * the others absent gives 2 and shows the badge; a sum of 0 leaves the badge as it is, and in
     * this class only opening the message tab hides it.
     */
    public class MsgPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int at = intent.getIntExtra("atMsg", 0);
                int comment = intent.getIntExtra("commentMsg", 0);
                int praise = intent.getIntExtra("praiseMsg", 0);
                int system = intent.getIntExtra("systemMsg", 0);
                int sum = at + comment + praise + system;
                if (sum > 0) {
                    showMessageBadge();
                }
            }
        }
    }
}
