/*
 * Runs a nickname search screen. Before a search it shows saved search terms and a horizontal row
 * of suggested anchors; after a search it swaps that panel for a result list. A search starts from
 * the keyboard's search action or the search button, records the term in a per-user history in
 * SharedPreferences, then calls HttpAction. Both that reply and the suggestion reply are posted to
 * uiHandler with the two tag constants, so parsing and view updates happen in doHandler. Emptying
 * the text field brings the pre-search panel back, and tapping a suggestion or a result opens
 * AnchorInfoActivity for that uid.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.peiliao.adapter.HistorySearchAdapter;
import com.dramevik.chat.peiliao.adapter.MaybeInterestedAdapter;
import com.dramevik.chat.peiliao.adapter.SearchResultAdapter;
import com.dramevik.chat.peiliao.model.ChatSearchModel;
import com.dramevik.chat.peiliao.model.InterestedModel;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatServiceSearchActivity extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.rv_maybe_interested)
    RecyclerView rvMaybeInterested;
    @BindView(R.id.rv_search_history)
    RecyclerView rvSearchHistory;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.et_chat_search)
    EditText etChatSearch;
    @BindView(R.id.tv_chat_search)
    TextView tvChatSearch;
    @BindView(R.id.ll_search_before)
    LinearLayout llSearchBefore;
    @BindView(com.sobot.chat.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_deleate_history)
    ImageView ivDeleateHistory;
    private HistorySearchAdapter searchHistoryAdapter;
    private MaybeInterestedAdapter maybeInterestedAdapter;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Saved terms, newest first, stored under "searchHistory" and the user's uid; checkRecordsSize
     * replaces it with the stored list and saveSearchHistroy may replace it with a trimmed
     * sublist.
     */
    private List<String> searchHistoryList;
    private List<InterestedModel> interestedModels;
    private List<ChatSearchModel> chatSearchModels;
    /**
     * The two message tags only need to differ so that doHandler can send each reply to its own
     * parser.
     */
    private static final int TAG_MAYBE_INTERESTED = 314;
    private static final int TAG_SEARCH_CHAT_SERSVICE = 0x105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.chat_service_search_activity);
        // Binding must come before initData, because checkRecordsSize already sets
        // rvSearchHistory's visibility; initData must come before initView, because the adapters
        // are built over the lists it creates.
        unbinder = ButterKnife.bind(this);
        initData();
        initView();
        setListener();
        getInterested();
    }

    private void initView() {
        // Three columns, vertical, so history terms fill each row before wrapping to the next.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, LinearLayout.VERTICAL);
        rvSearchHistory.setLayoutManager(layoutManager);
        searchHistoryAdapter = new HistorySearchAdapter();
        rvSearchHistory.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setNewData(searchHistoryList);
        // Tapping a history term only fills the field and puts the cursor at its end; the search
        // still waits for the search key or button. The new text is non-empty, so the TextWatcher
        // leaves the panels as they are.
        searchHistoryAdapter.setSearchListener(s -> {
            etChatSearch.setText(s);
            etChatSearch.setSelection(etChatSearch.getText().length());
            return null;
        });
        //maybe interested
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvMaybeInterested.setLayoutManager(linearLayoutManager);
        maybeInterestedAdapter = new MaybeInterestedAdapter(this, R.layout.maybe_interested_item, interestedModels);
        rvMaybeInterested.setAdapter(maybeInterestedAdapter);
        maybeInterestedAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // position indexes interestedModels, which doHandler refills in place instead of
                // reassigning, so it keeps pointing at the list this adapter was constructed with.
                AnchorInfoActivity.Companion.start(ChatServiceSearchActivity.this, interestedModels.get(position).getUid());
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        //search result
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearchResult.setLayoutManager(linearLayoutManager1);
        searchResultAdapter = new SearchResultAdapter(this, R.layout.chat_search_result_item, chatSearchModels);
        rvSearchResult.setAdapter(searchResultAdapter);
        searchResultAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Unlike the suggestion row, a result also passes isIs_new to the detail screen.
                AnchorInfoActivity.Companion.start(ChatServiceSearchActivity.this, chatSearchModels.get(position).getUid(), chatSearchModels.get(position).isIs_new());
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        tvChatSearch.setOnClickListener(this);
        ivDeleateHistory.setOnClickListener(this);
        etChatSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        saveSearchHistroy();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the action unconsumed, so the keyboard's own handling of
                // it still runs after the search starts.
                return false;
            }
        });

        etChatSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, for example by deleting its last character, hides any shown
                // results and returns to the history and suggestion panel.
                if (s.length() == 0) {
                    rvSearchResult.setVisibility(View.GONE);
                    llSearchBefore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 && searchHistoryAdapter != null) {
                    // The adapter gets a fresh copy, so later changes to searchHistoryList, such
                    // as the trim in saveSearchHistroy, don't alter what it holds until the next
                    // reset.
                    ArrayList<String> list = new ArrayList<>(searchHistoryList);
                    searchHistoryAdapter.setNewData(list);
                    searchHistoryAdapter.notifyDataSetChanged();
                    // The first search of a visit fills a history that onCreate hid as empty.
                    rvSearchHistory.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    private void saveSearchHistroy() {
        // An empty field only shows a toast; nothing is saved or searched. The check uses the raw
        // text, so the history stores it untrimmed, while startSearch sends the trimmed text.
        if (etChatSearch.getText().toString().length() > 0) {
            String nickname = etChatSearch.getText().toString();
            if (searchHistoryList != null) {
                // Removes an earlier copy of the same term so that it moves to the front instead
                // of being listed twice.
                for (int i = 0; i < searchHistoryList.size(); i++) {
                    if (nickname.equals(searchHistoryList.get(i))) {
                        searchHistoryList.remove(i);
                    }
                }
                // Caps the history at 10: with 10 saved terms, the 9 newest are kept and the new
                // term goes in front, so 10 are written back.
                if(searchHistoryList.size()>=10){//限制历史记录10个
                    searchHistoryList=searchHistoryList.subList(0,9);
                    searchHistoryList.add(0, nickname);
                }else{
                    searchHistoryList.add(0, nickname);
                }
                // Written on every search, so the history outlives this activity and stays
                // separate for each uid.
                SharedPreferencesTool.putList(ChatServiceSearchActivity.this, "searchHistory", App.loginInfo.uid, searchHistoryList);
            }
            startSearch();
        } else {
            Toast.makeText(ChatServiceSearchActivity.this, getString(R.string.tip_search_content_must_have), Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        chatSearchModels = new ArrayList<>();
        interestedModels = new ArrayList<>();
        searchHistoryList = new ArrayList<>();
        checkRecordsSize();
    }

    private void checkRecordsSize() {
        // Replaces the empty list from initData with the stored one. On the initData path the
        // adapter doesn't exist yet, so the notify below is skipped there.
        searchHistoryList = SharedPreferencesTool.getList(ChatServiceSearchActivity.this, "searchHistory", App.loginInfo.uid);
        if (searchHistoryList != null) {
            if (searchHistoryList.size() == 0) {
                rvSearchHistory.setVisibility(View.GONE);
            } else {
                rvSearchHistory.setVisibility(View.VISIBLE);
            }
            if (searchHistoryAdapter != null) {
                searchHistoryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void deleateSearchHistory() {
        searchHistoryList.clear();
        // The empty list is persisted at once, so the history stays gone on the next visit as
        // well.
        SharedPreferencesTool.putList(ChatServiceSearchActivity.this, "searchHistory", App.loginInfo.uid, searchHistoryList);
        searchHistoryAdapter.notifyDataSetChanged();
        rvSearchHistory.setVisibility(View.GONE);
        etChatSearch.setHint(getString(R.string.xml_sreach_hint));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.sobot.chat.R.id.iv_back:
                finish();
                break;
            case R.id.tv_chat_search:
                saveSearchHistroy();
                break;
            case R.id.iv_deleate_history:
                deleateSearchHistory();
                break;
        }
    }

    private void startSearch() {
        // The dialog is shown before the login check, and it is dismissed in both HTTP callbacks.
        LoadingDialog.getInstance().showLoadingDialog(ChatServiceSearchActivity.this);
        String nickNmae = etChatSearch.getText().toString().trim();
        if (App.loginInfo != null && App.loginInfo.uid != null) {
            // On success the raw body is passed to uiHandler instead of being parsed here, so the
            // lists and views change only in doHandler.
            HttpAction.getInstance().searchNickname(AppConfig.searchNickname, App.loginInfo.uid, nickNmae, App.loginInfo.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    LoadingDialog.getInstance().cancelLoadingDialog();
                    if (uiHandler != null) {
                        uiHandler.obtainMessage(TAG_SEARCH_CHAT_SERSVICE, result).sendToTarget();
                    }
                }

                @Override
                public void onFailure(Map<String, ?> error) {
                    super.onFailure(error);
                    // A failure only closes the dialog; the screen keeps whatever it showed
                    // before.
                    LoadingDialog.getInstance().cancelLoadingDialog();
                }
            });
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case TAG_SEARCH_CHAT_SERSVICE:
                // msg.obj is the response body that startSearch posted.
                CommonListResult<ChatSearchModel> result = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<ChatSearchModel>>() {
                }.getType());
                // A reply that doesn't parse shows a generic failure toast; a parsed reply with a
                // non-success code shows the server's message instead.
                if(null != result){
                    if (HttpFunction.isSuc(result.code)) {
                        // onDestroy nulls this list, so a reply arriving after destroy skips this
                        // block and never touches the unbound views.
                        if (chatSearchModels != null) {
                            chatSearchModels.clear();
                            chatSearchModels.addAll(result.data);
                            // Showing results hides the pre-search panel; onTextChanged reverses
                            // this once the field is emptied.
                            rvSearchResult.setVisibility(View.VISIBLE);
                            llSearchBefore.setVisibility(View.GONE);
                            if (searchResultAdapter != null) {
                                searchResultAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtils.showToast(ChatServiceSearchActivity.this, result.message);
                    }
                }else{
                    ToastUtils.showToast(this, getString(R.string.search_fail_info));
                }

                break;
            case TAG_MAYBE_INTERESTED:
                CommonListResult<InterestedModel> interestPaser = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<InterestedModel>>() {
                }.getType());
                // Unlike the search reply, a suggestion reply that doesn't parse is dropped
                // without a toast.
                if (interestPaser != null && HttpFunction.isSuc(interestPaser.code)) {
                    if (interestedModels != null) {
                        interestedModels.clear();
                        interestedModels.addAll(interestPaser.data);
                        if (maybeInterestedAdapter != null) {
                            maybeInterestedAdapter.notifyDataSetChanged();
                        }
                    }
                } else if(interestPaser != null){
                    ToastUtils.showToast(ChatServiceSearchActivity.this, interestPaser.message);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //获取可能喜欢主播
    private void getInterested() {
        if (App.loginInfo != null && App.loginInfo.uid != null) {
            // Only onSuccess is overridden here, so a failed request leaves the suggestion row
            // empty without any message.
            HttpAction.getInstance().getInterested(AppConfig.randomOnlineAnchor, App.loginInfo.uid, App.loginInfo.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (uiHandler != null) {
                        uiHandler.obtainMessage(TAG_MAYBE_INTERESTED, result).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the view fields to null; the lists are then cleared and nulled, which the
        // null checks in doHandler use to ignore late replies.
        unbinder.unbind();
        if (searchHistoryList != null) {
            searchHistoryList.clear();
            searchHistoryList = null;
        }
        if (interestedModels != null) {
            interestedModels.clear();
            interestedModels = null;
        }
        if (chatSearchModels != null) {
            chatSearchModels.clear();
            chatSearchModels = null;
        }
    }
}
