/*
 * Shows score items in a vertical RecyclerView and accepts the data whether it arrives before or
 * after the views exist. setScores stores a non-empty list and passes it to the adapter straight
 * away once initView has created the adapter. initData passes along any list that was stored
 * before that.
 */
package com.ixlaria.zhangnong.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.ScoreItem;
import com.ixlaria.zhangnong.adapter.ScoreAdapter;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;

import java.util.List;

public class ScoreListFragment extends BaseLazyInputFragment {
    private List<ScoreItem> scores;
    private ScoreAdapter scoreAdapter;

    public ScoreListFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_score_list;
    }


    /**
     * A null or empty list is ignored, so any earlier non-empty list stays stored and displayed.
     */
    public void setScores(List<ScoreItem> scores) {
        if(scores==null||scores.isEmpty()){
            return;
        }
        this.scores = scores;
        if(scoreAdapter!=null&&!this.scores.isEmpty()){
            scoreAdapter.setScores(this.scores);
        }
    }

    @Override
    protected void initData() {
        // These guards make initData do nothing when the adapter does not exist yet or no scores
        // have arrived. In that case setScores delivers the list later.
        if(scoreAdapter==null){
            return;
        }
        if(scores==null||scores.isEmpty()){
            return;
        }
        scoreAdapter.setScores(this.scores);

    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.score_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 1, 0));
        scoreAdapter = new ScoreAdapter(activity);
        recyclerView.setAdapter(scoreAdapter);

    }

    @Override
    protected void initListener() {

    }
}
