/*
 * Keeps one fragment per bottom tab in a single container: switchTab creates a tab's fragment on
 * first selection and afterwards only hides and shows it, and moves the bar's selected state. The
 * chosen tab is saved and restored across re-creation, and the fragments are found again by their
 * tags. Incoming one-to-one IM messages recount the unread badge. Office and order messages go to
 * the message and home tabs, and activity results go to every tab. The floating video window
 * service is bound and unbound here.
 */
package com.dramevik.chat.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.peiliao.circle.CircleFragment;
import com.dramevik.chat.peiliao.fragment.CommunityFragment;
import com.dramevik.chat.peiliao.fragment.MessageFragment;
import com.dramevik.chat.peiliao.home.HomePeiliaoFragment;
import com.dramevik.chat.peiliao.mine.MineFragment;
import com.dramevik.chat.peiliao.service.FloatVideoWindowService;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The main screen after login: a bottom tab bar (home, community, circle, messages, me) over one
 * fragment container. It is the screen whose forced-exit dialog BaseLacalBroadActivity shows.
 */
public class TabMenuActivity extends BaseLacalBroadActivity implements TCPrivateChatMgr.C2CListener {
    private static final String KEY_CURRENT_TAB = "currentTab";
    /**
     * Tab numbers are also indexes into fragments and the suffix of each tag, so they must stay
     * distinct and within 0 to 4.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_COMMUNITY = 1;
    private static final int TAB_CIRCLE = 2;
    private static final int TAB_MESSAGE = 3;
    private static final int TAB_ME = 4;

    /**
     * Views bound by TabMenuActivity_ViewBinding.
     */
    ImageView ivTabHome;
    LinearLayout llHome;
    ImageView ivTabMessage;
    TextView tv_message_pot;
    RelativeLayout llMessage;
    ImageView ivTabMe;
    RelativeLayout rlMe;
    LinearLayout llCommunity;
    ImageView ivTabCommunity;
    LinearLayout llCircle;
    ImageView ivTabCircle;

    private Unbinder unbinder;
    /**
     * A null slot means that tab was never shown; slots are filled on first selection or by the
     * tag lookup after re-creation.
     */
    private final Fragment[] fragments = new Fragment[5];
    /**
     * -1 means no tab is shown yet, so the first switchTab call never takes its early return.
     */
    private int currentTab = -1;

    /**
     * True only while a bindService call has succeeded and no unbind or disconnect has happened
     * since.
     */
    private boolean isBindVideoService;
    private final ServiceConnection videoServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag lets a later startVideoService bind again once the service's
            // process is gone.
            isBindVideoService = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate restores saved fragments into the fragment manager, so the tag lookups
        // below must come after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_menu);
        unbinder = ButterKnife.bind(this);
        llHome.setOnClickListener(this);
        llCommunity.setOnClickListener(this);
        llCircle.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        rlMe.setOnClickListener(this);

        // After a re-creation the fragment manager already holds the tabs shown before.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // findFragmentByTag gives null for tabs never added, which leaves them to be created
            // on demand.
            fragments[i] = fm.findFragmentByTag(tabTag(i));
        }
        // A saved bundle without the key falls back to the home tab.
        switchTab(savedInstanceState != null ? savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_HOME) : TAB_HOME);
        TCPrivateChatMgr.getInstance().addC2CListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_home:
                switchTab(TAB_HOME);
                break;
            case R.id.ll_community:
                switchTab(TAB_COMMUNITY);
                break;
            case R.id.ll_tab_circle:
                switchTab(TAB_CIRCLE);
                break;
            case R.id.ll_message:
                switchTab(TAB_MESSAGE);
                break;
            case R.id.rl_me:
                switchTab(TAB_ME);
                break;
        }
    }

    private static String tabTag(int tab) {
        return "tab_" + tab;
    }

    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case TAB_COMMUNITY:
                return new CommunityFragment();
            case TAB_CIRCLE:
                return new CircleFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_ME:
                return new MineFragment();
            default:
                return new HomePeiliaoFragment();
        }
    }

    /**
     * Shows the tab's fragment, creating it on first use, and hides the others. The visible hint
     * drives the lazy fragments' first load and their visible/invisible callbacks.
     */
    private void switchTab(int tab) {
        // Re-selecting the current tab makes no transaction and does not re-notify its fragment.
        if (tab == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment target = fragments[tab];
        boolean isNew = target == null;
        if (isNew) {
            target = newTabFragment(tab);
            fragments[tab] = target;
            // The tag lets the lookup in onCreate find this fragment after re-creation.
            transaction.add(R.id.fl_tab_content, target, tabTag(tab));
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment != target) {
                // Other tabs are hidden, not removed, so their views and state stay alive; a hint
                // is cleared only if set, so a hidden tab gets one invisible callback.
                transaction.hide(fragment);
                if (fragment.getUserVisibleHint()) {
                    fragment.setUserVisibleHint(false);
                }
            }
        }
        transaction.show(target);
        // A switch made after the state was saved goes through instead of throwing, but may be
        // forgotten on re-creation; the commit runs later, so the hint below is set first.
        transaction.commitAllowingStateLoss();
        // A new fragment's hint already defaults to true, yet the setter is called so its override
        // runs for the first load; an existing one is called only when it was hidden.
        if (isNew || !target.getUserVisibleHint()) {
            target.setUserVisibleHint(true);
        }
        currentTab = tab;

        // Container and icon both take the selected state so their selector drawables switch
        // together.
        llHome.setSelected(tab == TAB_HOME);
        ivTabHome.setSelected(tab == TAB_HOME);
        llCommunity.setSelected(tab == TAB_COMMUNITY);
        ivTabCommunity.setSelected(tab == TAB_COMMUNITY);
        llCircle.setSelected(tab == TAB_CIRCLE);
        ivTabCircle.setSelected(tab == TAB_CIRCLE);
        llMessage.setSelected(tab == TAB_MESSAGE);
        ivTabMessage.setSelected(tab == TAB_MESSAGE);
        rlMe.setSelected(tab == TAB_ME);
        ivTabMe.setSelected(tab == TAB_ME);
    }

    /**
     * Shows the unread count of all one-to-one conversations on the message tab, or hides the dot
     * when there is none.
     */
    public void showUnReadMsgPot() {
        // The view is null before binding and after unbinder.unbind clears the bound fields in
        // onDestroy.
        if (tv_message_pot == null) {
            return;
        }
        // For example 60 and 50 unread give 110, shown as "99+", while 7 shows as "7".
        long unread = 0;
        for (TIMConversation conversation : TCPrivateChatMgr.getInstance().getConversationCount()) {
            unread += conversation.getUnreadMessageNum();
        }
        if (unread > 0) {
            tv_message_pot.setText(unread > 99 ? "99+" : String.valueOf(unread));
            tv_message_pot.setVisibility(View.VISIBLE);
        } else {
            tv_message_pot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveC2C(TIMMessage timMessage) {
        // The recount touches views, so it is posted to the main thread; runOnUiThread runs it at
        // once when already there.
        runOnUiThread(this::showUnReadMsgPot);
    }

    /**
     * Binds the floating call window (anchors taking calls), when the app may draw over others.
     */
    public void startVideoService() {
        if (isBindVideoService) {
            return;
        }
        // From Android M on, drawing over other apps needs the user's grant; without it no binding
        // is tried and the flag stays false, so a later call retries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        isBindVideoService = bindService(new Intent(this, FloatVideoWindowService.class), videoServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindVideoService() {
        if (isBindVideoService) {
            // Cleared before unbinding so a repeated call does not unbind the connection twice,
            // which would throw.
            isBindVideoService = false;
            unbindService(videoServiceConnection);
        }
    }

    @Override
    public void onReceiveOfficeMsg(String msg) {
        super.onReceiveOfficeMsg(msg);
        MessageFragment messageFragment = (MessageFragment) fragments[TAB_MESSAGE];
        // Until the message tab exists with a view, the message is handled only by super.
        if (messageFragment != null && messageFragment.getView() != null) {
            messageFragment.setOfficeMsg(msg);
        }
    }

    @Override
    public void onReceiveOrderMsg() {
        super.onReceiveOrderMsg();
        HomePeiliaoFragment homeFragment = (HomePeiliaoFragment) fragments[TAB_HOME];
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.increaseCanGrabCount();
        }
    }

    /**
     * Results of requests a tab started through this activity (pickers, manager screens, the
     * circle's media pages) go to the tabs; FragmentActivity has already delivered those a
     * fragment started itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentActivity puts a fragment's own requests in the upper 16 bits, and super has
        // already routed those; only codes the activity started go to every added tab, each of
        // which must ignore codes it does not own.
        if ((requestCode >> 16) != 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every return, since otherwise the badge changes only when a one-to-one
        // message arrives.
        showUnReadMsgPot();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        // Listener removal and unbinding come before super.onDestroy; the views are unbound last.
        TCPrivateChatMgr.getInstance().removeListener(this);
        unBindVideoService();
        super.onDestroy();
        unbinder.unbind();
    }
}
