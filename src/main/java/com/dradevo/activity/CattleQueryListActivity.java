/*
 * Shows a cattle search screen whose content area switches between a condition view and a
 * single-number result view, driven by the text in the search field. showFragment hides the
 * current fragment and adds or re-shows the next one inside fl_content. A layout listener on
 * rl_query tracks whether the soft keyboard is up. The Back key and the back button both go
 * through handleBackPress, which first closes the keyboard, then any open popup of the condition
 * fragment, and only then finishes. Touch dispatch uses the same keyboard and popup state to
 * swallow the first touch that closes them.
 */
package com.dradevo.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.ClearEditText;
import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.fragment.BaseFragment;
import com.dradevo.fragment.QueryConditionFragment;
import com.dradevo.fragment.QuerySingleFragment;
import com.dradevo.mvp.model.CattleQueryModel;

import java.util.ArrayList;
import java.util.List;

public class CattleQueryListActivity extends BaseActivity
{

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.tv_sousuo)
    TextView tvSousuo;
    @BindView(R.id.et_sousuo)
    public ClearEditText etSousuo;
    @BindView(R.id.rl_sousuo)
    RelativeLayout rlSousuo;
    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.rl_query) RelativeLayout rl_query;

    private int screenHeight = 0; // screen height
    private int keyboardThreshold = 0;  // height change that counts as the soft keyboard opening or closing
    private boolean keyboardVisible = false; // whether the soft keyboard is shown

    private String lastKeyword = "";
    private String pendingKeyword = "";
    /**
     * Latest non-empty search text; set to "" when the field is cleared.
     */
    private String searchText = "";

    private List<CattleQueryModel> queryModels = new ArrayList<>();

    private OrmDao cattleQueryService = null;


    /**
     * A null token is ignored; HIDE_NOT_ALWAYS leaves a keyboard that was forced open in place.
     */
    private void hideKeyboard(IBinder token)
    {
        if (token != null)
        {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setupKeyboardListener()
    {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a height of 1920 gives a threshold of 640, so only larger jumps count as the
        // keyboard opening or closing.
        keyboardThreshold = screenHeight / 3;
        rl_query.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // A zero bottom (first layout) is ignored. Example: bottom 1800 shrinking to 1000
                // is a drop of 800 > 640, so the keyboard is marked visible; growing back by more
                // than 640 marks it hidden, and smaller changes leave the flag as it is.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold)
                {
                    keyboardVisible = true;

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold)
                {
                    keyboardVisible = false;
                }
            }
        });
    }

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_cattle_query_list);
        ButterKnife.bind(this);

        cattleQueryService = new OrmDaoImpl(DradeVoApplication.getAppContext());
    }

    /**
     * Set in initData before the first showFragment call, which needs it.
     */
    FragmentManager fragmentManager;
    /**
     * Holds only the most recent transaction started by showFragment.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * Replaced by a new instance on every non-empty text change; the previous one is removed
     * first.
     */
    private QuerySingleFragment querySingleFragment;

    /**
     * The fragment currently shown
     */
    private BaseFragment currentFragment;

    /**
     * Replaced when the search text is cleared; back and touch handling ask it for its open
     * popups.
     */
    private QueryConditionFragment queryConditionFragment;

    /**
     * Shows the fragment: an already added one is shown again, otherwise it is added
     * @param fragment
     */
    public void showFragment(BaseFragment fragment)
    {
        // The previous fragment is hidden, not removed, so it stays in the manager and can be
        // shown again.
        fragmentTransaction = fragmentManager.beginTransaction();
        // hide the previous fragment first
        if (currentFragment != null)
            fragmentTransaction.hide(currentFragment);
        // Adding an instance that is already added is rejected by FragmentManager, so such an
        // instance is shown instead.
        if (!fragment.isAdded()){
            fragmentTransaction.add(R.id.fl_content,fragment);
        }else {
            fragmentTransaction.show(fragment);
        }
        // Updated before the commit, so callers can use currentFragment right away, as
        // afterTextChanged does with setArguments.
        currentFragment = fragment;
        // Commits even after the activity state has been saved, without throwing; changes made
        // then may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData()
    {
        // The listener is set up first so keyboard state is tracked from the first layout.
        setupKeyboardListener();

        // hide the title
        txtTitle.setVisibility(View.GONE);

        // show the search bar
        rlSousuo.setVisibility(View.VISIBLE);
        etSousuo.setVisibility(View.VISIBLE);

        queryConditionFragment = new QueryConditionFragment();
        etSousuo.addTextChangedListener(new SearchTextWatcher());
        imgbtnLeft.setOnClickListener(new BackClickListener());
        // Must be assigned before showFragment, which starts a transaction on it.
        fragmentManager = getSupportFragmentManager();
        showFragment(queryConditionFragment);
    }

    /**
     * Works in priority order, one step per press: the keyboard, then the barn/state popup, then
     * the "more" popup, and finally leaving. Example: with the keyboard up and a popup open, the
     * first press hides the keyboard, the second closes the popup and the third finishes.
     */
    void handleBackPress()
    {
        if (keyboardVisible)
        {
            hideSearchKeyboard();
            // The flag is cleared here directly instead of waiting for the layout listener.
            keyboardVisible = false;
        } else if (queryConditionFragment.getOpenBarnOrStatePopup() != null)
        {
            queryConditionFragment.onBarnOrStatePopupDismissed(queryConditionFragment.getOpenBarnOrStatePopup());
            hideKeyboard(getCurrentFocus().getWindowToken());
        } else if (queryConditionFragment.getOpenMorePopup() != null)
        {
            queryConditionFragment.onMorePopupDismissed(queryConditionFragment.getOpenMorePopup());
            hideKeyboard(getCurrentFocus().getWindowToken());
        } else
        {
            finish();
        }
    }


    /**
     * The Back key first closes the keyboard or an open popup, then leaves the page.
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the first ACTION_DOWN of a press is handled and consumed; repeats and other actions
        // go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                handleBackPress();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    public void hideSearchKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search field's token with flags 0, unlike hideKeyboard's HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(etSousuo.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The focused view supplies the window token for hiding the keyboard.
        View v = getCurrentFocus();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // a touch that closes the keyboard or a popup is consumed
                if (keyboardVisible)
                {
                    hideKeyboard(v.getWindowToken());
                    // Returning false without calling super means the touch that closes the
                    // keyboard never reaches any view; the layout listener later clears
                    // keyboardVisible.
                    return false;
                }else if ((queryConditionFragment != null) && queryConditionFragment.hasActiveFilter())
                {
                    if (queryConditionFragment.getOpenBarnOrStatePopup() != null)
                    {
                        queryConditionFragment.onBarnOrStatePopupDismissed(queryConditionFragment.getOpenBarnOrStatePopup());
                        hideKeyboard(getCurrentFocus().getWindowToken());
                    } else if (queryConditionFragment.getOpenMorePopup() != null)
                    {
                        queryConditionFragment.onMorePopupDismissed(queryConditionFragment.getOpenMorePopup());
                        hideKeyboard(getCurrentFocus().getWindowToken());
                    }
                    return false;
                }
        }
        return super.dispatchTouchEvent(event);
    }

    class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only the left image button is handled; it behaves like the Back key.
            switch (v.getId())
            {
                case R.id.imgbtn_left:
                    handleBackPress();
                    break;
            }
        }
    }

    class SearchTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // An empty field brings back a fresh condition fragment, so earlier filter state does
            // not carry over.
            if (s.length() == 0)
            {
                queryConditionFragment = new QueryConditionFragment();
                showFragment(queryConditionFragment);

                // clear the search text so the next filter does not carry it over
                searchText = "";
            } else
            {
                if (querySingleFragment != null)
                {
                    // The old single fragment is removed in its own transaction. currentFragment
                    // is cleared if it pointed to it, so showFragment does not try to hide a
                    // removed fragment.
                    fragmentManager.beginTransaction().remove(querySingleFragment).commitAllowingStateLoss();
                    if (currentFragment == querySingleFragment)
                        currentFragment = null;
                }
                // A new fragment is made for every change. For example, typing "12" creates one
                // for "1" and then replaces it with one for "12".
                querySingleFragment = new QuerySingleFragment();
                showFragment(querySingleFragment);
                searchText = s.toString();
                Bundle bundle = new Bundle();
                bundle.putString("inputNo", searchText);
                // currentFragment is the querySingleFragment that showFragment just set; it
                // receives the text under the key "inputNo".
                currentFragment.setArguments(bundle);
            }
        }
    }

}
